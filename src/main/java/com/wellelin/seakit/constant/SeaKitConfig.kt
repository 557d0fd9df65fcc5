/*
 * Holds process-wide SeaKit state in one lazily created singleton: context, agreement and debug
 * flags, diagnosis targets, a logcat buffer and the provider hub. The context must be set before
 * applyAgreement runs. applyAgreement clears the cached diagnosis data, reloads the per-program
 * request-debug switches from default shared preferences, and then marks the config initialized.
 */
package com.wellelin.seakit.constant

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import com.wellelin.seakit.bean.ApiDiagnoseBean
import com.wellelin.seakit.bean.MailServiceBean
import com.wellelin.seakit.logcat.LogEntry
import java.util.concurrent.LinkedBlockingQueue

class SeaKitConfig private constructor() {

    companion object {
        /**
         * Synchronized lazy, so concurrent first access still yields a single instance.
         */
        val instance: SeaKitConfig by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SeaKitConfig() }
    }

    var context: Context? = null
    var initialized = false
    var agreed = false
    var debug = false

    var domains: ArrayList<String>? = null
    var apis: ArrayList<ApiDiagnoseBean>? = null
    var mailService: MailServiceBean? = null

    var logcatQueue: LinkedBlockingQueue<LogEntry>? = null

    // 各程序类型的请求调试开关，键为 "<source>_request_debug"
    val debugSettings = HashMap<String, Boolean>()
    var defaultDebug = false

    var blackList: List<String>? = null
    /**
     * Read only when the logcat queue is first created; any value of zero or below, including the
     * default -1, gives an unbounded queue.
     */
    var queueCapacity = -1

    val agreementLiveData = MutableLiveData(Pair(System.currentTimeMillis(), false))

    /**
     * NONE mode takes no lock, so the hub must first be reached from a single thread.
     */
    val providers: ServiceProviderHub by lazy(LazyThreadSafetyMode.NONE) {
        ServiceProviderHub()
    }

    /**
     * 队列已满时丢弃最早的一条再放入
     */
    fun enqueueLogcat(info: LogEntry?) {
        // The queue is built on the first call, so changing queueCapacity afterwards has no
        // effect.
        if (logcatQueue == null) {
            val capacity = queueCapacity
            logcatQueue = if (capacity > 0) {
                LinkedBlockingQueue(capacity)
            } else {
                LinkedBlockingQueue()
            }
        }

        // A null entry still causes the queue to be created, but nothing is stored.
        if (info == null) return

        if (logcatQueue?.offer(info) == true) {
            return
        } else {
            // When the queue is full, the oldest entry is dropped to make room; e.g. with capacity
            // 2 holding A and B, adding C leaves B and C.
            logcatQueue?.poll()
            logcatQueue?.offer(info)
        }
    }

    private fun clearCache() {
        debugSettings.clear()
        domains = null
        apis = null
        mailService = null
    }

    fun applyAgreement(isAgree: Boolean) {
        agreed = isAgree
        clearCache()
        ProgramType.values().forEach { source ->
            val key = "${source.source}_request_debug"
            // Keys are e.g. "app_request_debug"; a missing preference falls back to defaultDebug,
            // and a null context throws here.
            debugSettings[key] = PreferenceManager.getDefaultSharedPreferences(context!!).getBoolean(key, defaultDebug)
        }
        initialized = true
    }
}
