/*
 * Simulates bad connectivity for requests: send stores the mode, enabled switches it on, and
 * proceed, called by the logging interceptor in place of chain.proceed, passes the call through,
 * fails it, delays and then fails it, or throttles it by sleeping on the calling thread. One
 * lazily built instance holds this shared state.
 */
package com.wellelin.seakit.util.weaknetwork

import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds the weak-network mode sent by the weak-network screen and applies it to the requests that
 * pass through the app's logging interceptor while [enabled] is set.
 */
class WeakNetworkController private constructor() {

    val enabled = AtomicBoolean(false)

    @Volatile
    var event: WeakNetworkEvent = WeakNetworkEvent.NoNetwork
        private set

    fun send(event: WeakNetworkEvent) {
        this.event = event
    }

    @Throws(IOException::class)
    fun proceed(chain: Interceptor.Chain): Response {
        if (!enabled.get()) return chain.proceed(chain.request())
        // The volatile mode is read once, so a send from another thread cannot change it
        // mid-request.
        return when (val e = event) {
            // No network call is made; to the caller the failure looks like a host lookup failure.
            WeakNetworkEvent.NoNetwork ->
                throw UnknownHostException("Weak network: no network (${chain.request().url.host})")

            is WeakNetworkEvent.NetworkTimeout -> {
                Thread.sleep(e.timeout)
                throw SocketTimeoutException("Weak network: timeout after ${e.timeout} ms")
            }

            is WeakNetworkEvent.NetworkLimit -> {
                val request = chain.request()
                val requestBytes = request.body?.let { body ->
                    Buffer().also { body.writeTo(it) }.size
                } ?: 0L
                pause(requestBytes, e.requestLimit)
                val response = chain.proceed(request)
                // An unknown length (-1) is coerced to 0, so no delay is added for it.
                pause(response.body?.contentLength()?.coerceAtLeast(0) ?: 0L, e.responseLimit)
                response
            }
        }
    }

    /** Waits as long as [bytes] take at [limitKbs] KB/s. */
    private fun pause(bytes: Long, limitKbs: Long) {
        // Example: 51,200 bytes at 50 KB/s wait 51,200 * 1000 / (50 * 1024) = 1000 ms; a zero or
        // negative limit means no throttling.
        if (limitKbs > 0 && bytes > 0) Thread.sleep(bytes * 1000 / (limitKbs * 1024))
    }

    companion object {
        val instance: WeakNetworkController by lazy { WeakNetworkController() }
    }
}
