/*
 * Routes log export by source type: device info yields one file, while request, app and web logs
 * start one child job per time range in the receiver scope and wait for all of them. Each branch
 * logs the paths it created, then hands the results to the callback.
 */
package com.wellelin.common.utils.feedback

import com.wellelin.base.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import java.io.File

/**
 * 按日志类型生成日志文件
 *
 * @param feedbackType  需要保存的日志类型
 * @param startEndTime  日志时间范围集合，每个元素为 Pair(start, end)
 * @param dir           日志保存目录
 * @param filesCallBack 回调，返回生成的日志文件列表
 */
internal suspend fun CoroutineScope.saveLogWorker(
    feedbackType: FeedbackSource,
    startEndTime: List<Pair<Long, Long>>,
    dir: String,
    filesCallBack: (List<File?>) -> Unit
) {
    when (feedbackType) {
        FeedbackSource.DeviceInfo -> {
            // Starting the job and awaiting it at once runs the device-info write on the IO
            // dispatcher while this branch suspends until it finishes.
            val file = async(Dispatchers.IO) { deviceLogFile(dir) }.await()
            // A null file means the callback is never called for device info, unlike the other
            // branches.
            file?.let {
                Logger.debug("dev===11223344", "保存设备信息成功：${it.absolutePath}")
                filesCallBack(listOf(it))
            }
        }

        FeedbackSource.Request -> {
            // 每段时间并行生成日志文件
            val deferreds = startEndTime.map { (start, end) ->
                async(Dispatchers.Default) {
                    requestLogFile(start, end, dir)
                }
            }
            // awaitAll keeps the order of startEndTime, so the second file belongs to the second
            // range; nulls stay in the list, and an empty range list gives an empty callback list.
            // If any job throws, awaitAll rethrows and the callback is skipped.
            val files = deferreds.awaitAll()
            files.forEach {
                it?.let { f -> Logger.debug("dev===11223344", "保存请求成功：${f.absolutePath}") }
            }
            filesCallBack(files)
        }

        FeedbackSource.App -> {
            val deferreds = startEndTime.map { (start, end) ->
                async(Dispatchers.Default) {
                    appLogFile(start, end, dir)
                }
            }
            val files = deferreds.awaitAll()
            files.forEach {
                it?.let { f -> Logger.debug("dev===11223344", "保存App日志成功：${f.absolutePath}") }
            }
            filesCallBack(files)
        }

        FeedbackSource.Web -> {
            val deferreds = startEndTime.map { (start, end) ->
                async(Dispatchers.Default) {
                    webLogFile(start, end, dir)
                }
            }
            val files = deferreds.awaitAll()
            files.forEach {
                it?.let { f -> Logger.debug("dev===11223344", "保存Web日志成功：${f.absolutePath}") }
            }
            filesCallBack(files)
        }
    }
}
