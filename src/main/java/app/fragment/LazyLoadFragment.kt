/*
 * Defers load until the fragment is both visible and resumed, then runs it once per view lifetime.
 * Visibility comes from onHiddenChanged, setUserVisibleHint, or isHidden at resume. tryLoad
 * rechecks after each change, and onDestroyView resets every flag so a recreated view loads again.
 */
package app.fragment

import androidx.fragment.app.Fragment

/**
 * 懒加载Fragment
 */
abstract class LazyLoadFragment: Fragment() {
    private var isLoaded = false
    private var isVisible = false
    private var isResumed = false
    /**
     * Once a user-visible hint has arrived, onResume stops deriving visibility from isHidden.
     */
    private var hintSet = false

    private fun tryLoad() {
        if (!isLoaded && isVisible && isResumed) {
            load()
            isLoaded = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isLoaded = false
        isVisible = false
        hintSet = false
        isResumed = false
    }

    abstract fun load()

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isVisible = !hidden
        tryLoad()
    }

    override fun onResume() {
        super.onResume()
        isResumed = true

        // For example, a hint of false followed by resume keeps isVisible false, so load waits for
        // a hint of true.
        if (!hintSet) {
            isVisible = !isHidden
        }
        tryLoad()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isVisible = isVisibleToUser
        hintSet = true
        tryLoad()
    }
}
