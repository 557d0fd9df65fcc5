/*
 * Fetches request records for the start–end range, writes them to a dated file under dir and
 * returns it; null means there were no records or the save failed.
 */
package com.wellelin.common.utils.feedback

import com.wellelin.base.utils.DateUtils
import com.wellelin.base.utils.Logger
import java.io.File

//获取 请求日志文件
internal suspend fun requestLogFile(start: Long, end: Long, dir: String): File? {
    val requestLogs = FeedbackUtil.queryRequests(start, end)
    Logger.debug("dev===11223344", "拉取 请求日志：${requestLogs.size}条")
    if (requestLogs.isNotEmpty()) {
        // The date comes from start alone, not end.
        val date = DateUtils.format(start, "yyyy-MM-dd")
        val requestLogFile = File(dir, "AndroidRequestLogs_${date}.log")
        val success = FeedbackUtil.saveRequestInfo(requestLogFile, requestLogs)
        if (success) {
            return requestLogFile
        }
    }
    return null
}
