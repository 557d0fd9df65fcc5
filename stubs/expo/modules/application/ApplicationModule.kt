// Stand-in for expo-application (npm only, not served on Maven Central): a plain module/package so the module list loads.
package expo.modules.application

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class ApplicationModule : Module() {
  override fun definition() = ModuleDefinition { Name("ExpoApplication") }
}
