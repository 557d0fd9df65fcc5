// Stand-in for expo-device (npm only, not served on Maven Central): a plain module/package so the module list loads.
package expo.modules.device

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class DeviceModule : Module() {
  override fun definition() = ModuleDefinition { Name("ExpoDevice") }
}
