// Stand-in for GSYVideoPlayer (not served on Maven Central): only the members this app calls.
// Playback runs on android.media.MediaPlayer; one player is "current" at a time.
package com.shuyu.gsyvideoplayer

import android.content.Context
import android.media.MediaPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer

class GSYVideoManager {
    /** The engine behind the current player (a MediaPlayer here). */
    var player: Any? = null
        internal set

    companion object {
        private val manager = GSYVideoManager()
        internal var current: GSYVideoPlayer? = null

        @JvmStatic fun instance(): GSYVideoManager = manager

        /** Leaves the full-window player if one shows; true when it did. */
        @JvmStatic fun backFromWindowFull(context: Context?): Boolean {
            val playing = current ?: return false
            val owner = playing.parentPlayer ?: playing
            if (owner.fullWindowPlayer == null) return false
            owner.clearFullscreen()
            return true
        }

        @JvmStatic fun releaseAllVideos() {
            current?.release()
            current = null
        }
    }

    internal fun newPlayer(): MediaPlayer = MediaPlayer().also { (player as? MediaPlayer)?.release(); player = it }
}
