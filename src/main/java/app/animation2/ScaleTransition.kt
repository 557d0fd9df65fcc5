/*
 * Returns two decelerating 300 ms animators that grow the view's scaleX and scaleY from startScale
 * (half size unless given) to full size. The caller has to start both together to get uniform
 * scaling.
 */
package app.animation2

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import kotlin.jvm.JvmOverloads

class ScaleTransition @JvmOverloads constructor(
    private val startScale: Float = DEFAULT_FROM
) : Transition {

    override fun createAnimators(view: View): Array<Animator> {
        // With the default 0.5, each axis goes from half size to full size around the view's
        // pivot.
        val animatorX = ObjectAnimator.ofFloat(view, "scaleX", startScale, 1f)
        animatorX.duration = 300L
        animatorX.interpolator = DecelerateInterpolator()

        val animatorY = ObjectAnimator.ofFloat(view, "scaleY", startScale, 1f)
        animatorY.duration = 300L
        animatorY.interpolator = DecelerateInterpolator()

        return arrayOf(animatorX, animatorY)
    }

    companion object {
        private const val DEFAULT_FROM = 0.5f
    }
}
