/*
 * Copies an image file into the shared Pictures gallery through MediaStore. It builds a record
 * with the display name, MIME type and location, inserts it, then streams the file's bytes into
 * the new entry. From Q on, the album is given as a relative path; before Q the absolute target
 * path goes into DATA. The returned path is built from the public Pictures directory and album
 * name, not read back from MediaStore.
 */
package com.wellelin.base.utils

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import java.io.File
import java.io.IOException

object BitmapUtils {

    /**
     * Copies an image into the gallery album [albumName] under Pictures and returns its path there,
     * or null when the copy fails.
     */
    fun copyImageToGallery(context: Context, file: File, albumName: String): String? {
        val target = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "$albumName/${file.name}"
        )
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
            put(
                MediaStore.Images.Media.MIME_TYPE,
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "image/*"
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/$albumName")
            } else {
                put(MediaStore.Images.Media.DATA, target.path)
            }
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        return try {
            val out = resolver.openOutputStream(uri) ?: throw IOException("No output stream for $uri")
            out.use { stream -> file.inputStream().use { it.copyTo(stream) } }
            target.path
        } catch (e: IOException) {
            // Removes the inserted record so a failed copy leaves no empty gallery entry.
            resolver.delete(uri, null, null)
            null
        }
    }
}
