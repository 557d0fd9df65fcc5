/*
 * Slides the view up into place over 400 ms, starting one view height below its laid-out position.
 */
package app.animation2

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

class SlideUpTransition : Transition {

    override fun createAnimators(view: View): Array<Animator> {
        // measuredHeight is 0 before the view is measured, which leaves no visible slide.
        val slideUp = ObjectAnimator.ofFloat(view, "translationY", view.measuredHeight.toFloat(), 0f)
        slideUp.duration = 400L
        slideUp.interpolator = DecelerateInterpolator(1.3f)
        return arrayOf(slideUp)
    }
}
