/*
 * Turns a millisecond duration into a day, hour, minute and second string, skipping zero units and
 * dropping leftover milliseconds: 90,061,000 ms gives 1天1小时1分钟1秒.
 */
package com.wellelin.common.utils

object UptimeFormatter {
    fun format(millis: Long): String {
        return formatDuration(millis)
    }

    private fun formatDuration(millis: Long) = millis.let { time ->
        val uptime = (time / 1000).toInt()
        val minutes = uptime / 60
        val hours = minutes / 60
        val days = hours / 24

        buildString {
            if (days > 0) append("${days}天")
            if (hours % 24 > 0) append("${hours % 24}小时")
            if (minutes % 60 > 0) append("${minutes % 60}分钟")
            if (uptime % 60 > 0) append("${uptime % 60}秒")
        }
    }
}
