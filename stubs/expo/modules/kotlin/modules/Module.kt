// Stand-in for expo-modules-core (npm only, not served on Maven Central): the module DSL, keeping what each
// definition declares so that a host can create the module, call its functions by name and get its events.
@file:Suppress("UNCHECKED_CAST", "FunctionName")

package expo.modules.kotlin.modules

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import expo.modules.kotlin.AppContext
import kotlin.reflect.KClass

abstract class Module {
  lateinit var appContext: AppContext

  abstract fun definition(): ModuleDefinitionData

  fun sendEvent(name: String, body: Bundle?) = appContext.emit(this, name, body)

  fun sendEvent(name: String, body: Map<String, Any?>?) = appContext.emit(this, name, body)
}

/** A declared function: its parameter types, and whether JavaScript gets a promise back. */
class FunctionDefinition(val name: String, val async: Boolean, val types: Array<Class<*>>, val body: (Array<Any?>) -> Any?)

class ViewDefinition<T : View>(val name: String, val viewClass: Class<T>, val props: Map<String, (T, Any?) -> Unit>) {
  fun createView(context: Context, appContext: AppContext): T =
    viewClass.getConstructor(Context::class.java, AppContext::class.java).newInstance(context, appContext)

  fun setProp(view: View, name: String, value: Any?) {
    props[name]?.invoke(view as T, value) ?: throw IllegalArgumentException("Unknown prop $name")
  }
}

class ModuleDefinitionData(
  val name: String,
  val functions: Map<String, FunctionDefinition>,
  val events: List<String>,
  val constants: Map<String, () -> Any?>,
  val views: List<ViewDefinition<*>>,
  val hooks: Map<String, List<() -> Unit>>,
)

/** Converts a JavaScript value (numbers arrive as Double) to the declared parameter type. */
fun convertArgument(value: Any?, type: Class<*>): Any? = when {
  /**
   * Only numbers are converted, chosen by the declared type; any other value, including null,
   * passes through unchanged, and so does a number meant for an unlisted type. Expo's core instead
   * converts each argument through its type converters and throws when a value does not fit the
   * parameter. For example, 3.0 for an Int parameter becomes 3, but the string "3" for an Int
   * parameter stays a String.
   */
  value !is Number -> value
  type == Int::class.javaObjectType || type == Int::class.javaPrimitiveType -> value.toInt()
  type == Long::class.javaObjectType || type == Long::class.javaPrimitiveType -> value.toLong()
  type == Double::class.javaObjectType || type == Double::class.javaPrimitiveType -> value.toDouble()
  type == Float::class.javaObjectType || type == Float::class.javaPrimitiveType -> value.toFloat()
  type == Color::class.java -> Color.valueOf(value.toInt())
  else -> value
}

class ViewDefinitionBuilder<T : View>(val viewClass: Class<T>) {
  var name: String = viewClass.simpleName
  val props = LinkedHashMap<String, (T, Any?) -> Unit>()

  fun Name(name: String) {
    this.name = name
  }

  inline fun <reified P> Prop(name: String, crossinline body: (T, P) -> Unit) {
    // Prop values go through the same number-only conversion as function arguments, not through
    // Expo's type converters.
    props[name] = { view, value -> body(view, convertArgument(value, P::class.java) as P) }
  }
}

class ModuleDefinitionBuilder(val module: Module?) {
  var name: String? = null
  val functions = LinkedHashMap<String, FunctionDefinition>()
  val events = ArrayList<String>()
  val constants = LinkedHashMap<String, () -> Any?>()
  val views = ArrayList<ViewDefinition<*>>()
  val hooks = HashMap<String, MutableList<() -> Unit>>()

  fun Name(name: String) {
    this.name = name
  }

  fun Events(vararg names: String) {
    events += names
  }

  fun <T> Constant(name: String, body: () -> T) {
    constants[name] = body
  }

  fun OnCreate(body: () -> Unit) = hook(ON_CREATE, body)

  fun OnDestroy(body: () -> Unit) = hook(ON_DESTROY, body)

  fun OnActivityEntersForeground(body: () -> Unit) = hook(ON_ACTIVITY_ENTERS_FOREGROUND, body)

  fun hook(kind: String, body: () -> Unit) {
    hooks.getOrPut(kind) { ArrayList() } += body
  }

  inline fun <reified T : View> View(viewClass: KClass<T>, block: ViewDefinitionBuilder<T>.() -> Unit) {
    val builder = ViewDefinitionBuilder(viewClass.java).apply(block)
    views += ViewDefinition(builder.name, builder.viewClass, builder.props)
  }

  // Overloads with parameters are member extensions: a lambda without declared parameters then
  // resolves to the no-argument member, as in Expo's DSL.
  fun function(name: String, async: Boolean, types: Array<Class<*>>, body: (Array<Any?>) -> Any?) {
    functions[name] = FunctionDefinition(name, async, types, body)
  }

  inline fun <reified R> Function(name: String, crossinline body: () -> R) =
    function(name, false, arrayOf()) { a -> body() }
  inline fun <reified R, reified P0> ModuleDefinitionBuilder.Function(name: String, crossinline body: (P0) -> R) =
    function(name, false, arrayOf(P0::class.java)) { a -> body(a[0] as P0) }
  inline fun <reified R, reified P0, reified P1> ModuleDefinitionBuilder.Function(name: String, crossinline body: (P0, P1) -> R) =
    function(name, false, arrayOf(P0::class.java, P1::class.java)) { a -> body(a[0] as P0, a[1] as P1) }
  inline fun <reified R, reified P0, reified P1, reified P2> ModuleDefinitionBuilder.Function(name: String, crossinline body: (P0, P1, P2) -> R) =
    function(name, false, arrayOf(P0::class.java, P1::class.java, P2::class.java)) { a -> body(a[0] as P0, a[1] as P1, a[2] as P2) }
  inline fun <reified R, reified P0, reified P1, reified P2, reified P3> ModuleDefinitionBuilder.Function(name: String, crossinline body: (P0, P1, P2, P3) -> R) =
    function(name, false, arrayOf(P0::class.java, P1::class.java, P2::class.java, P3::class.java)) { a -> body(a[0] as P0, a[1] as P1, a[2] as P2, a[3] as P3) }
  inline fun <reified R, reified P0, reified P1, reified P2, reified P3, reified P4> ModuleDefinitionBuilder.Function(name: String, crossinline body: (P0, P1, P2, P3, P4) -> R) =
    function(name, false, arrayOf(P0::class.java, P1::class.java, P2::class.java, P3::class.java, P4::class.java)) { a -> body(a[0] as P0, a[1] as P1, a[2] as P2, a[3] as P3, a[4] as P4) }
  inline fun <reified R, reified P0, reified P1, reified P2, reified P3, reified P4, reified P5> ModuleDefinitionBuilder.Function(name: String, crossinline body: (P0, P1, P2, P3, P4, P5) -> R) =
    function(name, false, arrayOf(P0::class.java, P1::class.java, P2::class.java, P3::class.java, P4::class.java, P5::class.java)) { a -> body(a[0] as P0, a[1] as P1, a[2] as P2, a[3] as P3, a[4] as P4, a[5] as P5) }
  inline fun <reified R, reified P0, reified P1, reified P2, reified P3, reified P4, reified P5, reified P6> ModuleDefinitionBuilder.Function(name: String, crossinline body: (P0, P1, P2, P3, P4, P5, P6) -> R) =
    function(name, false, arrayOf(P0::class.java, P1::class.java, P2::class.java, P3::class.java, P4::class.java, P5::class.java, P6::class.java)) { a -> body(a[0] as P0, a[1] as P1, a[2] as P2, a[3] as P3, a[4] as P4, a[5] as P5, a[6] as P6) }

  inline fun <reified R> AsyncFunction(name: String, crossinline body: () -> R) =
    function(name, true, arrayOf()) { a -> body() }
  inline fun <reified R, reified P0> ModuleDefinitionBuilder.AsyncFunction(name: String, crossinline body: (P0) -> R) =
    function(name, true, arrayOf(P0::class.java)) { a -> body(a[0] as P0) }
  inline fun <reified R, reified P0, reified P1> ModuleDefinitionBuilder.AsyncFunction(name: String, crossinline body: (P0, P1) -> R) =
    function(name, true, arrayOf(P0::class.java, P1::class.java)) { a -> body(a[0] as P0, a[1] as P1) }
  inline fun <reified R, reified P0, reified P1, reified P2> ModuleDefinitionBuilder.AsyncFunction(name: String, crossinline body: (P0, P1, P2) -> R) =
    function(name, true, arrayOf(P0::class.java, P1::class.java, P2::class.java)) { a -> body(a[0] as P0, a[1] as P1, a[2] as P2) }
  inline fun <reified R, reified P0, reified P1, reified P2, reified P3> ModuleDefinitionBuilder.AsyncFunction(name: String, crossinline body: (P0, P1, P2, P3) -> R) =
    function(name, true, arrayOf(P0::class.java, P1::class.java, P2::class.java, P3::class.java)) { a -> body(a[0] as P0, a[1] as P1, a[2] as P2, a[3] as P3) }
  inline fun <reified R, reified P0, reified P1, reified P2, reified P3, reified P4> ModuleDefinitionBuilder.AsyncFunction(name: String, crossinline body: (P0, P1, P2, P3, P4) -> R) =
    function(name, true, arrayOf(P0::class.java, P1::class.java, P2::class.java, P3::class.java, P4::class.java)) { a -> body(a[0] as P0, a[1] as P1, a[2] as P2, a[3] as P3, a[4] as P4) }
  inline fun <reified R, reified P0, reified P1, reified P2, reified P3, reified P4, reified P5> ModuleDefinitionBuilder.AsyncFunction(name: String, crossinline body: (P0, P1, P2, P3, P4, P5) -> R) =
    function(name, true, arrayOf(P0::class.java, P1::class.java, P2::class.java, P3::class.java, P4::class.java, P5::class.java)) { a -> body(a[0] as P0, a[1] as P1, a[2] as P2, a[3] as P3, a[4] as P4, a[5] as P5) }
  inline fun <reified R, reified P0, reified P1, reified P2, reified P3, reified P4, reified P5, reified P6> ModuleDefinitionBuilder.AsyncFunction(name: String, crossinline body: (P0, P1, P2, P3, P4, P5, P6) -> R) =
    function(name, true, arrayOf(P0::class.java, P1::class.java, P2::class.java, P3::class.java, P4::class.java, P5::class.java, P6::class.java)) { a -> body(a[0] as P0, a[1] as P1, a[2] as P2, a[3] as P3, a[4] as P4, a[5] as P5, a[6] as P6) }
  fun build() = ModuleDefinitionData(
    name ?: module?.javaClass?.simpleName ?: "",
    functions,
    events,
    constants,
    views,
    hooks,
  )

  companion object {
    const val ON_CREATE = "create"
    const val ON_DESTROY = "destroy"
    const val ON_ACTIVITY_ENTERS_FOREGROUND = "activityEntersForeground"
  }
}

fun Module.ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit): ModuleDefinitionData =
  ModuleDefinitionBuilder(this).apply(block).build()
