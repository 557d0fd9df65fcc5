// Stand-in for expo-system-ui (npm only, not served on Maven Central): a plain module/package so the module list loads.
package expo.modules.systemui

import core.ExpoPackage
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class SystemUIPackage : ExpoPackage

class SystemUIModule : Module() {
  override fun definition() = ModuleDefinition { Name("ExpoSystemUI") }
}
