package com.wellelin.common.ui

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.annotation.FloatRange
import androidx.viewbinding.ViewBinding
import com.wellelin.base.mvvm.viewmodel.BaseViewModel
import com.wellelin.base.utils.ActivityStackManager

/**
 * Base for transparent screens. It stretches the window to full screen and plays the theme's close
 * animation when finishing.
 */
abstract class BaseTransparentActivity<VB : ViewBinding, VM : BaseViewModel> : BaseActivity<VB, VM>() {

    private var closeEnterAnim: Int = 0

    private var closeExitAnim: Int = 0

    protected open fun loadCloseAnimations() {
        // Get the activity animation defined in the application theme
        theme.obtainStyledAttributes(intArrayOf(android.R.attr.windowAnimationStyle)).also {
            // If the theme sets no windowAnimationStyle, resId is 0. The first array is recycled
            // before the second lookup.
            val resId = it.getResourceId(0, 0)
            it.recycle()
            // Get the close animation defined in the activity animation
            theme.obtainStyledAttributes(
                resId,
                intArrayOf(
                    android.R.attr.activityCloseEnterAnimation,
                    android.R.attr.activityCloseExitAnimation
                )
            ).also { typedArray ->
                closeEnterAnim = typedArray.getResourceId(0, 0)
                // An attribute missing from the style yields 0, and 0 means no animation for that
                // side.
                closeExitAnim = typedArray.getResourceId(1, 0)
                typedArray.recycle()
            }
        }
        // Initialize window parameters
        window.attributes.apply {
            // Set the window to occupy the full screen
            width = MATCH_PARENT
            height = MATCH_PARENT
            // Writing the attributes back applies the new size to the window.
            window.attributes = this
        }
    }

    protected open fun onTransparentShown() {

    }

    protected open fun onTransparentCreated() {

    }

    override fun finish() {
        // The transition override is set after finish so it applies to this close.
        super.finish()
        // Key function - application close animation when the activity is closed
        overridePendingTransition(closeEnterAnim, closeExitAnim)
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The close animations must be loaded before finish. Until then both stay 0.
        loadCloseAnimations()
        // Both hooks run only when the previous activity in the stack is also transparent.
        val prevActivity = ActivityStackManager.getPreActivity()
        // Notify both sides when the previous activity is also transparent
        if (prevActivity is BaseTransparentActivity<*, *>) {
            onTransparentCreated()
            prevActivity.onTransparentShown()
        }
    }

    /**
     * Animates the alpha of this view
     *
     * @param from the initial transparency between[0,1]
     * @param to the final transparency between[0,1]
     * @param duration default is 150 ms [optional]
     * @param delay delay time, default is 0 [optional]
     */
    protected fun View.dimBackground(
        @FloatRange(0.0, 1.0) from: Float,
        @FloatRange(0.0, 1.0) to: Float,
        duration: Long = 150,
        delay: Long = 0
    ) {
        // This sets the view's alpha on each frame. By default it runs 150 ms with no delay, for
        // example from 0 to 0.5.
        val animation = ValueAnimator.ofFloat(from, to)
        animation.duration = duration
        animation.startDelay = delay
        animation.addUpdateListener {
            alpha = it.animatedValue as Float
        }
        animation.start()
    }
}
