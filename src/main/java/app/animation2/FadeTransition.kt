/*
 * Builds a single linear animator that fades the given view over 300 ms, from startAlpha (zero
 * unless given) up to fully opaque.
 */
package app.animation2

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import kotlin.jvm.JvmOverloads

class FadeTransition @JvmOverloads constructor(
    private val startAlpha: Float = DEFAULT_FROM
): Transition {

    override fun createAnimators(view: View): Array<Animator> {
        // Animates the alpha property by name, and always ends at 1 whatever startAlpha is.
        val fade = ObjectAnimator.ofFloat(view, "alpha", startAlpha, 1f)
        fade.duration = 300L
        fade.interpolator = LinearInterpolator()
        return arrayOf(fade)
    }

    companion object {
        private const val DEFAULT_FROM = 0f
    }
}
