// Stand-in for GSYVideoPlayer (not served on Maven Central): only the members this app calls.
package com.shuyu.gsyvideoplayer.utils

import android.app.Activity
import android.content.pm.ActivityInfo
import android.util.Log
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer

object Debuger {
    @JvmStatic fun printfError(msg: String?) { Log.e("GSYVideo", msg ?: "") }
    @JvmStatic fun printfLog(msg: String?) { Log.i("GSYVideo", msg ?: "") }
}

/** Turns the activity between portrait and landscape for the player's full-screen button. */
class OrientationUtils(private val activity: Activity, private val player: GSYVideoPlayer?) {
    var isEnable = true
    var screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        private set

    fun resolveByClick() {
        screenType = if (screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        activity.requestedOrientation = screenType
    }

    /** Back to portrait; returns the delay (ms) the rotation needs, 0 when already portrait. */
    fun backToProtVideo(): Int {
        if (screenType == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) return 0
        screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        activity.requestedOrientation = screenType
        return 500
    }

    fun releaseListener() { isEnable = false }
}
