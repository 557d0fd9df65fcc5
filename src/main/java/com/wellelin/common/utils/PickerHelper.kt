package com.wellelin.common.utils

import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import com.wellelin.base.BaseApplication
import java.io.File

/**
 * Turns picked Uris into local file paths (content is copied into [dir]) and builds crop
 * intents whose output goes to a temporary file in [dir].
 */
class PickerHelper(private val dir: File) {

    /** The crop output of the last cropImage call, or null. */
    var tempPath: String? = null
        private set

    fun saveState(helper: PickerHelper, outState: Bundle) {
        outState.putString(KEY_TEMP_PATH, helper.tempPath)
    }

    fun restoreState(helper: PickerHelper, savedInstanceState: Bundle) {
        helper.tempPath = savedInstanceState.getString(KEY_TEMP_PATH)
    }

    /** A file Uri gives its path; a content Uri is copied into dir and gives the copy's path. */
    fun getPathFromUri(uri: Uri?): String? {
        uri ?: return null
        if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        val resolver = BaseApplication.context.contentResolver
        val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: uri.lastPathSegment?.substringAfterLast('/') ?: "picked_${System.currentTimeMillis()}"
        dir.mkdirs()
        val safeName = File(name).name.takeIf { it.isNotEmpty() && it != "." && it != ".." } ?: "picked_${System.currentTimeMillis()}"
        val target = File(dir, safeName)
        val input = resolver.openInputStream(uri) ?: return null
        input.use { source -> target.outputStream().use { source.copyTo(it) } }
        return target.absolutePath
    }

    /** A system crop intent for the image at path, scaled to at most width x height. */
    fun cropImage(path: String?, width: Int, height: Int): Intent {
        requireNotNull(path) { "no image to crop" }
        val context = BaseApplication.context
        dir.mkdirs()
        val output = File(dir, "crop_${System.currentTimeMillis()}.jpg")
        tempPath = output.absolutePath
        return Intent("com.android.camera.action.CROP")
            .setDataAndType(FileProviderUtils.getFileUri(context, path), "image/*")
            .putExtra("crop", "true")
            .putExtra("outputX", width)
            .putExtra("outputY", height)
            .putExtra("scale", true)
            .putExtra("return-data", false)
            .putExtra("output", FileProviderUtils.getFileUri(context, output.absolutePath))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    }

    fun clearTempFile() {
        tempPath?.let { File(it).delete() }
        tempPath = null
    }

    private companion object {
        const val KEY_TEMP_PATH = "picker_helper_temp_path"
    }
}
