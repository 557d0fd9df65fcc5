// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.github.CymChad, not served on Maven Central): only the members this app calls.
package com.chad.library.adapter.base.viewholder

import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val views = SparseArray<View>()

    fun <T : View> getView(id: Int): T = getViewOrNull(id) ?: throw IllegalStateException("No view found with id $id")

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getViewOrNull(id: Int): T? =
        (views.get(id) ?: itemView.findViewById<View>(id)?.also { views.put(id, it) }) as T?
}
