/*
 * Wraps the Android DownloadManager to fetch an APK and hand it to the package installer.
 * enqueueDownload starts a download and stores its id in shared preferences keyed by the URL's
 * hash, so getDownloadDataByUrl can find it again later; getDownloadData and getDownloadProgress
 * poll the manager by id. Once a DownloadData reports a file path, openDownload or installApk
 * turns the file into a content URI through a FileProvider and opens the install screen. The
 * public methods switch to the application context before touching system services.
 */
package expo.modules.privacysplash.upgrade.utils

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import java.io.File

object SystemDownloadUtils {
  /**
   * Shared preferences file holding one download id per URL hash.
   */
  private const val PREFS_NAME = "upgrade_download_prefs"
  private const val DOWNLOAD_ID_KEY_PREFIX = "download_id_"

  fun enqueueDownload(
    context: Context,
    url: String,
    title: String,
    downloadPath: String = ""
  ): DownloadData {
    val appContext = context.applicationContext
    val downloadManager = appContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    // The name is the URL's last path segment, e.g. .../files/app-2.apk gives app-2.apk; a URL
    // ending in '/' yields an empty segment and falls back to upgrade.apk, as do '.', '..' and
    // names containing a backslash.
    val fileName = url.substringAfterLast('/')
      .takeUnless { it.isBlank() || it == "." || it == ".." || it.contains('\\') }
      ?: "upgrade.apk"
    val request = DownloadManager.Request(Uri.parse(url))
      .setTitle(title)
      .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
      .setAllowedOverMetered(true)
      .setAllowedOverRoaming(true)

    // A non-blank downloadPath writes into that directory through a file URI; otherwise the file
    // lands in the app's own external Downloads directory.
    if (downloadPath.isNotBlank()) {
      val destinationFile = File(downloadPath, fileName)
      request.setDestinationUri(Uri.fromFile(destinationFile))
    } else {
      request.setDestinationInExternalFilesDir(appContext, Environment.DIRECTORY_DOWNLOADS, fileName)
    }

    val downloadId = downloadManager.enqueue(request)
    // The id persists under the URL, so it can be found later only by passing the identical URL
    // string; a newer download of the same URL replaces the older id.
    saveDownloadId(appContext, url, downloadId)
    // Returns at once with completion false and no path; callers poll with getDownloadData or
    // getDownloadDataByUrl.
    return DownloadData(false, null, downloadId)
  }

  fun getDownloadDataByUrl(context: Context, urlOrTag: String): DownloadData {
    val appContext = context.applicationContext
    val downloadId = getSavedDownloadId(appContext, urlOrTag)
    // No saved id yields a not-completed result with id -1.
    if (downloadId == null || downloadId <= 0) {
      return DownloadData(false, null, -1)
    }

    return queryDownload(appContext, downloadId)
  }

  fun getDownloadData(context: Context, downloadId: Long): DownloadData {
    return queryDownload(context.applicationContext, downloadId)
  }

  fun openDownload(context: Context, downloadData: DownloadData) {
    // Nothing happens until the data carries a file path.
    val filePath = downloadData.filePath ?: return
    installApk(context, filePath)
  }

  fun openFile(context: Context, file: File) {
    if (!file.exists()) return
    installApk(context, file.absolutePath)
  }

  /**
   * 获取下载进度百分比 - 仅当 status 为 DownloadManager.STATUS_RUNNING (2) 时返回
   */
  fun getDownloadProgress(context: Context, downloadId: Long): String? {
    val appContext = context.applicationContext
    val downloadManager = appContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    
    // use closes the cursor on every return path.
    downloadManager.query(DownloadManager.Query().setFilterById(downloadId)).use { cursor ->
      if (!cursor.moveToFirst()) return null
      val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
      
      if (status == DownloadManager.STATUS_RUNNING) { 
        val bytesSoFar = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
        val totalSize = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))

        // A non-positive total size gives no percentage, which also avoids dividing by zero.
        if (totalSize <= 0) {
          return null
        }
        
        // Whole percentage rounded down in Long arithmetic, e.g. 3,000,000 of 8,000,000 bytes
        // gives 37.
        val progress = (bytesSoFar * 100 / totalSize) 
        return progress.toString() 
      }
    }
    // Pending, paused, failed and finished downloads all end here with null.
    return null
  }

  fun installApk(context: Context, filePath: String) {
    val appContext = context.applicationContext
    val file = File(filePath)
    // A missing file is ignored without error.
    if (!file.exists()) return
    // The authority must match a FileProvider the app registers whose paths cover this file,
    // otherwise getUriForFile throws IllegalArgumentException.
    val uri = FileProvider.getUriForFile(
      appContext,
      "${appContext.packageName}.upgrade.fileprovider",
      file
    )
    val intent = Intent(Intent.ACTION_VIEW).apply {
      setDataAndType(uri, "application/vnd.android.package-archive")
      // NEW_TASK is needed to start an activity from the application context, and the read grant
      // lets the installer open the content URI.
      addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    appContext.startActivity(intent)
  }

  private fun saveDownloadId(context: Context, url: String, downloadId: Long) {
    val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    prefs.edit().putLong(DOWNLOAD_ID_KEY_PREFIX + url.hashCode(), downloadId).apply()
  }

  private fun getSavedDownloadId(context: Context, url: String): Long? {
    val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    val value = prefs.getLong(DOWNLOAD_ID_KEY_PREFIX + url.hashCode(), -1L)
    // A missing key reads as -1 and, like any non-positive value, comes back as null.
    return if (value > 0) value else null
  }

  private fun queryDownload(context: Context, downloadId: Long): DownloadData {
    val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    downloadManager.query(DownloadManager.Query().setFilterById(downloadId)).use { cursor ->
      if (!cursor.moveToFirst()) {
        return DownloadData(false, null, downloadId)
      }
      val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
      val localUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))
      // The local URI becomes a plain file path for installApk; it is returned whatever the
      // status, so only isCompleted says the file is finished.
      val filePath = localUri?.let { Uri.parse(it).path }
      val completed = status == DownloadManager.STATUS_SUCCESSFUL
      return DownloadData(completed, filePath, downloadId)
    }
  }
}
