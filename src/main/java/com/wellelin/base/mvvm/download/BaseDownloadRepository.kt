package com.wellelin.base.mvvm.download

import com.wellelin.base.utils.Logger
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.breakpoint.b_2
import com.liulishuo.okdownload.kotlin.p
import com.liulishuo.okdownload.l_2
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.suspendCancellableCoroutine
import t8.a_2

open class BaseDownloadRepository : BaseRepository() {
    /**
     * Holds one task at a time. Each download call replaces it, so cancelDownload only reaches the
     * most recent one.
     */
    private var downloadTask: DownloadTask?=null
    suspend fun cancelDownload(){
        downloadTask?.j()
        downloadTask=null
    }
    suspend fun download(
        downloadUrl: String,
        fileDirection: String,
        fileName: String ="",
        passIfAlreadyCompleted:Boolean=true,
        block:(DownloadTask.Builder.() -> Unit)
    ): File {
        return suspendCancellableCoroutine { continuation ->
            val builder=DownloadTask.Builder(downloadUrl, File(fileDirection))
                .p(false)
                .i(30)
            // The caller's block runs before the fileName and passIfAlreadyCompleted calls, which
            // are applied after it.
            builder.apply(block)
            // An empty fileName skips e(), so no name is set on the builder.
            builder.takeIf { fileName.isNotEmpty() }?.apply {
                this.e(fileName)
            }
            builder.j(passIfAlreadyCompleted)
            downloadTask=builder.b()
            downloadTask?.c0(downloadUrl)
            var totalLength = 0L
            var totalLengthDisplay: String? = null
            // totalLengthDisplay stays null until onInfoValid runs. Progress logged before that
            // reads like "1.2 MB/null".
            downloadTask?.p(onTaskStart = {
                Logger.debug("xyz======","download onTaskStart")
            }, onConnectStart = { task: DownloadTask, blockIndex: Int, requestHeaderFields: Map<String, List<String>> ->
                Logger.debug("xyz======","download onConnectStart ${"Connect End of $blockIndex"}")
            }, onInfoValid = {
                _: DownloadTask,
                info: b_2,
                _: Boolean,
                _: com.liulishuo.okdownload.core.listener.assist.c_2.b_2
                ->
                totalLength = info.l()
                totalLengthDisplay = com.liulishuo.okdownload.core.c_2.q(totalLength, true)
                Logger.debug("xyz======","download totalLength $totalLengthDisplay")
            }, onProgressWithSpeed = { _: DownloadTask, currentOffset: Long, taskSpeed: l_2 ->
                var message= com.liulishuo.okdownload.core.c_2.q(currentOffset, true)+"/$totalLengthDisplay"
                message +="("+ taskSpeed.p()+")"
                Logger.debug("xyz======","download onProgressWithSpeed $message")
            }, onTaskEnd = {
                task: DownloadTask, cause: a_2, e: Exception?,
                taskSpeed: l_2
                ->
                taskSpeed.a()
                cause.toString()
                task.c0(null)
                if (cause==a_2.COMPLETED){
                    // The fallback path joins directory and name. For example, "/data/dl" and
                    // "a.zip" give "/data/dl/a.zip". An empty fileName leaves a trailing slash.
                    continuation.resume(task.s()?: File("$fileDirection/$fileName"))
                }
                e?.apply {
                    continuation.resumeWithException(e)
                }

            })
        }
    }
    suspend fun startDownloadTask(
        downloadUrl: String,
        fileDirection: String,
        fileName: String = ""
    ): File {
        // The target directory is created if missing while the builder is configured, before the
        // task is built.
        return download(downloadUrl, fileDirection, fileName) {
            val directory = File(fileDirection)
            if (!directory.exists()) {
                directory.mkdirs()
            }
        }
    }
    suspend fun flowDownload(
        downloadUrl: String,
        fileDirection: String,
        fileName: String ="",
        passIfAlreadyCompleted:Boolean=true,
        block: DownloadTask.Builder.() -> Unit,
    ):Flow<File>{
        return requestFlow {
            // Emits exactly one File once download returns.
            emit(download(downloadUrl,fileDirection,fileName,passIfAlreadyCompleted, block))
        }
    }

    suspend fun flowDownloadInDirectory(
        downloadUrl: String,
        fileDirection: String,
    ): Flow<File> {
        // Passes an empty fileName, so no name is set on the builder.
        return flowDownload(downloadUrl, fileDirection, "") {
            val directory = File(fileDirection)
            if (!directory.exists()) {
                directory.mkdirs()
            }
        }
    }

}
