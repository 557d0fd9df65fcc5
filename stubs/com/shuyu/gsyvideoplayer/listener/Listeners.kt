// Stand-in for GSYVideoPlayer (not served on Maven Central): only the members this app calls.
package com.shuyu.gsyvideoplayer.listener

import android.view.View

/**
 * Only six of the library's callbacks are declared, so an override of any other VideoAllCallBack
 * method does not compile against this stub.
 */
interface VideoAllCallBack {
    fun onStartPrepared(url: String, vararg objects: Any)
    fun onPrepared(url: String, vararg objects: Any)
    fun onEnterFullscreen(url: String, vararg objects: Any)
    fun onQuitFullscreen(url: String, vararg objects: Any)
    fun onAutoComplete(url: String, vararg objects: Any)
    fun onPlayError(url: String, vararg objects: Any)
}

open class GSYSampleCallBack : VideoAllCallBack {
    override fun onStartPrepared(url: String, vararg objects: Any) {}
    override fun onPrepared(url: String, vararg objects: Any) {}
    override fun onEnterFullscreen(url: String, vararg objects: Any) {}
    override fun onQuitFullscreen(url: String, vararg objects: Any) {}
    override fun onAutoComplete(url: String, vararg objects: Any) {}
    override fun onPlayError(url: String, vararg objects: Any) {}
}

fun interface LockClickListener { fun onClick(view: View, lock: Boolean) }

fun interface GSYVideoProgressListener { fun onProgress(progress: Long, secProgress: Long, currentPosition: Long, duration: Long) }
