/*
 * Makes a ViewPager2 match the height of its current page, and sets the over-scroll mode of the
 * pager's inner RecyclerView. Every function reaches the pages through the pager's first child,
 * cast to RecyclerView, and looks up a page view by adapter position through its layout manager.
 * If that child or view is missing, the function does nothing. One approach copies the page's
 * laid-out height and calls requestLayout; the other posts a re-measure with unbounded height and
 * assigns new layout params. The two listener-installing functions do not return the listeners
 * they add, so each call adds another pair.
 */
package com.wellelin.base.ktx

import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * Copies the laid-out height of the current page into the pager on every global layout pass and on
 * every page selection.
 */
fun ViewPager2.updatePagerHeightOnLayout() {
    this.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The page view comes from the pager's RecyclerView by position. When that page has no
            // view, the pager height is left unchanged.
            val child = (getChildAt(0) as? RecyclerView)?.layoutManager?.findViewByPosition(currentItem) ?: return
            val newHeight = child.height
            val params = layoutParams
            // The comparison keeps requestLayout from starting a new layout pass, and so another
            // call to this listener, when the height already matches.
            if (params.height != newHeight) {
                params.height = newHeight
                requestLayout()
            }
        }
    })
    this.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Uses the selected position instead of currentItem, and sets the height without
            // comparing, so every selection requests a layout.
            val child = (getChildAt(0) as? RecyclerView)?.layoutManager?.findViewByPosition(position) ?: return
            val newHeight = child.height
            val params = layoutParams
            params.height = newHeight
            requestLayout()
        }
    })
}

/**
 * Has the same triggers as updatePagerHeightOnLayout, but the height comes from re-measuring the
 * page rather than from its present height. Content taller than the pager's current size is
 * therefore picked up: a pager at 300 px with 520 px of content measures 520 and is set to 520.
 */
fun ViewPager2.updateHeightFromLayoutManager() {
    this.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val currentPosition = currentItem
            val child = getChildAt(0) as RecyclerView? ?: return
            val layoutManager = child.layoutManager

            val currentFragmentView = layoutManager?.findViewByPosition(currentPosition) ?: return
            // Posting runs the measure later on the UI thread rather than inside the layout
            // callback.
            currentFragmentView.post {
                // Measure the page at the pager's width with unbounded height, then fit the pager to it
                val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(currentFragmentView.width, View.MeasureSpec.EXACTLY)
                val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                currentFragmentView.measure(widthMeasureSpec, heightMeasureSpec)

                // takeIf yields null when the heights match, which ends the post without touching
                // the params. This stops the layout listener from resizing forever.
                val newHeight = currentFragmentView.measuredHeight.takeIf { it != layoutParams.height } ?: return@post
                val params = layoutParams
                params.height = newHeight
                // Assigning through the layoutParams setter applies the change and requests a
                // layout, so no separate requestLayout is needed.
                layoutParams = params
            }
        }
    })
    this.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            val child = getChildAt(0) as RecyclerView? ?: return
            val layoutManager = child.layoutManager

            // Same steps as the layout listener, but for the newly selected position.
            val currentFragmentView = layoutManager?.findViewByPosition(position) ?: return
            currentFragmentView.post {
                // Measure the page at the pager's width with unbounded height, then fit the pager to it
                val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(currentFragmentView.width, View.MeasureSpec.EXACTLY)
                val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                currentFragmentView.measure(widthMeasureSpec, heightMeasureSpec)

                val newHeight = currentFragmentView.measuredHeight.takeIf { it != layoutParams.height } ?: return@post
                val params = layoutParams
                params.height = newHeight
                layoutParams = params
            }
        }
    })
}

/**
 * Over-scroll is set on the inner RecyclerView. If the first child is not a RecyclerView, nothing
 * changes.
 */
fun ViewPager2.setOverScrollAlways() {
    val child = getChildAt(0)
    if (child is RecyclerView) {
        child.overScrollMode = View.OVER_SCROLL_ALWAYS
    }
}

fun ViewPager2.setOverScrollIfContentScrolls() {
    val child = getChildAt(0)
    if (child is RecyclerView) {
        child.overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
    }
}

fun ViewPager2.disableOverScroll() {
    val child = getChildAt(0)
    if (child is RecyclerView) {
        child.overScrollMode = View.OVER_SCROLL_NEVER
    }
}

/**
 * One-shot form of the copy-height approach, for any position and by default the current item. It
 * sets the height without comparing, so it always requests a layout when a page view is found.
 */
fun updatePagerHeightForChild(pager: ViewPager2, position: Int = pager.currentItem) {
    val child = (pager.getChildAt(0) as? RecyclerView)?.layoutManager?.findViewByPosition(position) ?: return
    val newHeight = child.height
    val params = pager.layoutParams
    params.height = newHeight
    pager.requestLayout()
}

/**
 * One-shot form of the measuring approach. It changes the pager's params only when the measured
 * height differs from the current one.
 */
fun updateHeightForPosition(pager: ViewPager2, position: Int = pager.currentItem) {
    val child = pager.getChildAt(0) as RecyclerView? ?: return
    val layoutManager = child.layoutManager

    val currentFragmentView = layoutManager?.findViewByPosition(position) ?: return
    currentFragmentView.post {
        // Measure the page at the pager's width with unbounded height, then fit the pager to it
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(currentFragmentView.width, View.MeasureSpec.EXACTLY)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        currentFragmentView.measure(widthMeasureSpec, heightMeasureSpec)

        val newHeight = currentFragmentView.measuredHeight.takeIf { it != pager.layoutParams.height } ?: return@post
        val params = pager.layoutParams
        params.height = newHeight
        pager.layoutParams = params
    }
}
