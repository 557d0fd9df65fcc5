/*
 * Filters rapid clicks. Every DebouncedClickListener shares this object's last view hash and last
 * click time, so a click accepted by one listener also affects later clicks handled by another.
 */
package com.wellelin.base.ktx

import android.view.View

/**
 * @desc Control the click event not too fast
 */
object ClickDebouncer {
    var lastViewHash: Int = 0
    var lastClickTime: Long = 0
    var debounceInterval: Long = 500

    abstract class DebouncedClickListener(private val intervalTime: Long = 1000): View.OnClickListener {
        init {
            // Records the interval most recently requested by a new listener.
            debounceInterval = intervalTime
        }
        override fun onClick(v: View?) {
            val viewHash = v.hashCode()
            // A click on a different view is accepted at once and restarts the timer. Otherwise
            // the gap must exceed intervalTime. For example, with 1000, clicks at 0, 800 and 1200
            // ms pass only at 0 and 1200.
            if (viewHash != lastViewHash) {
                lastViewHash = v.hashCode()
                lastClickTime = System.currentTimeMillis()
                onDebouncedClick(v)
            } else {
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastClickTime > intervalTime) {
                    lastClickTime = currentTime
                    onDebouncedClick(v)
                }
            }
        }
        abstract fun onDebouncedClick(v: View?)
    }

}
