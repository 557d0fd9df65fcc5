/*
 * Runs one-shot view animations: circular reveals that hide or show a view from its right-edge
 * midpoint, and alpha fades that toggle visibility. Reveal durations of zero or less fall back to
 * DEFAULT_DURATION, while fades use the given duration as is; crossfade simply starts a fade-in
 * and a fade-out together.
 */
package com.wellelin.views.utils

import android.animation.AnimatorListenerAdapter
import android.annotation.TargetApi
import android.view.View
import android.view.ViewAnimationUtils
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListener

object ViewAnimator {
    @JvmStatic
    val DEFAULT_DURATION: Int = 250
    @JvmStatic
    val FAST_DURATION: Int = 150
    @JvmStatic
    val SLOW_DURATION: Int = 400
    @JvmStatic
    val VERY_SLOW_DURATION: Int = 800

    @JvmStatic
    @TargetApi(21)
    fun revealCircular(view: View, duration: Int, listenerAdapter: AnimatorListenerAdapter) {
        // The center sits at the right edge, mid-height, and the radius hypot(x, y) reaches the
        // far left corners; e.g. 300x200 gives center (300, 100) and radius about 316.
        val x: Int = view.width
        val y: Int = view.height / 2
        val animator = ViewAnimationUtils.createCircularReveal(
            view, x, y,
            Math.hypot(x.toDouble(), y.toDouble()).toFloat(), 0F
        )
        // The circle only shrinks to zero, so the view's visibility is left to this listener.
        animator.addListener(listenerAdapter)
        animator.duration = (if (duration > 0) duration else DEFAULT_DURATION).toLong()
        animator.start()
    }

    @JvmStatic
    @TargetApi(21)
    fun revealCircularDefault(view: View, listenerAdapter: AnimatorListenerAdapter) {
        revealCircular(view, DEFAULT_DURATION, listenerAdapter)
    }

    @JvmStatic
    @TargetApi(21)
    @JvmOverloads
    fun showWithReveal(view: View, duration: Int = DEFAULT_DURATION) {
        val x: Int = view.width
        val y: Int = view.height / 2
        val animator = ViewAnimationUtils.createCircularReveal(
            view, x, y, 0.0f,
            Math.hypot(x.toDouble(), y.toDouble()).toFloat()
        )
        animator.duration = (if (duration > 0) duration else DEFAULT_DURATION).toLong()
        // Made visible before start so the growing circle is drawn.
        view.visibility = View.VISIBLE
        animator.start()
    }

    @JvmStatic
    @JvmOverloads
    fun crossfade(showView: View, hideView: View, duration: Int = DEFAULT_DURATION) {
        fadeIn(showView, duration)
        fadeOut(hideView, duration)
    }

    @JvmStatic
    @JvmOverloads
    fun fadeIn(view: View, duration: Int = FAST_DURATION) {
        view.visibility = View.VISIBLE
        view.alpha = 0F
        // Clearing the listener drops one a previous fadeOut set on this view's animator, whose
        // end callback would otherwise set the view GONE.
        ViewCompat.animate(view).alpha(1.0f).setDuration(duration.toLong()).setListener(null)
    }

    @JvmStatic
    @JvmOverloads
    fun fadeOut(view: View, duration: Int = FAST_DURATION) {
        ViewCompat.animate(view).alpha(0F).setDuration(duration.toLong())
            .setListener(object : ViewPropertyAnimatorListener {

            override fun onAnimationStart(view: View) {
                view.isDrawingCacheEnabled = true
            }

            override fun onAnimationEnd(view: View) {
                view.visibility = View.GONE
                // Alpha is restored so that a later plain VISIBLE shows the view fully opaque.
                view.alpha = 1.0f
                view.isDrawingCacheEnabled = false
            }

            override fun onAnimationCancel(view: View) {
            }
        })
    }
}
