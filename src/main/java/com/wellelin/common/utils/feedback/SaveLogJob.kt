package com.wellelin.common.utils.feedback

import com.wellelin.base.utils.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * 日志保存 Job：负责在后台保存日志文件
 *
 * @param feedbackType 日志来源类型，例如 DeviceInfo、Request、App、Web，用于决定保存哪种日志。
 * @param startEndTime 日志时间范围列表，每个元素为 Pair<起始时间, 结束时间>。
 * @param filesCallBack 保存完成后的回调，返回生成的日志文件列表 List<File?>。
 */
suspend fun saveLogJob(
    feedbackType: FeedbackSource,
    startEndTime: List<Pair<Long, Long>>,
    filesCallBack: (List<File?>) -> Unit
) {
    // The directory is read on the caller's thread, before switching dispatchers.
    val dir = FileUtils.instance.filesDir
    FeedbackCrypto.loadCryptBean()
    // saveLogWorker needs a CoroutineScope, which this block supplies; filesCallBack is invoked
    // from inside it, so it runs on a Default-dispatcher thread.
    withContext(Dispatchers.Default) {
        saveLogWorker(feedbackType, startEndTime, dir, filesCallBack)
    }
}
