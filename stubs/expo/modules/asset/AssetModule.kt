// Stand-in for expo-asset (npm only, not served on Maven Central): a plain module/package so the module list loads.
package expo.modules.asset

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class AssetModule : Module() {
  override fun definition() = ModuleDefinition { Name("ExpoAsset") }
}
