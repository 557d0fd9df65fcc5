// Stand-in for expo-modules-core (npm only, not served on Maven Central): the app context and module registry
// that Expo's core builds from the generated module list, which it finds by its class name.
package expo.modules.kotlin

import android.app.Activity
import android.content.Context
import core.ExpoPackage
import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.modules.ModuleDefinitionBuilder
import expo.modules.kotlin.modules.ModuleDefinitionData
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.convertArgument
import interfaces.CurrentActivityProvider
import interfaces.InternalModule

class AppContext(val reactContext: Context?, private val activityProvider: () -> Activity? = { null }) {
  val currentActivity: Activity?
    get() = activityProvider()

  /** Receives (module name, event name, body) of every declared event a module sends. */
  var eventListener: ((String, String, Any?) -> Unit)? = null

  val registry = LinkedHashMap<String, ModuleHolder>()
  var legacyModuleRegistry = expo.modules.core.ModuleRegistry(emptyList())
    private set

  inline fun <reified T> legacyModule(): T? = legacyModuleRegistry.getModule(T::class.java)

  /** Loads expo.modules.ExpoModulesPackageList by name, as Expo's core does, and creates every module it lists. */
  fun installModules(): AppContext {
    val listClass = Class.forName(PACKAGE_LIST_CLASS)
    @Suppress("UNCHECKED_CAST")
    val packages = listClass.getMethod("getPackageList").invoke(null) as List<ExpoPackage>
    val activityModule = object : InternalModule, CurrentActivityProvider {
      override val currentActivity: Activity?
        get() = this@AppContext.currentActivity

      override fun getExportedInterfaces(): List<Class<*>> = listOf(CurrentActivityProvider::class.java)
    }
    val internal = listOf(activityModule) + packages.flatMap { it.createInternalModules(reactContext) }
    legacyModuleRegistry = expo.modules.core.ModuleRegistry(internal)
    internal.forEach { it.onCreate(legacyModuleRegistry) }
    val provider = listClass.getDeclaredConstructor().newInstance() as ModulesProvider
    provider.getModulesList().forEach { register(it.getDeclaredConstructor().newInstance()) }
    return this
  }

  fun register(module: Module): ModuleHolder {
    module.appContext = this
    val holder = ModuleHolder(module, module.definition())
    registry[holder.name] = holder
    holder.runHooks(ModuleDefinitionBuilder.ON_CREATE)
    return holder
  }

  fun module(name: String): ModuleHolder? = registry[name]

  fun emit(module: Module, event: String, body: Any?) {
    val holder = registry.values.firstOrNull { it.module === module } ?: return
    // Only declared events reach JavaScript.
    if (event in holder.definition.events) eventListener?.invoke(holder.name, event, body)
  }

  fun onActivityEntersForeground() = registry.values.forEach { it.runHooks(ModuleDefinitionBuilder.ON_ACTIVITY_ENTERS_FOREGROUND) }

  fun onDestroy() {
    registry.values.forEach { it.runHooks(ModuleDefinitionBuilder.ON_DESTROY) }
    registry.clear()
  }

  companion object {
    const val PACKAGE_LIST_CLASS = "expo.modules.ExpoModulesPackageList"
  }
}

class ModuleHolder(val module: Module, val definition: ModuleDefinitionData) {
  val name: String
    get() = definition.name

  fun runHooks(kind: String) = definition.hooks[kind]?.forEach { it() }

  /** Calls a function by name as JavaScript does; a sync function's value also arrives through the promise. */
  fun call(function: String, args: List<Any?>, promise: Promise) {
    val fn = definition.functions[function]
      ?: return promise.reject("ERR_FUNCTION_NOT_FOUND", "Function $name.$function not found", null)
    val takesPromise = fn.async && fn.types.lastOrNull() == Promise::class.java
    val count = if (takesPromise) fn.types.size - 1 else fn.types.size
    val values = arrayOfNulls<Any?>(fn.types.size)
    for (i in 0 until count) values[i] = convertArgument(args.getOrNull(i), fn.types[i])
    if (takesPromise) values[count] = promise
    try {
      val result = fn.body(values)
      if (!takesPromise) promise.resolve(if (result == Unit) null else result)
    } catch (e: CodedException) {
      promise.reject(e)
    } catch (e: Throwable) {
      promise.reject("ERR_UNEXPECTED", e.message ?: e.toString(), e)
    }
  }
}
