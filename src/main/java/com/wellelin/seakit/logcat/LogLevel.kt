package com.wellelin.seakit.logcat

/**
 * @description 日志等级
 */
object LogLevel {
    // 日志等级
    const val VERBOSE = "V" // Verbose
    /**
     * Like VERBOSE, each level is the single letter logcat prints for it.
     */
    const val DEBUG = "D"    // Debug
    const val INFO = "I"     // Information
    const val WARN = "W"     // Warning
    const val ERROR = "E"    // Error
}
