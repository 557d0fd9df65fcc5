/*
 * Ties a NetworkStateListener to a lifecycle. The listener becomes NetworkMonitor's listener on
 * resume, and it is removed on pause and on destroy.
 */
package network.monitor

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class NetworkStateObserver(listener: NetworkStateListener) : LifecycleEventObserver {
    private var listener: NetworkStateListener? = listener
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                listener?.let(NetworkMonitor::addListener)
            }
            Lifecycle.Event.ON_PAUSE -> NetworkMonitor.removeListener(listener)
            Lifecycle.Event.ON_DESTROY -> {
                NetworkMonitor.removeListener(listener)
                // After the reference is dropped, a later ON_RESUME adds nothing.
                listener = null
            }
            else -> {}
        }
    }
}
