package com.wellelin.common.utils

/** One queued sound: [duration] is the whole play time in ms (all loops). */
class PlayItem(val soundId: Int, val volume: Int, val loop: Int, duration: Int, val vibrate: Boolean) {
    val duration: Long = duration.toLong()
    var isSent: Boolean = false
    var originalVolume: Int? = null
}
