// Stand-in for expo-modules-core (npm only, not served on Maven Central): only the members this app calls.
package interfaces

import android.app.Activity

interface CurrentActivityProvider {
  val currentActivity: Activity?
}
