// Stand-in for expo-modules-core (npm only, not served on Maven Central): only the members this app calls.
package interfaces

import expo.modules.core.ModuleRegistry

interface InternalModule {
  fun getExportedInterfaces(): List<Class<*>>

  fun onCreate(moduleRegistry: ModuleRegistry) {}
}
