// Stand-in for expo-modules-core (npm only, not served on Maven Central): only the members this app calls.
package expo.modules.kotlin.types

import com.facebook.react.bridge.Dynamic
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.jni.ExpectedType

/** Converts a JavaScript argument, given either as a Dynamic or as a plain value, to T. */
abstract class DynamicAwareTypeConverters<T : Any> {
  open fun isTrivial(): Boolean = true

  abstract fun getCppRequiredTypes(): ExpectedType

  abstract fun convertFromDynamic(value: Dynamic, context: AppContext?, forceConversion: Boolean): T

  abstract fun convertFromAny(value: Any, context: AppContext?, forceConversion: Boolean): T

  fun convert(value: Any?, context: AppContext? = null, forceConversion: Boolean = false): T? = when {
    value == null -> null
    value is Dynamic -> if (value.isNull) null else convertFromDynamic(value, context, forceConversion)
    else -> convertFromAny(value, context, forceConversion)
  }
}
