// Stand-in for expo-image (npm only, not served on Maven Central): a plain module/package so the module list loads.
package expo.modules.image

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class ExpoImageModule : Module() {
  override fun definition() = ModuleDefinition { Name("ExpoImage") }
}
