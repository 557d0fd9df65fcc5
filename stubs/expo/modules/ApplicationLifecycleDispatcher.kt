// Stand-in for Expo core (npm package "expo", not served on Maven Central): only the members this app calls.
package expo.modules

import android.app.Application
import android.content.res.Configuration
import android.util.Log

/** Expo would pass these calls to its modules' application lifecycle listeners; none is linked here. */
object ApplicationLifecycleDispatcher {
    @JvmStatic
    fun onApplicationCreate(application: Application) {
        Log.i("ExpoLifecycle", "onApplicationCreate: ${application.packageName}")
    }

    @JvmStatic
    fun onConfigurationChanged(application: Application, newConfig: Configuration) {
        Log.i("ExpoLifecycle", "onConfigurationChanged: ${newConfig.orientation}")
    }
}
