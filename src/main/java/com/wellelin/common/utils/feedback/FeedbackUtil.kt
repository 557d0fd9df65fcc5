package com.wellelin.common.utils.feedback

import com.wellelin.base.utils.DateUtils
import com.wellelin.base.utils.FileUtils2
import com.wellelin.base.utils.Logger
import com.wellelin.common.bean.FeedbackBean
import com.wellelin.seakit.util.DiagnoseConfig
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

object FeedbackUtil {

    suspend fun feedBack(
        dayCount: Int,
        onDone: (FeedbackBean) -> Unit,
        useRawSqlApi: Boolean = false,
        type: String = "",
        type1: String = "",
        type2: String = "",
    ) {
        val cacheDir = FileUtils2.lazyInstance.getFilesDir()
        FeedbackCrypto.prepare()

        val dayRanges = buildDayRanges(dayCount)
        val dateStr = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm")
        val feedbackBean = FeedbackBean(
            arrayListOf(),
            "${deviceBrand} 日志信息反馈-Android_$dateStr"
        )

        withContext(Dispatchers.Default) {
            // 并行收集设备信息和各天日志
            val deviceFileDeferred = async(Dispatchers.Main) {
                val deviceInfo = collectDeviceInfo()
                val deviceLogFile = File(cacheDir, "AndroidDeviceLogs.log")
                if (writeInfoFile(deviceLogFile, deviceInfo)) deviceLogFile else null
            }

            // 并行查询也写入各天日志
            val dayFileDeferreds = dayRanges.map { (start, end) ->
                async(Dispatchers.Default) {
                    val localList = if (!useRawSqlApi) {
                        DiagnoseConfig.getApiDiagnoseDao()
                            .queryByFilter(start, end, type, type1, type2, null)
                    } else {
                        queryLogs(start, end, type, type1, type2)
                    }
                    // A day with no records produces no file; the null is skipped when collecting.
                    if (localList.isEmpty()) return@async null
                    val dateLabel = DateUtils.formatDate(start, "yyyy-MM-dd")
                    val dayLogFile = File(cacheDir, "AndroidLogs$dateLabel.log")
                    val written = writeLogList(dayLogFile, localList)
                    Logger.debug("日志list写入文件", "是否成功 $written")
                    if (written) dayLogFile else null
                }
            }

            // 收集设备信息文件
            deviceFileDeferred.await()?.let { file ->
                Logger.debug("dbg===11223344", "保存设备信息：${file.length()}")
                // Files are added here, after each await, rather than inside the async blocks, so
                // the shared list is only touched by this one coroutine. The device file comes
                // first, then days in range order.
                feedbackBean.files.add(file)
            }

            // 收集各天日志文件
            dayFileDeferreds.awaitAll().forEach { file ->
                file?.let {
                    Logger.debug("dbg===11223344", "保存日志：${it.length()}")
                    feedbackBean.files.add(it)
                }
            }

            // 合并为一个最终压缩包
            val zipFile = File(cacheDir, "${deviceBrand}_日志_Feedback_${dayRangeLabel(dayCount)}.zip")
            val zipResult = zipFiles(zipFile, feedbackBean.files)
            if (zipResult) {
                Logger.info("dbg===11223344", "打包完成")
                // Originals are deleted only after the archive was written; if zipping fails, the
                // bean keeps the separate files so the caller still gets them.
                feedbackBean.files.forEach { it.delete() }
                feedbackBean.files.clear()
                feedbackBean.files.add(zipFile)
            }
        }
        // Runs after withContext returns, back on the caller's context, and is called even when no
        // file was collected.
        onDone.invoke(feedbackBean)
    }

    suspend fun readFile(file: File): String = withContext(Dispatchers.IO) {
        try {
            FileInputStream(file)
                .bufferedReader(Charsets.UTF_8)
                .use { reader ->
                    val bufferSize = 5 * 1024 * 1024 // 5 MB
                    // 5 * 1024 * 1024 chars at 2 bytes each is a 10 MB buffer per call.
                    val buffer = CharArray(bufferSize)
                    val stringBuilder = StringBuilder()
                    var charsRead: Int

                    while (reader.read(buffer).also { charsRead = it } != -1) {
                        stringBuilder.append(buffer, 0, charsRead)
                    }
                    stringBuilder.toString()
                }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
