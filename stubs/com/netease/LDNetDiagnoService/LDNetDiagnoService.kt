// Stand-in for LDNetDiagnoService_Android (NetEase network diagnosis; not served on Maven Central):
// only the members this app calls. A small real diagnoser: for each domain a DNS lookup, then a
// TCP connect to port 80 with its time; no traceroute (the library's native tracepath). Like the
// library's AsyncTask, it works on its own thread and calls the listener on the main thread.
package com.netease.LDNetDiagnoService

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket

class LDNetDiagnoService(
    private val context: Context?,
    private val isAgreed: Boolean,
    private val appCode: String,
    private val appName: String,
    private val appVersion: String,
    private val uid: String,
    private val deviceId: String,
    private val domains: List<String>?,
    private val carrierName: String,
    private val isoCountryCode: String,
    private val mobileCountryCode: String,
    private val mobileNetCode: String,
    private val listener: LDNetDiagnoListener?,
) {
    @Volatile
    private var cancelled = false
    private var thread: Thread? = null
    private val log = StringBuilder()
    private val main = Handler(Looper.getMainLooper())

    /** Calls the listener on the main thread, unless the diagnosis has been cancelled by then. */
    private fun report(call: LDNetDiagnoListener.() -> Unit) {
        main.post { if (!cancelled) listener?.call() }
    }

    /** Traceroute through the native library: not available here, so only recorded. */
    fun setIfUseJNICTrace(use: Boolean) = Unit

    fun execute(vararg params: String) {
        thread = Thread({ run() }, "LDNetDiagno").also { it.start() }
    }

    fun cancel(mayInterrupt: Boolean): Boolean {
        cancelled = true
        if (mayInterrupt) thread?.interrupt()
        return true
    }

    fun stopNetDialogsis() {
        cancelled = true
    }

    private fun line(text: String) {
        log.append(text).append('\n')
        report { OnNetDiagnoUpdated(text + "\n") }
    }

    private fun run() {
        line("App: $appName ($appCode) $appVersion")
        val connected = isConnected()
        line("Network connected: $connected")
        report { OnNetConnected(connected) }
        for (domain in domains.orEmpty()) {
            if (cancelled) return
            line("Domain: $domain")
            val addresses = try {
                InetAddress.getAllByName(domain).toList()
            } catch (e: Exception) {
                line("DNS lookup failed: ${e.message}")
                emptyList()
            }
            report { OnDomainParsed(addresses.isNotEmpty()) }
            if (addresses.isEmpty()) continue
            line("DNS: " + addresses.joinToString { it.hostAddress ?: "" })
            val start = System.currentTimeMillis()
            val ok = try {
                Socket().use { it.connect(InetSocketAddress(addresses[0], 80), TIMEOUT_MS) }
                true
            } catch (e: Exception) {
                line("Connect failed: ${e.message}")
                false
            }
            val took = System.currentTimeMillis() - start
            if (ok) {
                line("Connect ${addresses[0].hostAddress}:80 in $took ms")
                report { OnNetDiagnoTime(took) }
            }
            report { OnSocketConnected(ok) }
        }
        val whole = log.toString()
        report { OnNetDiagnoFinished(whole) }
    }

    @Suppress("DEPRECATION")
    private fun isConnected(): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        return cm.activeNetworkInfo?.isConnected == true
    }

    private companion object {
        const val TIMEOUT_MS = 5000
    }
}
