package com.wellelin.seakit.util.weaknetwork

/** One weak-network mode, as chosen on the weak-network screen. Limits are in KB/s. */
sealed class WeakNetworkEvent {
    object NoNetwork : WeakNetworkEvent()
    data class NetworkLimit(val requestLimit: Long, val responseLimit: Long) : WeakNetworkEvent()
    data class NetworkTimeout(val timeout: Long) : WeakNetworkEvent()
}
