// Stand-in for expo-linking (npm only, not served on Maven Central): a plain module/package so the module list loads.
package expo.modules.linking

import core.ExpoPackage
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class ExpoLinkingPackage : ExpoPackage

class ExpoLinkingModule : Module() {
  override fun definition() = ModuleDefinition { Name("ExpoLinking") }
}
