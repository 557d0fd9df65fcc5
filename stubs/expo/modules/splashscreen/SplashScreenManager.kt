// Stand-in for expo-splash-screen (npm only, not served on Maven Central): only the members this app calls.
package expo.modules.splashscreen

import android.app.Activity
import android.util.Log

/** Expo keeps the native splash on screen until JS hides it; with no JS here nothing is kept. */
object SplashScreenManager {
    @JvmStatic
    fun registerOnActivity(activity: Activity) {
        Log.i("SplashScreenManager", "registerOnActivity: ${activity.localClassName}")
    }
}
