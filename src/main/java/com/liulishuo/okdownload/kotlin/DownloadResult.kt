package com.liulishuo.okdownload.kotlin

import com.liulishuo.okdownload.core.cause.EndCause

/**
 * Result describing that a download task has ended.
 */
data class DownloadResult(val cause: EndCause) {

    // Whether the task ended because it completed.
    fun isCompleted(): Boolean = cause == EndCause.COMPLETED

    // Whether the task ended because the same task or its file is busy.
    fun isBusy(): Boolean = cause == EndCause.SAME_TASK_BUSY || cause == EndCause.FILE_BUSY
}
