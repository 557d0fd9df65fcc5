// Stand-in for expo-dev-menu (npm only, not served on Maven Central): a plain module/package so the module list loads.
package expo.modules.devmenu.modules

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class DevMenuModule : Module() {
  override fun definition() = ModuleDefinition { Name("ExpoDevMenu") }
}
