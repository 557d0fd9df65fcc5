/*
 * Holds one process-wide NetworkStateCallback and exposes its fields as transportType and
 * isConnected. These fields keep their defaults, false and OTHER, until registerCallback has
 * hooked the callback into ConnectivityManager. Adding and removing listeners only swaps the
 * callback's single listener slot.
 */
package network.monitor

import android.Manifest
import android.content.Context.CONNECTIVITY_SERVICE
import android.net.ConnectivityManager
import android.net.NetworkRequest
import androidx.annotation.RequiresPermission
import com.wellelin.base.BaseApplication

object NetworkMonitor {
    private val callback = NetworkStateCallback()

    val transportType: TransportType
        get() = callback.transportType

    val isConnected: Boolean
        get() = callback.connected

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    fun registerCallback() {
        val request = NetworkRequest.Builder().build()
        (BaseApplication.application.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager)
            .registerNetworkCallback(request, callback)
    }

    fun removeListener(listener: NetworkStateListener?) {
        // Clears the slot only when the given listener is the one currently held, so removing a
        // different listener leaves the current one in place.
        if (listener != null && listener == callback.listener) {
            callback.listener = null
            return
        }
        // A null listener clears whatever listener is currently registered.
        if (listener == null) callback.listener = null
    }

    /**
     * Replaces any existing listener, because only one listener is held at a time.
     */
    fun addListener(listener: NetworkStateListener) {
        callback.listener = listener
    }
}
