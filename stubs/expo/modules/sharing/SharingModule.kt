// Stand-in for expo-sharing (npm only, not served on Maven Central): a plain module/package so the module list loads.
package expo.modules.sharing

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class SharingModule : Module() {
  override fun definition() = ModuleDefinition { Name("ExpoSharing") }
}
