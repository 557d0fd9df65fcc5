// Stand-in for Expo core (npm package "expo", not served on Maven Central): only the members this app calls.
package expo.modules

import android.app.Application
import android.content.Context
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage

/** Wraps the app's host; Expo would add its module packages to the host's list. */
class ReactNativeHostWrapper(application: Application, private val host: ReactNativeHost) :
    ReactNativeHost(application) {
    override fun getPackages(): List<ReactPackage> = host.getPackages()

    override fun getJSMainModuleName(): String = host.getJSMainModuleName()

    override fun getUseDeveloperSupport(): Boolean = host.getUseDeveloperSupport()

    companion object {
        @JvmStatic
        fun createReactHost(context: Context, host: ReactNativeHost): ReactHost =
            object : ReactHost {
                override val packages: List<ReactPackage> = host.getPackages()
            }
    }
}
