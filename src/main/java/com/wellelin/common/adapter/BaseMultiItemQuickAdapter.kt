/*
 * Base class for BaseQuickAdapter lists whose rows differ by MultiItemEntity.itemType, each row
 * backed by a ViewBinding. The library asks getDefItemViewType for the type of data[position],
 * onCreateDefViewHolder asks the subclass's createBinding for a binding of that type and wraps it
 * in a BaseViewBindingHolder, and convert hands each item to the subclass's convertItem with its
 * index in data.
 */
package com.wellelin.common.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity

@Suppress("UNCHECKED_CAST")
abstract class BaseMultiItemQuickAdapter<T : MultiItemEntity>(data: MutableList<T>? = null, ) : BaseQuickAdapter<T, BaseViewBindingHolder>(0, data) {

    /**
     * The cast is unchecked, so VB must be the type createBinding produced for that row's view
     * type.
     */
    protected fun <VB : ViewBinding> BaseViewBindingHolder.withViewBinding(block: (VB) -> Unit) {
        withBinding(block)
    }

    /**
     * Returning null makes onCreateDefViewHolder throw IllegalArgumentException.
     */
    abstract fun createBinding(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): ViewBinding?

    abstract fun convertItem(holder: BaseViewBindingHolder, item: T, position:Int)
    override fun getDefItemViewType(position: Int): Int {
        return data[position].itemType
    }

    override fun convert(holder: BaseViewBindingHolder, item: T) {
        // The holder's position minus the header count is the item's index in data.
        convertItem(holder, item, holder.layoutPosition - headerLayoutCount)
    }


    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewBindingHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        val binding = createBinding(layoutInflater, parent, viewType)

        return if (binding == null) {
            throw IllegalArgumentException(
                "ViewBinding: $binding found ViewBinding，please check onCreateHolderBinding first!"
            )
        } else {
            BaseViewBindingHolder(binding)
        }
    }

    /**
     * setOnItemChildClick 添加 子item的点击监听事件 onItemChildClick
     * @view 点击的view
     * @position item 的位置
     * @childPosition 子item在子项目中的 位置
     */
    fun dispatchChildClick(view: View, position: Int, childPosition: Int) {
        // Packs both indices into one value, position × 1000 + childPosition: row 3, child 4 is
        // reported as 3004, which splits back uniquely only while childPosition stays below 1000.
        setOnItemChildClick(view, (position * 1000) + childPosition)
    }


}
