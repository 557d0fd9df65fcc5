/*
 * Base BaseAdapter for list-style views that keeps its own mutable item list and reuses row views
 * through a ViewHolder stored in each view's tag. Each mutator changes the list and then calls
 * notifyDataSetChanged so the attached view redraws. getView builds a new row only when no
 * convertView is given, first asking createConvertView and, if that returns null, inflating a
 * ViewBinding through inflateBinding. The holder and view then go to the subclass's getItemView,
 * which fills in the row.
 */
package com.wellelin.common.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.viewbinding.ViewBinding

abstract class BaseOneViewHolderAdapter<T> : BaseAdapter() {

    private var items: MutableList<T> = mutableListOf()

    /**
     * Holds the inflated binding and its root, or, when createConvertView supplied the view, that
     * view with a null binding.
     */
    class ViewHolder(private var view: View?, private var binding: ViewBinding?) {
        // The cast is unchecked; the caller must ask for the binding type inflateBinding produced.
        @Suppress("UNCHECKED_CAST")
        fun <T : ViewBinding> getTypedBinding(): T {
            return binding as T
        }

        fun getView(): View? = view
        fun getBinding(): ViewBinding? = binding


        fun setView(view: View?) {
            this.view = view
        }

        fun setBinding(binding: ViewBinding?) {
            this.binding = binding
        }
    }

    abstract fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup): ViewBinding?


    open fun getItems(): MutableList<T> = items

    open fun addItem(elem: T) {
        items.add(elem)
        notifyDataSetChanged()
    }

    open fun addAllItems(elem: List<T>?) {
        // A null list is treated as empty, as in replaceItems.
        elem?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    open fun replaceItems(elem:List<T>?) {
        items.clear()
        elem?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    open fun removeItem(elem: T) {
        items.remove(elem)
        notifyDataSetChanged()
    }

    /**
     * An index outside 0 until getCount() throws IndexOutOfBoundsException before any notify.
     */
    open fun removeItemAt(index: Int) {
        items.removeAt(index)
        notifyDataSetChanged()
    }


    open fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): T {
        return items[position]
    }

    /**
     * The id is just the position, so an item's id changes when rows before it are added or
     * removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning a view here skips inflateBinding, and the row's holder then has no binding.
     */
    open fun createConvertView(parent: ViewGroup) : View?{
        return null
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val holder: ViewHolder
        val view: View?
        if (convertView == null) {
            var newView = createConvertView(parent)
            var binding: ViewBinding? = null
            if (newView == null) {
                val layoutInflater = LayoutInflater.from(parent.context)
                binding = inflateBinding(layoutInflater, parent)
                newView = binding?.root
            }
            holder = ViewHolder(newView, binding)
            // Storing the holder in the tag lets later calls recover it from a recycled
            // convertView without inflating again.
            newView?.tag = holder
            view = newView
        } else {
            // Every recycled view must have come from this method; a convertView tagged otherwise
            // fails the cast.
            holder = convertView.tag as ViewHolder
            view = convertView
        }
        return getItemView(position, view, holder)
    }

    abstract fun getItemView(position: Int, convertView: View?, holder: ViewHolder): View?


}
