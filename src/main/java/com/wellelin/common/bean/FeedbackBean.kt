package com.wellelin.common.bean

import java.io.File
import java.util.ArrayList

/**
 * content is var so it can change after creation; files and title cannot.
 */
data class FeedbackBean(val files: ArrayList<File>, val title: String? = null, var content: String? = null) {
    /**
     * A collected feedback: the files at the given paths, and the counts and location as content
     * lines ("name: value", only the values that are set).
     */
    constructor(
        logCount: Int, devicePath: String?, requestPath: String?, requestCount: Int, appLogPath: String?,
        sunmiLogPath: String?, nexusLogPath: String?, learningLogPath: String?,
        longitude: String?, latitude: String?, city: String?, detailedLocation: String?,
    ) : this(
        ArrayList(listOfNotNull(devicePath, requestPath, appLogPath, sunmiLogPath, nexusLogPath, learningLogPath).map(::File)),
        null,
        listOf(
            "logCount" to logCount.toString(), "requestCount" to requestCount.toString(),
            "longitude" to longitude, "latitude" to latitude, "city" to city, "detailedLocation" to detailedLocation,
        ).filter { it.second != null }.joinToString("\n") { "${it.first}: ${it.second}" }
    )
}
