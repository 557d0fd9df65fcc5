package com.wellelin.common.utils

import android.text.TextUtils
import com.wellelin.base.BaseApplication
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Date

/**
 *  Description 文件签名算法工具
 */
fun isSameFileMd5(file1: File, file2: File): Boolean {
    // Two files that are both missing or unreadable each give null, and a null hash never
    // counts as a match.
    val fileMd51 = getFileMd5(file1)
    val fileMd52 = getFileMd5(file2)
    return fileMd51 != null && fileMd51 == fileMd52
}

/**
 * A missing file gives null, which never equals md5, so the result is false.
 */
fun checkFileMd5(md5: String, file: File): Boolean {
    return md5 == getFileMd5(file)
}

/**
 * Only FileNotFoundException is caught; any other IOException from open() reaches the caller.
 */
fun getAssetFileHash(assetsFilePath: String, typeEnum: HashAlgorithm = HashAlgorithm.MD5, byteMode:Boolean = false): String? {
    try {
        val inputStream = BaseApplication.context.assets.open(assetsFilePath)
        inputStream.use {
            return getStreamHash(it, typeEnum, byteMode)
        }
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    }
    return null
}

/**
 * Returns md5Hex applied to the file's hex MD5 text, not getFileHash's output itself.
 * Values passed to checkFileMd5 must be produced this same way.
 */
fun getFileMd5(file: File): String? {
    val fileHash = getFileHash(file)
    if (fileHash != null) {
        return md5Hex(fileHash)
    }
    return null
}

fun getFileHash(file: File, typeEnum: HashAlgorithm = HashAlgorithm.MD5, byteMode:Boolean = false): String? {
    try {
        val fileInputStream = FileInputStream(file)
        return fileInputStream.use {
            getStreamHash(it, typeEnum, byteMode)
        }
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    }
    return null
}

fun getStreamHash(inputStream: InputStream, typeEnum: HashAlgorithm, byteMode:Boolean = false): String? {
    val algorithm = when (typeEnum) {
        HashAlgorithm.MD5 -> "MD5"
        HashAlgorithm.SHA1 -> "SHA-1"
        HashAlgorithm.SHA256 -> "SHA-256"
        HashAlgorithm.SHA512 -> "SHA-512"

    }
    if (TextUtils.isEmpty(algorithm)) {
        return null
    }
    // 获取文件摘要生成对象,用于摘要文件二进制数组
    val messageDigest: MessageDigest;
    try {
        messageDigest = MessageDigest.getInstance(algorithm)
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
        return null
    }
    // Reads in 8 KB chunks, so large files are never loaded whole into memory.
    val buffer = ByteArray(8192)
    try {
        var length: Int
        if(!byteMode){
            // 添加、摘要二进制数据
            while (inputStream.read(buffer).also { length = it } > 0) {
                messageDigest.update(buffer, 0, length)
            }
            // 摘要二进制数组
            val digestBytes = messageDigest.digest()
            // BigInteger(1, …) reads the digest as positive, and toString(16) drops leading zeros.
            // For example, a digest starting 0x0a gives "a…" in 31 chars, and padding to 32
            // restores "0a…". The width is two chars per digest byte, so every algorithm is padded.
            return String.format("%" + digestBytes.size * 2 + "s", BigInteger(1, digestBytes).toString(16)).replace(
                ' ', '0'
            )
        }
        else{
            // 添加、摘要二进制数据
            while (inputStream.read(buffer).also { length = it } != -1) {
                messageDigest.update(buffer, 0, length)
            }
            // 摘要二进制数组
            val digest = messageDigest.digest()
            // Always two hex chars per byte, so SHA-256 gives 64 chars. %02x prints a negative
            // Byte as unsigned, e.g. -1 becomes "ff".
            return  digest.joinToString("") {
                String.format("%02x", it)
            }
        }

    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        // 关闭文件输入流
        try {
            // Closes the caller's stream in every case, so it cannot be read again after this
            // call.
            inputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
    // Reached only when reading threw an IOException.
    return null
}


fun File.getFileInfo(): String {
    val filename = name
    val isExists = exists()
    val relativePath = path
    val filePath = absolutePath
    val isRead = canRead()
    val isWrite = canWrite()
    val superFilePath = parent
    val fileLength = length()
    // For a missing file lastModified() is 0, which shows as the epoch; length() is 0 and parent
    // may print as "null".
    val lastModifiedTime = Date(lastModified())
    val isFile = isFile
    val isDir = isDirectory
    return " \n文件名称：" + filename + "\n文件是否存在：" + isExists +
            "\n文件的相对路径：" + relativePath +
            "\n文件的绝对路径：" + filePath +
            "\n文件可以读取：" + isRead +
            "\n文件可以写入：" + isWrite +
            "\n文件上级路径：" + superFilePath +
            "\n文件大小：" + fileLength +
            "B\n文件最后修改时间：" + lastModifiedTime +
            "\n是否是文件类型：" + isFile +
            "\n是否是文件夹类型：" + isDir
}
