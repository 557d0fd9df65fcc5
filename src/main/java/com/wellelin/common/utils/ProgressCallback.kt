/*
 * Callbacks for a task that reports its start, integer progress, success or an error message.
 */
package com.wellelin.common.utils

interface ProgressCallback {
    fun onProgress(progress: Int)
    fun onSuccess()
    fun onError(error: String)
    fun onStart()
}
