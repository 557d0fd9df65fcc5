/*
 * Receives ConnectivityManager network events, mirrors them in fields that NetworkMonitor reads,
 * and forwards each change to one optional listener. onAvailable and onLost set connected and
 * report the new value. onCapabilitiesChanged updates transportType only for validated networks.
 */
package network.monitor

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import network.monitor.TransportType.*

class NetworkStateCallback : ConnectivityManager.NetworkCallback() {
    // Volatile so that writes made by network callbacks are visible to readers on other threads.
    @Volatile var connected: Boolean = false
    @Volatile var transportType: TransportType = OTHER
    @Volatile var listener: NetworkStateListener? = null

    // Checks the transports in a fixed order and returns the first match. For example, a network
    // that has both cellular and VPN transports resolves to TRANSPORT_CELLULAR.
    private fun resolveTransportType(networkCapabilities: NetworkCapabilities): TransportType {
        return when {
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> TRANSPORT_CELLULAR
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> TRANSPORT_WIFI
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> TRANSPORT_BLUETOOTH
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> TRANSPORT_ETHERNET
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> TRANSPORT_VPN
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) -> TRANSPORT_WIFI_AWARE
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN) -> TRANSPORT_LOWPAN
            else -> OTHER
        }
    }

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        // The transport is not updated here, so transportType waits for a validated capabilities
        // event.
        connected = true
        listener?.onConnectionChanged(true)
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities)
        // Unvalidated updates are ignored, so transportType keeps its last validated value and the
        // listener is not called.
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            transportType = resolveTransportType(networkCapabilities)
            listener?.onTransportChanged(transportType)
        }
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        connected = false
        listener?.onConnectionChanged(false)
    }
}
