// Stand-in for expo-modules-core (npm only, not served on Maven Central): only the members this app calls.
package errors

import expo.modules.kotlin.exception.CodedException

class CurrentActivityNotFoundException :
  CodedException("E_CURRENT_ACTIVITY_NOT_FOUND", "Current activity not found. Make sure to call this method while your application is in foreground.", null)
