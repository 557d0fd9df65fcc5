// Stand-in for GSYVideoPlayer (not served on Maven Central): only the members this app calls.
package com.shuyu.gsyvideoplayer.builder

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener
import com.shuyu.gsyvideoplayer.listener.LockClickListener
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer

open class GSYVideoOptionBuilder {
    private var url: String? = null
    private var title: String? = null
    private var cacheWithPlay = false
    private var touchWiget = true
    private var rotateViewAuto = true
    private var lockLand = false
    private var autoFullWithSize = false
    private var showFullAnimation = true
    private var needLockFull = false
    private var headers: Map<String, String>? = null
    private var callBack: VideoAllCallBack? = null
    private var lockClickListener: LockClickListener? = null
    private var progressListener: GSYVideoProgressListener? = null

    fun setUrl(url: String?) = apply { this.url = url }
    fun setVideoTitle(title: String?) = apply { this.title = title }
    fun setCacheWithPlay(cache: Boolean) = apply { cacheWithPlay = cache }
    fun setIsTouchWiget(touch: Boolean) = apply { touchWiget = touch }
    fun setRotateViewAuto(auto: Boolean) = apply { rotateViewAuto = auto }
    fun setLockLand(lock: Boolean) = apply { lockLand = lock }
    fun setAutoFullWithSize(auto: Boolean) = apply { autoFullWithSize = auto }
    fun setShowFullAnimation(show: Boolean) = apply { showFullAnimation = show }
    fun setNeedLockFull(need: Boolean) = apply { needLockFull = need }
    fun setMapHeadData(map: Map<String, String>?) = apply { headers = map }
    fun setVideoAllCallBack(cb: VideoAllCallBack?) = apply { callBack = cb }
    fun setLockClickListener(l: LockClickListener?) = apply { lockClickListener = l }
    fun setGSYVideoProgressListener(l: GSYVideoProgressListener?) = apply { progressListener = l }

    /**
     * Neither lockLand, autoFullWithSize nor showFullAnimation is passed on here, so those setters
     * change nothing in this stub, unlike GSYVideoPlayer, which uses them for its full-screen
     * behaviour.
     */
    fun build(player: GSYVideoPlayer) {
        player.setIsTouchWiget(touchWiget)
        player.setNeedLockFull(needLockFull)
        player.isRotateWithSystem = rotateViewAuto
        player.setLockClickListener(lockClickListener)
        player.setGSYVideoProgressListener(progressListener)
        player.setVideoAllCallBack(callBack)
        player.setMapHeadData(headers)
        player.setUp(url ?: "", cacheWithPlay, title)
    }
}
