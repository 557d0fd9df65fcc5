/*
 * Finds a MIME type for a file path or content URI, and resolveMimeType falls back to a bare
 * suffix lookup when the path gives nothing. Each stage runs in its own runCatching and prints its
 * error, so a failure only moves on to the next stage and callers get null instead of an
 * exception.
 */
package app.media

import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.wellelin.base.BaseApplication
import java.io.File
import java.nio.file.Files
import preview.PreviewConfig

fun resolveMimeType(path: String?, suffix: String?): String? = runCatching {
  // An empty path counts as null, so only the suffix is used; for example, path "" with suffix
  // "png" looks up "png" in MimeTypeMap.
  val finalPath = path?.takeIf { it.isNotEmpty() }
  var mimeType = finalPath?.let { resolveMimeTypeFromPath(it) }
  if (mimeType.isNullOrEmpty()) {
    mimeType = if (!suffix.isNullOrEmpty()) MimeTypeMap.getSingleton().
       getMimeTypeFromExtension(suffix) else null
  }
  mimeType
}.onFailure { it.printStackTrace() }.getOrNull()

// Tries the file extension first, then the media metadata, then the file system
fun resolveMimeTypeFromPath(filePath: String): String? {
  runCatching {
    val extension = MimeTypeMap.getFileExtensionFromUrl(filePath)
    val mimeType = MimeTypeMap.getSingleton().
       getMimeTypeFromExtension(extension)
    if (mimeType != null) return mimeType
  }.onFailure { it.printStackTrace() }
  runCatching {
    val retriever = MediaMetadataRetriever()
    try {
    if (filePath.startsWith("content://")) {
      retriever.setDataSource(BaseApplication.context, Uri.parse(filePath))
    } else {
      val file = File(filePath)
      // Plain paths become a content URI whose authority is the preview value, or the package name
      // when that value is empty, followed by ".provider".
      val uri = FileProvider.getUriForFile(
        BaseApplication.context,
        "${PreviewConfig.currentValue.ifEmpty { BaseApplication.context.packageName }}.provider", file)
      retriever.setDataSource(BaseApplication.context, uri)
    }
    val mimeType = retriever.
       extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
    if (mimeType != null) return mimeType
    } finally {
      // Release errors are caught here as well, so a mime type that was already found is still
      // returned.
      runCatching { retriever.release() }
    }
  }.onFailure { it.printStackTrace() }
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    runCatching {
      // Paths that start with http, including https, are not probed as local files.
      if (!filePath.startsWith("http"))
        return Files.probeContentType(File(filePath).toPath())
    }.onFailure { it.printStackTrace() }
  }
  return null
}
