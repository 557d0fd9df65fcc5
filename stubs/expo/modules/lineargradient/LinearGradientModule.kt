// Stand-in for expo-linear-gradient (npm only, not served on Maven Central): a plain module/package so the module list loads.
package expo.modules.lineargradient

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class LinearGradientModule : Module() {
  override fun definition() = ModuleDefinition { Name("ExpoLinearGradient") }
}
