// Stand-in for expo-document-picker (npm only, not served on Maven Central): a plain module/package so the module list loads.
package expo.modules.documentpicker

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class DocumentPickerModule : Module() {
  override fun definition() = ModuleDefinition { Name("ExpoDocumentPicker") }
}
