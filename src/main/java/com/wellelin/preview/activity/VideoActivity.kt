/*
 * Plays one or more video sources passed in the intent in a full-page player, and can open through
 * a shared-element transition. onCreate inflates the layout and reads the transition flag. It then
 * runs initPlayer, which configures the player and starts playback, either at once or when the
 * shared-element enter transition ends. The back callback first leaves landscape fullscreen.
 * Otherwise it releases all videos and finishes, waiting 500 ms first when a video was playing and
 * no transition is used. orientationUtils lives from initPlayer until onDestroy; onPause and
 * onResume pause and resume the player.
 */
package com.wellelin.preview.activity

import android.annotation.TargetApi
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.transition.Transition
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import com.wellelin.base.ktx.setThrottledClickListener
import com.wellelin.base.ktx.setGone
import com.wellelin.base.ktx.setVisible
import com.wellelin.player.bean.SwitchVideoModel
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import dagger.hilt.android.AndroidEntryPoint
import databinding.ActivityVideoBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import transition.TransitionAdapter

/**
 * 页面播放
 */
@AndroidEntryPoint
class VideoActivity : Hilt_VideoActivity() {

    /**
     * Created in initPlayer and nulled in onDestroy, so every use goes through a safe call.
     */
    private var orientationUtils: OrientationUtils? = null
    /**
     * Set from the intent in onCreate before initPlayer runs; both the playback start and the back
     * handler branch on it, and it defaults to false when the extra is absent.
     */
    private var transitionEnabled: Boolean = false

    companion object {
        /**
         * Intent extra key for the transition flag; imgTransitionName is given to the player view
         * so the window can pair it with the launching screen's view of the same transition name.
         */
        val transitionKey = "TRANSITION"
        val imgTransitionName = "IMG_TRANSITION"
    }

    private var sharedElementTransition: Transition? = null

    lateinit var binding: ActivityVideoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVideoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must be read before initPlayer, which calls startSharedTransitionIfNeeded and branches
        // on this flag.
        transitionEnabled = intent.getBooleanExtra(transitionKey, false)
        initPlayer()
        onBackPressedDispatcher.addCallback(this, backPressCallback)
    }

    /**
     * Returns true only when the window has a shared-element enter transition; playback is then
     * deferred to that transition's end, and the listener removes itself so it starts playback
     * once.
     */
    private fun registerSharedElementListener(): Boolean {
        sharedElementTransition = window.sharedElementEnterTransition
        if (sharedElementTransition != null) {
            sharedElementTransition?.addListener(object : TransitionAdapter() {
                override fun onTransitionEnd(transition: Transition?) {
                    super.onTransitionEnd(transition)
                    binding.videoPlayer.startPlayLogic()
                    transition?.removeListener(this)
                }
            })
            return true
        }
        return false
    }

    /**
     * With the flag on, the enter transition is postponed while the transition name is set and the
     * listener registered, then released; if the window has no shared-element transition, playback
     * starts at once. With the flag off, playback starts immediately.
     */
    private fun startSharedTransitionIfNeeded() = if (transitionEnabled) {
        postponeEnterTransition()
        ViewCompat.setTransitionName(binding.videoPlayer, imgTransitionName)
        if (!registerSharedElementListener()) binding.videoPlayer.startPlayLogic()
        startPostponedEnterTransition()
    } else {
        binding.videoPlayer.startPlayLogic()
    }

    private fun initPlayer() {
        // API 33 and later use the typed getter; older versions use the untyped one. The non-null
        // cast requires the EXTRA_LINK list to be present.
        val list = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayListExtra(
                "EXTRA_LINK",
                SwitchVideoModel::class.java
            )
        } else {
            intent.getParcelableArrayListExtra<SwitchVideoModel>("EXTRA_LINK")
        }) as ArrayList<SwitchVideoModel>

        val title = intent.getStringExtra("EXTRA_TITLE")
        // Sources and title are set here, before startSharedTransitionIfNeeded at the end of
        // initPlayer, so playback only begins once the player has its list.
        binding.videoPlayer.setUp(list, true, title)

        binding.videoPlayer.titleTextView.setVisible()
        binding.videoPlayer.backButton.setVisible()
        binding.videoPlayer.mScaleButton.setGone()
        binding.videoPlayer.mRotateButton.setGone()
        binding.videoPlayer.mTransformButton.setGone()

        //外部辅助的旋转，帮助全屏
        orientationUtils = OrientationUtils(this, binding.videoPlayer)
        // resolveByClick switches orientation; the back handler reuses this same button to leave
        // landscape.
        binding.videoPlayer.fullscreenButton.setThrottledClickListener {
            orientationUtils?.resolveByClick()
        }

        binding.videoPlayer.setIsTouchWiget(true)
        binding.videoPlayer.backButton.setThrottledClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        startSharedTransitionIfNeeded()
    }

    private val backPressCallback = object : OnBackPressedCallback(true) {

        override fun handleOnBackPressed() {
            //先返回正常状态
            if (orientationUtils?.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                binding.videoPlayer.fullscreenButton.performClick()
                return
            }
            // Read before releaseAllVideos, which stops playback and would change this state.
            val isPlaying = binding.videoPlayer.isInPlayingState

            com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos()
            if (transitionEnabled) {
                finish()
            } else {
                if (isPlaying) {
                    // Launched on lifecycleScope, so the delayed finish is dropped if the activity
                    // is destroyed during the 500 ms wait.
                    lifecycleScope.launch(kotlinx.coroutines.Dispatchers.Main) {
                        delay(500)
                        finish()
                    }
                } else {
                    finish()
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    override fun onDestroy() {
        // Clears the player's callbacks before all videos are released and the orientation
        // listener is detached.
        binding.videoPlayer.setVideoAllCallBack(null)
        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos()
        orientationUtils?.releaseListener()
        orientationUtils = null
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        binding.videoPlayer.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        binding.videoPlayer.onVideoResume()
    }

}
