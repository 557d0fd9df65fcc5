// Stand-in for expo-modules-core's package interface (npm only, not served on Maven Central): only the members
// this app calls.
package core

import android.content.Context
import interfaces.InternalModule

interface ExpoPackage {
  fun createInternalModules(context: Context?): List<InternalModule> = emptyList()
}
