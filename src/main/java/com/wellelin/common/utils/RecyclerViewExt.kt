/*
 * Two GridLayoutManager and ConcatAdapter helpers: one makes chosen positions fill a whole grid
 * row, the other finds which child adapter holds a flat position in a ConcatAdapter.
 */
package com.wellelin.common.utils

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * <p>文件描述：recyclerView 扩展函数类<p>
 */

fun GridLayoutManager.setSpanSizeForRange(range: (Int) -> Boolean) {
    // The old lookup and the span count are read once, here, so a later spanCount change is not
    // seen, and calling this again wraps the previous wrapper.
    val originalLookup = spanSizeLookup
    val fullSpan = spanCount
    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return if (range(position)) fullSpan else originalLookup.getSpanSize(position)
        }
    }
}

/**
 * 根据recyclerView中adapter的位置查找对应的adapter
 */
fun ConcatAdapter.findAdapterAt(position: Int): RecyclerView.Adapter<out RecyclerView.ViewHolder>? {
    var position = position
    val adapters: List<RecyclerView.Adapter<out RecyclerView.ViewHolder>> = adapters
    for (adapter in adapters) {
        // Each adapter's count is subtracted until the position falls inside one; with counts 3
        // and 5, position 4 becomes 1 and returns the second adapter, while a negative position
        // gives null.
        if (position >= adapter.itemCount) position -= adapter.itemCount else return if (position < 0) null else adapter
    }
    return null
}
