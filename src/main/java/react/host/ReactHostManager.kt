/*
 * Declares the contract for running a React host: starting, initializing and stopping it, binding
 * it to a HostProvider, ReactHost and Activity, and passing it events, input and developer-menu
 * requests.
 */
package react.host

import android.app.Activity
import android.view.KeyEvent
import android.view.MotionEvent
import com.facebook.react.ReactHost
import kotlinx.coroutines.CoroutineScope

interface ReactHostManager {
    val coroutineScope: CoroutineScope

    fun start()

    fun initialize()

    fun isInitialized(): Boolean

    fun stop()

    fun attachActivity(activity: Activity)

    fun setDelegate(newDelegate: HostProvider)

    fun setReactHost(reactHost: ReactHost)

    fun emitEvent(eventName: String, eventData: Any?)

    fun setShouldAutoLaunch(shouldAutoLaunch: Boolean)

    fun handleKeyEvent(keyCode: Int, event: KeyEvent): Boolean

    /**
     * When screen is null, no particular screen is requested.
     */
    fun openMenu(activity: Activity, screen: String? = null)

    fun onTouchEvent(ev: MotionEvent?)

    fun getDevSettings(): DevSettings?
}
