package logging

import android.util.Log

/**
 * Debug logging utilities.
 * Output is gated by a fixed flag that is switched off.
 */
object DebugLogger {

    /**
     * Fixed at false, so these calls never log, though callers still build their message strings.
     */
    private val DEBUG_ENABLED = false

    fun info(tag: String?, message: String, throwable: Throwable? = null) {
        if (DEBUG_ENABLED) {
            Log.i(tag, message, throwable)
        }
    }

    fun warn(tag: String?, message: String, throwable: Throwable? = null) {
        if (DEBUG_ENABLED) {
            Log.w(tag, message, throwable)
        }
    }
}
