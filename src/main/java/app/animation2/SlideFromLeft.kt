/*
 * Slides the view in from the left over 400 ms, decelerating, until its horizontal translation is
 * zero.
 */
package app.animation2

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

class SlideFromLeft : Transition {
    override fun createAnimators(view: View): Array<Animator> {
        // Starts one full root-view width to the left. A root width of 0, as before layout, gives
        // no movement.
        val slideFromLeft = ObjectAnimator.ofFloat(view, "translationX", -view.rootView.width.toFloat(), 0f)
        slideFromLeft.duration = 400L
        slideFromLeft.interpolator = DecelerateInterpolator(1.8f)
        return arrayOf(slideFromLeft)
    }
}
