/*
 * Builds a folder path for one day, shifted from today by the offset, under the printer folder of
 * the picture directory, creates it when absent and returns the path.
 */
package com.wellelin.common.utils.feedback

import java.io.File
import java.util.Calendar
import com.wellelin.base.utils.FileUtils

object ImageUtil {
    /**
     * 获取指定日期的存储目录，目录不存在时创建
     * @param offset 相对于今天的偏移天数，0 表示今天，1 表示明天，-1 表示昨天
     * @return 返回目录路径字符串
     */
    fun getDateDir(offset: Int = 0): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, offset)
        val year = calendar[Calendar.YEAR]
        // Calendar months start at zero, hence +1; the month is not padded while the day is, so
        // month 3 and day 5 give the year followed by "305".
        val month = calendar[Calendar.MONTH] + 1
        val day = calendar[Calendar.DATE]
        var result = "$year$month"
        result += if (day.toString().length > 1) {
            "$day"
        } else {
            "0$day"
        }
        val printerRecord =
            FileUtils.instance.pictureDirPath + "/printer/" + result
        var dir: File? = File(printerRecord)
        // An existing folder nulls the reference so mkdirs is skipped; the path is returned
        // whether or not creation succeeded.
        if (dir?.exists() == true) {
            dir = null
        }
        dir?.mkdirs()
        return printerRecord
    }
}
