// Stand-in for expo-blur (npm only, not served on Maven Central): a plain module/package so the module list loads.
package expo.modules.blur

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class BlurModule : Module() {
  override fun definition() = ModuleDefinition { Name("ExpoBlur") }
}
