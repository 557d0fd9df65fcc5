/*
 * Plays one media link, passed as Intent extras, in a GSY video player with a cover image and an
 * optional full-window mode. onCreate inflates the layout, builds the player in setupVideoPlayer
 * and registers back handling. The player callback sets prepared once playback is ready, and that
 * flag gates rotation handling in onConfigurationChanged and player release in onDestroy.
 * activityPlayer returns the full-window player whenever one exists, so pause, resume and release
 * act on the player currently shown.
 */
package com.wellelin.preview.activity

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import callback.PlayerStateCallback
import com.google.android.exoplayer2.SeekParameters
import com.wellelin.base.ktx.setThrottledClickListener
import com.wellelin.preview.R
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import dagger.hilt.android.AndroidEntryPoint
import databinding.ActivityAudioBinding
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

@AndroidEntryPoint
class AudioActivity : Hilt_AudioActivity() {
    /**
     * Assigned in onCreate; activityPlayer and every lifecycle override read it, so none of them
     * may run before onCreate.
     */
    lateinit var binding:ActivityAudioBinding
    /**
     * True between onPause and onResume; onConfigurationChanged ignores changes while it is set.
     */
    private var isPause=false
    /**
     * Created with rotation disabled, enabled in onPrepared, toggled by the lock button and
     * released in onDestroy.
     */
    private var orientationUtils:OrientationUtils?=null
    /**
     * Back first asks orientationUtils to return to portrait; the activity finishes only when
     * GSYVideoManager.backFromWindowFull returns false.
     */
    private val backPressedCallback=object: OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            orientationUtils?.backToProtVideo()
            if(GSYVideoManager.backFromWindowFull(this@AudioActivity)) return
            finish()
        }
    }
    /**
     * While detailPlayer is in full-window mode, calls go to its fullWindowPlayer; otherwise they
     * go to detailPlayer itself.
     */
    private val activityPlayer:GSYVideoPlayer
        get(){
            return if(binding.detailPlayer.fullWindowPlayer!=null){
                binding.detailPlayer.fullWindowPlayer
            }else{
                binding.detailPlayer
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding=ActivityAudioBinding.inflate(layoutInflater)
        setContentView(binding.root)
        showTitleAndBack()
        // Must follow setContentView, because setupVideoPlayer works on binding.detailPlayer.
        setupVideoPlayer()
        // Registering with this activity as owner ties the callback to its lifecycle.
        onBackPressedDispatcher.addCallback(this,backPressedCallback)

    }
    private fun showTitleAndBack(){
        binding.detailPlayer.titleTextView.visibility = View.VISIBLE
        binding.detailPlayer.backButton.visibility = View.VISIBLE
    }
    private fun setupVideoPlayer(){
        //---------外部辅助的旋转，帮助全屏---------
        orientationUtils = OrientationUtils(this, binding.detailPlayer).apply {
            //初始化不打开外部的旋转
            isEnable = false
        }
        binding.detailPlayer.loadCoverImage("",R.drawable.preview_ic_audio)

        // Passed to the player through setMapHeadData below.
        val headData = HashMap<String, String>().apply {
            put("allowCrossProtocolRedirects", "true")//允许跨协议重定向
        }


        val optionBuilder = GSYVideoOptionBuilder().apply {
            // Either extra is null if the caller leaves it out; both are passed unchanged to
            // setUrl and setVideoTitle.
            val videoUrl = intent.getStringExtra("EXTRA_LINK")
            val videoTitle=intent.getStringExtra("EXTRA_TITLE")
            setIsTouchWiget(true)
            //根据屏幕方向自动旋转,不支持将此项设置为false
            setRotateViewAuto(false)
            //禁止锁定横屏
            setLockLand(false)
            //自动全屏
            setAutoFullWithSize(false)
            //不显示全屏动画
            setShowFullAnimation(false)
            //启动锁屏
            setNeedLockFull(true)
            //设置播放源
            setUrl(videoUrl)
            //设置请求Property
            setMapHeadData(headData)
            //不自动缓存
            setCacheWithPlay(false)
            //设置video名称
            setVideoTitle(videoTitle)
            //设置回调
            setVideoAllCallBack(object : PlayerStateCallback() {
                override fun onStartPrepared(url: String, vararg objects: Any) {
                    super.onStartPrepared(url, *objects)
                }
                override fun onPrepared(url: String, vararg objects: Any) {
                    Debuger.printfError("***** onPrepared **** " + objects[0])
                    Debuger.printfError("***** onPrepared **** " + objects[1])
                    super.onPrepared(url, *objects)
                    //开始播放了才能旋转和全屏
                    orientationUtils?.isEnable = binding.detailPlayer.isRotateWithSystem
                    // From here on, configuration changes are forwarded to the player and
                    // onDestroy releases it.
                    prepared = true
                    var player = binding.detailPlayer.gsyVideoManager.player
                    // The exact seek mode is set only when the ExoPlayer backend is in use; other
                    // backends keep their own seek behaviour.
                    if (player is Exo2PlayerManager) {
                        player.setSeekParameter(SeekParameters.EXACT)
                        Debuger.printfError("***** setSeekParameter **** " )
                    }

                }
                override fun onEnterFullscreen(url: String, vararg objects: Any) {
                    super.onEnterFullscreen(url, *objects)
                    Debuger.printfError("***** onEnterFullscreen **** " + objects[0])
                    Debuger.printfError("***** onEnterFullscreen **** " + objects[1])

                }
                override fun onQuitFullscreen(url: String, vararg objects: Any) {
                    super.onQuitFullscreen(url, *objects)
                    Debuger.printfError("***** onQuitFullscreen **** " + objects[0])
                    Debuger.printfError("***** onQuitFullscreen **** " + objects[1])
                    // Leaving fullscreen also returns the orientation helper to portrait.
                    orientationUtils?.backToProtVideo()
                }
                override fun onAutoComplete(url: String, vararg objects: Any) {
                    super.onAutoComplete(url, *objects)

                }
            })

            // Locking sets isEnable to false and unlocking sets it to true, replacing the value
            // chosen in onPrepared.
            setLockClickListener { view, lock ->
                orientationUtils?.let {
                    //配合下方的onConfigurationChanged
                    it.isEnable = !lock
                }
            }
            // The progress listener only logs the values.
            setGSYVideoProgressListener { progress, secProgress, currentPosition, duration ->
                Debuger.printfLog(
                    " progress " + progress + " secProgress " + secProgress + " currentPosition "
                            + currentPosition + " duration " + duration
                )

            }
        }
        binding.detailPlayer.let {
            // Applies every option set above to detailPlayer.
            optionBuilder.build(it)
        }
        // The throttled listener limits how often repeated taps start fullscreen; the orientation
        // helper is updated before the full window opens.
        binding.detailPlayer.fullscreenButton.setThrottledClickListener {
            //旋转全屏
            orientationUtils?.resolveByClick()
            //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
            binding.detailPlayer.startWindowFullscreen(this@AudioActivity, true, true)
        }


    }
    private var prepared=false
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Both the prepared and resumed states are required; before preparation or while paused
        // the change is left to the superclass alone.
        if (prepared && !isPause) {
            binding.detailPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true)
        }
    }
    override fun onPause() {
        // Pausing goes through activityPlayer, so the full-window player is paused when it is
        // showing.
        activityPlayer.onVideoPause()
        super.onPause()
        isPause=true

    }

    override fun onResume() {
        activityPlayer.onVideoResume(false)
        super.onResume()
        isPause=false

    }

    override fun onDestroy() {
        super.onDestroy()
        // A player that never reached onPrepared is not released here.
        if (prepared) {
            activityPlayer.release()
        }
        // Runs whether or not playback was prepared.
        orientationUtils?.releaseListener()
    }


}
