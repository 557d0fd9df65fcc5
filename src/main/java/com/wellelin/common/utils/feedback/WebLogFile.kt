/*
 * Unlike appLogFile, this passes CommonConstant.TAG as the third logcat query argument; rows in
 * the start–end range go to a dated file under dir, which is returned, or null when there are none
 * or saving fails.
 */
package com.wellelin.common.utils.feedback

import com.wellelin.base.utils.DateUtils
import com.wellelin.base.utils.Logger
import com.wellelin.common.constant.CommonConstant
import com.wellelin.seakit.util.DiagnoseConfig
import java.io.File

//获取 web日志文件
internal suspend fun webLogFile(start: Long, end: Long, dir: String): File? {
    val webLogs = DiagnoseConfig.logcatDao.query(start, end, CommonConstant.TAG, null, null, null)
    Logger.debug("dev===11223344", "拉取 web日志：${webLogs.size}条")
    if (webLogs.isNotEmpty()) {
        // The date comes from start alone.
        val date = DateUtils.format(start, "yyyy-MM-dd")
        val webLogFile = File(dir, "AndroidWebLogs_${date}.log")
        val success = FeedbackUtil.saveLogcatInfo(webLogFile, webLogs)
        if (success) {
            return webLogFile
        }
    }
    return null
}
