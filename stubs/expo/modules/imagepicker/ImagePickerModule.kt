// Stand-in for expo-image-picker (npm only, not served on Maven Central): a plain module/package so the module list loads.
package expo.modules.imagepicker

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class ImagePickerModule : Module() {
  override fun definition() = ModuleDefinition { Name("ExponentImagePicker") }
}
