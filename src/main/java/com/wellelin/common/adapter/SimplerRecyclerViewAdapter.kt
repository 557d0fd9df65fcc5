/*
 * Base RecyclerView adapter that owns a mutable item list and sends RecyclerView change
 * notifications from each mutating method. Subclasses give the view type for a position and bind
 * an item to a ViewBindingHolder. Views come from onCreateItemView, onCreateItemBinding or both,
 * and createViewHolder wraps them. Click listeners sit in fields shared by the public setters and
 * the protected accessors. Binds that carry payloads go to onPartialBind instead of the full bind.
 */
package com.wellelin.common.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

abstract class SimplerRecyclerViewAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: MutableList<T> = mutableListOf()
    /**
     * Returns the backing list itself, so changes made through it send no notifications; getItems
     * returns the same list under a read-only type.
     */
    protected fun getItemsInternal(): MutableList<T> = items
    fun getItems(): List<T> = items
    /**
     * The given list is taken over as is, with no notification, and later add and remove calls
     * change that list.
     */
    protected fun setItems(items: MutableList<T>) {
        this.items = items
    }

    private var itemClickListener: ((View, pos: Int) -> Unit)? = null
    protected fun getItemClickListener(): Function2<View, Int, Unit>? {
        return itemClickListener
    }

    protected fun setItemClickListener(listener: ((View, pos: Int) -> Unit)?) {
        itemClickListener = listener
    }

    private var itemChildClickListener: ((View, pos: Int, childId: Int) -> Unit)? = null
    protected fun getChildClickListener(): Function3<View, Int, Int, Unit>? {
        return itemChildClickListener
    }

    protected fun setChildClickListener(listener: ((View, pos: Int, childId: Int) -> Unit)?) {
        itemChildClickListener = listener
    }

    fun setOnItemClickListener(listener: ((View, pos: Int) -> Unit)? = null) {
        itemClickListener = listener
    }

    open fun onCreateItemView(inflater: LayoutInflater, parent: ViewGroup, type: Int): View? { return null }

    open fun onCreateItemBinding(inflater: LayoutInflater, parent: ViewGroup, type: Int): ViewBinding? { return null }

    open fun createViewHolder(view: View?, binding: ViewBinding?, type: Int): RecyclerView.ViewHolder {
        return ViewBindingHolder(view, binding)
    }

    abstract fun getViewType(pos: Int): Int

    abstract fun bindItem(holder: ViewBindingHolder, item: T, pos: Int)

    fun setOnItemChildClickListener(listener: ((View, pos: Int, childId: Int) -> Unit)? = null) {
        itemChildClickListener = listener
    }

    /*
     * Item操作
     */
    fun addItem(item: T) {
        items.add(item)
        notifyItemInserted(items.size - 1)
        // indexOf returns the first equal element, so if an equal item was already present, the
        // change is reported at that earlier index.
        notifyItemRangeChanged(items.indexOf(item), 1)
    }

    fun addItems(items: List<T>?): Boolean {
        // A null or empty list returns false and sends no notification.
        items.takeIf { it.orEmpty().isNotEmpty() }?.apply {
            val start = this@SimplerRecyclerViewAdapter.items.size
            this@SimplerRecyclerViewAdapter.items.addAll(this)
            // With 3 items plus 2 new ones, start is 3 and the size becomes 5. Insertion is
            // reported at indices 3 and 4, then indices 3 and 4 as changed.
            notifyItemRangeInserted(start, this.size)
            notifyItemRangeChanged(start, this.size)
        } ?: return false
        return true
    }

    fun insertItem(pos: Int, item: T) {
        items.add(pos, item)
        notifyItemInserted(pos)
        // Every item from pos to the end is reported changed; inserting at 1 into 4 items gives 5
        // and marks indices 1 through 4.
        notifyItemRangeChanged(pos, items.size - pos)
    }

    fun insertItems(pos: Int, items: List<T>?): Boolean {
        items.takeIf { it.orEmpty().isNotEmpty() }?.apply {
            this@SimplerRecyclerViewAdapter.items.addAll(pos, this)
            notifyItemRangeInserted(pos, this.size)
            notifyItemRangeChanged(pos, this@SimplerRecyclerViewAdapter.items.size - pos)
        } ?: return false
        return true
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The handler is set only if a listener exists at bind time. It reads the field again when
        // tapped and reports the position captured at bind time.
        itemClickListener?.let {
            holder.itemView.setOnClickListener { view ->
                itemClickListener?.invoke(view, position)
            }
        }
        // The cast throws ClassCastException if createViewHolder is overridden to return another
        // holder type.
        bindItem(holder as ViewBindingHolder, getItem(position), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = onCreateItemView(inflater, parent, viewType)
        // Both factories are called; ViewBindingHolder uses the plain view as its root when it is
        // not null, otherwise the binding's root.
        return createViewHolder(view, onCreateItemBinding(LayoutInflater.from(parent.context), parent, viewType), viewType)
    }

    fun removeAt(pos: Int) {
        // size is read before removal: removing at 2 from 5 items reports a change range starting
        // at 2 with count 3.
        val size = items.size
        items.removeAt(pos)
        notifyItemRemoved(pos)
        notifyItemRangeChanged(pos, size - pos)
    }

    fun removeItem(item: T) {
        var removePos = -1
        val iterator: MutableIterator<T> = items.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next == item) {
                // Equal items found earlier are already removed, so indexOf finds this element and
                // gives its index in the shrinking list for notifyItemRemoved.
                val pos = items.indexOf(next)
                if (removePos == -1) {
                    removePos = pos
                }
                iterator.remove()
                notifyItemRemoved(pos)
            }
        }
        if (removePos != -1) {
            // One range change covers everything from the first removed index to the new end.
            notifyItemRangeChanged(removePos, items.size - removePos)
        }
    }

    open fun removeItems(removeItems: List<T>?) {
        removeItems?.let {
            var removePos = -1
            val iterator: MutableIterator<T> = items.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                // Matching uses equals through contains; a null list does nothing.
                if (removeItems.contains(item)) {
                    val pos = items.indexOf(item)
                    if (removePos == -1) {
                        removePos = pos
                    }
                    iterator.remove()
                    notifyItemRemoved(pos)
                }
            }
            if (removePos != -1) {
                notifyItemRangeChanged(removePos, items.size - removePos)
            }
        }
    }

    fun clearItems() {
        // The count is captured before clear so the removal notice covers every old item.
        items.size.also {
            items.clear()
            notifyItemRangeRemoved(0, it)
            notifyItemRangeChanged(0, it)
        }
    }

    fun clear() {
        val itemCount = items.size
        items.clear()
        notifyItemRangeRemoved(0, itemCount)
        notifyItemRangeChanged(0, itemCount)
    }

    fun setItem(pos: Int, item: T) {
        items[pos] = item
        notifyItemChanged(pos)
    }

    fun replaceItems(items: List<T>?) {
        this.items.clear()
        // A null list just empties the adapter before the full data-set notification.
        items?.let { this.items.addAll(it) }
        notifyDataSetChanged()
    }

    fun replaceWith(item: T) {
        val oldItemsSize = this.items.size
        this.items.clear()
        // Removal is reported before the new item is added, and then index 0 is reported as
        // inserted and changed.
        notifyItemRangeRemoved(0, oldItemsSize)
        this.items.add(item)
        notifyItemRangeInserted(0, this.items.size)
        notifyItemRangeChanged(0, this.items.size)
    }

    fun getItem(position: Int): T = items[position]

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long {
        // The id is the position itself, so an item's id changes when it moves.
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int = getViewType(position)

    protected open fun onPartialBind(holder: RecyclerView.ViewHolder, position: Int) {}

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full rebind, which super forwards to the two-argument
        // onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        onPartialBind(holder, position)
    }
}
