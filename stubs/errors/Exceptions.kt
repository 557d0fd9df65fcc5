// Stand-in for expo-modules-core (npm only, not served on Maven Central): only the members this app calls.
package errors

import expo.modules.kotlin.exception.CodedException

object Exceptions {
  class ConversionException(message: String) : CodedException("ERR_CONVERSION", message, null)
}
