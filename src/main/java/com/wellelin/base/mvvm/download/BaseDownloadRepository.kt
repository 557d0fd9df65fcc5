/*
 * Runs OkDownload file downloads as suspending calls that return the finished File. download
 * builds a task from a URL, a directory and an optional file name, and lets the caller adjust the
 * builder. It then enqueues the task with speed callbacks that only log, and resumes the coroutine
 * when the task ends. The latest task is kept in downloadTask so that cancelDownload can cancel
 * it. The other methods wrap download: one creates the directory first, and the flow variants run
 * download inside requestFlow and emit the single File.
 */
package com.wellelin.base.mvvm.download

import com.wellelin.base.utils.Logger
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.core.Util
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend
import com.liulishuo.okdownload.kotlin.enqueue4WithSpeed
import java.io.File
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.suspendCancellableCoroutine

open class BaseDownloadRepository : BaseRepository() {
    /**
     * Holds only the most recent task. Starting a second download overwrites it, so cancelDownload
     * reaches only the latest one.
     */
    private var downloadTask: DownloadTask?=null
    /**
     * The reference is cleared after cancelling, so a repeated call does nothing until another
     * download starts.
     */
    suspend fun cancelDownload(){
        downloadTask?.cancel()
        downloadTask=null
    }
    /**
     * block runs on the builder before the file name and the pass-if-completed flag are applied,
     * so those two settings win over anything block sets for them. Callbacks are not moved to the
     * UI thread, and progress is reported at most every 30 ms.
     */
    suspend fun download(
        downloadUrl: String,
        fileDirection: String,
        fileName: String ="",
        passIfAlreadyCompleted:Boolean=true,
        block:(DownloadTask.Builder.() -> Unit)
    ): File {
        return suspendCancellableCoroutine { continuation ->
            val builder=DownloadTask.Builder(downloadUrl, File(fileDirection))
                .setAutoCallbackToUIThread(false)
                .setMinIntervalMillisCallbackProcess(30)
            builder.apply(block)
            // An empty fileName skips setFilename(), so no name is set on the builder.
            builder.takeIf { fileName.isNotEmpty() }?.apply {
                this.setFilename(fileName)
            }
            builder.setPassIfAlreadyCompleted(passIfAlreadyCompleted)
            val task = builder.build()
            downloadTask = task
            // The URL tag is cleared again in onTaskEndWithSpeed, whatever the end cause.
            task.setTag(downloadUrl)
            // Cancelling the coroutine also cancels the task, so the download does not keep
            // running for a caller that has gone.
            continuation.invokeOnCancellation { task.cancel() }
            var totalLength = 0L
            var totalLengthDisplay: String? = null
            // totalLengthDisplay stays null until onInfoReadyWithSpeed runs. Progress logged before that
            // reads like "1.2 MB/null".
            task.enqueue4WithSpeed(onTaskStart = {
                Logger.debug("xyz======","download onTaskStart")
            }, onConnectStart = { task: DownloadTask, blockIndex: Int, requestHeaderFields: Map<String, List<String>> ->
                Logger.debug("xyz======","download onConnectStart ${"Connect End of $blockIndex"}")
            }, onInfoReadyWithSpeed = {
                _: DownloadTask,
                info: BreakpointInfo,
                _: Boolean,
                _: Listener4SpeedAssistExtend.Listener4SpeedModel
                ->
                totalLength = info.totalLength
                totalLengthDisplay = Util.humanReadableBytes(totalLength, true)
                Logger.debug("xyz======","download totalLength $totalLengthDisplay")
            }, onProgressWithSpeed = { _: DownloadTask, currentOffset: Long, taskSpeed: SpeedCalculator ->
                var message= Util.humanReadableBytes(currentOffset, true)+"/$totalLengthDisplay"
                message +="("+ taskSpeed.speed()+")"
                Logger.debug("xyz======","download onProgressWithSpeed $message")
            }, onTaskEndWithSpeed = {
                task: DownloadTask, cause: EndCause, e: Exception?,
                taskSpeed: SpeedCalculator
                ->
                taskSpeed.averageSpeed()
                cause.toString()
                task.setTag(null)
                if (cause==EndCause.COMPLETED){
                    // When task.file is null, the path is rebuilt from the inputs. For example,
                    // "/data/dl" and "a.apk" give "/data/dl/a.apk", while an empty name gives the
                    // directory path followed by a slash.
                    continuation.resume(task.file?: File("$fileDirection/$fileName"))
                } else {
                    // Cancelled and busy tasks end without an exception, so the caller gets one here.
                    continuation.resumeWithException(
                        e ?: if (cause == EndCause.CANCELED) CancellationException("Download canceled")
                        else IOException("Download ended: $cause")
                    )
                }

            })
        }
    }
    /**
     * Creates the directory inside the builder block, before the task is built. A failed mkdirs is
     * not checked here.
     */
    suspend fun startDownloadTask(
        downloadUrl: String,
        fileDirection: String,
        fileName: String = ""
    ): File {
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
        // The flow emits exactly one File, and any failure from download is thrown inside the
        // requestFlow block.
        return requestFlow {
            emit(download(downloadUrl,fileDirection,fileName,passIfAlreadyCompleted, block))
        }
    }

    suspend fun flowDownloadInDirectory(
        downloadUrl: String,
        fileDirection: String,
    ): Flow<File> {
        // An empty name skips setFilename, and passIfAlreadyCompleted keeps its default of true.
        return flowDownload(downloadUrl, fileDirection, "") {
            val directory = File(fileDirection)
            if (!directory.exists()) {
                directory.mkdirs()
            }
        }
    }

}
