// Stand-in for expo-localization (npm only, not served on Maven Central): a plain module/package so the module list loads.
package expo.modules.localization

import core.ExpoPackage
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class LocalizationPackage : ExpoPackage

class LocalizationModule : Module() {
  override fun definition() = ModuleDefinition { Name("ExpoLocalization") }
}
