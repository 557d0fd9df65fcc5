/*
 * Gathers diagnostic logs for a set of time ranges, or a database slice for a time span, and packs
 * them into zip archives returned as flows. The two feedback entry points load crypto state, turn
 * a day offset or an explicit start and end into a list of ranges, and pass them to
 * requestFeedback. requestFeedback writes one device-info file plus up to one request log and one
 * logcat log per range at the same time, then zips them. The export path writes a database file
 * for the span and zips that single file. Every public method returns a Flow built by requestFlow
 * from BaseRepository.
 */
package com.wellelin.common.activity.feedback

import android.util.Log
import com.wellelin.base.BaseApplication
import com.wellelin.base.mvvm.download.BaseRepository
import com.wellelin.base.utils.DateUtils
import com.wellelin.base.utils.FileUtils
import com.wellelin.common.bean.FeedbackBean
import com.wellelin.common.utils.DbExportUtil
import com.wellelin.common.utils.feedback.FeedbackCrypto
import com.wellelin.common.utils.feedback.FeedbackUtil
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

/**
 * Declares no fields of its own, so all state lives in the files under FileUtils.instance.filesDir
 * and in the flows each call builds.
 */
class FeedbackRepository @Inject constructor() : BaseRepository() {
    suspend fun getFeedbackInfo(dateOffset: Int): Flow<FeedbackBean> {
        // 初始化数据
        FeedbackCrypto.loadCryptBean()
        // Each range built from dateOffset can add up to two log files, one request log and one
        // logcat log, to the result.
        val dayRanges = FeedbackUtil.buildDayRanges(dateOffset)
        Log.d("FeedbackUtil", "共有时段 ${dayRanges.size} 个")
        // 执行
        return requestFeedback(dayRanges)
    }

    // 基于时间段的错误信息反馈
    suspend fun getFeedbackInfoInRange(startTime: Long, endTime: Long): Flow<FeedbackBean> {
        // 初始化数据
        FeedbackCrypto.loadCryptBean()
        // The explicit span is split into ranges here, and from then on the path is the same as
        // getFeedbackInfo.
        val dayRanges = FeedbackUtil.buildTimeRanges(startTime, endTime)
        Log.d("FeedbackUtil", "共有时段 ${dayRanges.size} 个")
        // 执行
        return requestFeedback(dayRanges)
    }

    // 导出数据库
    suspend fun saveDataBaseByOffset(dateOffset: Int): Flow<Boolean> {
        val dayRanges = FeedbackUtil.buildDayRanges(dateOffset)
        // buildDayRanges must return at least one range, because first() and last() throw on an
        // empty list. The ranges come newest first, so the export spans from the start of the last
        // (oldest) range to the end of the first (newest) range.
        return saveDataBase(dayRanges.last().first, dayRanges.first().second)
    }

    // 导出数据库
    suspend fun saveDataBase(startTime: Long, endTime: Long): Flow<Boolean> = requestFlow {
        // 初始化数据
        FeedbackCrypto.loadCryptBean()
        // The temporary .db file and the zip are both written to this directory.
        val apptDir = FileUtils.instance.filesDir
        // 生成数据库文件
        val dbFileName =
            DbExportUtil.exportDatabaseByTimestampRange(
                BaseApplication.context, "Developer.db", apptDir, startTime, endTime
            )
        // A null or empty name means nothing was exported, so the flow ends without emitting, and
        // collectors get no value rather than false.
        if (dbFileName.isNullOrEmpty()) {
            return@requestFlow
        }
        Log.i("FeedbackUtil", "Save DataBase success.")
        // 文件名
        val zipFileName = File(
            apptDir,
            "${FeedbackUtil.getDeviceBrand()}_Feedback_" + "${
                DateUtils.format(
                    startTime, "yyyy-MM-dd HH:mm"
                )
            }-${
                DateUtils.format(
                    endTime, "yyyy-MM-dd HH:mm"
                )
            }.zip")
        // On success only the zip is kept. On failure both the possibly partial zip and the .db
        // file are deleted, so an emitted false leaves no file from this call behind.
        val file = File(dbFileName)
        val result = FeedbackUtil.zipFiles(zipFileName, arrayListOf(file))
        if (result) {
            // 成功，移除除开压缩包以外的文件
            file.delete()
        } else {
            // 失败，移除所有文件
            zipFileName.delete()
            file.delete()
        }
        emit(value = result)
    }


    private suspend fun requestFeedback(dayRanges: List<Pair<Long, Long>>): Flow<FeedbackBean> =
        requestFlow {
            val apptDir = FileUtils.instance.filesDir
            val builder = StringBuilder()
            val desc = builder.append(FeedbackUtil.getDeviceBrand())
                .append("_错误信息反馈-Android_")
                .append(
                    DateUtils.format(
                        System.currentTimeMillis(),
                        "yyyy-MM-dd HH:mm"
                    )
                ).toString()
            // feedbackBean.files collects every file that was written. desc is a label made from
            // the device brand and the current time to the minute.
            val feedbackBean = FeedbackBean(ArrayList(), desc)

            // The device job runs on Default, and each range starts two IO jobs, so three ranges
            // give seven jobs running at once.
            withContext(Dispatchers.IO) {
                // 设备信息日志
                val deviceJob = async(Dispatchers.Default) {
                    val map = FeedbackUtil.collectDeviceInfo()
                    // takeIf gives null when writeInfoFile returns false, so a failed write leaves
                    // the device file out of the result.
                    File(apptDir, "AndroidDeviceLogs.log").takeIf {
                        FeedbackUtil.writeInfoFile(it, map)
                    }
                }
                // 启动协程并发获取数据
                val requestDeferredList = dayRanges.map { (fromDay, untilDay) ->
                    Log.d("FeedbackUtil", "$fromDay - $untilDay 正在处理中")
                    async(Dispatchers.IO) {
                        val time = System.currentTimeMillis()
                        val requestList =
                            FeedbackUtil.queryRequests(fromDay, untilDay)
                        // Files are named by the date of fromDay alone, so two ranges that start
                        // on the same day would use the same file name.
                        val fileNameDateStr = DateUtils.format(fromDay, "yyyy-MM-dd")
                        Log.d(
                            "FeedbackUtil",
                            "$fileNameDateStr 日志条数：${requestList.size} 耗时：${System.currentTimeMillis() - time} ms"
                        )
                        // A range with no requests yields null and creates no file, so the loop
                        // that collects results below skips it.
                        if (requestList.isEmpty()) {
                            null
                        } else {
                            val fileRequestName =
                                File(apptDir, "AndroidRequestLogs$fileNameDateStr.log")
                            val isSuccess = FeedbackUtil.saveRequestInfo(
                                fileRequestName,
                                requestList
                            )
                            Log.d("FeedbackUtil", "$fileNameDateStr 是否成功 $isSuccess")
                            fileRequestName.takeIf { isSuccess }
                        }
                    }
                }
                val logcatDeferredList = dayRanges.map { (fromDay, untilDay) ->
                    async(Dispatchers.IO) {
                        val time = System.currentTimeMillis()
                        val logcatList =
                            FeedbackUtil.queryLogcat(fromDay, untilDay, null, null, null)
                        val fileNameDateStr = DateUtils.format(fromDay, "yyyy-MM-dd")
                        Log.d(
                            "FeedbackUtil",
                            "$fileNameDateStr 日志条数：${logcatList.size} ${time}  耗时：${System.currentTimeMillis() - time} ms"
                        )
                        if (logcatList.isEmpty()) {
                            null
                        } else {
                            val fileLogcatName = File(apptDir, "AndroidLogs$fileNameDateStr.log")
                            val isSuccess = FeedbackUtil.saveLogcatInfo(
                                fileLogcatName,
                                logcatList
                            )
                            Log.d("FeedbackUtil", "$fileNameDateStr 是否成功 $isSuccess")
                            fileLogcatName.takeIf { isSuccess }
                        }
                    }
                }

                // The awaits are done in this order: device info, then request logs, then logcat
                // logs. awaitAll returns results in dayRanges order whatever order the jobs finish
                // in, so the file list follows that same order.
                val deviceFile = deviceJob.await()
                if (deviceFile != null) {
                    Log.d("FeedbackUtil", "保存设备信息")
                    feedbackBean.files.add(deviceFile)
                }
                val fileRequestName = requestDeferredList.awaitAll()
                Log.d("FeedbackUtil", "保存请求日志")
                fileRequestName.forEach { file ->
                    if (file != null) {
                        feedbackBean.files.add(file)
                    }
                }
                val fileLogcatName = logcatDeferredList.awaitAll()
                Log.d("FeedbackUtil", "保存日志")
                fileLogcatName.forEach { file ->
                    if (file != null) {
                        feedbackBean.files.add(file)
                    }
                }
                // The name uses the current time to the minute, so two calls in the same minute
                // give the same zip path.
                val zipFileName = File(
                    apptDir,
                    "${FeedbackUtil.getDeviceBrand()}_Feedback_" + DateUtils.format(
                        System.currentTimeMillis(),
                        "yyyy-MM-dd HH:mm"
                    ) + ".zip"
                )
                // 压缩文件
                if (FeedbackUtil.zipFiles(zipFileName, feedbackBean.files)) {
                    Log.i("FeedbackUtil", "打包完成")
                    // 移除所有文件
                    feedbackBean.files.forEach {
                        it.delete()
                    }
                    feedbackBean.files.clear()
                    feedbackBean.files.add(zipFileName)
                }
            }
            // Exactly one bean is emitted. It holds either the zip alone, the unzipped files, or
            // an empty list if no file was written.
            emit(value = feedbackBean)
        }
}
