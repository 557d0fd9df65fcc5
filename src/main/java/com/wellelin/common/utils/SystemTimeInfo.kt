/*
 * Holds one snapshot of wall-clock time, derived boot time and elapsed uptime in milliseconds,
 * filled in by captureTimeInfo. describe formats both timestamps in the default locale and the
 * uptime through UptimeFormatter for the time log.
 */
package com.wellelin.common.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class SystemTimeInfo(
    val currentTime: Long,
    val bootTime: Long,
    val uptime: Long
) {
    /**
     * 获取开机时间戳
     */
    fun getBootTimeMillis(): Long = bootTime

    /**
     * 获取当前系统时间戳
     */
    fun getCurrentTimeMillis(): Long = currentTime

    /**
     * 获取设备运行时长
     */
    fun getUptimeMillis(): Long = uptime

    /**
     * 获取格式化的信息
     */
    fun describe(): String = """
                当前时间：${
        SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss",
            Locale.getDefault()
        ).format(Date(currentTime))
    }
                开机时间：${
        SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss",
            Locale.getDefault()
        ).format(Date(bootTime))
    }
                运行时长：${UptimeFormatter.format(uptime)}
            """.trimIndent()
}
