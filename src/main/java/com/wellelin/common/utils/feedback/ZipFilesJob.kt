/*
 * Packs the given files into one archive in the files directory, named from the device brand and a
 * label for the day count. The inputs are removed only if zipping succeeded and are kept on
 * failure.
 */
package com.wellelin.common.utils.feedback

import com.wellelin.base.utils.FileUtils
import com.wellelin.base.utils.Logger
import java.io.File

/**
 * 获取保存路径并打包
 */
suspend fun zipFilesJob(
    dayCount: Int,
    files: ArrayList<File>
) {
    val filesDir = FileUtils.instance.filesDir
    FeedbackCrypto.loadCryptBean()
    // 存储文件地址
    val outFile = File(
        filesDir, "${FeedbackUtil.getDeviceBrand()}_${
            FeedbackUtil.dayRangeLabel(
                dayCount
            )
        }日志.zip"
    )
    val success = FeedbackUtil.zipFiles(outFile, files)
    if (success) {
        Logger.info("dev===11223344", "打包完成")
        files.forEach { it.delete() }
    }
}
