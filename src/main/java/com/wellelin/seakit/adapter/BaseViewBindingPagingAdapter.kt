/*
 * Paging adapter whose rows are built from a subclass's ViewBinding for each view type and filled
 * by bindItem for each non-null item. onCreateViewHolder wraps the binding in a
 * BaseViewBindingHolder, and onBindViewHolder binds the item and wires a whole-row click to the
 * stored click listener. The other three listeners are kept here but fire only when a subclass
 * calls the matching protected dispatch method. createCallback builds the DiffUtil callback the
 * constructor needs from plain lambdas.
 */
package com.wellelin.seakit.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IntRange
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.viewbinding.ViewBinding
import callback.QuadFunction

abstract class BaseViewBindingPagingAdapter<T: Any>(
    diffCallback: DiffUtil.ItemCallback<T>,
) : PagingDataAdapter<T, BaseViewBindingHolder>(diffCallback) {

    /**
     * Each listener slot holds at most one callback; the setters replace it, and the dispatch
     * methods do nothing while it is null.
     */
    private var itemClickListener: ((BaseViewBindingPagingAdapter<*>, View, Int) -> Unit)? = null
    private var itemLongClickListener: ((BaseViewBindingPagingAdapter<*>, View, Int) -> Unit)? = null

    private var childItemClickListener: QuadFunction<
            in BaseViewBindingPagingAdapter<*>,
            in View,
            in @ParameterName(name = "parentPosition") Int,
            in @ParameterName(name = "childPosition") Int,
            Unit,
            >? = null

    private var childItemLongClickListener: QuadFunction<
            in BaseViewBindingPagingAdapter<*>,
            in View,
            in @ParameterName(name = "parentPosition") Int,
            in @ParameterName(name = "childPosition") Int,
            Unit,
            >? = null

    abstract fun createViewBinding(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ViewBinding?

    abstract fun bindItem(
        holder: BaseViewBindingHolder,
        item: T,
        position: Int
    )

    /**
     * 简化ViewHolder中的findViewById
     */
    protected inline fun <reified VB : ViewBinding> BaseViewBindingHolder.withBinding(noinline block: VB.() -> Unit) {
        // Resolves to the holder's member withBinding, since a member wins over an extension with
        // the same signature, so this does not recurse; VB comes from the block's receiver type.
        withBinding(block)
    }

    fun getItemAt(@IntRange(from = 0) position: Int) : T? {
        // PagingDataAdapter returns null for placeholders that are not loaded yet, hence the
        // nullable result.
        return getItem(position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewBindingHolder {
        val inflater = LayoutInflater.from(parent.context)
        val viewBinding = createViewBinding(inflater, parent, viewType)
        // A null binding from createViewBinding throws IllegalArgumentException here instead of
        // producing an empty row.
        require(viewBinding != null) { "ViewBinding: $viewBinding found ViewBinding，please check onCreateHolderBinding first!" }
        return BaseViewBindingHolder(viewBinding)
    }

    override fun onBindViewHolder(holder: BaseViewBindingHolder, position: Int) {
        // Null items skip bindItem but still get the click listener, so a placeholder row can
        // report clicks with its position.
        this.getItemAt(position)?.run {
            this@BaseViewBindingPagingAdapter.bindItem(
                holder = holder,
                item = this,
                position = position
            )
        }
        holder.itemView.setOnClickListener {
            dispatchItemClickAt(it, position)
        }
    }

    /**
     * Subclasses must supply the view type; the value is passed unchanged to createViewBinding.
     */
    abstract override fun getItemViewType(position: Int): Int

    protected fun dispatchChildItemClick(view: View, parentPosition: Int, childPosition: Int) {
        childItemClickListener?.invoke(this, view, parentPosition, childPosition)
    }

    fun setChildItemClickListener(listener: QuadFunction<
        in BaseViewBindingPagingAdapter<*>,
        in View,
        in @ParameterName(name = "parentPosition") Int,
        in @ParameterName(name = "childPosition") Int,
        Unit,
    >) {
        this.childItemClickListener = listener
    }

    protected fun dispatchChildItemLongClick(view: View, parentPosition: Int, childPosition: Int) {
        childItemLongClickListener?.invoke(this, view, parentPosition, childPosition)
    }

    fun setChildItemLongClickListener(listener: QuadFunction<
        in BaseViewBindingPagingAdapter<*>,
        in View,
        in @ParameterName(name = "parentPosition") Int,
        in @ParameterName(name = "childPosition") Int,
        Unit,
    >) {
        this.childItemLongClickListener = listener
    }

    protected fun dispatchItemClickAt(view: View, position: Int) {
        itemClickListener?.invoke(this, view, position)
    }

    fun setItemClickListener(listener: (
        adapter: BaseViewBindingPagingAdapter<*>,
        view: View,
        position: Int
    ) -> Unit) {
        this.itemClickListener = listener
    }

    protected fun dispatchItemLongClickAt(view: View, position: Int) {
        itemLongClickListener?.invoke(this, view, position)
    }

    fun setItemLongClickListener(listener: (
        adapter: BaseViewBindingPagingAdapter<*>,
        view: View,
        position: Int
    ) -> Unit) {
        this.itemLongClickListener = listener
    }

    companion object {
        /**
         * Both checks default to equals, so an edited item keeping its identity counts as removed
         * and reinserted: old (id 1, name a) against new (id 1, name b) fails areItemsTheSame.
         * Passing an id comparison for areItemsTheSame makes it a change instead, and the default
         * null payload means a full rebind.
         */
        fun <T : Any> createCallback(
            areItemsTheSame: (T, T) -> Boolean = { oldItem, newItem -> oldItem == newItem },
            areContentsTheSame: (T, T) -> Boolean = { oldItem, newItem -> oldItem == newItem },
            getChangePayload: (T, T) -> Any? = { _, _ -> null },
        ): DiffUtil.ItemCallback<T> {
            return object : DiffUtil.ItemCallback<T>() {

                override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
                    return areContentsTheSame.invoke(oldItem, newItem)
                }

                override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
                    return areItemsTheSame.invoke(oldItem, newItem)
                }

                override fun getChangePayload(oldItem: T, newItem: T): Any? {
                    return getChangePayload.invoke(oldItem, newItem)
                }
            }
        }
    }

}
