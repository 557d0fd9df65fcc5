/*
 * Holder that wraps a plain view, a ViewBinding or both. itemView is the view when present,
 * otherwise the binding's root, which must then be non-null.
 */
package com.wellelin.common.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class ViewBindingHolder(private val view: View?, private val binding: ViewBinding?) : RecyclerView.ViewHolder(view ?: binding!!.root) {

    fun <T : ViewBinding> getTypedBinding(): T {
        return binding as T
    }

    fun getBinding(): ViewBinding? {
        return binding
    }

    fun getView(): View? {
        return view
    }
}
