// Stand-in for expo-modules-core (npm only, not served on Maven Central): the legacy registry of internal modules.
package expo.modules.core

import interfaces.InternalModule

class ModuleRegistry(private val internalModules: List<InternalModule>) {
  /** The internal module that exports the given interface, if any. */
  @Suppress("UNCHECKED_CAST")
  fun <T> getModule(type: Class<T>): T? = internalModules.firstOrNull { type in it.getExportedInterfaces() } as T?
}
