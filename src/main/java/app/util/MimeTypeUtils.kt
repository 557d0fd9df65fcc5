package app.util

import android.content.Context
import android.net.Uri
import app.media.resolveMimeTypeFromPath
import java.io.File

/**
 * MIME type lookups for content Uris and local files.
 */
object MimeTypeUtils {
    @JvmStatic
    fun getMimeType(context: Context, uri: Uri): String? = context.contentResolver.getType(uri)

    @JvmStatic
    fun getFileMimeType(file: File): String? = resolveMimeTypeFromPath(file.path)
}
