/*
 * Base for paged RecyclerView lists that bind items through ViewBinding. Subclasses give view
 * types, create the binding and bind each item, and onCreateViewHolder wraps that binding in a
 * BaseViewBindingHolder. onBindViewHolder works out which position to use and binds the item if
 * the page has loaded it. It also sets click and long-click handlers that work out the position
 * again when the view is tapped. Listeners are kept in fields and called through the dispatch
 * methods; with no long-click listener set, long clicks are reported as not handled.
 */
package com.wellelin.common.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IntRange
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

abstract class BasePagingDataAdapter<T : Any>(diffCallback: DiffUtil.ItemCallback<T>) : PagingDataAdapter<T, BaseViewBindingHolder>(diffCallback) {

    /**
     * Render mode passed to AdvancedPositionHelper when positions are resolved; subclasses read
     * and change it through getMode and setMode.
     */
    private var mode = RenderMode.COMPATIBLE
    private var itemClickListener: ((adapter: BasePagingDataAdapter<*>, view: View, pos: Int) -> Unit)? = null
    private var itemLongClickListener: ((adapter: BasePagingDataAdapter<*>, view: View, pos: Int) -> Unit)? = null
    private var childItemClickListener: ((adapter: BasePagingDataAdapter<*>, view: View, pos: Int, itemType: Int) -> Unit)? = null
    private var childItemLongClickListener: ((adapter: BasePagingDataAdapter<*>, view: View, pos: Int, itemType: Int) -> Unit)? = null

    abstract override fun getItemViewType(position: Int): Int
    abstract fun onCreateBinding(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): ViewBinding?
    abstract fun bindItem(holder: BaseViewBindingHolder, item: T, position: Int)

    /**
     * PagingDataAdapter.getItem returns null when the paged list holds a placeholder at that
     * position.
     */
    fun getItemOrNull(@IntRange(from = 0) position: Int): T? = getItem(position)

    protected fun <VB : ViewBinding> BaseViewBindingHolder.withBinding(block: (VB) -> Unit) {
        withBinding(block)
    }

    protected fun dispatchChildClick(view: View, parentPosition: Int, childPosition: Int) {
        childItemClickListener?.invoke(this, view, parentPosition, childPosition)
    }

    fun setOnChildItemClickListener(listener: (adapter: BasePagingDataAdapter<*>, view: View, pos: Int, itemType: Int) -> Unit) {
        childItemClickListener = listener
    }

    /**
     * Returns true only when a listener is set, so the long click counts as consumed; otherwise
     * false lets the view handle it. childPosition goes into the listener's itemType slot.
     */
    protected fun dispatchChildLongClick(view: View, parentPosition: Int, childPosition: Int): Boolean {
        childItemLongClickListener?.let {
            it.invoke(this, view, parentPosition, childPosition)
            return true
        }
        return false
    }

    fun setOnChildItemLongClickListener(listener: (adapter: BasePagingDataAdapter<*>, view: View, pos: Int, itemType: Int) -> Unit) {
        childItemLongClickListener = listener
    }

    protected fun dispatchItemClick(view: View, position: Int) {
        itemClickListener?.invoke(this, view, position)
    }

    fun setOnItemClickListener(listener: (adapter: BasePagingDataAdapter<*>, view: View, pos: Int) -> Unit) {
        itemClickListener = listener
    }

    protected fun dispatchItemLongClick(view: View, position: Int): Boolean {
        itemLongClickListener?.let {
            it.invoke(this, view, position)
            return true
        }
        return false
    }

    fun setOnItemLongClickListener(listener: (adapter: BasePagingDataAdapter<*>, view: View, pos: Int) -> Unit) {
        itemLongClickListener = listener
    }

    protected open fun getMode(): RenderMode = mode

    protected open fun setMode(mode: RenderMode) {
        this.mode = mode
    }

    // Falls back to the layout position, then to the position passed in.
    protected open fun resolveBindingPosition(holder: RecyclerView.ViewHolder, position: Int): Int {
        // A candidate is used only if it is not NO_POSITION and lies in 0 until itemCount; with 10
        // items, a helper result of 12 is rejected and the layout position is tried next.
        val advancedPosition = AdvancedPositionHelper.resolvePosition(holder, getMode())
        if (advancedPosition != RecyclerView.NO_POSITION && advancedPosition in 0..<itemCount) {
            return advancedPosition
        }

        val layoutPosition = holder.layoutPosition
        if (layoutPosition != RecyclerView.NO_POSITION && layoutPosition in 0..<itemCount) {
            return layoutPosition
        }

        return position
    }

    override fun onBindViewHolder(holder: BaseViewBindingHolder, position: Int) {
        // A slot that has not loaded yet gives null, and the holder then gets no bindItem call.
        val adapterPosition = resolveBindingPosition(holder, position)
        getItem(adapterPosition)?.let { item ->
            bindItem(holder, item, adapterPosition)
        }

        // The handlers capture holder and the original position; resolving again at tap time picks
        // up moves made since binding, and position is only the last fallback.
        holder.itemView.setOnClickListener { view ->
            val clickPosition = resolveBindingPosition(holder, position)
            dispatchItemClick(view, clickPosition)
        }

        holder.itemView.setOnLongClickListener { view ->
            val clickPosition = resolveBindingPosition(holder, position)
            // The Boolean from dispatch tells the view whether the long click was consumed.
            dispatchItemLongClick(view, clickPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewBindingHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = onCreateBinding(inflater, parent, viewType)
        // A null binding fails here with IllegalArgumentException, so onCreateBinding must return
        // a binding for every view type in use.
        requireNotNull(binding) { "ViewBinding: $binding found ViewBinding，please check onCreateHolderBinding first!" }
        return BaseViewBindingHolder(binding)
    }
}
