// Stand-in for expo-font (its two modules under their shrunk names) (npm only, not served on Maven Central): a plain module/package so the module list loads.
package expo.modules.font

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class c_2 : Module() {
  override fun definition() = ModuleDefinition { Name("ExpoFontLoader") }
}

class e_2 : Module() {
  override fun definition() = ModuleDefinition { Name("ExpoFontUtils") }
}
