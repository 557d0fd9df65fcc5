/*
 * The callbacks through which NetworkStateCallback reports connection changes and validated
 * transport changes.
 */
package network.monitor

interface NetworkStateListener {
    fun onConnectionChanged(isConnected: Boolean)
    fun onTransportChanged(type: TransportType)
}
