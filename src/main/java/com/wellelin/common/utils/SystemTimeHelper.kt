/*
 * Reads and formats device boot time, uptime and app launch time for logging. Launch time is
 * stored under one preference key by recordLaunchTime. The read and format methods treat a missing
 * value, 0, as no record, so recordLaunchTime must run first for the app figures to appear. Boot
 * time is derived from the clocks on each call rather than stored.
 */
package com.wellelin.common.utils

import android.content.Context
import android.os.SystemClock
import android.util.Log

import androidx.preference.PreferenceManager

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object SystemTimeHelper {
    // 获取App记录的启动时间
    fun getLaunchTime(context: Context): Long {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("launch_time", 0)
    }

    // 获取设备开机时间的时间戳
    fun getBootTime(): Long {
        // Wall-clock now minus time since boot, sleep included: now 1,000,000 ms with 400,000 ms
        // elapsed gives 600,000. Changing the system clock shifts the result.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime()
    }

    // 格式化App记录的启动时间
    fun formatLaunchTime(context: Context, pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
        val launchTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("launch_time", 0)
        return if (launchTime > 0) {
            SimpleDateFormat(pattern, Locale.getDefault()).format(Date(launchTime))
        } else {
            "无记录/记录错误"
        }
    }

    // 格式化App记录的app运行的时间
    fun formatAppRuntime(context: Context): String {
        val launchTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("launch_time", 0)
        return if (launchTime > 0) {
            // Milliseconds since the recorded launch, formatted the same way as uptime.
            UptimeFormatter.format(System.currentTimeMillis() - launchTime)
        } else {
            "启动时间 无记录/记录错误"
        }

    }

    // 格式化设备开机时间
    fun formatBootTime(pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
        val bootTime = getBootTime()
        return SimpleDateFormat(
            pattern,
            Locale.getDefault()
        ).format(Date(bootTime))
    }

    /**
     * 获取系统时间信息
     */
    fun captureTimeInfo() = SystemTimeInfo(
        currentTime = System.currentTimeMillis(),
        bootTime = getBootTime(),
        uptime = SystemClock.elapsedRealtime()
    )

    // 获取设备运行时间
    fun formatUptime(): String {
        // The sub-second remainder is dropped and zero units are skipped: 3,605 s gives 1小时5秒, and
        // under one second gives an empty string.
        val uptime = (SystemClock.elapsedRealtime() / 1000).toInt()
        val minutes = uptime / 60
        val hours = minutes / 60
        val days = hours / 24

        return buildString {
            if (days > 0) append("${days}天")
            if (hours % 24 > 0) append("${hours % 24}小时")
            if (minutes % 60 > 0) append("${minutes % 60}分钟")
            if (uptime % 60 > 0) append("${uptime % 60}秒")
        }
    }

    // 输出系统与App的时间信息日志
    fun logTimeInfo(context: Context) {
        val info = """
            开机时间戳: ${getBootTime()}
            开机时间: ${formatBootTime()}
            运行时长: ${formatUptime()}
            详细信息: ${captureTimeInfo().describe()}
            
            App启动时间: ${formatLaunchTime(context)}
            App运行时间: ${formatAppRuntime(context)}
        """.trimIndent()
        Log.i("SystemTime", info)
    }

    // 记录App启动时间
    fun recordLaunchTime(context: Context) {
        // Overwrites any earlier value, so only the latest call's time is kept.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putLong("launch_time", System.currentTimeMillis())
            .apply()
    }
}
