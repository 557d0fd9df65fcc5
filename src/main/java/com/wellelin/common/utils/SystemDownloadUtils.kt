/*
 * Downloads files by URL through Android's DownloadManager and opens the system installer once an
 * APK has finished. downloadFileWithTitle returns an existing finished download or a pending,
 * running or paused one for the same URL if its file is present, and removes such an unfinished
 * one whose file is gone. Otherwise it resolves a file name, enqueues the request and records the
 * id in the shared tasks map under LOCK. onDownloadComplete maps a finished id back to its entry,
 * finds the file, passes it to installFile and drops the entry. Completion broadcasts reach
 * DownloadReceiver only between registerReceiver and unregisterReceiver.
 */
package com.wellelin.common.utils

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StrictMode
import android.webkit.URLUtil
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import com.hjq.permissions.XXPermissions
import com.wellelin.base.utils.Logger
import com.wellelin.common.R
import com.wellelin.common.bean.DownloadBean
import com.wellelin.common.receiver.DownloadReceiver
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.regex.Pattern
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import permission.Permission

/**
 * 系统下载工具类
 */
object SystemDownloadUtils {

    /**
     * Guards every read and write of tasks, which is written on the IO dispatcher in
     * downloadFileWithTitle and read on the caller's thread in onDownloadComplete and getTaskName.
     */
    private val LOCK = Any()
    /**
     * Keyed by URL, so enqueuing the same URL again replaces the earlier entry, and the earlier id
     * is then no longer found by id lookups. Insertion order is kept, so firstOrNull finds the
     * oldest matching entry. Entries are only removed in onDownloadComplete.
     */
    private val tasks: MutableMap<String, DownloadTaskBean> = LinkedHashMap()


    private const val TAG = "SystemDownloadUtils"
    /**
     * One shared client serves every HEAD request made by requestFileName.
     */
    private val client = OkHttpClient()

    /**
     * 文件下载接收器
     */
    private val receiver = DownloadReceiver()

    /**
     * 下载文件，并支持可选自定义保存目录
     * @param context 用于启动下载的 Context
     * @param saveFilePath 可选参数，指定下载文件保存路径，优先生效；若为空或空字符串，则使用默认路径（Downloads 目录）
     */
    suspend fun downloadFileWithTitle(
        context: Context,
        url: String,
        title: String = context.getString(R.string.app_name),
        describeStr: String,
        saveFilePath: String? = null, /* 可选自定义保存路径 */
    ): DownloadBean = withContext(Dispatchers.IO) {
        // 1. 先检查本地下载记录（优先处理：文件已下载完成且存在）
        val localDownloadedBean = findDownloadByUrl(context, url)
        // A null path becomes File(""), which never exists, so a successful record with no local
        // path does not short-circuit and falls through to the in-progress check.
        if (localDownloadedBean.isCompleted && File(localDownloadedBean.filePath ?: "").exists()) {
            Logger.error(TAG, "任务已下载完成，无需重复下载")
            return@withContext localDownloadedBean
        }

        // 2. 检查是否有相同URL的下载任务（正在下载中，且文件未丢失）
        val existingDownloadBean = queryDownloadByUrl(context, url)
        // -1 is the value queryDownloadByUrl returns when no pending, running or paused row has
        // this exact URL, and also when the query throws.
        if (existingDownloadBean.downloadId != -1L) {
            // A null or empty path counts as still in progress and is returned as is. Only a known
            // path whose file is missing leads to removing the old task and enqueuing again.
            if (existingDownloadBean.filePath.isNullOrEmpty() || File(existingDownloadBean.filePath ?: "").exists()) {
                // 任务正在下载中且文件存在，无需重复下载，直接返回
                Logger.error(TAG, "任务已下载中，无需重复下载， 文件路径：${existingDownloadBean.filePath}")
                return@withContext existingDownloadBean
            } else {
                // 任务已下载中但文件丢失，需要重新下载
                Logger.error(TAG, "任务已下载中，但文件丢失，需要重新下载")
                // Removes the stale task, then pauses 100 ms before the replacement for the same
                // URL is enqueued below.
                val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                manager.remove(existingDownloadBean.downloadId)
                delay(100)
            }
        }

        val fileName = try {
            requestFileName(url) ?: getFileNameFromUrl(url)
        } catch (e: Exception) {
            Logger.error(TAG, "获取文件名失败: ${e.message}")
            null
        }?.takeIf {
            it.isNotEmpty()
        } ?: "download_${System.currentTimeMillis()}"


        val downloadId = enqueueDownload(context, url, saveFilePath, fileName, title, describeStr)
        // Recorded under the URL so onDownloadComplete can recover the file name when
        // DownloadManager reports no local path.
        synchronized(LOCK) {
            tasks[url] = DownloadTaskBean(downloadId, url, fileName)
        }
        // Only the id is passed; the other fields keep DownloadBean's defaults.
        return@withContext DownloadBean(downloadId)
    }




    /**
     * 下载文件，并支持可选自定义保存目录
     * @param context 用于启动下载的 Context
     * @param saveFilePath 可选参数，指定下载文件保存路径，优先生效；若为空或空字符串，则使用默认路径（Downloads 目录）
     */
    suspend fun downloadFile(
        context: Context,
        url: String,
        describeStr: String,
        saveFilePath: String? = null, /* 可选自定义保存路径 */
    ): DownloadBean = downloadFileWithTitle(
        context,
        url,
        title = context.getString(R.string.app_name),
        describeStr,
        saveFilePath
    )

    /**
     * 将文件名按最后一个点分割为文件名和扩展名两部分
     * @param fullName 完整的文件名
     * @return Pair<String, String>，第一个元素是文件名部分，第二个元素是扩展名部分
     */
    private fun splitNameAndExtension(fullName: String): Pair<String, String>? {
        // Example: "report.PDF" gives ("report", "pdf"); ".bashrc" has its dot at index 0 and
        // "file." has it at the end, so both give (whole name, "").
        return try {
            val lastDotIndex = fullName.lastIndexOf('.')
            if (lastDotIndex > 0 && lastDotIndex < fullName.length - 1) {
                // 找到有效的最后一个点
                val namePart = fullName.substring(0, lastDotIndex)
                val extensionPart = fullName.substring(lastDotIndex + 1).lowercase()
                namePart to extensionPart
            } else {
                // 没有找到有效的点，将整个字符串作为文件名
                fullName to ""
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 解析 Content-Disposition 头，提取文件名和扩展名
     */
    fun parseContentDisposition(contentDisposition: String): Pair<String, String>? {
        return try {
            // 查找 filename= 部分
            val pattern = Pattern.compile("filename\\*?=['\"]?(?:UTF-\\d['\"]*)?([^;\r\n\"']*)['\"]?;?")
            val matcher = pattern.matcher(contentDisposition)

            if (matcher.find()) {
                // An empty capture still reaches splitNameAndExtension and comes back as ("", "").
                val fullName = matcher.group(1)?.trim() ?: return null
                // 分割文件名部分和扩展名部分
                splitNameAndExtension(fullName)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 从URL提取文件名
     */
    fun getFileNameFromUrl(url: String): String {
        return try {
            var urlWithoutParams = url
            val questionMarkIndex = url.indexOf("?")
            if (questionMarkIndex >= 0) {
                // 移除参数部分
                urlWithoutParams = url.substring(0, questionMarkIndex)
            }

            // 获取最后一个点的位置
            val lastDotIndex = urlWithoutParams.lastIndexOf(".")
            // 获取最后一个斜杠的位置
            val lastSlashIndex = urlWithoutParams.lastIndexOf("/")
            // 提取后缀
            val extension = urlWithoutParams.substring(lastDotIndex + 1, urlWithoutParams.length)
                .lowercase(Locale.getDefault())
            // 提取文件名
            val nameWithoutExt = urlWithoutParams.substring(lastSlashIndex + 1, lastDotIndex)

            "$nameWithoutExt.$extension"
        } catch (e: Exception) {
            ""

        }
    }

    // 通过 HEAD 请求获取文件名
    private suspend fun requestFileName(downloadUrl: String): String? = suspendCancellableCoroutine { continuation ->
        val request = Request.Builder()
            .url(downloadUrl)
            .head() // 使用HEAD请求，只获取头部信息
            .build()

        // The call runs on OkHttp's threads, and each branch resumes the coroutine exactly once:
        // failure and non-2xx give null, and success gives the guessed name.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                continuation.resume(null)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    if (response.isSuccessful) {
                        val contentDisposition = response.header("Content-Disposition")
                        val contentType = response.header("Content-Type")
                        // Guesses the name from Content-Disposition, the URL and the MIME type
                        // together, so a server header can override the URL's last segment.
                        val fileName = URLUtil.guessFileName(
                            downloadUrl,
                            contentDisposition,
                            contentType
                        )
                        continuation.resume(fileName)
                    } else {
                        continuation.resume(null)
                    }
                } finally {
                    // Closes the response in both branches so the connection is released; a HEAD
                    // response carries no body.
                    response.close()
                }
            }
        })

    }


    /**
     * 将下载任务加入下载队列
     */
    private fun enqueueDownload(
        context: Context,
        url: String,
        saveFilePath: String? = null,
        fileName: String,
        title: String,
        describeStr: String,
    ): Long {
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = url.toUri()
        val sdkVersion = Build.VERSION.SDK_INT

        // Installs an empty VM policy for the whole process, turning off any VM-level StrictMode
        // checks app-wide, not just for this request.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())


        val request = DownloadManager.Request(uri).apply {
            // Both Wi-Fi and mobile data may carry the download.
            setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE
            )
            // The notification stays visible while downloading and after completion.
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

            // 优先使用 saveFilePath 作为文件保存路径
            if (!saveFilePath.isNullOrEmpty()) {
                // 如果 saveFilePath 以 / 结尾，直接拼接文件名
                val destinationPath = if (saveFilePath.endsWith("/")) {
                    // Example: "/sdcard/x/" and "/sdcard/x" both give "/sdcard/x/a.apk" for
                    // "a.apk".
                    saveFilePath + fileName
                } else {
                    "$saveFilePath/$fileName"
                }

                val destinationFile = File(destinationPath)

                setDestinationUri(destinationFile.toUri())
            } else {
                // saveFilePath 为空或空字符串时，使用默认路径
                if (sdkVersion >= Build.VERSION_CODES.Q) {
                    // installFromDownloadsDir resolves the same two directories by the same SDK
                    // check, so both places must change together or the fallback install looks in
                    // the wrong folder.
                    setDestinationInExternalFilesDir(
                        context,
                        Environment.DIRECTORY_DOWNLOADS,
                        fileName
                    )
                } else {
                    setDestinationInExternalPublicDir(
                        Environment.DIRECTORY_DOWNLOADS,
                        fileName
                    )
                }
            }
            allowScanningByMediaScanner()
            setTitle(title)
            setDescription(describeStr)
            setVisibleInDownloadsUi(true)
            setRequiresDeviceIdle(false)
            setRequiresCharging(false)
        }
        // The returned id is the key that every query, cancel and task lookup in this object uses.
        return downloadManager.enqueue(request)
    }

    /**
     * 通过 DownloadId 获取已下载文件的绝对路径
     */
    fun getLocalFilePath(context: Context, downloadId: Long): String? {
        try {
            val downloadManager =
                context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val query = DownloadManager.Query().setFilterById(downloadId)
            val cursor = downloadManager.query(query)
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
                if (columnIndex >= 0) {
                    val localUri = cursor.getString(columnIndex)
                    cursor.close()
                    if (localUri != null) {
                        return Uri.parse(localUri).path
                    }
                } else {
                    cursor.close()
                }
            } else {
                cursor?.close()
            }
        } catch (e: Throwable) {
        }
        return null
    }


    /**
     * 注册下载广播接收器
     */
    fun registerReceiver(context: Context) {
        // Listens for completion, notification clicks and the view-downloads action;
        // DownloadReceiver decides how each is handled.
        val intentFilter = IntentFilter().apply {
            addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED)
            addAction(DownloadManager.ACTION_VIEW_DOWNLOADS)
        }
        // From API 34 the overload with an export flag is used, which that level requires for
        // context-registered receivers; it is exported because the broadcasts come from the
        // download service's process.
        if (Build.VERSION.SDK_INT > 33)
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED)
        else
            context.registerReceiver(receiver, intentFilter)
    }

    /**
     * 取消注册接收器
     */
    fun unregisterReceiver(context: Context) {
        // Throws IllegalArgumentException if the receiver is not currently registered.
        context.unregisterReceiver(receiver)
    }

    /**
     * Acts only on ids recorded by downloadFileWithTitle; other ids are ignored. The lookup and
     * the removal each take LOCK, but the path lookup and install run outside it. Any finished id,
     * failed ones included, reaches installFile, which returns when the file is missing.
     */
    fun onDownloadComplete(context: Context, downloadId: Long) {

        synchronized(LOCK) {
            tasks.entries.firstOrNull {
                it.value.downloadId == downloadId
            }
        }?.let { (key, value) ->
            val filePath = runCatching {
                // apply logs the path, null included, and passes it on unchanged.
                getLocalFilePath(context, downloadId).apply {
                    Logger.error(TAG, "下载完成 文件路径：$this")
                }
            }.getOrElse { null }
            if (!filePath.isNullOrEmpty()) {
                installFile(context, File(filePath))
            } else {
                // The fallback looks in the default Downloads folder, so it matches the real
                // location only when no saveFilePath was given.
                installFromDownloadsDir(context, value.fileName)
            }
            synchronized(LOCK){
                tasks.remove(key)
            }
        }
    }

    /**
     * 判断URL是否是APK文件
     */
    fun isApkUrl(url: String): Boolean {
        var urlWithoutParams = url
        val questionMarkIndex = url.indexOf("?")
        if (questionMarkIndex >= 0) {
            // 移除参数部分
            urlWithoutParams = url.substring(0, questionMarkIndex)
        }
        val lastDotIndex = urlWithoutParams.lastIndexOf(".")
        if (lastDotIndex < 0) {
            return false
        }
        val extension = urlWithoutParams.substring(lastDotIndex, urlWithoutParams.length)
            .lowercase(Locale.getDefault())
        return extension == ".apk"
    }

    /**
     * 打开安装界面
     */
    fun installFromDownloadsDir(context: Context, fileName: String) {
        // getExternalFilesDir can return null; File(null, name) is then just the bare name, which
        // installFile will not find.
        val downloadsDir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        } else {
            @Suppress("DEPRECATION")
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        }
        val file = File(downloadsDir, fileName)
        installFile(context, file)
    }


    fun installFile(context: Context, file: File) {
        Logger.error(TAG, "安装文件路径：${file.absolutePath}")
        // A missing file or a name not ending in ".apk" returns quietly without asking for
        // permission.
        if (!file.exists()) {
            return
        }

        // 检查文件是否是APK文件
        val fileName = file.absolutePath.lowercase()
        val isApkFile = fileName.endsWith(".apk")
        if (!isApkFile) {
            return
        }

        // The callback may run later, after the user answers the permission dialog.
        requestInstallPermission(context) { success ->
            if (success) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // NEW_TASK is needed because context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The authority is "<package>.provider", which must be declared in the manifest
                // with a path that covers the file; otherwise getUriForFile throws.
                val data = FileProvider.getUriForFile(
                    context,
                    context.applicationContext.packageName + ".provider",
                    file
                )
                intent.setDataAndType(data, "application/vnd.android.package-archive")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }

    @SuppressLint("NewApi")
    private fun getFileUri(context: Context, filePath: String, providerName: String): Uri {
        var getUri: Uri?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getUri = FileProvider.getUriForFile(
                context, context.applicationInfo.packageName + "." + providerName, File(filePath)
            )
        } else {
            getUri = Uri.fromFile(File(filePath))
        }
        return getUri
    }

    /**
     * 判断是否有 Install 权限
     */
    fun requestInstallPermission(context: Context, block: ((Boolean) -> Unit)?) {
        // Below API 26 there is no per-app install permission, so the block is told true at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!context.packageManager.canRequestPackageInstalls()) {
                // Success means nothing was denied; deniedList being empty decides the result.
                XXPermissions.with(context)
                    .permission(Permission.REQUEST_INSTALL_PACKAGES)
                    .request { grantedList, deniedList ->
                        block?.invoke(deniedList.isEmpty())
                    }
            } else {
                block?.invoke(true)
            }
        } else {
            block?.invoke(true)
        }
    }


    /**
     * 根据 URL 检查下载状态、获取 downloadId 和文件路径
     * @param context 上下文
     * @param url 下载链接
     * @return DownloadBean（是否已下载完成、downloadId、文件路径），未找到时 downloadId 为 -1
     */
    fun findDownloadByUrl(context: Context, url: String): DownloadBean {
        // The unfiltered query walks every download row visible to the app, and the first row
        // whose URI equals the URL exactly wins; a different query string counts as a different
        // URL. No match or any throwable gives downloadId -1.
        try {
            val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val query = DownloadManager.Query()
            val cursor = downloadManager.query(query)

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_URI)
                    val downloadUrl = cursor.getString(uriIndex)

                    if (downloadUrl == url) {
                        // 检查下载状态
                        val statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                        val status = cursor.getInt(statusIndex)
                        // Only STATUS_SUCCESSFUL counts as completed, so a failed row reads as not
                        // completed.
                        val isCompleted = status == DownloadManager.STATUS_SUCCESSFUL

                        // 获取文件路径
                        val localUriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
                        val filePath = if (localUriIndex >= 0) {
                            cursor.getString(localUriIndex)?.let { uri ->
                                Uri.parse(uri).path
                            }
                        } else null

                        // 获取 downloadId
                        val downloadIdIndex = cursor.getColumnIndex(DownloadManager.COLUMN_ID)
                        val downloadId = cursor.getLong(downloadIdIndex)
                        cursor.close()
                        return DownloadBean(
                            downloadId = downloadId,
                            isCompleted = isCompleted,
                            filePath = filePath
                        )
                    }
                }
                cursor.close()
            }
        } catch (e: Throwable) {
            // 异常情况下返回默认值
        }
        return DownloadBean(
            downloadId = -1,
            isCompleted = false,
            filePath = null
        )
    }

    /**
     * 检查是否已有 URL 相同的下载任务（正在下载中的）
     * @param context 上下文
     * @param url 下载链接
     * @return DownloadBean（downloadId、文件路径），未找到时 downloadId 为 -1
     */
    fun queryDownloadByUrl(context: Context, url: String): DownloadBean {
        try {
            val downloadManager =
                context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val query = DownloadManager.Query()
                .setFilterByStatus(DownloadManager.STATUS_PENDING or DownloadManager.STATUS_RUNNING or DownloadManager.STATUS_PAUSED)
            val cursor = downloadManager.query(query)

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_URI)
                    val downloadUrl = cursor.getString(uriIndex)

                    if (downloadUrl == url) {
                        val idIndex = cursor.getColumnIndex(DownloadManager.COLUMN_ID)
                        val id = cursor.getLong(idIndex)
                        val localUriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
                        val filePath = if (localUriIndex >= 0) {
                            cursor.getString(localUriIndex)?.let { uri ->
                                Uri.parse(uri).path
                            }
                        } else null
                        cursor.close()
                        return DownloadBean(
                            downloadId = id,
                            filePath = filePath
                        )
                    }
                }
                cursor.close()
            }
        } catch (e: Throwable) {
            // 异常情况下返回默认值
        }
        // isCompleted and filePath keep DownloadBean's defaults here.
        return DownloadBean(
            downloadId = -1
        )
    }


    /**
     * 查询下载进度
     */
    fun getDownloadProgress(context: Context, downloadId: Long): String? {
        try {
            val downloadManager =
                context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val query = DownloadManager.Query().setFilterById(downloadId)
            val cursor = downloadManager.query(query)

            if (cursor.moveToFirst()) {
                val statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                val status = cursor.getInt(statusIndex)
                // A finished download returns "100" with no decimals; the others are formatted
                // with two.
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    cursor.close()
                    return "100"
                }

                val totalBytesIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
                val bytesDownloadedIndex =
                    cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
                val totalBytes = cursor.getLong(totalBytesIndex)
                val bytesDownloaded = cursor.getLong(bytesDownloadedIndex)

                // The float product avoids long overflow. Example: 512 of 2048 bytes gives 25.0,
                // then "25.00". An unknown total of 0 or less gives "0.00".
                val progress =
                    if (totalBytes > 0) (bytesDownloaded * 100f / totalBytes).toFloat() else 0f
                cursor.close()
                // The default locale picks the decimal separator, so some locales print "25,00".
                return String.format("%.2f", progress)
            }
            cursor.close()
        } catch (e: Throwable) {
            if (null != e.message) {
                Logger.debug(TAG, e.message!!)
            }
        }
        return null
    }

    /**
     * 通过 DownloadId 查询下载状态和文件路径
     * @return DownloadBean（是否已完成、文件路径、下载ID），未找到时 downloadId 为 -1
     */
    fun getDownloadBean(context: Context, downloadId: Long): DownloadBean {
        // Returns the given id when its row exists and -1 when it is missing or the query throws.
        try {
            val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val query = DownloadManager.Query().setFilterById(downloadId)
            val cursor = downloadManager.query(query)

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    val statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                    val status = cursor.getInt(statusIndex)
                    val isCompleted = status == DownloadManager.STATUS_SUCCESSFUL

                    val localUriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
                    val filePath = if (localUriIndex >= 0) {
                        cursor.getString(localUriIndex)?.let { uri ->
                            Uri.parse(uri).path
                        }
                    } else null

                    cursor.close()
                    return DownloadBean(
                        downloadId = downloadId,
                        isCompleted = isCompleted,
                        filePath = filePath
                    )
                }
                cursor.close()
            }
        } catch (e: Throwable) {
            // 异常情况下返回默认值
        }
        return DownloadBean(
            downloadId = -1,
            isCompleted = false,
            filePath = null
        )
    }

    /**
     * 处理已下载完成的文件
     * @param context 上下文
     * @param bean 下载信息
     */
    fun handleExistingDownload(
        context: Context,
        bean: DownloadBean
    ) {
        // Acts only on completed beans. With a path it installs directly; otherwise it goes
        // through onDownloadComplete, which does something only if the id is in tasks.
        if (bean.isCompleted) {
            if (!bean.filePath.isNullOrEmpty()) {
                // 文件路径存在，直接安装 APK
                val downloadedFile = File(bean.filePath!!)
                installFile(context, downloadedFile)
            } else if (bean.downloadId != -1L && bean.downloadId != 0L) {
                // 文件路径不存在，但可以通过 DownloadId 查询
                onDownloadComplete(
                    context,
                    bean.downloadId
                )
            }
        }
    }


    /**
     * 下载任务移除
     */
    fun cancelDownload(mContext: Context,downloadId: Long) {
        // DownloadManager.remove also deletes any downloaded file. The tasks entry for this id is
        // left in place, and errors are swallowed.
        try {
            val downloadManager =
                mContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            downloadManager.remove(downloadId)
        } catch (e: Throwable) {
        }
    }

    /**
     * 查询任务名称
     */
    fun getTaskName(downloadId: Long): String {
        // Returns "" when no recorded task has this id; when more than one matches, the oldest
        // wins.
        synchronized(LOCK) {
            return tasks.values.firstOrNull {
                it.downloadId == downloadId
            }?.fileName ?: ""
        }

    }

}
