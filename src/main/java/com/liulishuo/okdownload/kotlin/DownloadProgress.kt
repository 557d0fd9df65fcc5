package com.liulishuo.okdownload.kotlin

import com.liulishuo.okdownload.DownloadTask

/**
 *  Progress information of a [DownloadTask].
 */
data class DownloadProgress(val task: DownloadTask, val currentOffset: Long, val totalOffset: Long) {

    // A current progress value, currentOffset/totalOffset.
    fun getProgress(): Float {

        return when {
            totalOffset == UNKNOWN_TOTAL -> ZERO_PROGRESS
            totalOffset == 0L -> if (currentOffset == 0L) 1.0f else ZERO_PROGRESS
            else -> currentOffset * 1.0f / totalOffset
        }
    }

    // Whether the total length is unknown.
    fun isTotalUnknown(): Boolean = totalOffset == UNKNOWN_TOTAL

    companion object {

        // A zero progress value.
        const val ZERO_PROGRESS = 0F

        // Value of [totalOffset] when the total length is unknown.
        private const val UNKNOWN_TOTAL = -1L
    }
}
