package com.wellelin.base.ktx

import android.view.View

/**
 * @desc Control the click event not too fast
 */
object ClickDebouncer {
    /**
     * Shared by every listener: a click on another view always passes and restarts the timer.
     */
    var lastViewHash: Int = 0
    var lastClickTime: Long = 0
    var debounceInterval: Long = 500

    abstract class DebouncedClickListener(intervalTime: Long = 1000): View.OnClickListener {
        init {
            // Each new listener overwrites the interval used by all listeners.
            debounceInterval = intervalTime
        }
        override fun onClick(v: View?) {
            val viewHash = v.hashCode()
            if (viewHash != lastViewHash) {
                lastViewHash = v.hashCode()
                lastClickTime = System.currentTimeMillis()
                onDebouncedClick(v)
            } else {
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastClickTime > debounceInterval) {
                    lastClickTime = currentTime
                    onDebouncedClick(v)
                }
            }
        }
        abstract fun onDebouncedClick(v: View?)
    }

}
