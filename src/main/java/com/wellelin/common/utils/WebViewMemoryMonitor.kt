/*
 * Samples memory use of the app's main process and of its ":webview_process" and ":gray"
 * processes, plus JavaScript heap figures from an attached WebView, and hands each sample to a
 * caller-supplied callback. attachWebView stores the WebView, makes sure a main-thread Handler
 * exists and injects a small script. startMonitoring then starts a Timer, and each tick calls
 * collectInfo. collectInfo goes through queryV8Info, which posts a script evaluation to the main
 * thread; only in the evaluation's result callback are the process figures read and a MemoryInfo
 * built. attachWebView, clearWebView, startMonitoring and stopMonitoring change the shared
 * WebView, Handler, callback and Timer, while buildReport and logInfo turn a MemoryInfo into
 * readable text.
 */
package com.wellelin.common.utils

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

class WebViewMemoryMonitor(private val context: Context) {
    /**
     * Target of script injection and V8 queries; while it is null no sample is collected at all,
     * and getWebViewInfo reports zero JVM heap figures.
     */
    private var webView: WebView? = null
    /**
     * Holds the single active schedule, so startMonitoring can cancel it before starting another
     * and stopMonitoring can cancel it.
     */
    private var timer: Timer? = null
    /**
     * Reused by buildReport across calls and cleared at the start of each report, so the returned
     * String is the only lasting copy of a report.
     */
    private val logBuilder = StringBuilder()
    /**
     * Posts the script injection and V8 query to the main looper, where WebView must be used;
     * clearWebView sets it to null and attachWebView recreates it.
     */
    private var mainHandler: Handler? = Handler(Looper.getMainLooper())
    /**
     * Receives each finished sample; startMonitoring sets it and stopMonitoring clears it, so a
     * JavaScript result that arrives after stopping is dropped.
     */
    private var callback: ((MemoryInfo) -> Unit)? = null
    
    /**
     * One sample: three process snapshots plus JavaScript heap figures. The heap figures are null
     * when the page has no performance.memory, the result cannot be parsed, or the evaluation
     * throws.
     */
    data class MemoryInfo(
        val webViewInfo: WebViewProcessInfo,
        val logServiceInfo: ProcessInfo,
        val mainProcessInfo: ProcessInfo,
        val v8Info: V8MemoryInfo? = null
    )

    /**
     * Memory of one named process in bytes, converted from the kilobyte figures of
     * ActivityManager.getProcessMemoryInfo. Every field stays zero when no running process has
     * that name or the query throws. The two native heap size fields come from android.os.Debug
     * rather than from that query.
     */
    data class ProcessInfo(
        val totalPss: Long,           // 总PSS内存
        val totalPrivateDirty: Long,  // 私有脏内存
        val totalSharedDirty: Long,   // 共享脏内存
        val totalPrivateClean: Long,  // 进程可回收内存
        val totalSwappablePss: Long,  // 可被交换到ZRAM的内存
        val totalSharedClean: Long,   // 共享的可回收内存
        val dalvikPss: Long,          // Java堆内存
        val dalvikPrivateDirty: Long, // Java堆独占的脏内存
        val dalvikSharedDirty: Long,  // Java堆共享的脏内存
        val nativePss: Long,          // Native堆内存
        val nativePrivateDirty: Long, // Native堆独占脏内存
        val nativeSharedDirty: Long,  // Native堆共享脏内存
        val nativeHeapSize: Long,     // Native堆大小
        val nativeHeapAllocated: Long,// Native堆已分配大小
        val otherPss: Long,          // 非堆内存的实际使用量
        val otherPrivateDirty: Long,  // 其他独占的脏内存
        val otherSharedDirty: Long    // 其他共享的脏内存
    )

    /**
     * JavaScript heap figures as reported by the page's performance.memory object; any field the
     * page does not report parses as zero.
     */
    data class V8MemoryInfo(
        val totalHeapSize: Long,        // 总堆大小
        val usedHeapSize: Long,         // 已用堆大小
        val heapSizeLimit: Long,        // 堆大小限制
        val totalAvailableSize: Long,   // 总可用大小
        val totalPhysicalSize: Long,    // 物理内存大小
        val usedGlobalHandles: Int,     // 已用全局句柄
        val totalGlobalHandles: Int,    // 全局句柄总数
        val externalMemory: Long        // 外部内存
    )

    /**
     * Pairs the ":webview_process" snapshot with JVM heap figures read through Runtime in the
     * process running this monitor; the three heap figures are zero when no WebView is attached.
     */
    data class WebViewProcessInfo(
        val totalMemory: Long,        // JVM堆总内存
        val usedMemory: Long,         // 已使用内存
        val freeMemory: Long,         // 空闲内存
        val processInfo: ProcessInfo  // 进程信息
    )

    /**
     * Scans the running app processes for an exact name match and copies that process's memory
     * figures, converted to bytes. If several entries share the name, the last one wins because
     * each match overwrites the locals. If none matches, the process list is null, or the query
     * throws, the zero defaults come back, so a zero total cannot be told apart from a missing
     * process.
     */
    private fun getProcessInfo(activityManager: ActivityManager, processName: String): ProcessInfo {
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
            activityManager.runningAppProcesses?.forEach { processInfo ->
                if (processInfo.processName == processName) {
                    // Only one pid is passed, so the result array has a single entry at index 0.
                    val memoryInfo = activityManager.getProcessMemoryInfo(intArrayOf(processInfo.pid))[0]
                    
                    // 总内存信息
                    totalPss = memoryInfo.totalPss * 1024L
                    // Multiplying by a Long widens the value before multiplying, so large figures
                    // do not overflow Int: 3,000,000 KB becomes 3,072,000,000 bytes, which is
                    // above Int's maximum of 2,147,483,647.
                    totalPrivateDirty = memoryInfo.totalPrivateDirty * 1024L
                    totalSharedDirty = memoryInfo.totalSharedDirty * 1024L
                    totalPrivateClean = memoryInfo.totalPrivateClean * 1024L
                    totalSwappablePss = memoryInfo.totalSwappablePss * 1024L
                    totalSharedClean = memoryInfo.totalSharedClean * 1024L
                    
                    // Dalvik堆信息
                    dalvikPss = memoryInfo.dalvikPss * 1024L
                    dalvikPrivateDirty = memoryInfo.dalvikPrivateDirty * 1024L
                    dalvikSharedDirty = memoryInfo.dalvikSharedDirty * 1024L
                    
                    // Native堆信息
                    nativePss = memoryInfo.nativePss * 1024L
                    nativePrivateDirty = memoryInfo.nativePrivateDirty * 1024L
                    nativeSharedDirty = memoryInfo.nativeSharedDirty * 1024L
                    
                    // 其他内存信息
                    otherPss = memoryInfo.otherPss * 1024L
                    otherPrivateDirty = memoryInfo.otherPrivateDirty * 1024L
                    otherSharedDirty = memoryInfo.otherSharedDirty * 1024L
                    
                    // Native堆详细信息
                    try {
                        // These native heap sizes are already in bytes, so they are not scaled; a
                        // failure here leaves only them at zero and keeps the other figures.
                        nativeHeapSize = Debug.getNativeHeapSize()
                        nativeHeapAllocated = Debug.getNativeHeapAllocatedSize()
                    } catch (e: Exception) {
                        Log.e("MemoryMonitor", "获取Native堆信息失败", e)
                    }
                }
            }
        } catch (e: Exception) {
            // A failure during the scan is logged, and the method still returns a ProcessInfo
            // built from whatever fields were set before it.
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

    /**
     * Combines the ":webview_process" snapshot with Runtime heap figures; the Runtime part is read
     * only while a WebView is attached.
     */
    private fun getWebViewInfo(activityManager: ActivityManager, packageName: String): WebViewProcessInfo {
        // 获取 webview_process 进程的真实内存信息
        val processInfo = getProcessInfo(activityManager, "$packageName:webview_process")
        
        // 获取当前进程的JVM堆内存信息
        var totalMemory = 0L
        var usedMemory = 0L
        var freeMemory = 0L

        if (webView != null) {
            try {
                val runtime = Runtime.getRuntime()
                totalMemory = runtime.totalMemory()
                // Used memory is derived as total minus free: with 64 MB total and 16 MB free,
                // used is 48 MB.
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

    /**
     * Picks the largest unit that reaches 1 and shows two decimals: 1,048,576 gives "1.00 MB",
     * 1,536 gives "1.50 KB" and 512 gives "512 Bytes". Zero and negative values fall to the bytes
     * branch. String.format uses the default locale, so the decimal separator can be a comma.
     */
    fun formatBytes(bytes: Long): String {
        val kb = bytes / 1024.0
        val mb = kb / 1024.0
        return when {
            mb >= 1 -> "%.2f MB".format(mb)
            kb >= 1 -> "%.2f KB".format(kb)
            else -> "%d Bytes".format(bytes)
        }
    }

    /**
     * Defines window.v8MemoryMonitor in the current page. Nothing happens while mainHandler is
     * null, and a page loaded later lacks the object, which is why queryV8Info injects the script
     * again before each query.
     */
    private fun injectV8Monitor() {
        webView?.let { webView ->
            mainHandler?.post {
                // The function returns null when performance.memory is missing. The handle counts
                // and external memory fall back to 0, while the other fields may be undefined and
                // are then left out of the JSON.
                val script = """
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
                """.trimIndent()
                webView.evaluateJavascript(script, null)
            }
        }
    }

    /**
     * Reads each field with optLong or optInt, so a missing or non-numeric key becomes 0 rather
     * than failing; only text that is not a JSON object makes it return null.
     */
    private fun parseV8Info(jsonString: String): V8MemoryInfo? {
        return try {
            val json = JSONObject(jsonString)
            V8MemoryInfo(
                totalHeapSize = json.optLong("totalHeapSize"),
                usedHeapSize = json.optLong("usedHeapSize"),
                heapSizeLimit = json.optLong("heapSizeLimit"),
                totalAvailableSize = json.optLong("totalAvailableSize"),
                totalPhysicalSize = json.optLong("totalPhysicalSize"),
                usedGlobalHandles = json.optInt("usedGlobalHandles"),
                totalGlobalHandles = json.optInt("totalGlobalHandles"),
                externalMemory = json.optLong("externalMemory")
            )
        } catch (e: Exception) {
            Log.e("MemoryMonitor", "解析V8内存信息失败", e)
            null
        }
    }

    /**
     * Resets the attached WebView to a blank page, then drops the references to it and to the
     * handler. These WebView calls run directly on the caller's thread rather than through the
     * handler, so this must be called on the UI thread. It does not cancel the Timer;
     * stopMonitoring ends the ticks.
     */
    fun clearWebView() {
        webView?.let { webView ->
            try {
                // 清理缓存和资源
                webView.clearCache(true)
                // All these steps share one try, so a failure in any of them skips the rest,
                // including the blank page load, but the reference is still dropped below.
                webView.clearHistory()
                webView.clearFormData()
                
                // 清空页面内容
                webView.loadUrl("about:blank")
                
                // 请求垃圾回收
                System.gc()
            } catch (e: Exception) {
                Log.e("MemoryMonitor", "清理WebView内存失败", e)
            }
        }
        // Set even when clearing failed, so later ticks produce no samples until attachWebView is
        // called again.
        webView = null
        // mainHandler is recreated by attachWebView; until then injectV8Monitor and queryV8Info
        // post nothing.
        mainHandler = null
    }

    /**
     * Replaces any earlier WebView without clearing it, recreates the handler if clearWebView
     * removed it, and injects the script at once so the first query finds it.
     */
    fun attachWebView(webView: WebView) {
        this.webView = webView
        if (mainHandler == null) mainHandler = Handler(Looper.getMainLooper())
        injectV8Monitor()
    }

    /**
     * Replaces the callback and any running Timer, so only one schedule is active. The first tick
     * runs at once, then one runs every intervalMs; Timer rejects a zero or negative interval with
     * IllegalArgumentException. Ticks run on the Timer's own thread, but collectInfo hands the
     * work to the main thread.
     */
    fun startMonitoring(intervalMs: Long = 1000, callback: (MemoryInfo) -> Unit) {
        this.callback = callback
        timer?.cancel()
        timer = Timer().apply {
            // Fixed-rate scheduling keeps the overall rate, so after a delayed tick the following
            // ticks can run in quick succession.
            scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    collectInfo()
                }
            }, 0, intervalMs)
        }
    }

    /**
     * Works even when nothing is running. The WebView and handler are left in place, so
     * startMonitoring can resume with the same WebView.
     */
    fun stopMonitoring() {
        timer?.cancel()
        timer = null
        callback = null
    }

    /**
     * The process queries run only after the JavaScript result arrives, so each sample's process
     * figures are read when the V8 result comes back rather than at the tick.
     */
    private fun collectInfo() {
        queryV8Info { v8Info ->
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Helper processes are found by appending a suffix to the package name, so only
            // processes named exactly ":webview_process" and ":gray" are matched; any other name
            // leaves those snapshots at zero.
            val packageName = context.packageName
            
            val mainProcessInfo = getProcessInfo(activityManager, packageName)
            val webViewProcessInfo = getWebViewInfo(activityManager, packageName)
            val logServiceInfo = getProcessInfo(activityManager, "$packageName:gray")

            val memoryInfo = MemoryInfo(
                webViewInfo = webViewProcessInfo,
                logServiceInfo = logServiceInfo,
                mainProcessInfo = mainProcessInfo,
                v8Info = v8Info
            )

            callback?.invoke(memoryInfo)
        }
    }

    /**
     * Builds a fixed-layout text report with sections for the WebView process, V8, the ":gray"
     * process and the main process; only the main process section shows every ProcessInfo field.
     * It writes into the shared logBuilder, so call it from one thread at a time.
     */
    fun buildReport(memoryInfo: MemoryInfo): String {
        logBuilder.clear()
        
        logBuilder.append("=== WebView进程信息 ===\n")
        logBuilder.append("总内存: ${formatBytes(memoryInfo.webViewInfo.totalMemory)}\n")
        logBuilder.append("已用内存: ${formatBytes(memoryInfo.webViewInfo.usedMemory)}\n")
        logBuilder.append("剩余内存: ${formatBytes(memoryInfo.webViewInfo.freeMemory)}\n")
        logBuilder.append("PSS内存: ${formatBytes(memoryInfo.webViewInfo.processInfo.totalPss)}\n")
        logBuilder.append("Private Dirty: ${formatBytes(memoryInfo.webViewInfo.processInfo.totalPrivateDirty)}\n")
        logBuilder.append("Shared Dirty: ${formatBytes(memoryInfo.webViewInfo.processInfo.totalSharedDirty)}\n")
        logBuilder.append("\n\n")
        
        logBuilder.append("=== V8引擎信息 ===\n")
        // When v8Info is null, the elvis branch writes a single unavailable line in place of the
        // eight V8 lines.
        memoryInfo.v8Info?.let { v8 ->
            logBuilder.append("总堆大小: ${formatBytes(v8.totalHeapSize)}\n")
            logBuilder.append("已用堆大小: ${formatBytes(v8.usedHeapSize)}\n")
            logBuilder.append("堆大小限制: ${formatBytes(v8.heapSizeLimit)}\n")
            logBuilder.append("总可用大小: ${formatBytes(v8.totalAvailableSize)}\n")
            logBuilder.append("物理内存大小: ${formatBytes(v8.totalPhysicalSize)}\n")
            logBuilder.append("已用全局句柄: ${v8.usedGlobalHandles}\n")
            logBuilder.append("全局句柄总数: ${v8.totalGlobalHandles}\n")
            logBuilder.append("外部内存: ${formatBytes(v8.externalMemory)}\n")
        } ?: logBuilder.append("V8信息不可用\n")
        logBuilder.append("\n\n")
        
        logBuilder.append("=== LogService进程信息 ===\n")
        logBuilder.append("PSS内存: ${formatBytes(memoryInfo.logServiceInfo.totalPss)}\n")
        logBuilder.append("Private Dirty: ${formatBytes(memoryInfo.logServiceInfo.totalPrivateDirty)}\n")
        logBuilder.append("Shared Dirty: ${formatBytes(memoryInfo.logServiceInfo.totalSharedDirty)}\n")
        logBuilder.append("\n\n")
        
        logBuilder.append("=== 主进程信息 ===\n")
        logBuilder.append("总PSS内存: ${formatBytes(memoryInfo.mainProcessInfo.totalPss)}\n")
        logBuilder.append("总Private Dirty: ${formatBytes(memoryInfo.mainProcessInfo.totalPrivateDirty)}\n")
        logBuilder.append("总Shared Dirty: ${formatBytes(memoryInfo.mainProcessInfo.totalSharedDirty)}\n")
        logBuilder.append("可被交换到ZRAM的内存: ${formatBytes(memoryInfo.mainProcessInfo.totalSwappablePss)}\n")
        logBuilder.append("进程可回收内存: ${formatBytes(memoryInfo.mainProcessInfo.totalPrivateClean)}\n")
        logBuilder.append("进程共享的可回收内存: ${formatBytes(memoryInfo.mainProcessInfo.totalSharedClean)}\n")
        logBuilder.append("\n")
        logBuilder.append("Java堆内存: ${formatBytes(memoryInfo.mainProcessInfo.dalvikPss)}\n")
        logBuilder.append("Java堆独占的脏内存: ${formatBytes(memoryInfo.mainProcessInfo.dalvikPrivateDirty)}\n")
        logBuilder.append("Java堆共享的脏内存: ${formatBytes(memoryInfo.mainProcessInfo.dalvikSharedDirty)}\n")
        logBuilder.append("\n")
        logBuilder.append("Native堆内存: ${formatBytes(memoryInfo.mainProcessInfo.nativePss)}\n")
        logBuilder.append("Native堆独占脏内存: ${formatBytes(memoryInfo.mainProcessInfo.nativePrivateDirty)}\n")
        logBuilder.append("Native堆共享脏内存: ${formatBytes(memoryInfo.mainProcessInfo.nativeSharedDirty)}\n")
        logBuilder.append("Native堆大小: ${formatBytes(memoryInfo.mainProcessInfo.nativeHeapSize)}\n")
        logBuilder.append("Native堆已分配大小: ${formatBytes(memoryInfo.mainProcessInfo.nativeHeapAllocated)}\n")
        logBuilder.append("\n")
        logBuilder.append("非堆内存的实际使用量: ${formatBytes(memoryInfo.mainProcessInfo.otherPss)}\n")
        logBuilder.append("其他独占的脏内存: ${formatBytes(memoryInfo.mainProcessInfo.otherPrivateDirty)}\n")
        logBuilder.append("其他共享的脏内存: ${formatBytes(memoryInfo.mainProcessInfo.otherSharedDirty)}\n")

        return logBuilder.toString()
    }

    /**
     * Writes the whole report as one Log.i entry under the "MemoryInfo" tag.
     */
    fun logInfo(memoryInfo: MemoryInfo) {
        val report = buildReport(memoryInfo)
        Log.i("MemoryInfo", report)
    }

    /**
     * Reports come only through this path, so a tick yields nothing while no WebView is attached or
     * after clearWebView; when the script returns null the report has no V8 info. The evaluateJavascript callback runs on
     * the UI thread, so collectInfo's process queries and the user callback also run there, not on
     * the Timer thread.
     */
    private fun queryV8Info(callback: (V8MemoryInfo?) -> Unit) {
        webView?.let { webView ->
            injectV8Monitor()
            // The injection and this query are posted to the same main looper, and Handler
            // messages run in posting order, so the script is defined again before it is called.
            mainHandler?.post {
                try {
                    webView.evaluateJavascript(
                        "window.v8MemoryMonitor.getV8MemoryInfo()"
                    ) { result ->
                        if (result != "null") {
                            // The result arrives as JSON text. Stripping the outer quotes and
                            // unescaping \" lets a result delivered as a quoted JSON string parse
                            // too, while an object result has no outer quotes and passes through
                            // unchanged. A parse failure still reaches the callback, as null.
                            val v8Info = parseV8Info(result.trim('"').replace("\\\"", "\""))
                            callback(v8Info)
                        } else {
                            callback(null)
                        }
                    }
                } catch (e: Exception) {
                    Log.e("MemoryMonitor", "获取V8内存信息失败", e)
                    // A failure when starting the evaluation still calls back, so collectInfo
                    // delivers a sample without V8 figures.
                    callback(null)
                }
            }
        }
    }

}
