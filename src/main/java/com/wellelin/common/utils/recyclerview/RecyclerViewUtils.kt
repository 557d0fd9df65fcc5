/*
 * Helpers for RecyclerView that tune change animations and turn a tap on the list into a click.
 * Others replace the recycled view pool with per-type limits, scroll smoothly to a position and
 * read the visible range. getFirstAndLastVisiblePositions is the shared core that the load-more
 * and scrolled-to-top checks call.
 */
package com.wellelin.common.utils.recyclerview

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

/**
 * Only changeDuration is set, so the default of 0 makes change animations instant while add,
 * remove and move durations stay as they were. Nothing happens when there is no animator.
 */
fun RecyclerView.setItemAnimationDuration(duration: Long = 0L) {
    val animator = itemAnimator
    if (animator != null) {
        animator.changeDuration = duration
    }
}

/** 关闭Item的变更动画 */
fun RecyclerView.disableChangeAnimations() {
    val animator = itemAnimator
    if (animator != null) {
        // Only a SimpleItemAnimator has this switch; any other animator is left unchanged.
        if (animator is SimpleItemAnimator) {
            animator.supportsChangeAnimations = false
        }
    }
}

fun RecyclerView.setOnRecyclerViewClickListener(onClickListener: View.OnClickListener) {
    val detector = GestureDetector(context, object : GestureDetector.OnGestureListener {
        override fun onDown(e: MotionEvent): Boolean {
            return false
        }

        override fun onShowPress(e: MotionEvent) {}

        // Returning false here and in the other callbacks leaves every touch event unconsumed, so
        // the RecyclerView still scrolls and handles touches as usual.
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            onClickListener?.onClick(this@setOnRecyclerViewClickListener)
            return false
        }

        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            return false
        }

        override fun onLongPress(e: MotionEvent) {}

        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            return false
        }
    })
    // Replaces any touch listener set earlier on this view.
    setOnTouchListener { v, event -> dispatchTouchToDetector(detector, v, event) }
}

private fun dispatchTouchToDetector(detector: GestureDetector, v: View, event: MotionEvent): Boolean {
    return if (v is RecyclerView) {
        detector.onTouchEvent(event)
    } else false
}

// 调整RecyclerView的RecycledViewPool的max数目
fun RecyclerView.setRecycledViewPoolSizes(viewTypes: Array<Int>, max: ArrayList<Int>) {
    // Arrays of different lengths are ignored entirely; otherwise the view type at index i gets
    // the limit max[i].
    if (viewTypes.size == max.size) {
        // A new pool is built every time, so any pool this list shared with other lists is swapped
        // out.
        val recycledViewPool = RecyclerView.RecycledViewPool()
        var index = 0
        for (viewType in viewTypes) {
            recycledViewPool.setMaxRecycledViews(viewType, max[index])
            index++
        }
        setRecycledViewPool(recycledViewPool)
    }
}

/**
 * 根据position的实时位置，指定移动的距离
 * @param recyclerView
 * @param position 移动至哪个位置
 */
fun scrollToPositionSmooth(recyclerView: RecyclerView, position: Int) {
    // With no attached children, nothing happens.
    if (recyclerView.childCount > 0) {
        val firstItemPosition: Int =
            recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0))
        val lastItemPosition: Int = recyclerView.getChildLayoutPosition(
            recyclerView.getChildAt(recyclerView.childCount - 1)
        )
        // Targets outside the attached range are left to smoothScrollToPosition. A target already
        // on screen is scrolled by its top offset so that it lands at the top edge; for example,
        // if the first attached position is 10 and the target is 13, the list scrolls by the top
        // of child 3.
        if (position < firstItemPosition) {
            recyclerView.smoothScrollToPosition(position)
        } else if (position > lastItemPosition) {
            recyclerView.smoothScrollToPosition(position)
        } else {
            val targetIndex = position - firstItemPosition
            if (targetIndex >= 0 && targetIndex < recyclerView.childCount) {
                val top = recyclerView.getChildAt(targetIndex).top
                recyclerView.smoothScrollBy(0, top)
            }
        }
    }
}

/**
 * 从LayoutManager参数中获取第一个itenPosition和最后一个itenPosition
 *
 * @param layoutManager LayoutManager
 * @return 第一个itenPosition和最后一个itenPosition
 */
fun getFirstAndLastVisiblePositions(layoutManager: RecyclerView.LayoutManager?): IntArray {
    val result = IntArray(2)
    if (layoutManager is LinearLayoutManager) {
        result[0] = layoutManager.findFirstVisibleItemPosition()
        result[1] = layoutManager.findLastVisibleItemPosition()
    } else if (layoutManager is GridLayoutManager) {
        result[0] = layoutManager.findFirstVisibleItemPosition()
        result[1] = layoutManager.findLastVisibleItemPosition()
    } else if (layoutManager is StaggeredGridLayoutManager) {
        // A staggered grid reports one first and one last position per span. These are merged into
        // the smallest valid first position and the largest last position.
        val firstVisibleItemPositions = IntArray(layoutManager.spanCount)
        val lastVisibleItemPositions = IntArray(layoutManager.spanCount)
        layoutManager.findFirstVisibleItemPositions(firstVisibleItemPositions)
        result[0] = findMinValidPosition(firstVisibleItemPositions)
        layoutManager.findLastVisibleItemPositions(lastVisibleItemPositions)
        result[1] = findMaxValue(lastVisibleItemPositions)
    } else {
        // Any other layout manager, and null, ends up here.
        throw RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager")
    }
    return result
}

/**
 * 根据position获取ViewHolder
 * @param recyclerView
 * @param position
 * @return
 */
fun getViewHolderAt(recyclerView: RecyclerView, position: Int): RecyclerView.ViewHolder? {
    // position is an index among the currently attached children, not an adapter position. The
    // result is null when no child exists at that index.
    recyclerView.getChildAt(position)?.let {
        return recyclerView.getChildViewHolder(it)
    }
    return null
}

/**
 * 判断是否需要进行数据的加载
 * @param layoutManager LayoutManager
 * @param mPreLoadCount 预加载的数目
 */
fun isLoadMoreNeeded(layoutManager: RecyclerView.LayoutManager, mPreLoadCount: Int): Boolean {
    val totalItemCount = layoutManager.itemCount
    val lastVisiblePosition: Int = getFirstAndLastVisiblePositions(layoutManager)[1]
    // Example: with 20 items and a preload count of 3, this turns true once the last visible
    // position reaches 16.
    return totalItemCount - 1 - mPreLoadCount <= lastVisiblePosition
}

/**
 * 检查是否滚动到了顶部
 */
fun isScrolledToTop(recyclerView: RecyclerView): Boolean {
    val firstVisibleItemPos = getFirstAndLastVisiblePositions(recyclerView.layoutManager)[0]
    return firstVisibleItemPos == 0
}

private fun findMaxValue(lastPositions: IntArray): Int {
    // Returns Int.MIN_VALUE if the array is empty.
    var max = Int.MIN_VALUE
    for (value in lastPositions) {
        if (value > max) {
            max = value
        }
    }
    return max
}

private fun findMinValidPosition(firstPositions: IntArray): Int {
    var min = Int.MAX_VALUE
    for (value in firstPositions) {
        // -1 marks a span with no visible item and is skipped. If every span reports -1, the
        // result stays Int.MAX_VALUE.
        if (value != -1 && value < min) {
            min = value
        }
    }
    return min
}
