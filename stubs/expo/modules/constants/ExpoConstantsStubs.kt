// Stand-in for expo-constants (npm only, not served on Maven Central): a plain module/package so the module list loads.
package expo.modules.constants

import core.ExpoPackage
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class ConstantsPackage : ExpoPackage

class ConstantsModule : Module() {
  override fun definition() = ModuleDefinition { Name("ExponentConstants") }
}
