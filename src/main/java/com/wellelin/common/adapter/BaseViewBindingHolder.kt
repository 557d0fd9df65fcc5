/*
 * ViewHolder for BaseQuickAdapter rows that may carry a ViewBinding, with helpers for typed
 * binding access and visibility toggles.
 */
package com.wellelin.common.adapter

import android.view.View
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BaseViewBindingHolder : BaseViewHolder {
    /**
     * Only the binding constructor sets this; reading it on a holder built from a plain View
     * throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ViewBinding

    constructor(view: View) : super(view)

    constructor(binding: ViewBinding) : super(binding.root) {
        this.binding = binding
    }

    fun <VB : ViewBinding> withBinding(block: (VB) -> Unit) {
        @Suppress("UNCHECKED_CAST")
        block(binding as VB)
    }

    /**
     * setViewGone hides with GONE, freeing the view's layout space, while setViewVisible hides
     * with INVISIBLE, which keeps it.
     */
    fun setViewGone(view: View, isGone: Boolean) {
        view.visibility = if (isGone) View.GONE else View.VISIBLE
    }

    fun setViewVisible(view: View, isVisible: Boolean) {
        view.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

}
