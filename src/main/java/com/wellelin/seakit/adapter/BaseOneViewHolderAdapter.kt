/*
 * Backs a BaseAdapter with an in-memory list where every mutator edits the list and then calls
 * notifyDataSetChanged. getView reuses a recycled row through the ViewHolder kept in its tag, or
 * else builds one from createView or, failing that, createViewBinding, and always finishes in
 * bindView.
 */
package com.wellelin.seakit.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.viewbinding.ViewBinding

abstract class BaseOneViewHolderAdapter<T> : BaseAdapter() {

    private val items = mutableListOf<T>()

    override fun getCount(): Int =
        items.size

    override fun getItem(position: Int): T =
        items[position]

    /**
     * Ids are just positions, so an item's id changes whenever an item before it is added or
     * removed.
     */
    override fun getItemId(position: Int): Long =
        position.toLong()

    abstract fun bindView(position: Int, convertView: View?,  holder: ViewHolder): View?

    abstract fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup): ViewBinding?

    open fun createView(parent: ViewGroup): View? {
        return null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val holder: ViewHolder
        var v: View? = convertView
        if (convertView == null){
            v = createView(parent)
            var viewBinding : ViewBinding? = null
            // createView returns null unless overridden, so rows come from createViewBinding by
            // default; a createView row gets a holder with a null binding.
            if (v == null) {
                //不存在就通过Binding创建
                val layoutInflater = LayoutInflater.from(parent.context)
                viewBinding =  this.createViewBinding(layoutInflater, parent)
                v = viewBinding?.root
            }
            //view数据初始化
            holder = ViewHolder(v, viewBinding)
            // The tag is what lets the recycled branch cast the holder back; if neither path made
            // a view, bindView receives null.
            v?.tag = holder
        }else{
            // Assumes every recycled row was created by this method with a ViewHolder tag.
            holder = convertView.tag as ViewHolder
        }
        //数据绑定
        return bindView(position, v, holder)
    }

    class ViewHolder(var view: View?, var binding: ViewBinding?){

        inline fun <reified T : ViewBinding> getViewBinding() = binding as T
    }

    open fun addItem(elem: T) {
        items.add(elem)
        notifyDataSetChanged()
    }

    open fun addItems(elem: List<T>?) {
        // A null list is treated as empty, as in setItems.
        elem?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    open fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Hands out the backing list itself, so later mutations show through to the caller.
     */
    open fun getItems(): List<T> {
        return items
    }

    open fun removeItemAt(index: Int) {
        items.removeAt(index)
        notifyDataSetChanged()
    }

    open fun removeItem(elem: T) {
        items.remove(elem)
        notifyDataSetChanged()
    }

    open fun setItems(elem: List<T>?) {
        items.clear()
        if (elem != null) {
            items.addAll(elem)
        }
        notifyDataSetChanged()
    }
}
