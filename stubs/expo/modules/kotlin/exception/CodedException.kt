// Stand-in for expo-modules-core (npm only, not served on Maven Central): only the members this app calls.
package expo.modules.kotlin.exception

/** An error with a code that reaches JavaScript as the rejection's code. */
open class CodedException(val code: String, message: String?, cause: Throwable?) : Exception(message, cause)
