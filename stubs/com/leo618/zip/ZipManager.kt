// Stand-in for ZipManager (com.leo618.zip, not served on Maven Central): only the members this app calls.
// The work is handed on to zip4j.
package com.leo618.zip

import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.EncryptionMethod
import java.io.File

object ZipManager {
    private var debug = false

    @JvmStatic
    fun debug(enable: Boolean) { debug = enable }

    /** Zips [files] (files or folders) into a new [zipPath], AES-encrypted when [password] is not empty. */
    @JvmStatic
    fun zip(files: ArrayList<File>, zipPath: String, password: String?, callback: IZipCallback) {
        callback.onStart()
        try {
            File(zipPath).delete()
            val params = ZipParameters()
            val zip = if (password.isNullOrEmpty()) ZipFile(zipPath) else {
                params.isEncryptFiles = true
                params.encryptionMethod = EncryptionMethod.AES
                ZipFile(zipPath, password.toCharArray())
            }
            val sources = files.distinct()
            zip.use {
                sources.forEachIndexed { i, f ->
                    if (f.isDirectory) it.addFolder(f, params) else it.addFile(f, params)
                    callback.onProgress((i + 1) * 100 / sources.size)
                }
            }
            callback.onFinish(true, null)
        } catch (e: Exception) {
            if (debug) e.printStackTrace()
            callback.onFinish(false, e.message)
        }
    }

    /** Extracts [zipPath] into [destDir]; [password] is needed for an encrypted archive. */
    @JvmStatic
    @JvmOverloads
    fun unzip(zipPath: String, destDir: String, password: String? = null, callback: IZipCallback) {
        callback.onStart()
        try {
            ZipFile(zipPath, password?.toCharArray()).use { it.extractAll(destDir) }
            callback.onProgress(100)
            callback.onFinish(true, null)
        } catch (e: Exception) {
            if (debug) e.printStackTrace()
            callback.onFinish(false, e.message)
        }
    }
}
