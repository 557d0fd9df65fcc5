// Stand-in for expo-modules-core (npm only, not served on Maven Central): only the members this app calls.
package expo.modules.kotlin

import expo.modules.kotlin.modules.Module

/** The generated module list (expo.modules.ExpoModulesPackageList) implements this. */
interface ModulesProvider {
  fun getModulesList(): List<Class<out Module>>
}
