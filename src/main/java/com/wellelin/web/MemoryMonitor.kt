/*
 * Samples memory figures for three of the app's processes, plus JavaScript heap figures from an
 * attached WebView, and hands each sample to a caller-supplied callback. attachWebView stores the
 * WebView and injects a script that defines window.v8MemoryMonitor. startMonitoring then runs
 * reportMemory at a fixed rate on a Timer thread. Each tick first posts a JavaScript evaluation to
 * the main-looper handler, and only when its result arrives are the process figures read and a
 * MemoryInfo delivered. stopMonitoring cancels the timer and drops the callback. release clears
 * WebView data and nulls the webView and handler, so no reports arrive until a WebView is attached
 * again.
 */
package com.wellelin.web

import android.app.ActivityManager
import android.content.Context
import android.os.Debug
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.WebView
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask

class MemoryMonitor(private val context: Context) {

    // 内存信息数据类
    data class MemoryInfo(
        val webViewInfo: WebViewProcessInfo,
        val logServiceInfo: ProcessInfo,
        val mainProcessInfo: ProcessInfo,
        val v8Info: V8MemoryInfo? = null
    )

    data class ProcessInfo(
        val totalPss: Long,          // 总内存 (Proportional Set Size)
        val totalPrivateDirty: Long, // 总私有脏内存
        val totalSharedDirty: Long,  // 总共享脏内存
        val totalPrivateClean: Long, // 总私有洁净内存
        val totalSwappablePss: Long, // 总可交换内存
        val totalSharedClean: Long,  // 总共享洁净内存
        val dalvikPss: Long,         // Dalvik内存 (Java堆)
        val dalvikPrivateDirty: Long, // Dalvik私有脏内存
        val dalvikSharedDirty: Long,  // Dalvik共享脏内存
        val nativePss: Long,         // Native内存 (C/C++堆)
        val nativePrivateDirty: Long, // Native私有脏内存
        val nativeSharedDirty: Long,  // Native共享脏内存
        val nativeHeapSize: Long,    // Native堆分配大小
        val nativeHeapAllocated: Long, // Native堆已分配大小
        val otherPss: Long,          // 其他内存
        val otherPrivateDirty: Long, // 其他私有脏内存
        val otherSharedDirty: Long   // 其他共享脏内存
    )

    data class WebViewProcessInfo(
        val totalMemory: Long,
        val usedMemory: Long,
        val freeMemory: Long,
        val processInfo: ProcessInfo
    )

    // V8 内存详细信息
    data class V8MemoryInfo(
        val totalHeapSize: Long,     // 总堆大小
        val usedHeapSize: Long,      // 已用堆大小
        val heapSizeLimit: Long,     // 堆大小限制
        val totalAvailableSize: Long, // 可用大小
        val totalPhysicalSize: Long,  // 物理大小
        val usedGlobalHandles: Int,   // 使用的全局句柄
        val totalGlobalHandles: Int,  // 总全局句柄
        val externalMemory: Long      // 外部内存
    )

    // 格式化内存大小的辅助函数
    fun formatBytes(bytes: Long): String {
        // Divides by 1024 twice and picks the largest unit that is at least 1: 500 gives "500
        // Bytes", 1536 gives "1.50 KB", and 3145728 gives "3.00 MB". String.format uses the
        // default locale, so the decimal separator can differ between devices.
        val kb = bytes / 1024.0
        val mb = kb / 1024.0

        return when {
            mb >= 1 -> String.format("%.2f MB", mb)
            kb >= 1 -> String.format("%.2f KB", kb)
            else -> String.format("%d Bytes", bytes)
        }
    }

    /**
     * At most one Timer is kept; startMonitoring cancels the previous one before replacing it.
     */
    private var timer: Timer? = null
    /**
     * Read when each JavaScript result arrives, not when the tick starts, so a stopMonitoring call
     * in between means that sample is dropped.
     */
    private var callback: ((MemoryInfo) -> Unit)? = null
    private var webView: WebView? = null
    /**
     * Created eagerly on the main looper. release sets it to null and attachWebView recreates it,
     * and every WebView call in this class goes through it.
     */
    private var handler: Handler? = Handler(Looper.getMainLooper())

    // 关联 WebView 实例
    fun attachWebView(webView: WebView) {
        this.webView = webView
        // Needed after release, because otherwise every later post would be skipped and no sample
        // would ever be produced.
        if (handler == null) handler = Handler(Looper.getMainLooper())

        // 注入 V8 内存监控脚本
        injectMonitorScript()
    }

    // 注入内存监控脚本
    private fun injectMonitorScript() {
        // Posting keeps evaluateJavascript on the main thread even when this runs from the Timer
        // thread through requestV8Info.
        webView?.let { webView ->
            handler?.post {
                webView.evaluateJavascript(
                    """
                    window.v8MemoryMonitor = {
                        getV8MemoryInfo: function() {
                            if (typeof performance === 'undefined' || !performance.memory) {
                                return null;
                            }
                            return {
                                totalHeapSize: performance.memory.totalJSHeapSize,
                                usedHeapSize: performance.memory.usedJSHeapSize,
                                heapSizeLimit: performance.memory.jsHeapSizeLimit,
                                totalAvailableSize: performance.memory.totalAvailableSize,
                                totalPhysicalSize: performance.memory.totalPhysicalSize,
                                usedGlobalHandles: performance.memory.usedGlobalHandles || 0,
                                totalGlobalHandles: performance.memory.totalGlobalHandles || 0,
                                externalMemory: performance.memory.externalMemory || 0
                            };
                        }
                    };
                    """.trimIndent(),
                    null
                )
            }
        }
    }

    // 启动内存监控
    fun startMonitoring(intervalMs: Long = 1000L, callback: (MemoryInfo) -> Unit) {
        // Each call replaces the previous callback, so only the latest caller receives samples.
        this.callback = callback

        // Without this cancel, a second start would leave the old Timer running, doubling the
        // ticks.
        timer?.cancel()
        timer = Timer().apply {
            // The first run has no delay. intervalMs must be positive, or scheduleAtFixedRate
            // throws IllegalArgumentException. run executes on the Timer's own background thread.
            scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    reportMemory()
                }
            }, 0, intervalMs)
        }
    }

    // 停止监控
    fun stopMonitoring() {
        timer?.cancel()
        timer = null
        callback = null
    }

    // 报告内存使用情况
    private fun reportMemory() {
        // 异步获取 V8 信息
        requestV8Info { v8Info ->
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // The three process names below are this package name alone, with ":webview_process",
            // and with ":gray". A process that is not running yields a ProcessInfo of all zeros.
            val currentPackage = context.packageName

            // 获取各进程内存信息
            val mainProcessInfo = readProcessInfo(activityManager, currentPackage)
            val webViewProcessInfo = readWebViewInfo(activityManager, currentPackage)
            val logProcessInfo = readProcessInfo(activityManager, "$currentPackage:gray")

            // This runs inside the evaluateJavascript result callback, which WebView delivers on
            // the main thread, so callers receive MemoryInfo there.
            callback?.invoke(
                MemoryInfo(
                    webViewInfo = webViewProcessInfo,
                    logServiceInfo = logProcessInfo,
                    mainProcessInfo = mainProcessInfo,
                    v8Info = v8Info
                )
            )
        }
    }

    // 读取进程内存信息
    private fun readProcessInfo(activityManager: ActivityManager, processName: String): ProcessInfo {
        var totalPss = 0L
        var totalPrivateDirty = 0L
        var totalSharedDirty = 0L
        var totalPrivateClean = 0L
        var totalSwappablePss = 0L
        var totalSharedClean = 0L

        var dalvikPss = 0L
        var dalvikPrivateDirty = 0L
        var dalvikSharedDirty = 0L

        var nativePss = 0L
        var nativePrivateDirty = 0L
        var nativeSharedDirty = 0L
        var nativeHeapSize = 0L
        var nativeHeapAllocated = 0L

        var otherPss = 0L
        var otherPrivateDirty = 0L
        var otherSharedDirty = 0L

        try {
            // A null process list is treated as empty, which leaves every figure at 0.
            val runningProcesses = activityManager.runningAppProcesses ?: emptyList()

            for (process in runningProcesses) {
                // Matching is by exact process name. If no entry matches, zeros are returned; if
                // several match, the last one's values win.
                if (process.processName == processName) {
                    val pid = process.pid
                    val memoryInfo = activityManager.getProcessMemoryInfo(intArrayOf(pid))
                    // One pid is passed in, so the returned array has a single entry.
                    val processMemoryInfo = memoryInfo[0]

                    // Debug.MemoryInfo reports kilobytes, and the Int is widened to Long before
                    // multiplying. For example, 2048 KB becomes 2097152 bytes with no Int
                    // overflow.
                    totalPss = processMemoryInfo.totalPss * 1024L
                    totalPrivateDirty = processMemoryInfo.totalPrivateDirty * 1024L
                    totalSharedDirty = processMemoryInfo.totalSharedDirty * 1024L
                    totalPrivateClean = processMemoryInfo.totalPrivateClean * 1024L
                    totalSwappablePss = processMemoryInfo.totalSwappablePss * 1024L
                    totalSharedClean = processMemoryInfo.totalSharedClean * 1024L

                    dalvikPss = processMemoryInfo.dalvikPss * 1024L
                    dalvikPrivateDirty = processMemoryInfo.dalvikPrivateDirty * 1024L
                    dalvikSharedDirty = processMemoryInfo.dalvikSharedDirty * 1024L

                    nativePss = processMemoryInfo.nativePss * 1024L
                    nativePrivateDirty = processMemoryInfo.nativePrivateDirty * 1024L
                    nativeSharedDirty = processMemoryInfo.nativeSharedDirty * 1024L

                    try {
                        // These Debug calls describe the native heap of the process running this
                        // code, whichever process name matched above.
                        nativeHeapSize = Debug.getNativeHeapSize()
                        nativeHeapAllocated = Debug.getNativeHeapAllocatedSize()
                    } catch (e: Exception) {
                        Log.e("MemoryMonitor", "获取Native堆信息失败", e)
                    }

                    otherPss = processMemoryInfo.otherPss * 1024L
                    otherPrivateDirty = processMemoryInfo.otherPrivateDirty * 1024L
                    otherSharedDirty = processMemoryInfo.otherSharedDirty * 1024L
                }
            }
        } catch (e: Exception) {
            // Figures assigned before the exception keep their values, and the rest stay 0.
            Log.e("MemoryMonitor", "获取进程信息失败: $processName", e)
        }

        return ProcessInfo(
            totalPss = totalPss,
            totalPrivateDirty = totalPrivateDirty,
            totalSharedDirty = totalSharedDirty,
            totalPrivateClean = totalPrivateClean,
            totalSwappablePss = totalSwappablePss,
            totalSharedClean = totalSharedClean,
            dalvikPss = dalvikPss,
            dalvikPrivateDirty = dalvikPrivateDirty,
            dalvikSharedDirty = dalvikSharedDirty,
            nativePss = nativePss,
            nativePrivateDirty = nativePrivateDirty,
            nativeSharedDirty = nativeSharedDirty,
            nativeHeapSize = nativeHeapSize,
            nativeHeapAllocated = nativeHeapAllocated,
            otherPss = otherPss,
            otherPrivateDirty = otherPrivateDirty,
            otherSharedDirty = otherSharedDirty
        )
    }

    // 读取 WebView 内存信息
    private fun readWebViewInfo(activityManager: ActivityManager, currentPackage: String): WebViewProcessInfo {
        // Fetched for the other process by name, so it is zero when that process is not running.
        val processInfo = readProcessInfo(activityManager, "$currentPackage:webview_process")

        var totalMemory = 0L
        var usedMemory = 0L
        var freeMemory = 0L

        // Runtime reports this process's Java heap, read only while a WebView is attached. For
        // example, a total of 64 MB with 16 MB free gives 48 MB used. freeMemory is read twice, so
        // used plus free can differ slightly from total.
        if (webView != null) {
            try {
                val runtime = Runtime.getRuntime()
                totalMemory = runtime.totalMemory()
                usedMemory = totalMemory - runtime.freeMemory()
                freeMemory = runtime.freeMemory()
            } catch (e: Exception) {
                Log.e("MemoryMonitor", "获取WebView内存信息失败", e)
            }
        }

        return WebViewProcessInfo(
            totalMemory = totalMemory,
            usedMemory = usedMemory,
            freeMemory = freeMemory,
            processInfo = processInfo
        )
    }

    // 请求 V8 内存信息
    private fun requestV8Info(callback: (V8MemoryInfo?) -> Unit) {
        // With no attached WebView the callback never runs, so that tick delivers no MemoryInfo
        // at all; when the script returns the text "null", the callback gets null.
        webView?.let { webView ->
            injectMonitorScript()
            // If release has nulled the handler, nothing is posted and this tick's callback never
            // runs.
            handler?.post {
                try {
                    // WebView returns the result JSON-encoded: an object arrives as JSON text, and
                    // null or undefined arrives as "null". A string arrives quoted and escaped,
                    // which is why the outer quotes are trimmed and \" is unescaped before
                    // parsing.
                    webView.evaluateJavascript(
                        "window.v8MemoryMonitor.getV8MemoryInfo()",
                        { result ->
                            if (result != "null") {
                                // 处理 JavaScript 返回的 JSON 字符串
                                val processed = result.trim('"').replace("\\\"", "\"")
                                // parseV8Info returns null for text it cannot parse, so the sample
                                // is still delivered, with v8Info null.
                                callback(parseV8Info(processed))
                            } else {
                                callback(null)
                            }
                        }
                    )
                } catch (e: Exception) {
                    Log.e("MemoryMonitor", "获取V8内存信息失败", e)
                    // Reporting null here still lets this tick deliver its process figures.
                    callback(null)
                }
            }
        }
    }

    // 解析 V8 内存信息
    private fun parseV8Info(json: String): V8MemoryInfo? {
        try {
            val obj = JSONObject(json)
            // optLong and optInt give 0 for missing or non-numeric keys, so fields absent from
            // performance.memory, such as totalAvailableSize, become 0.
            return V8MemoryInfo(
                totalHeapSize = obj.optLong("totalHeapSize"),
                usedHeapSize = obj.optLong("usedHeapSize"),
                heapSizeLimit = obj.optLong("heapSizeLimit"),
                totalAvailableSize = obj.optLong("totalAvailableSize"),
                totalPhysicalSize = obj.optLong("totalPhysicalSize"),
                usedGlobalHandles = obj.optInt("usedGlobalHandles"),
                totalGlobalHandles = obj.optInt("totalGlobalHandles"),
                externalMemory = obj.optLong("externalMemory")
            )
        } catch (e: Exception) {
            Log.e("MemoryMonitor", "解析V8内存信息失败", e)
            return null
        }
    }

    // 手动释放内存
    fun release() {
        // Clears cache, history and form data, then loads about:blank so the current page's
        // content can be released.
        webView?.let { webView ->
            try {
                // 清理 WebView 缓存
                webView.clearCache(true)
                webView.clearHistory()
                webView.clearFormData()

                // 建议系统进行垃圾回收
                webView.loadUrl("about:blank")
                // System.gc only requests a collection; the runtime may ignore it.
                System.gc()
            } catch (e: Exception) {
                Log.e("MemoryMonitor", "清理WebView内存失败", e)
            }
        }

        // With webView and handler null, requestV8Info posts nothing, so ticks from a running
        // timer produce no reports until attachWebView.
        webView = null
        handler = null
    }
}
