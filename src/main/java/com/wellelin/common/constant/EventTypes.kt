/*
 * Event type keys, with the login key nested in its own group.
 */
package com.wellelin.common.constant

object EventTypes {
    const val stringEvent = "StringEvent"
    const val apkDownloadEvent = "ApkDownloadEvent"

    object LoginEventTypes {
        const val loginRequire = "loginRequire"
    }
}
