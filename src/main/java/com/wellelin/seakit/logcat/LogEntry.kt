/*
 * Holds one parsed logcat line; the shared parser turns raw lines into entries, and format writes
 * one back as a single display line.
 */
package com.wellelin.seakit.logcat

import android.content.Context

/**
 * One line of `logcat -v threadtime` output: "MM-dd HH:mm:ss.SSS  pid  tid L tag: message".
 */
data class LogEntry(
    val time: String,
    val pid: String,
    val tid: String,
    val level: String,
    val tag: String,
    val message: String,
) {

    fun format(context: Context): String = "$time $pid-$tid $level/$tag: $message"

    class LogLineParser {
        /** Buffer banners that logcat prints between entries. */
        val ignoredLines: Collection<String> = setOf(
            "--------- beginning of main",
            "--------- beginning of system",
            "--------- beginning of crash",
            "--------- beginning of events",
            "--------- beginning of radio",
        )

        /**
         * Example: "01-02 03:04:05.678  1234  5678 D MyTag: hi" gives time "01-02 03:04:05.678",
         * pid 1234, tid 5678, level D, tag MyTag and message hi; the lazy tag group ends at the
         * first colon.
         */
        private val pattern = Regex(
            "^(\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3})\\s+(\\d+)\\s+(\\d+)\\s+([VDIWEFA])\\s+(.*?)\\s*: ?(.*)$"
        )

        fun parse(line: String): LogEntry? {
            // Banners, wrapped continuation lines and any other non-matching text yield null.
            val m = pattern.find(line) ?: return null
            val g = m.groupValues
            return LogEntry(g[1], g[2], g[3], g[4], g[5], g[6])
        }
    }

    companion object {
        @JvmField
        val parser = LogLineParser()
    }
}
