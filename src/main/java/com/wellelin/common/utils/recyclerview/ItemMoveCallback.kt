/*
 * Lets RecyclerView items be reordered by dragging up, down, left or right, with swiping turned
 * off. Subclasses supply the backing list, decide whether a long press starts a drag, and get
 * hooks when a drag starts and ends. At each step of a drag, onMove reorders that list to match,
 * tells the adapter, and posts the time of the move to moveTime for observers.
 */
package com.wellelin.common.utils.recyclerview

import android.graphics.Canvas
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.wellelin.common.adapter.BaseViewBindingHolder
import java.util.Collections

abstract class ItemMoveCallback<T : RecyclerView.Adapter<BaseViewBindingHolder>>(private val mAdapter: T) :
    ItemTouchHelper.Callback() {
    /**
     * Must be the same list the adapter binds from, because onMove reorders it by adapter
     * positions.
     */
    abstract val items: MutableList<Any>
    abstract override fun isLongPressDragEnabled(): Boolean

    abstract fun onItemSelected(viewHolder: RecyclerView.ViewHolder)

    abstract fun onItemCleared(viewHolder: RecyclerView.ViewHolder)

    //定义拖拽时的拖拽方向
    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        return makeMovementFlags(
            ItemTouchHelper.DOWN or ItemTouchHelper.UP or
                    ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0  // 禁用手势滑动
        )
    }

    override fun isItemViewSwipeEnabled(): Boolean = false
    //调换Item时，交换数据实体并通知Adapter，同时记录移动时间
    val moveTime = MutableLiveData<Long>()
    override fun onMove(
        recyclerView: RecyclerView,
        source: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Dropping onto a holder of another view type is refused, so items only move among items
        // of their own type.
        if (source.itemViewType != target.itemViewType) {
            return false
        }
        val fromPosition = source.bindingAdapterPosition
        val toPosition = target.bindingAdapterPosition

        // Adjacent swaps move the dragged item one slot at a time. From 1 to 3 swaps (1,2) and
        // then (2,3), so the item ends at 3 and the two items it passed each move up one.
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) Collections.swap(items, i, i + 1)
        } else {
            for (i in fromPosition downTo toPosition + 1) Collections.swap(items, i, i - 1)
        }
        // postValue delivers on the main thread later, so quick successive moves may reach
        // observers as a single update.
        moveTime.postValue(System.currentTimeMillis())
        mAdapter.notifyItemMoved(fromPosition, toPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // 不支持滑动，空实现
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // The selection hook runs only when a drag or swipe state begins; the idle callback, whose
        // holder may be null, is skipped.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null) {
            onItemSelected(viewHolder)
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        onItemCleared(viewHolder)

        super.clearView(recyclerView, viewHolder)
    }

    // 可以在这里对item的view 的属性进行修改
    override fun onChildDraw(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
