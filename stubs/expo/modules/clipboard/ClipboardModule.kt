// Stand-in for expo-clipboard (npm only, not served on Maven Central): a plain module/package so the module list loads.
package expo.modules.clipboard

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class ClipboardModule : Module() {
  override fun definition() = ModuleDefinition { Name("ExpoClipboard") }
}
