// Stand-in for expo-file-system (npm only, not served on Maven Central): a plain module/package so the module list loads.
package expo.modules.filesystem.legacy

import core.ExpoPackage
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class FileSystemPackage : ExpoPackage

class FileSystemLegacyModule : Module() {
  override fun definition() = ModuleDefinition { Name("ExponentFileSystem") }
}
