/*
 * Collects device info into a map, writes it to a fixed-name file in dir, and returns the file or
 * null on failure.
 */
package com.wellelin.common.utils.feedback

import java.io.File

internal suspend fun deviceLogFile(dir: String): File? {
    val map = FeedbackUtil.collectDeviceInfo()
    val file = File(dir, "AndroidDeviceLogs.log")
    val success = FeedbackUtil.writeInfoFile(file, map)
    if (success) {
        return file
    }
    return null
}
