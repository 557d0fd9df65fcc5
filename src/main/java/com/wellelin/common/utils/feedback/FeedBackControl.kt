package com.wellelin.common.utils.feedback

import com.wellelin.base.utils.FileUtils
import com.wellelin.seakit.entity.RequestCapture
import java.io.File

/**
 * Feedback controller: makes one kind of log file per time range and zips the results, through
 * the feedback pieces (SaveLogWorker's files, ZipFilesJob, ZipFilesByRangeJob).
 */
class FeedBackControl private constructor() {

    /** The [type] file of [start, end] in [dir] (the app's files folder when empty), or null. */
    suspend fun getLogcatDayFile(start: Long, end: Long, type: FeedbackSource, dir: String): File? {
        val folder = dir.ifEmpty { FileUtils.instance.filesDir }
        return when (type) {
            FeedbackSource.DeviceInfo -> deviceLogFile(folder)
            FeedbackSource.Request -> requestLogFile(start, end, folder)
            FeedbackSource.App -> appLogFile(start, end, folder)
            FeedbackSource.Web -> webLogFile(start, end, folder)
        }
    }

    suspend fun zipFiles(dayCount: Int, files: ArrayList<File>) = zipFilesJob(dayCount, files)

    suspend fun zipFilesByRange(startTime: Long, endTime: Long, files: ArrayList<File>) =
        zipFilesByRangeJob(startTime, endTime, files)

    companion object {
        private val lazyInstance by lazy { FeedBackControl() }

        fun getInstance(): FeedBackControl = lazyInstance

        /**
         * Writes the device info lines, the given requests and (with [isAppLog]) the app's logs of
         * the last [dateOffset] days filtered by tag, content and level, then reports the counts
         * and paths. Logs of other apps and the location are not kept here: they come back null.
         */
        suspend fun collectFeedbackFiles(
            isAppLog: Boolean,
            dateOffset: Int,
            callback: (Int, String?, String?, Int, String?, String?, String?, String?, String?, String?, String?, String?) -> Unit,
            info: List<String?>,
            infoRequests: List<RequestCapture>,
            tag: String?,
            content: String?,
            level: String?,
        ) {
            val dir = FileUtils.instance.filesDir
            val deviceFile = File(dir, "AndroidDeviceLogs.log")
            val text = FeedbackCrypto.encryptData(FeedbackCrypto.compress(info.filterNotNull().joinToString("\n")), 100, 150)
            val devicePath = deviceFile.takeIf { FeedbackUtil.writeText(it, text) }?.absolutePath
            val requestFile = File(dir, "AndroidRequestLogs.log")
            val requestPath = requestFile.takeIf {
                infoRequests.isNotEmpty() && FeedbackUtil.saveRequestInfo(it, infoRequests)
            }?.absolutePath
            var logCount = 0
            var appLogPath: String? = null
            val ranges = FeedbackUtil.buildDayRanges(dateOffset)
            if (isAppLog && ranges.isNotEmpty()) {
                val logs = FeedbackUtil.queryLogcat(ranges.last().first, ranges.first().second, tag, content, level)
                logCount = logs.size
                val logFile = File(dir, "AndroidLogs.log")
                appLogPath = logFile.takeIf { logs.isNotEmpty() && FeedbackUtil.saveLogcatInfo(it, logs) }?.absolutePath
            }
            callback(logCount, devicePath, requestPath, infoRequests.size, appLogPath, null, null, null, null, null, null, null)
        }
    }
}
