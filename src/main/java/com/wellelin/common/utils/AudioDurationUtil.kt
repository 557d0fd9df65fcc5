/*
 * Works out how long an audio clip lasts, in milliseconds, from a raw resource id, a file path, an
 * AssetFileDescriptor or a FileInputStream, and formats such a value as "mm:ss". The entry point
 * picks a helper by the runtime type of the source. Each helper first reads the duration metadata
 * through MediaMetadataRetriever. If that yields null, it opens the same source in a MediaPlayer
 * instead, and returns -1 when both routes fail.
 */
package com.wellelin.common.utils

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import java.io.FileInputStream

object AudioDurationUtil {

    // 获取音频时长（毫秒）
    fun getDuration(context: Context, source: Any): Int {
        // Only these four runtime types are accepted; any other type throws instead of returning
        // -1, so callers passing arbitrary objects must catch IllegalArgumentException.
        return when (source) {
            is Int -> getDurationFromRawResource(context, source)
            is String -> getDurationFromPath(source)
            is AssetFileDescriptor -> getDurationFromAsset(source)
            is FileInputStream -> getDurationFromFileStream(source)
            // 可以扩展支持其他源类型
            else -> throw IllegalArgumentException("Unsupported source type")
        }
    }

    // 从raw资源获取时长
    private fun getDurationFromRawResource(context: Context, rawResId: Int): Int {
        // The descriptor from openRawResourceFd is closed by use right after setDataSource. The
        // fallback uses MediaPlayer.create, which prepares the player itself and yields null on
        // failure (mapped to -1); unlike getDurationFromPlayer, it does not filter out
        // non-positive durations.
        return getDurationFromRetriever { retriever ->
            context.resources.openRawResourceFd(rawResId).use { afd ->
                retriever.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            }
        } ?: run {
            // 备用方法使用MediaPlayer
            MediaPlayer.create(context, rawResId)?.let { player ->
                try {
                    player.duration
                } finally {
                    player.release()
                }
            } ?: -1
        }
    }

    // 从文件路径获取时长
    private fun getDurationFromPath(filePath: String): Int {
        return getDurationFromRetriever { retriever ->
            retriever.setDataSource(filePath)
        } ?: run {
            // 备用方法使用MediaPlayer
            getDurationFromPlayer { player ->
                player.setDataSource(filePath)
            } ?: -1
        }
    }

    // 从AssetFileDescriptor获取时长
    private fun getDurationFromAsset(afd: AssetFileDescriptor): Int {
        return getDurationFromRetriever { retriever ->
            retriever.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
        } ?: run {
            // 备用方法使用MediaPlayer
            getDurationFromPlayer { player ->
                player.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            } ?: -1
        }
    }

    // 从FileInputStream获取时长
    private fun getDurationFromFileStream(fis: FileInputStream): Int {
        return getDurationFromRetriever { retriever ->
            retriever.setDataSource(fis.fd)
        } ?: run {
            // 备用方法使用MediaPlayer
            getDurationFromPlayer { player ->
                player.setDataSource(fis.fd)
            } ?: -1
        }
    }

    // 使用MediaMetadataRetriever获取时长（简化版）
    private fun getDurationFromRetriever(block: (MediaMetadataRetriever) -> Unit): Int? {
        // Any exception, from setDataSource or from toInt on a non-numeric value, is caught and
        // turned into null so the caller falls back to MediaPlayer.
        return try {
            MediaMetadataRetriever().use { retriever ->
                block(retriever)
                // A missing duration key gives null, which also triggers the fallback; use
                // releases the retriever on both the normal and the exception path.
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // 使用MediaPlayer获取时长（备用方法）
    private fun getDurationFromPlayer(block: (MediaPlayer) -> Unit): Int? {
        return try {
            val player = MediaPlayer()
            try {
                block(player)
                // prepare() runs synchronously, so duration is read only after the source has been
                // parsed.
                player.prepare()
                val duration = player.duration
                // A duration of zero or below becomes null, so the caller reports -1 rather than a
                // meaningless length.
                duration.takeIf { it > 0 }
            } finally {
                // Released in finally so the native player is freed even when setDataSource or
                // prepare throws.
                player.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // 格式化时长为 "mm:ss"
    fun formatDuration(duration: Int): String {
        // Also covers the -1 failure value returned by getDuration.
        if (duration <= 0) return "00:00"

        // Integer division drops leftover milliseconds, e.g. 125432 ms gives 125 s, which is 2 min
        // 5 s, shown as "02:05".
        val totalSeconds = duration / 1000
        // Minutes are not wrapped into hours: 3725000 ms becomes "62:05".
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60

        return String.format("%02d:%02d", minutes, seconds)
    }
}
