/*
 * Pulls logcat rows in the start–end range, writes them to a dated file under dir and returns it;
 * null means there were no rows or the save failed.
 */
package com.wellelin.common.utils.feedback

import com.wellelin.base.utils.DateUtils
import com.wellelin.base.utils.Logger
import com.wellelin.seakit.util.DiagnoseConfig
import java.io.File

//获取 日志文件
internal suspend fun appLogFile(start: Long, end: Long, dir: String): File? {
    val logs = DiagnoseConfig.logcatDao.query(start, end, null, null, null, null)
    Logger.debug("dev===11223344", "拉取 日志：${logs.size}条")
    if (logs.isNotEmpty()) {
        // The name uses only the start day, even when the range crosses midnight.
        val date = DateUtils.format(start, "yyyy-MM-dd")
        val logFile = File(dir, "AndroidLogs_${date}.log")
        val success = FeedbackUtil.saveLogcatInfo(logFile, logs)
        if (success) {
            return logFile
        }
    }
    return null
}
