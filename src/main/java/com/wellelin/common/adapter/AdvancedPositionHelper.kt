/*
 * Maps a RecyclerView ViewHolder to an integer position under one of the RenderMode strategies,
 * with resolvePosition as the single public entry that dispatches by mode to a private helper.
 * Most helpers start from the holder's bindingAdapterPosition, layoutPosition or
 * absoluteAdapterPosition and then transform it using the RecyclerView, its adapter and layout
 * manager, or a caller-supplied lambda. RecyclerView.NO_POSITION is the common result when a
 * position cannot be resolved. The object keeps one shared cache of at most 100 entries, filled
 * only by the CACHED mode and emptied by clearCache.
 */
package com.wellelin.common.adapter

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * 高级位置获取工具类
 * 提供多种位置获取策略
 */
object AdvancedPositionHelper {


    /**
     * Keys combine holder hash, adapter hash and layout position; mutableMapOf gives a
     * LinkedHashMap, so entries keep insertion order and the first entry is the oldest.
     */
    private val positionCache = mutableMapOf<String, Int>()

    /**
     * 获取位置 - 主要方法
     */
    fun resolvePosition(
        holder: RecyclerView.ViewHolder,
        mode: RenderMode,
        recyclerView: RecyclerView? = null,
        adapter: RecyclerView.Adapter<*>? = null,
        customLogic: ((RecyclerView.ViewHolder) -> Int)? = null
    ): Int {
        // Modes that need recyclerView or adapter return RecyclerView.NO_POSITION
        // when that argument is null.
        return when (mode) {
            RenderMode.NORMAL -> bindingPosition(holder)
            RenderMode.ABSOLUTE -> absolutePosition(holder)
            RenderMode.LAYOUT -> layoutPosition(holder)
            RenderMode.ORIGINAL -> originalPosition(holder)
            RenderMode.STABLE -> stablePosition(holder)
            RenderMode.GROUP_RELATIVE -> groupRelativePosition(holder, recyclerView)
            RenderMode.SCREEN_VISIBLE -> screenVisiblePosition(holder, recyclerView)
            RenderMode.WITH_OFFSET -> offsetPosition(holder, recyclerView)
            RenderMode.REVERSE -> reversePosition(holder, adapter)
            RenderMode.SAFE -> safePosition(holder, adapter)
            RenderMode.CACHED -> cachedPosition(holder, adapter)
            RenderMode.COMPATIBLE -> compatiblePosition(holder)
            RenderMode.CUSTOM -> customPosition(holder, customLogic)
        }
    }


    private fun bindingPosition(holder: RecyclerView.ViewHolder): Int =
        holder.bindingAdapterPosition


    private fun layoutPosition(holder: RecyclerView.ViewHolder): Int =
        holder.layoutPosition


    private fun absolutePosition(holder: RecyclerView.ViewHolder): Int =
        holder.absoluteAdapterPosition

    private fun originalPosition(holder: RecyclerView.ViewHolder): Int =
        RecyclerView.NO_POSITION



    /**
     * Prefers layoutPosition, which reflects the last completed layout, and falls back to
     * bindingAdapterPosition only when the holder has no layout position.
     */
    private fun stablePosition(holder: RecyclerView.ViewHolder): Int {
        val layoutPosition = holder.layoutPosition
        return if (layoutPosition != RecyclerView.NO_POSITION) {
            layoutPosition
        } else {
            holder.bindingAdapterPosition
        }
    }


    /**
     * Gives the item's offset inside its group: a ListAdapter uses fixed groups of 5 over its
     * current list, a ConcatAdapter goes to resolveConcatPosition, and any other adapter yields
     * the plain binding position.
     */
    private fun groupRelativePosition(holder: RecyclerView.ViewHolder, recyclerView: RecyclerView?): Int {
        val basePos = bindingPosition(holder)
        if (basePos == RecyclerView.NO_POSITION || recyclerView == null) return RecyclerView.NO_POSITION

        return when (val adapter = recyclerView.adapter) {
            is ListAdapter<*, *> -> {
                groupStartOffset(basePos, adapter.currentList)
            }
            is ConcatAdapter -> {
                resolveConcatPosition(holder, adapter)
            }
            else -> basePos
        }
    }


    private fun resolveConcatPosition(holder: RecyclerView.ViewHolder, adapter: ConcatAdapter): Int {
        return RecyclerView.NO_POSITION
    }


    /**
     * Gives the holder's index among the rows on screen: with first visible 10, last visible 15
     * and binding position 12 it returns 2; rows outside that range, or a layout manager that is
     * not a LinearLayoutManager, give NO_POSITION.
     */
    private fun screenVisiblePosition(holder: RecyclerView.ViewHolder, recyclerView: RecyclerView?): Int {
        if (recyclerView == null) return RecyclerView.NO_POSITION

        val layoutManager = recyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val firstVisible = layoutManager.findFirstVisibleItemPosition()
            val lastVisible = layoutManager.findLastVisibleItemPosition()
            val current = bindingPosition(holder)

            return if (current in firstVisible..lastVisible) {
                current - firstVisible
            } else {
                RecyclerView.NO_POSITION
            }
        }
        return RecyclerView.NO_POSITION
    }


    /**
     * Subtracts headerCount from the binding position and rejects rows in the header or footer
     * span; with both counts 0, as headerCount and footerCount return, a valid position passes
     * through unchanged.
     */
    private fun offsetPosition(holder: RecyclerView.ViewHolder, recyclerView: RecyclerView?): Int {
        val basePos = bindingPosition(holder)
        if (basePos == RecyclerView.NO_POSITION || recyclerView == null) return RecyclerView.NO_POSITION

        val headerCount = headerCount(recyclerView)
        val footerCount = footerCount(recyclerView)

        return when {
            basePos < headerCount -> RecyclerView.NO_POSITION
            basePos >= recyclerView.adapter!!.itemCount - footerCount -> RecyclerView.NO_POSITION
            else -> basePos - headerCount
        }
    }


    /**
     * Counts from the end: with 10 items, binding position 0 gives 9 and position 9 gives 0; a
     * null or empty adapter gives NO_POSITION.
     */
    private fun reversePosition(holder: RecyclerView.ViewHolder, adapter: RecyclerView.Adapter<*>?): Int {
        val basePos = bindingPosition(holder)
        if (basePos == RecyclerView.NO_POSITION || adapter == null) return RecyclerView.NO_POSITION

        val totalCount = adapter.itemCount
        return if (totalCount == 0) RecyclerView.NO_POSITION else totalCount - basePos - 1
    }


    /**
     * Tries bindingAdapterPosition, then layoutPosition, then absoluteAdapterPosition, and returns
     * the first that is not NO_POSITION.
     */
    private fun safePosition(holder: RecyclerView.ViewHolder, adapter: RecyclerView.Adapter<*>?): Int {
        val positions = listOf(
            holder.bindingAdapterPosition,
            holder.layoutPosition,
            holder.absoluteAdapterPosition
        ).filter { it != RecyclerView.NO_POSITION }

        return positions.firstOrNull() ?: RecyclerView.NO_POSITION
    }


    /**
     * Looks the key up first and recomputes through safePosition only on a miss; NO_POSITION
     * results are never stored, so an unbound holder is tried again on the next call.
     */
    private fun cachedPosition(holder: RecyclerView.ViewHolder, adapter: RecyclerView.Adapter<*>?): Int {
        // The key holds the holder's layout position, so a holder recycled to another row is
        // resolved again rather than given its first row's position.
        val cacheKey = "${holder.hashCode()}_${adapter?.hashCode()}_${holder.layoutPosition}"
        var position = positionCache[cacheKey]

        if (position == null || position == RecyclerView.NO_POSITION) {
            position = safePosition(holder, adapter)
            if (position != RecyclerView.NO_POSITION) {
                positionCache[cacheKey] = position
                // After an insert pushes the size to 101, the earliest inserted entry is dropped,
                // keeping the cache at 100.
                if (positionCache.size > 100) {
                    positionCache.entries.firstOrNull()?.let { positionCache.remove(it.key) }
                }
            }
        }
        return position
    }


    private fun compatiblePosition(holder: RecyclerView.ViewHolder): Int {
        return holder.bindingAdapterPosition
    }


    private fun customPosition(
        holder: RecyclerView.ViewHolder,
        customLogic: ((RecyclerView.ViewHolder) -> Int)?
    ): Int {
        // A null lambda gives NO_POSITION; otherwise the lambda's result is returned as is.
        return customLogic?.invoke(holder) ?: RecyclerView.NO_POSITION
    }


    /**
     * Groups are fixed at 5 items. The loop includes position itself: position 7 gives start 5 and
     * returns 2, while position 5 returns 0.
     */
    private fun groupStartOffset(position: Int, groupList: List<Any>): Int {
        var currentGroupStart = 0
        // The loop is bounded by the list size, so a position past the end keeps the last group
        // start reached: position 7 in a 3-item list returns 7.
        for (i in 0 until minOf(position + 1, groupList.size)) {
            if (i % 5 == 0) {
                currentGroupStart = i
            }
        }
        return position - currentGroupStart
    }

    /**
     * 获取头部数量（示例实现）
     */
    private fun headerCount(recyclerView: RecyclerView): Int = 0

    /**
     * 获取尾部数量（示例实现）
     */
    private fun footerCount(recyclerView: RecyclerView): Int = 0


    /**
     * The cache lives in a singleton and is shared by all adapters and RecyclerViews until this is
     * called.
     */
    fun clearCache() {
        positionCache.clear()
    }
}
