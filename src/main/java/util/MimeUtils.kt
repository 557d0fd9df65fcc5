/*
 * Maps a File to a MIME type by passing its path to resolveMimeTypeFromPath; the result may be
 * null.
 */
package util

import app.media.resolveMimeTypeFromPath
import java.io.File

object MimeUtils {
    fun getMimeType(file: File): String? = resolveMimeTypeFromPath(file.path)
}
