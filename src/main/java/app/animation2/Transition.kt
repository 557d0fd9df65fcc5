/*
 * Common contract: each transition returns the animators to run on a given view.
 */
package app.animation2

import android.animation.Animator
import android.view.View

interface Transition {
    fun createAnimators(view: View): Array<Animator>
}
