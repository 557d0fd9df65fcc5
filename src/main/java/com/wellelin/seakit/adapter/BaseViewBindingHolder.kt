/*
 * Wraps a RecyclerView row with an optional ViewBinding, so callers can run a block on the typed
 * binding and toggle view visibility.
 */
package com.wellelin.seakit.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class BaseViewBindingHolder : RecyclerView.ViewHolder {

    private var binding: ViewBinding? = null

    constructor(binding: ViewBinding) : super(binding.root) {
        this.binding = binding
    }

    constructor(view: View) : super(view)


    /**
     * Unchecked cast, usable only on holders built from a binding, since the view constructor
     * leaves it null.
     */
    fun <VB : ViewBinding> withBinding(block: VB.() -> Unit) {
        @Suppress("UNCHECKED_CAST")
        val vb = binding as VB
        block(vb)
    }

    fun setGone(view: View, isGone: Boolean) {
        view.visibility = if (isGone) View.GONE else View.VISIBLE
    }

    fun setVisible(view: View, isVisible: Boolean) {
        view.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

}
