/*
 * Downloads a URL with one shared OkHttp client and stores the body in the app cache directory,
 * the gallery, a document tree Uri or a folder, chosen by ContentsType. download takes the file
 * name from the Content-Disposition header or the URL, while downloadNamed takes it from the
 * caller. For Cache, both return at once when a file of that name is already cached; otherwise
 * they report through onSuccess or onFailure from OkHttp's callback thread. The write helpers
 * catch their own exceptions and return null, and the callers turn that null into an IOException
 * for onFailure. Name clashes get a "(n)" suffix everywhere except the cache, where an existing
 * file is reused.
 */
package com.wellelin.base

import android.net.Uri
import android.os.Environment
import androidx.documentfile.provider.DocumentFile
import com.wellelin.base.utils.BitmapUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.io.InputStream

class FileDownloader {
    /**
     * Every request from this instance goes through this one client.
     */
    private val client = OkHttpClient()

    companion object {
        // One instance for the process, built on first access under a lock; the constructor stays
        // public, so other instances can still be created with their own clients.
        val instance: FileDownloader by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FileDownloader() }
    }

    enum class ContentsType(val type: Int) {
        Cache(0),                   // Cache directory.
        Gallery(1),                 // Pictures storage, gallery.
        Directory(2),               // Document storage, the user specifies a directory for saving.
        FILE(3);                    // Specifies an absolute path for storage.

        companion object {
            /**
             * Returns the constant whose type equals the argument; null or an unknown number such
             * as 7 falls back to Cache.
             */
            fun fromType(contents: Int?) = values().firstOrNull { contents != null && contents == it.type } ?: Cache
        }
    }

    // Parse the file name from the response's Content-Disposition header.
    private fun parseFileName(response: Response): String? {
        val contentDisposition = response.header("Content-Disposition")
        return if (contentDisposition != null && contentDisposition.contains("filename=")) {
            // Takes the quoted value after the first "filename=", or an unquoted one up to the next ';':
            // attachment; filename="a.pdf"; size=5 gives a.pdf.
            val fileName = contentDisposition.substringAfter("filename=").trim()
            // Directory parts are removed after unquoting, so filename="../x/a.pdf" gives a.pdf,
            // and filename=".." gives null, which makes the caller fall back to the URL name.
            baseName(if (fileName.startsWith("\"")) fileName.substring(1).substringBefore('"') else fileName.substringBefore(';').trim())
        } else {
            null  // Return null if the header carries no file name.
        }
    }

    // Keep only the last path component of a name, rejecting empty, "." and "..".
    private fun baseName(name: String): String? {
        // Both separators are stripped in turn: "a/b\\c.txt" becomes "b\\c.txt" and then "c.txt".
        val base = name.substringAfterLast('/').substringAfterLast('\\')
        return if (base.isEmpty() || base == "." || base == "..") null else base
    }

    // Returns a unique file name if the specified file name already exists in the DocumentFile directory.
    private fun uniqueDocumentName(directory: DocumentFile, fileName: String): String {
        var uniqueFileName = fileName
        var fileIndex = 1

        // Each new candidate is built from the original name rather than the last candidate, so
        // "a.pdf" tries "a(1).pdf", then "a(2).pdf"; a name without a dot, such as "readme",
        // becomes "readme(1)".
        while (directory.findFile(uniqueFileName) != null) {
            uniqueFileName = "${
                fileName.substringBeforeLast('.')
            }($fileIndex)${
                if ('.' in fileName) "." + fileName.substringAfterLast('.') else ""
            }"
            fileIndex++
        }
        return uniqueFileName
    }

    // Returns a unique file name if the specified file name already exists in the given directory.
    private fun uniqueFileName(directory: File, fileName: String): String {
        var uniqueFileName = fileName
        var fileIndex = 1

        // Same numbering as uniqueDocumentName, but checked with File.exists on the real file
        // system.
        while (File(directory, uniqueFileName).exists()) {
            uniqueFileName = "${
                fileName.substringBeforeLast('.')
            }($fileIndex)${
                if ('.' in fileName) "." + fileName.substringAfterLast('.') else ""
            }"
            fileIndex++
        }
        return uniqueFileName
    }

    /**
     * Returns the cache file, or null when the stream is null or any step throws; exceptions are
     * only printed.
     */
    private fun writeToCache(fileName: String, inputStream: InputStream?): File? {
        if (inputStream == null) return null
        try {
            val file = getCacheFile(fileName)
            // An existing file with this name is returned as is, and the stream is never read.
            if (!file.exists()) {
                try {
                    file.outputStream().use { inputStream.copyTo(it) }
                } catch (e: Exception) {
                    // Removing the partial file stops a later exists() check from handing it back
                    // as a finished download.
                    file.delete()
                    throw e
                }
            }
            return file
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Stages the bytes in the app's external Pictures folder under a unique name, then asks
     * BitmapUtils to copy them into the gallery.
     */
    private fun writeToGallery(fileName: String, inputStream: InputStream?): File? {
        if (inputStream == null) return null
        try {
            val context = BaseApplication.application
            // getExternalFilesDir can return null, for example when shared storage is unavailable;
            // the method then returns null.
            val bitmapPath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            if (bitmapPath != null) {
                val usableFileName = uniqueFileName(bitmapPath, fileName)
                val externalFile = File(bitmapPath, usableFileName)
                externalFile.outputStream().use { inputStream.copyTo(it) }

                // Copy external storage directory file to gallery album.
                val result = BitmapUtils.copyImageToGallery(context, externalFile, context.packageName)
                // The staging copy is deleted only when a non-empty gallery path comes back;
                // otherwise the staged file is the result.
                if (result != null && result.isNotEmpty()) {
                    externalFile.delete()
                    // Returns the file path in the image gallery.
                    return File(result)
                }
                // Returns external storage directory path, and failed to copy image to gallery album.
                return externalFile
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * The tree Uri takes priority over the folder; the folder is only used when the Uri is null or
     * cannot be opened as a tree.
     */
    fun saveToDirectory(directoryUri: Uri?, directoryFolder: File?, fileName: String, inputStream: InputStream?): File? {
        // Checks if both directoryUri and directoryFolder are null, or there is nothing to write.
        if (directoryUri == null && directoryFolder == null || inputStream == null) return null

        try {
            val context = BaseApplication.application
            // Use the directoryUri to get document directory, falling back to the folder.
            val directory = directoryUri?.let { DocumentFile.fromTreeUri(context, it) }
                ?: directoryFolder?.let { DocumentFile.fromFile(it) }
                ?: return null

            // Ensure the directory exists and is a directory.
            if (directory.isDirectory) {
                // Create a new file within the document directory.
                val usableFileName = uniqueDocumentName(directory, fileName)
                // Every file is created with a generic binary MIME type, whatever its extension.
                val newFile = directory.createFile("application/octet-stream", usableFileName)

                if (newFile != null) {
                    // Write the input stream to the file.
                    val outputStream = context.contentResolver.openOutputStream(newFile.uri)
                    if (outputStream != null) {
                        outputStream.use { inputStream.copyTo(it) }
                        // The File only wraps the Uri's path string; for a content Uri this is a
                        // document path, not a location on disk.
                        return File(newFile.uri.path ?: "")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Failure case, returns null.
        return null
    }

    // Download file from https with response parse file name.
    fun download(fileUrl: String, contents: ContentsType, directoryUri: Uri? = null, folderPath: String? = null,
                 onSuccess: (File) -> Unit, onFailure: (Exception) -> Unit) {

        // The cache shortcut needs a name from the URL and runs synchronously on the caller's
        // thread, before any request is made.
        if (contents == ContentsType.Cache) {
            val urlParseFileName = getFileNameFromUrl(fileUrl)
            if (!urlParseFileName.isNullOrEmpty()) {
                val file = getCacheFile(urlParseFileName)
                if (file.exists()) {
                    onSuccess.invoke(file)
                    return
                }
            }
        }

        val request = Request.Builder().url(fileUrl).build()

        // enqueue returns at once; both callbacks run on an OkHttp worker thread, so UI work in
        // onSuccess or onFailure has to be moved to the main thread by the caller.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                onFailure.invoke(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response after the branch finishes writing; since use is inline,
                // each return exits onResponse itself.
                response.use {
                    if (!response.isSuccessful) {
                        onFailure.invoke(IOException("请求失败，错误码：${response.code}"))
                        return
                    }

                    // The header name wins over the URL, so a request to ".../dl" with
                    // filename="r.pdf" is saved as r.pdf.
                    val responseFileName = parseFileName(response) ?: getFileNameFromUrl(fileUrl)
                    if (!responseFileName.isNullOrEmpty()) {
                        when (contents) {
                             ContentsType.Cache -> {
                                val cacheFile = writeToCache(responseFileName, response.body?.byteStream())
                                if (cacheFile != null) onSuccess.invoke(cacheFile)
                                else onFailure.invoke(IOException("文件保存失败"))
                                return
                            }

                            ContentsType.Gallery -> {
                                val filePath = writeToGallery(responseFileName, response.body?.byteStream())
                                if (filePath != null) onSuccess.invoke(filePath)
                                else onFailure.invoke(IOException("文件保存到图库失败"))
                                return
                            }

                            ContentsType.Directory -> {
                                // This branch passes only directoryUri; folderPath is ignored
                                // here.
                                val directoryFile = saveToDirectory(directoryUri, null, responseFileName, response.body?.byteStream())
                                if (directoryFile != null) onSuccess.invoke(directoryFile)
                                else if (directoryUri == null) onFailure.invoke(IOException("DirectoryUri uri is null."))
                                else onFailure.invoke(IOException("Save failure."))
                                return
                            }

                            ContentsType.FILE -> {
                                // For FILE, folderPath is a fallback target for when no tree Uri
                                // is given.
                                val directory = if (folderPath != null) File(folderPath) else null
                                val directoryFile = saveToDirectory(directoryUri, directory, responseFileName, response.body?.byteStream())
                                if (directoryFile != null) onSuccess.invoke(directoryFile)
                                else if (directoryUri == null) onFailure.invoke(IOException("DirectoryUri uri is null."))
                                else onFailure.invoke(IOException("Save failure."))
                                return
                            }

                            else -> {
                                onFailure.invoke(IOException("无效的 contents 值"))
                                return
                            }
                        }
                    }
                    // Reached only when neither the header nor the URL yields a name, because
                    // every when branch returns first.
                    onFailure.invoke(IOException("无法从响应头或 URL 中提取文件名"))
                }
            }
        })
    }

    // Download file from https without response parse file name.
    fun downloadNamed(fileUrl: String, fileName: String, contents: ContentsType, directoryUri: Uri? = null, folderPath: String? = null,
                      onSuccess: (File) -> Unit, onFailure: (Exception) -> Unit) {

        // An empty name skips the cache check and still sends the request, which then fails below.
        if (contents == ContentsType.Cache && fileName.isNotEmpty()) {
            val file = getCacheFile(fileName)
            if (file.exists()) {
                onSuccess.invoke(file)
                return
            }
        }

        val request = Request.Builder().url(fileUrl).build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                onFailure.invoke(e)
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (!response.isSuccessful) {
                        onFailure.invoke(IOException("请求失败，错误码：${response.code}"))
                        return
                    }

                    // The empty-name check runs after the response has arrived, so the body is
                    // downloaded before the failure is reported.
                    if (fileName.isEmpty()) {
                        onFailure.invoke(IOException("无法从响应头或 URL 中提取文件名"))
                        return
                    }

                    when (contents) {
                        ContentsType.Cache -> {
                            val cacheFile = writeToCache(fileName, response.body?.byteStream())
                            if (cacheFile != null) onSuccess.invoke(cacheFile)
                            else onFailure.invoke(IOException("文件保存失败"))
                        }

                        ContentsType.Gallery -> {
                            val filePath = writeToGallery(fileName, response.body?.byteStream())
                            if (filePath != null) onSuccess.invoke(filePath)
                            else onFailure.invoke(IOException("文件保存到图库失败"))
                        }

                        ContentsType.Directory -> {
                            val directoryFile = saveToDirectory(directoryUri, null, fileName, response.body?.byteStream())
                            if (directoryFile != null) onSuccess.invoke(directoryFile)
                            else if (directoryUri == null) onFailure.invoke(IOException("DirectoryUri uri is null."))
                            else onFailure.invoke(IOException("Save failure."))
                        }

                        ContentsType.FILE -> {
                            val directory = if (folderPath != null) File(folderPath) else null
                            val directoryFile = saveToDirectory(directoryUri, directory, fileName, response.body?.byteStream())
                            if (directoryFile != null) onSuccess.invoke(directoryFile)
                            else if (directoryUri == null) onFailure.invoke(IOException("DirectoryUri uri is null."))
                            else onFailure.invoke(IOException("Save failure."))
                        }

                        else -> {
                            onFailure.invoke(IOException("无效的 contents 值"))
                        }
                    }
                }
            }
        })
    }

    /**
     * The name is joined to cacheDir as given; names passed to downloadNamed do not go through
     * baseName.
     */
    fun getCacheFile(fileName: String): File {
        val cacheDir = BaseApplication.application.cacheDir
        return File(cacheDir, fileName)
    }

    fun getFileNameFromUrl(url: String): String? {
        return try {
            // Take the last path segment of the URL.
            baseName(url)
        } catch(e: Exception) {
            null
        }
    }

    /**
     * Uses the same lookup as the cache shortcut in download and downloadNamed.
     */
    fun isCached(fileName: String): Boolean {
        return getCacheFile(fileName).exists()
    }
}
