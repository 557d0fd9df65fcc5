// Stand-in for expo-secure-store (npm only, not served on Maven Central): a plain module/package so the module list loads.
package expo.modules.securestore

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class SecureStoreModule : Module() {
  override fun definition() = ModuleDefinition { Name("ExpoSecureStore") }
}
