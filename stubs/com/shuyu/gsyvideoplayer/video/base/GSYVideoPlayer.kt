// Stand-in for GSYVideoPlayer (not served on Maven Central): only the members this app calls.
// A FrameLayout that inflates the subclass's layout, finds the standard control ids by name and plays
// the url with android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer.video.base

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener
import com.shuyu.gsyvideoplayer.listener.LockClickListener
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils

abstract class GSYVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    GSYBaseVideoPlayer(context, attrs) {

    companion object {
        const val CURRENT_STATE_NORMAL = 0
        const val CURRENT_STATE_PREPAREING = 1
        const val CURRENT_STATE_PLAYING = 2
        const val CURRENT_STATE_PAUSE = 5
        const val CURRENT_STATE_AUTO_COMPLETE = 6
        const val CURRENT_STATE_ERROR = 7
    }

    abstract fun getLayoutId(): Int

    protected fun view(name: String): View? =
        findViewById(resources.getIdentifier(name, "id", context.packageName))

    val titleTextView: TextView
    val backButton: ImageView
    val fullscreenButton: ImageView
    val startButton: View?

    init {
        View.inflate(context, getLayoutId(), this)
        titleTextView = view("title") as? TextView ?: TextView(context)
        backButton = view("back") as? ImageView ?: ImageView(context)
        fullscreenButton = view("fullscreen") as? ImageView ?: ImageView(context)
        startButton = view("start")
        startButton?.setOnClickListener { if (currentState == CURRENT_STATE_PLAYING) onVideoPause() else if (currentState == CURRENT_STATE_PAUSE) onVideoResume() else startPlayLogic() }
    }

    var currentState = CURRENT_STATE_NORMAL
        protected set
    var url: String = ""
        protected set
    var title: String? = null
        protected set
    var isRotateWithSystem = true
    var parentPlayer: GSYVideoPlayer? = null
        private set
    val gsyVideoManager: GSYVideoManager get() = GSYVideoManager.instance()
    val isInPlayingState: Boolean
        get() = currentState >= 0 && currentState != CURRENT_STATE_NORMAL && currentState != CURRENT_STATE_AUTO_COMPLETE && currentState != CURRENT_STATE_ERROR

    protected var mVideoAllCallBack: VideoAllCallBack? = null
    private var headers: Map<String, String>? = null
    private var touchWiget = true
    private var needLockFull = false
    private var lockClickListener: LockClickListener? = null
    /**
     * In this stub the progress and lock listeners are stored but never called, and touchWiget and
     * needLockFull change nothing, unlike GSYVideoPlayer, which reports progress and drives lock
     * and touch gestures.
     */
    private var progressListener: GSYVideoProgressListener? = null
    private var mediaPlayer: MediaPlayer? = null

    fun setVideoAllCallBack(cb: VideoAllCallBack?) { mVideoAllCallBack = cb }
    fun setIsTouchWiget(touch: Boolean) { touchWiget = touch }
    fun setNeedLockFull(need: Boolean) { needLockFull = need }
    fun setLockClickListener(l: LockClickListener?) { lockClickListener = l }
    fun setGSYVideoProgressListener(l: GSYVideoProgressListener?) { progressListener = l }
    fun setMapHeadData(map: Map<String, String>?) { headers = map }

    /**
     * cacheWithPlay is ignored and MediaPlayer streams the url without a cache, unlike
     * GSYVideoPlayer, which can cache the video while it plays.
     */
    open fun setUp(url: String, cacheWithPlay: Boolean, title: String?): Boolean {
        this.url = url
        this.title = title
        titleTextView.text = title ?: ""
        currentState = CURRENT_STATE_NORMAL
        return true
    }

    open fun startPlayLogic() {
        GSYVideoManager.current?.takeIf { it !== this }?.release()
        GSYVideoManager.current = this
        mVideoAllCallBack?.onStartPrepared(url, title ?: "", this)
        currentState = CURRENT_STATE_PREPAREING
        val mp = gsyVideoManager.newPlayer()
        mediaPlayer = mp
        try {
            mp.setDataSource(context, Uri.parse(url), headers ?: emptyMap())
            mp.setOnPreparedListener {
                currentState = CURRENT_STATE_PLAYING
                it.start()
                mVideoAllCallBack?.onPrepared(url, title ?: "", this)
            }
            mp.setOnCompletionListener {
                currentState = CURRENT_STATE_AUTO_COMPLETE
                mVideoAllCallBack?.onAutoComplete(url, title ?: "", this)
            }
            mp.setOnErrorListener { _, what, extra ->
                currentState = CURRENT_STATE_ERROR
                mVideoAllCallBack?.onPlayError(url, what, extra)
                true
            }
            mp.prepareAsync()
        } catch (e: Exception) {
            currentState = CURRENT_STATE_ERROR
            mVideoAllCallBack?.onPlayError(url, title ?: "", this)
        }
    }

    open fun onVideoPause() {
        if (currentState == CURRENT_STATE_PLAYING) {
            runCatching { mediaPlayer?.pause() }
            currentState = CURRENT_STATE_PAUSE
        }
    }

    @JvmOverloads
    open fun onVideoResume(seek: Boolean = true) {
        if (currentState == CURRENT_STATE_PAUSE) {
            runCatching { mediaPlayer?.start() }
            currentState = CURRENT_STATE_PLAYING
        }
    }

    open fun release() {
        runCatching { mediaPlayer?.release() }
        mediaPlayer = null
        currentState = CURRENT_STATE_NORMAL
        if (GSYVideoManager.current === this) GSYVideoManager.current = null
    }

    /** Shows a copy of this player over the activity's content; returns it. */
    open fun startWindowFullscreen(context: Context, actionBar: Boolean, statusBar: Boolean): GSYVideoPlayer {
        fullWindow?.let { return it }
        val full = javaClass.getConstructor(Context::class.java).newInstance(context)
        full.parentPlayer = this
        full.mVideoAllCallBack = mVideoAllCallBack
        full.headers = headers
        full.setUp(url, false, title)
        full.currentState = currentState
        full.mediaPlayer = mediaPlayer
        (context as? Activity)?.findViewById<ViewGroup>(android.R.id.content)
            ?.addView(full, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        fullWindow = full
        if (GSYVideoManager.current === this) GSYVideoManager.current = full
        mVideoAllCallBack?.onEnterFullscreen(url, title ?: "", full)
        return full
    }

    /** Removes the full-window copy and hands playback back to this player. */
    fun clearFullscreen() {
        val full = fullWindow ?: return
        (full.parent as? ViewGroup)?.removeView(full)
        currentState = full.currentState
        mediaPlayer = full.mediaPlayer
        fullWindow = null
        if (GSYVideoManager.current === full) GSYVideoManager.current = this
        mVideoAllCallBack?.onQuitFullscreen(url, title ?: "", this)
    }

    open fun onConfigurationChanged(activity: Activity, newConfig: Configuration, orientationUtils: OrientationUtils?, hideActionBar: Boolean, hideStatusBar: Boolean) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (fullWindow == null) startWindowFullscreen(activity, hideActionBar, hideStatusBar)
        } else {
            clearFullscreen()
        }
    }
}
