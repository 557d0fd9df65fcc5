// Stand-in for expo-modules-core (npm only, not served on Maven Central): only the members this app calls.
package expo.modules.kotlin

import expo.modules.kotlin.exception.CodedException

/** The JavaScript side's promise of an async function call. */
interface Promise {
  fun resolve(value: Any?)

  fun reject(code: String, message: String?, cause: Throwable?)

  fun reject(exception: CodedException) = reject(exception.code, exception.message, exception.cause)
}
