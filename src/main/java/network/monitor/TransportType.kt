/*
 * The transport kinds NetworkStateCallback can report, with OTHER for capabilities that match none
 * of them.
 */
package network.monitor

enum class TransportType {
    TRANSPORT_CELLULAR,
    TRANSPORT_WIFI,
    TRANSPORT_BLUETOOTH,
    TRANSPORT_ETHERNET,
    TRANSPORT_VPN,
    TRANSPORT_WIFI_AWARE,
    TRANSPORT_LOWPAN,
    OTHER
}
