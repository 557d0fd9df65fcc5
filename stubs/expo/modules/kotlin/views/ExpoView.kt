// Stand-in for expo-modules-core (npm only, not served on Maven Central): only the members this app calls.
package expo.modules.kotlin.views

import android.content.Context
import android.widget.LinearLayout
import expo.modules.kotlin.AppContext

/** Base of a native view that a module's View(...) definition declares. */
open class ExpoView(context: Context, val appContext: AppContext) : LinearLayout(context)
