/*
 * Works out one storage root when the shared instance is built: the app's external files folder,
 * or, when external storage is mounted and that folder is unavailable, a rootDirName folder at the
 * external storage root. It then derives a cache path below that root, and most directory getters
 * just append a suffix to it. The other methods measure, format, copy, rename and delete files,
 * read assets and text, decode bitmaps from uris and add MediaStore image rows. Bitmap sampling
 * runs in two passes: resolveUri reads only the image bounds, then decodeBitmapFromUri decodes
 * with the computed sample size. rootDirName must be set before instance is first touched, because
 * init reads it only once.
 */
package com.wellelin.base.utils

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import app.util.IoUtils
import com.wellelin.base.BaseApplication
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Objects

class FileUtils {

    companion object {
        /**
         * Binary multiples, each 1024 times the one before; formatFileSize picks its unit by
         * comparing a size against these bounds.
         */
        const val KB_BYTES = 1024L
        const val MB_BYTES = KB_BYTES * 1024L
        const val GB_BYTES = MB_BYTES * 1024L
        const val TB_BYTES = GB_BYTES * 1024L

        /**
         * Built on first access under a lock, so init, and with it the read of rootDirName, runs
         * once per process.
         */
        val instance: FileUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FileUtils() }

        /**
         * Read only by init, and only when the app's external files folder is null while storage
         * is mounted; changing it after the instance exists leaves every path unchanged.
         */
        var rootDirName : String = "SampleApp"

        /**
         * Goes through the shared instance, so reading it creates the singleton and, when allowed,
         * the picture folder.
         */
        val picturePath: String
            get() = instance.pictureDir
    }

    /**
     * Stays null when neither the app's external folder nor the mounted fallback gave a File.
     */
    private var rootPath : String? = null
    /**
     * Base for nearly every path getter below; each appends a suffix that starts with a slash.
     */
    private var cachePath : String? = null

    init {
        val context = BaseApplication.context


        // getExternalFilesDir(null) may return null, for example when external storage is not
        // available.
        var file: File? = context.getExternalFilesDir(null)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            // The fallback applies only while media is mounted; otherwise a null file leaves
            // rootPath null.
            if (file == null) {

                val sdCardDir = Environment.getExternalStorageDirectory()

                file = File(sdCardDir, rootDirName)
            }
        }

        // Creating the root here lets later code build cache subfolders beneath it with relative
        // suffixes.
        if (file != null && !file.exists()) {
            file.mkdirs()
        }
        rootPath = file?.path

        cachePath = rootPath + "/cache"
    }

    /**
     * Totals the tree with getDirSize, then formats it; a folder holding 1536 bytes in all yields
     * "1.50KB".
     */
    fun getFormattedSize(file: File): String {
        return formatFileSize(getDirSize(file))
    }

    fun getFileSize(filePath: String): Long{
        try {
            // The "http" prefix also matches https. Reading headerFields sends the request, and
            // the connection is closed whether or not parsing succeeds.
            if(filePath.startsWith("http")) {
                val urlConnection = URL(filePath).openConnection() as HttpURLConnection
                try {
                    return parseContentLength(urlConnection.headerFields)
                } finally {
                    urlConnection.disconnect()
                }
            }else{
                // File.length gives 0 for a missing file. Any exception on either branch is
                // printed and turns into 0, while a remote size that cannot be found comes back as
                // -1 from parseContentLength.
                val file = File(filePath)
                return file.length()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return 0
    }

    /**
     * Only JPEG maps to "jpg"; every other format falls back to "png".
     */
    private fun getFileExtension(format: Bitmap.CompressFormat): String {
        return when (format) {
            Bitmap.CompressFormat.JPEG -> "jpg"
            else -> "png"
        }
    }


    /**
     * Uses the first Content-Length value. An empty or negative value falls back to the number
     * after the slash in Content-Range, so "bytes 0-99/5000" gives 5000. Missing headers give -1,
     * and a non-numeric value throws NumberFormatException to the caller.
     */
    private fun parseContentLength(headerField: Map<String, List<String>>?): Long {
        var contentLength: Long = -1
        if (headerField?.isNotEmpty() == true) {
            val stringList = headerField["Content-Length"]
            if (stringList?.isNotEmpty() == true) {
                val contentLengthStr = stringList[0]
                val length: Long = if (TextUtils.isEmpty(contentLengthStr)) -1 else contentLengthStr.toLong()
                if (length < 0) {
                    val contentRange = headerField["Content-Range"]
                    if (contentRange?.isNotEmpty() == true) {
                        contentLength = contentRange[0].substring(contentRange[0].indexOf("/") + 1).toLong()
                    }
                    return contentLength
                }
                return length
            }
        }

        return -1
    }

    /**
     * Like most getters here this only builds a string; it creates no folder.
     */
    val documentDir: String
        get() = cachePath + "/.document"
    /**
     * 下载的文件目录
     */
    val downloadDir: String
        get() = cachePath + "/.download"
    /**
     * Returns the same path as downloadDir, so APK files and other downloads share one folder.
     */
    val apkDownloadDir: String
        get() = cachePath + "/.download"
    val filesDir: String
        get() = cachePath + "/files"
    /**
     * 图片
     */
    val pictureDir: String
        get() {
            // Unlike the other getters, this one creates folders. It makes the cache folder, then
            // a "picture" subfolder when the cache folder is writable, and it returns "" when
            // either folder cannot be written.
            val cacheDir = File(cachePath)
            if (!cacheDir.exists()) {
                cacheDir.mkdirs()
            }
            var picDirectory: File? = null
            if (cacheDir.canWrite()) {
                picDirectory = File(cacheDir.path + "/picture")
            }
            if (picDirectory != null) {
                if (!picDirectory.exists()) {
                    picDirectory.mkdirs()
                }
                return if (picDirectory.canWrite()) {
                    picDirectory.path
                } else {
                    ""
                }
            }
            return ""
        }
    /**
     * 图片
     */
    val pictureDirPath: String
        get() = cachePath + "/.picture"

    /**
     * The argument is appended as is, so it needs its own leading slash: "/a.txt" gives cachePath
     * + "/a.txt".
     */
    fun getFileInCache(path : String) = File(cachePath + path)

    fun getFilePathInCache(path: String): String {
        return cachePath + path
    }

    /**
     * The shared camera folder under the external storage root, independent of cachePath.
     */
    val cameraDir: String
        get() = Environment.getExternalStorageDirectory().absolutePath + "/DCIM/Camera"

    val applicationDir: String
        get() = cachePath + "/.application"

    val tempFilePath: String
        get() = pictureDirPath + "/temp.DAT"

    //获取文件夹大小
    fun getDirSize(file: File): Long {
        // A plain file returns its own length. A folder sums child lengths, recursing into
        // subfolders. An unreadable folder, where listFiles is null, adds 0, and any error keeps
        // the partial sum gathered so far.
        var size: Long = 0
        try {
            if (file.isDirectory) {
                val fileList = file.listFiles()
                if (fileList != null) {
                    for (subFile in fileList) {
                        size += if (subFile.isDirectory) {
                            getDirSize(subFile)
                        } else {
                            subFile.length()
                        }
                    }
                }
            } else {
                size = file.length()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return size
    }

    fun getResourceUri(context: Context, drawableResId: Int): Uri {
        //int drawableResId 是R.drawable中图标的id好 例如R.drawable.pic.png
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + context.resources.getResourcePackageName(drawableResId) + '/'
                + context.resources.getResourceTypeName(drawableResId) + '/'
                + context.resources.getResourceEntryName(drawableResId))
    }

    /**
     * 读取assets中的文件内容为字符串
     *
     * @param fileName 相对于assets目录的文件名
     * @return 文件内容，出错时为null
     */
    fun readAssetFile(fileName: String): String? {
        // Lines are joined with no separator, so asset text "a\nb" comes back as "ab". Any
        // exception returns null, and both reader and stream are closed quietly either way.
        var reader: BufferedReader? = null
        var inputStream: InputStream? = null
        try {
            inputStream = BaseApplication.context.assets.open(fileName)
            reader = BufferedReader(InputStreamReader(inputStream))
            var line: String?
            var result = ""
            line = reader.readLine()
            while (line != null) {
                result += line
                line = reader.readLine()
            }
            return result
        } catch (e: Exception) {
            return null
        } finally {
            IoUtils.closeQuietly(reader)
            IoUtils.closeQuietly(inputStream)
        }
    }

    /**
     * 递归创建文件夹
     *
     * @param file 传入的文件
     * @return 是否创建成功
     */
    fun mkdirsRecursive(file: File): Boolean {
        // Creates missing ancestors first, by recursing on the parent, then this folder with
        // mkdir. After a successful recursive call the parent exists, so the next pass breaks. The
        // result is mkdir's, which is false when the folder already existed.
        while (true) {
            if (file.parentFile == null) {
                break
            }
            if (file.parentFile.exists()) {
                break
            }
            if (file.parentFile?.let { mkdirsRecursive(it) } != true) {
                break
            }
        }
        return file.mkdir()
    }

    /**
     * 获取根路径
     *
     * @return
     */
    fun getRootPath(): String? {
        return rootPath
    }

    fun getCachePath(): String? {
        return cachePath
    }


    /**
     * Read file line by line with trimmed line.
     *
     * @return null if encountering exception during reading file.
     */
    fun readFileTrimmed(file: File): String? {
        // Reading stops at end of file or at the first empty line. Each line is trimmed of
        // characters at or below a space on both ends, and lines are joined with no separator.
        val buffer = StringBuffer()
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader(file))
            var line: String? = reader.readLine()

            while (line != null && line.isNotEmpty()) {

                // remove whitespaces of line.
                var start = 0
                var end = line.length - 1

                var trimStart = true
                // First advances start past leading whitespace, then moves end back over trailing
                // whitespace. For "  ab " start ends at 2 and end at 3, and end++ makes
                // subSequence(2, 4) give "ab". An all-blank line of length 2 ends with start 2 and
                // end 2, which gives an empty piece.
                while (start <= end) {
                    val c = line[if (trimStart) start else end]
                    val isWhiteSpace = c <= ' '
                    if (trimStart) {
                        if (!isWhiteSpace) {
                            trimStart = false
                        } else {
                            start++
                        }
                    } else {
                        if (!isWhiteSpace) {
                            break
                        } else {
                            end--
                        }
                    }
                }

                end++
                buffer.append(line.subSequence(start, end).toString())

                line = reader.readLine()
            }
        } catch (err: Throwable) {
            err.printStackTrace()
            return null
        } finally {
            IoUtils.closeQuietly(reader)
        }
        return buffer.toString()
    }

    /**
     * Refuses when the source is missing or the destination already exists; otherwise the result
     * is File.renameTo's.
     */
    fun renameDir(oldDir: String, newDir: String): Boolean {
        val from = File(oldDir)
        val to = File(newDir)
        return (from.exists()
                && !to.exists()
                && from.renameTo(to))
    }

    fun renameFile(filePath: String, newName: String): Boolean {
        val from = File(filePath)
        if (!from.exists()) {
            return false
        }

        val oldName = from.name
        // The new name is resolved inside the original parent, so "b.txt" for "/x/a.txt" targets
        // "/x/b.txt".
        val newFilePath = File(from.parentFile, newName).path

        val to = File(newFilePath)

        return (from.exists()
                && !to.exists()
                && from.renameTo(to))
    }

    /**
     * Decode the content at the given uri into a bitmap. If the content
     * cannot be opened or used to decode a bitmap, the function returns null.
     */
    fun decodeBitmapFromUri(
            context: Context, uri: Uri?,
            opts: BitmapFactory.Options?
    ): Bitmap? {
        // Only content and file uris are opened, through the ContentResolver; other schemes log a
        // warning and return null. The opts go straight to decodeStream, so a caller's
        // inSampleSize and inPreferredConfig apply.
        if (uri == null) return null

        var bm: Bitmap? = null
        val scheme = uri.scheme
        if (ContentResolver.SCHEME_CONTENT == scheme ||
                ContentResolver.SCHEME_FILE == scheme) {
            var stream: InputStream? = null
            try {
                stream = context.contentResolver.openInputStream(uri)
                bm = BitmapFactory.decodeStream(stream, null, opts)
            } catch (e: Exception) {
                Log.w("resolveUriForBitmap", "Unable to open content: $uri", e)
                return null
            } finally {
                try {
                    stream?.close()
                } catch (e: IOException) {
                    Log.w("resolveUriForBitmap", "Unable to close content: $uri", e)
                }

            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE == scheme) {
            Log.w("resolveUriForBitmap", "Unable to close content: $uri")
        } else {
            Log.w("resolveUriForBitmap", "Unable to close content: $uri")
        }

        return bm
    }

    /**
     * Write string to file.
     *
     * @param file The target file.
     * @param string The target string.
     * @return true for successful, false for failure.
     */
    fun writeStringToFile(file: File, string: String): Boolean {
        // Overwrites any existing content, and Kotlin's toByteArray encodes in UTF-8.
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(file)
            fos.write(string.toByteArray())
        } catch (err: Throwable) {
            err.printStackTrace()
            return false
        } finally {
            IoUtils.closeQuietly(fos)
        }

        return true
    }

    @Throws(IOException::class)
    fun copyAsset(context: Context, assetFileName: String, bufferSize: Int = 1024) : Boolean{
        // The target is cachePath + "/" + assetFileName, so a name like "db/a.db" lands in a db
        // subfolder, which createFile builds.
        return copyAssetToFile(context, assetFileName, getCachePath() + "/" + assetFileName, bufferSize)
    }

    /**
     * 拷贝assets中的文件至指定路径
     *
     * 注意：读取assets的内容，不能以目录的形式；请不要在assets文件夹内随意创建子文件夹。

     * @param context       the context
     * @param assetFileName fileName or filePath,相对于assets目录的相对路径，不带assets/
     * @param filePath        需要拷贝的文件路径，最后一个字符不以file.separator结尾
     * @return 是否成功
     */
    @Throws(IOException::class)
    fun copyAssetToFile(context: Context, assetFileName: String, filePath: String, bufferSize: Int = 1024): Boolean {
        var inputStream: InputStream? = null
        var fos: FileOutputStream? = null
        try {
            inputStream = context.assets.open(assetFileName)
            val targetFile = File(filePath)
            // createFile builds the parent folders; its false result for an existing file is
            // ignored, and FileOutputStream then truncates that file.
            createFile(targetFile)
            fos = FileOutputStream(targetFile)
            val buffer = ByteArray(bufferSize)
            var byteCount = inputStream.read(buffer)
            // Copies in bufferSize chunks until read returns -1. An IOException returns false,
            // while other exceptions, and failures while closing in finally, reach the caller.
            while (byteCount > 0) {
                fos.write(buffer, 0, byteCount)
                byteCount = inputStream.read(buffer)
            }
            fos.flush()
            return true
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            inputStream?.close()
            fos?.close()
        }

        return false
    }

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     * @return 复制后的路径，原文件不存在时为空串，出错时为null
     */
    fun copyFile(oldPath: String, newPath: String): String? {

        // Three outcomes: "" when the source is missing, newPath on success and null on any
        // exception, including the NullPointerException from requireNonNull when newPath has no
        // parent. Missing parent folders are created first, and the running byte total is printed
        // after each 1444-byte read.
        var inStream: FileInputStream? = null
        var fs: FileOutputStream? = null
        try {

            val oldfile = File(oldPath)
            if (!oldfile.exists()) {
                return ""
            }

            inStream = FileInputStream(oldPath) //读入原文件
            val parentFile = Objects.requireNonNull(File(newPath).parentFile)


            mkdirsRecursive(parentFile)

            fs = FileOutputStream(newPath)
            var bytesum = 0
            var byteread: Int //读取的字节数
            val buffer = ByteArray(1444)

            while (true) {
                byteread = inStream.read(buffer)
                if (byteread == -1) {
                    break
                }
                bytesum += byteread
                println(bytesum)
                fs.write(buffer, 0, byteread)
            }
            return newPath
        } catch (e: Exception) {
            println("复制单个文件操作出错")
            e.printStackTrace()
            return null
        } finally {
            IoUtils.closeQuietly(inStream)
            IoUtils.closeQuietly(fs)
        }
    }


    /**
     * 创建文件
     */
    fun createFile(file: File): Boolean {
        // Builds missing parents, then createNewFile, which returns false when the file already
        // exists; an IOException also yields false.
        try {
            if (file.parentFile != null && !file.parentFile.exists()) {
                file.parentFile?.let { mkdirsRecursive(it) }
            }
            return file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * 向相册插入图片记录
     * @param context Context
     * @param format 图片格式
     * @return 插入之后的uri
     */
    fun insertImageToGallery(context: Context, format: Bitmap.CompressFormat): Uri? {
        // Adds only a MediaStore row for pictureDir/scv<yyyyMMdd_HHmmss>.<ext> and writes no image
        // bytes, so the caller must write to that path. SIZE is set only if the file already
        // exists, and the date fields are in seconds.
        val now = System.currentTimeMillis()

        val date = Date(now)


        val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
        val formattedDate = dateFormat.format(date)

        val path = pictureDir
        val fileName = "scv" + formattedDate + "." + getFileExtension(format)
        val fullPath = "$path/$fileName"
        val file = File(fullPath)
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, formattedDate)
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + getFileExtension(format))
        values.put(MediaStore.Images.Media.DATA, fullPath)
        values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000)
        values.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000)
        if (file.exists()) {
            values.put(MediaStore.Images.Media.SIZE, file.length())
        }
        return context.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
        )
    }

    /**
     * Any throwable is logged with the uri and gives null.
     */
    fun getBitmapFromUri(uri: Uri, context: Context): Bitmap? {
        try {
            // 读取uri所在的图片
            return MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
        } catch (e: Throwable) {
            Log.e("[Android]", e.message.toString())
            Log.e("[Android]", "目录为：" + uri)
            e.printStackTrace()
        }

        return null
    }


    /**
     * The first pass has inJustDecodeBounds set, so only outWidth and outHeight are filled. The
     * loop raises the sample size by one until both scaled sides are within 1.4 times their
     * limits. A 4000x3000 image with limits 1000x1000 fails at 1 and 2 and stops at 3, giving
     * 1333x1000.
     */
    fun decodeSampledBitmap(context: Context, uri: Uri, maxWidth: Int, maxHeight: Int): Bitmap? {

        // 首先不加载图片,仅获取图片尺寸
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        resolveUri(context, uri, options)
        // 计算inSampleSize的值
        var inSampleSize = 1
        for (i in 0 until Int.MAX_VALUE) {
            if ((options.outWidth / inSampleSize <= maxWidth || options.outWidth / inSampleSize <= maxWidth * 1.4) &&
                    (options.outHeight / inSampleSize <= maxHeight || options.outHeight / inSampleSize <= maxHeight * 1.4)) {
                break
            }
            inSampleSize++
        }


        // 根据上面计算的结果重新读取图片,返回已经改变inSampleSize的图片大小
        options.inSampleSize = inSampleSize
        options.inJustDecodeBounds = false
        // RGB_565 uses half the memory of ARGB_8888 and drops alpha, and the decode step returns
        // null on failure instead of throwing.
        options.inPreferredConfig = Bitmap.Config.RGB_565
        try {
            return decodeBitmapFromUri(context, uri, options)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Handles schemes the same way as decodeBitmapFromUri but discards the bitmap; it is called
     * here only to fill the out fields of options during a bounds-only decode.
     */
    private fun resolveUri(context: Context, uri: Uri?, options: BitmapFactory.Options?) {
        if (uri == null) return

        val scheme = uri.scheme
        if (ContentResolver.SCHEME_CONTENT == scheme || ContentResolver.SCHEME_FILE == scheme) {
            var stream: InputStream? = null
            try {
                stream = context.contentResolver.openInputStream(uri)
                BitmapFactory.decodeStream(stream, null, options)
            } catch (e: Exception) {
                Log.w("resolveUri", "Unable to open content: $uri", e)
            } finally {
                try {
                    stream?.close()
                } catch (e: IOException) {
                    Log.w("resolveUri", "Unable to close content: $uri", e)
                }

            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE == scheme) {
            Log.w("resolveUri", "Unable to close content: $uri")
        } else {
            Log.w("resolveUri", "Unable to close content: $uri")
        }
    }

    /**
     * Delete the given file, or the given directory with everything under it.
     *
     * @param file The file instance of the specified path.
     * @return Whether delete them successfully.
     */
    fun deleteRecursively(file: File): Boolean {
        // Children are deleted before their folder, because File.delete cannot remove a non-empty
        // folder. A failed child does not stop the rest, but the result becomes false. A path that
        // is neither file nor folder, such as a missing one, returns false.
        if (file.isFile) {
            return file.delete()
        }
        if (file.isDirectory) {
            val files = file.listFiles()
            if (files == null || files.isEmpty()) {
                return file.delete()
            }
            var ret = true
            for (f in files) {
                if (!deleteRecursively(f)) {
                    ret = false
                }
            }
            if (!file.delete()) {
                return false
            }
            return ret
        }

        return false
    }

    /**
     *
     * @param file 文件夹或文件
     * @param deleteRootDir 是否删除根目录
     * @return 是否删除成功
     */
    fun deleteDir(file: File, deleteRootDir: Boolean = true): Boolean {
        // With deleteRootDir false the folder is emptied but kept, and an already empty folder
        // returns true. Children are removed through deleteRecursively.
        if (file.isFile) {
            return file.delete()
        }
        if (file.isDirectory) {
            val files = file.listFiles()
            if (files == null || files.isEmpty()) {
                return if (deleteRootDir) file.delete() else true
            }
            var ret = true
            for (f in files) {
                if (!deleteRecursively(f)) {
                    ret = false
                }
            }
            if (deleteRootDir && !file.delete()) {
                return false
            }
            return ret
        }
        return false
    }

    /**
     * Negative sizes throw. The size is divided by the largest unit it reaches and formatted to
     * two decimals with Locale.US, so the point is always a dot, and whole values drop the
     * decimals: 500 gives "500B", 2048 gives "2KB", and 1536 gives "1.50KB".
     */
    fun formatFileSize(byteSize: Long): String {
        if (byteSize < 0L) {
            throw IllegalArgumentException("byteSize shouldn't be less than zero!")
        }

        val result: String
        when {
            byteSize < KB_BYTES -> {
                val num = String.format(Locale.US, "%.2f", byteSize.toDouble())
                val tmp = num.toDouble()
                result = if (tmp - Math.round(tmp) == 0.0) {
                    Math.round(tmp).toString() + ""
                } else {
                    num
                }
                return result + "B"
            }
            byteSize < MB_BYTES -> {
                val num = String.format(Locale.US, "%.2f", byteSize.toDouble() / KB_BYTES)
                val tmp = num.toDouble()
                result = if (tmp - Math.round(tmp) == 0.0) {
                    Math.round(tmp).toString() + ""
                } else {
                    num
                }
                return result + "KB"
            }
            byteSize < GB_BYTES -> {
                val num = String.format(Locale.US, "%.2f", byteSize.toDouble() / MB_BYTES)
                val tmp = num.toDouble()
                result = if (tmp - Math.round(tmp) == 0.0) {
                    Math.round(tmp).toString() + ""
                } else {
                    num
                }
                return result + "MB"
            }
            byteSize < TB_BYTES -> {
                val num = String.format(Locale.US, "%.2f", byteSize.toDouble() / GB_BYTES)
                val tmp = num.toDouble()
                result = if (tmp - Math.round(tmp) == 0.0) {
                    Math.round(tmp).toString() + ""
                } else {
                    num
                }
                return result + "GB"
            }
            else -> {
                val num = String.format(Locale.US, "%.2f", byteSize.toDouble() / TB_BYTES)
                val tmp = num.toDouble()
                result = if (tmp - Math.round(tmp) == 0.0) {
                    Math.round(tmp).toString() + ""
                } else {
                    num
                }
                return result + "TB"
            }
        }
    }

    /**
     * The app's internal cache folder, separate from cachePath, which lives under external
     * storage.
     */
    fun getSystemCacheDir(): File? {
        return BaseApplication.context.cacheDir
    }
}
