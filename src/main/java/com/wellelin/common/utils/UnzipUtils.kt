/*
 * Extracts a zip through ZipManager, passes start and progress straight to a ProgressCallback, and
 * when ZipManager reports success, checks the output against the archive before calling onSuccess
 * or onError. The check reads the archive's file entries with java.util.zip, skipping directories
 * and names starting with __MACOSX or ._, then walks the target directory for files. It needs
 * equal file counts and, for each entry, a file that exists with the same size. ProgressTracker
 * logs a percentage whenever it changes, with setTotalSize called before addBytesRead.
 */
package com.wellelin.common.utils

import android.util.Log
import com.leo618.zip.IZipCallback
import com.leo618.zip.ZipManager
import java.io.File
import java.nio.charset.Charset
import java.util.zip.ZipFile

/**
 * <p>文件描述：解压用的工具类<p>
 */

object UnzipUtils {
    const val TAG = "UnzipUtils"

    // 解压进度跟踪器
    class ProgressTracker {
        private var totalBytes: Long = 0
        private var bytesDone: Long = 0
        private var lastPercent = 0

        fun setTotalSize(size: Long) {
            this.totalBytes = size
        }

        fun addBytesRead(bytesRead: Long) {
            bytesDone += bytesRead

            // The percentage comes from the running total, so with 200 total bytes and 50 done it
            // is 25; it is logged only when the whole-number value changes.
            val currentPercent = (bytesDone.toFloat() / totalBytes * 100).toInt()
            if (currentPercent != lastPercent) {
                lastPercent = currentPercent

                logProgress(lastPercent)
            }
        }

        private fun logProgress(progress: Int) {
            Log.d("UnzipProgress", "解压进度: $progress%")
        }
    }

    private fun normalizeFileName(fileName: String): String {
        return try {
            val bytes = fileName.toByteArray(Charset.forName("UTF-8"))
            String(bytes, Charset.forName("UTF-8"))
        } catch (e: Exception) {
            // 如果转换失败，使用系统默认编码
            val bytes = fileName.toByteArray(Charsets.UTF_8)
            String(bytes, Charset.defaultCharset())
        }
    }

    private fun compareZipEntries(zipFile: File, targetPath: String): Boolean {
        return try {
            // use closes the ZipFile once the entry list is built, so only the copied list is used
            // afterwards.
            val entries = ZipFile(zipFile).use { javaZipFile ->
                javaZipFile.entries().toList().filterNot { it.isDirectory }
                    .filterNot { it.name.startsWith("__MACOSX") }
                    .filterNot { it.name.startsWith("._") }.toList()
            }

            val targetDir = File(targetPath)
            // Every file under the target is counted, including ones that were not in this
            // archive, so leftover files in the directory make the counts differ.
            val extractedFiles = targetDir.walk()
                .filter { it.isFile }
                .map { it.relativeTo(targetDir).path }.toList()

            Log.d(
                TAG,
                """
                验证解压结果:
                - 压缩包中的文件数量: ${entries.size}
                - 解压后的文件数量: ${extractedFiles.size}
                - 压缩包中的文件列表: $entries
                - 解压后的文件列表: $extractedFiles
            """.trimIndent()
            )

            // 检查文件数量
            if (entries.size != extractedFiles.size) {
                Log.e(TAG, "文件数量不匹配: 压缩包中 ${entries.size} 个文件，解压后 ${extractedFiles.size} 个文件")
                return false
            }

            // 检查每个文件是否存在且大小正确
            for (entry in entries) {
                // The entry name is taken as a path relative to targetPath.
                val extractedFile = File(targetPath, entry.name)
                if (!extractedFile.exists()) {
                    Log.e(TAG, "文件不存在: ${entry.name}")
                    return false
                }

                // entry.size is the uncompressed size recorded in the archive, compared with the
                // file's length on disk.
                if (extractedFile.length() != entry.size) {
                    Log.e(
                        TAG,
                        "文件大小不匹配: ${entry.name}, 压缩包中: ${entry.size}, 解压后: ${extractedFile.length()}"
                    )
                    return false
                }
            }

            true
        } catch (e: Exception) {
            Log.e(TAG, "验证解压结果失败", e)
            false
        }
    }

    /**
     * 解压zip文件到指定目录，支持进度跟踪
     * @param zipFile 要解压的zip文件
     * @param targetPath 目标目录
     * @param callback 进度回调
     */
    fun unzip(zipFile: File, targetPath: String, callback: ProgressCallback) {
        val startTime = System.currentTimeMillis()
        ZipManager.unzip(zipFile.absolutePath,
            targetPath,
            callback = object : IZipCallback {
                override fun onProgress(percentDone: Int) {
                    callback.onProgress(percentDone)
                }

                override fun onFinish(success: Boolean, message: String?) {
                    Log.i(
                        TAG,
                        "解压：${if (success) "成功" else "失败"}, 耗时：${
                            System.currentTimeMillis() - startTime
                        }ms"
                    )
                    // A success from ZipManager alone does not reach onSuccess; compareZipEntries
                    // must also pass.
                    if (success) {
                        if (compareZipEntries(zipFile, targetPath)) {
                            callback.onSuccess()
                        } else {
                            callback.onError("解压结果验证失败")
                        }
                    } else {
                        Log.e(TAG, "解压结果：失败, message：$message")
                        // A null message is passed on as an empty string.
                        callback.onError(message ?: "")
                    }
                }

                override fun onStart() {
                    callback.onStart()
                }
            })
    }
}
