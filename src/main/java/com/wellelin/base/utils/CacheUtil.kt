/*
 * Measures and clears this app's storage: WebView data, byte totals per directory under the
 * internal data and external dirs, a root directory managed by FileUtils, SQLite database files
 * with their WAL and SHM companions, and the /data partition's totals. The object keeps no state,
 * and each method is independent. dirSize feeds collectStorageSizes, formatSize renders the sizes
 * listed by webViewFileSizes, and formatUsagePercent turns a used/total pair, such as the one
 * getStorageStats returns, into a percent string. The size methods read dataDir/app_webview, the
 * same directory that clearWebViewData deletes.
 */
package com.wellelin.base.utils

import android.content.Context
import android.os.Environment
import android.os.StatFs
import android.webkit.CookieManager
import android.webkit.WebStorage
import android.webkit.WebView
import java.io.File
import kotlin.math.ln
import kotlin.math.pow

object CacheUtil {

    /**
     * 清除 WebView 数据（localStorage、Cookie、缓存）
     */
    fun clearWebViewData(
        webView: WebView,
        clearLocalStorage: Boolean = true,
        clearCacheFile: Boolean = true
    ): Boolean {
        // Any exception from a step returns false, and the steps before it stay applied.
        return try {
            Logger.info("hrq===112233","点击 清除localStorage")
            // evaluateJavascript runs asynchronously, so this method can return before the page
            // has run localStorage.clear and before the result is logged.
            if (clearLocalStorage) {
                // 清除 localStorage
                webView.evaluateJavascript(
                    """
                    localStorage.clear();
                """.trimIndent()
                ) {
                    // 确认清除成功
                    Logger.info("hrq===112233","清除localStorage结果：$it")
                }
            }

            // 清除缓存
            webView.clearCache(true)

            // 清除历史记录
            webView.clearHistory()

            // 清除 Cookie
            CookieManager.getInstance().apply {
                // A null callback means the removal result is never reported back here.
                removeAllCookies(null) // 清除所有域名的 Cookie
                flush() // 立即生效
            }

            // 清除表单数据
            webView.clearFormData()

            // When clearCacheFile is false, only the WebView and CookieManager calls run, and no
            // directory is deleted.
            if (clearCacheFile) {
                // 清除 WebStorage
                WebStorage.getInstance().deleteAllData()

                // 删除 app_webview 目录
                val webViewDir = File(webView.context.applicationInfo.dataDir, "app_webview")
                if (webViewDir.exists()) {
                    // The Boolean returned by deleteRecursively is ignored, so a partial deletion
                    // still ends in true.
                    webViewDir.deleteRecursively()
                }

                // Android 10+ WebView 存储路径
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    // On API 29 and above, dataDir/webview is deleted as well.
                    val webViewDir2 = File(webView.context.applicationInfo.dataDir, "webview")
                    if (webViewDir2.exists()) {
                        webViewDir2.deleteRecursively()
                    }
                }
            }

            // True only means that no step threw.
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Throws NullPointerException if dataDir comes back null.
     */
    private fun dataDirOf(context: Context): File = context.dataDir!!

    /**
     * walk descends into subdirectories, and only regular files add their length, so directory
     * entries count as zero.
     */
    private fun dirSize(dir: File): Long =
        dir.walk().filter { it.isFile }.sumOf { it.length() }

    /**
     * 格式化占比（百分比）
     */
    fun formatUsagePercent(usedBytes: Long, totalBytes: Long): String {
        // A total of zero or less returns a fixed string instead of dividing by zero; 512 used of
        // 2048 gives 25.00%, with the decimal separator taken from the default locale.
        if (totalBytes <= 0L) return "0.00%"
        val percent = usedBytes.toDouble() / totalBytes.toDouble() * 100.0
        return String.format("%.2f%%", percent)
    }

    /**
     * 统计几个关键目录的占用：files / cache / databases / code_cache / shared_prefs + 外部目录
     * 返回 Map<目录类别, 字节数>
     */
    fun collectStorageSizes(context: Context): Map<String, Long> {
        // A label appears only for a directory that resolved to non-null.
        val map = mutableMapOf<String, Long>()

        // 内部存储
        val dirs = arrayOf(
            "files" to context.filesDir,
            "cache" to context.cacheDir,
            "databases" to context.getDatabasePath("dummy").parentFile, // databases 目录
            "code_cache" to context.codeCacheDir,
            "shared_prefs" to File(dataDirOf(context), "shared_prefs") // SP 文件
        )

        // The databases entry is the parent of a path for an arbitrary name, so no real database
        // is needed to find the folder.
        dirs.forEach { (label, dir) ->
            dir?.let {
                map[label] = dirSize(it)
            }
        }

        // WebView 目录
        val webViewDir = File(dataDirOf(context), "app_webview")
        // Unlike the internal entries, "webview" is added only when the directory exists.
        if (webViewDir.exists()) {
            map["webview"] = dirSize(webViewDir)
        }

        // 外部存储
        context.getExternalFilesDirs(null).firstOrNull()?.let { externalFilesDir ->
            map["external_files"] = dirSize(externalFilesDir)
        }
        // The first entry of getExternalFilesDirs is primary external storage, and
        // externalCacheDir may be null, in which case that key is left out.
        context.externalCacheDir?.let { externalCacheDir ->
            map["external_cache"] = dirSize(externalCacheDir)
        }

        return map
    }

    /**
     * 获取 WebView 目录中的文件及大小
     * @param context 上下文
     * @return Map<文件名, 格式化后的大小>
     */
    fun webViewFileSizes(context: Context): Map<String, String> {
        val map = mutableMapOf<String, String>()
        val webViewDir = File(dataDirOf(context), "app_webview")
        if (webViewDir.exists()) {
            // Keys are bare file names, so files with the same name in different subdirectories
            // overwrite each other and the last one visited wins.
            webViewDir.walk()
                .filter { it.isFile }
                .forEach { file ->
                    map[file.name] = formatSize(file.length())
                }
        }
        return map
    }

    /**
     * 获取 WebView 目录总占用（字节）
     */
    fun webViewTotalSize(context: Context): Long {
        val webViewDir = File(dataDirOf(context), "app_webview")
        // Same sum as dirSize, with an explicit 0 when the directory is missing.
        return if (webViewDir.exists()) {
            webViewDir.walk()
                .filter { it.isFile }
                .sumOf { it.length() }
        } else 0L
    }

    /**
     * 清除自定义的缓存数据
     */
    fun clearAppCache(): Boolean{
        // Returns false when the root path is null, while the inner return hands back deleteDir's
        // result directly.
        return FileUtils.instance.getRootPath()?.let {

            return FileUtils.instance.deleteDir(File(it) , false)
        } ?: false
    }

    fun formatSize(size: Long): String {
        // Sizes of zero or less return early because the logarithm needs a positive input.
        if (size <= 0) return "0 B"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        // digitGroups is the floor of log base 1024; 1536 gives about 1.058, so 1, and 1536/1024 =
        // 1.5 renders as "1.5 KB".
        val digitGroups = (ln(size.toDouble()) / ln(1024.0)).toInt()
        return String.format(
            "%.1f %s",
            size / 1024.0.pow(digitGroups.toDouble()),
            units[digitGroups]
        )
    }

    fun getCacheSizeText(): String {
        // Returns an empty string when the root path is null or when formatFileSize returns null.
        FileUtils.instance.getRootPath()?.let {
            val file = File(it)
            //计算大小
            val cacheSize = FileUtils.instance.getDirSize(file)
            //1字节(byte) = 8位(bit)，换算流程 字节 KB MB GB TB PB.....(递进为1024)
            FileUtils.instance.formatFileSize(cacheSize)?.let {
                // This return leaves getCacheSizeText from inside the lambda.
                return it
            }
        }
        return ""
    }

    /**
     * 获取当前APP加载的数据库的存储大小：字节
     */
    fun databaseSize(databasePath: String): Long {
        try {
            val dbFile = File(databasePath)
            // File.length returns 0 for a missing file, so a missing main file still adds any
            // sidecar sizes found.
            var size = dbFile.length()

            // 加上 WAL 文件
            File(dbFile.parent, "${dbFile.name}-wal").takeIf { it.exists() }?.let { size += it.length() }

            // 加上 SHM 文件
            File(dbFile.parent, "${dbFile.name}-shm").takeIf { it.exists() }?.let { size += it.length() }

            return size
        }catch (e:Exception){
            // Any exception is reported as 0 bytes.
            return 0
        }
    }

    /**
     * 获取手机的磁盘（不是内存）存储状态总存储大小、已使用存储、可用存储
     * @return Triple(总存储空间, 已用空间, 可用空间)
     */
    fun getStorageStats(): Triple<Long, Long, Long> {
        val path = Environment.getDataDirectory().path
        val stat = StatFs(path)

        val blockSize = stat.blockSizeLong
        val totalBlocks = stat.blockCountLong
        // availableBlocks counts only the blocks open to apps, so used also includes blocks
        // reserved for the system.
        val availableBlocks = stat.availableBlocksLong

        // Example: 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000 bytes, computed in
        // Long.
        val total = totalBlocks * blockSize
        val available = availableBlocks * blockSize
        val used = total - available

        return Triple(total, used, available)
    }
}
