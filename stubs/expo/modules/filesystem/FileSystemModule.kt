// Stand-in for expo-file-system (npm only, not served on Maven Central): a plain module/package so the module list loads.
package expo.modules.filesystem

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class FileSystemModule : Module() {
  override fun definition() = ModuleDefinition { Name("FileSystem") }
}
