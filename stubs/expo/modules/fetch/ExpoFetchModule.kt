// Stand-in for expo fetch (npm only, not served on Maven Central): a plain module/package so the module list loads.
package expo.modules.fetch

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class ExpoFetchModule : Module() {
  override fun definition() = ModuleDefinition { Name("ExpoFetchModule") }
}
