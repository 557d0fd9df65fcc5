/*
 * Lets a transition listener be written as a subclass overriding only the callbacks it needs; each
 * transition argument is nullable.
 */
package transition

import android.transition.Transition

/** Transition listener with empty callbacks, override the ones needed. */
open class TransitionAdapter : Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition?) {}
    override fun onTransitionEnd(transition: Transition?) {}
    override fun onTransitionCancel(transition: Transition?) {}
    override fun onTransitionPause(transition: Transition?) {}
    override fun onTransitionResume(transition: Transition?) {}
}
