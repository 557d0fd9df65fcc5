/*
 * Slides the view in from the right over 400 ms, decelerating, until its horizontal translation is
 * zero.
 */
package app.animation2

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

class SlideFromRight : Transition {
    override fun createAnimators(view: View): Array<Animator> {
        // Starts one full root-view width to the right. A root width of 0, as before layout, gives
        // no movement.
        val slideFromRight = ObjectAnimator.ofFloat(view, "translationX", view.rootView.width.toFloat(), 0f)
        slideFromRight.duration = 400L
        slideFromRight.interpolator = DecelerateInterpolator(1.8f)
        return arrayOf(slideFromRight)
    }
}
