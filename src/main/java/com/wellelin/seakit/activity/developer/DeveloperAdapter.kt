/*
 * Shows DeveloperItem rows in a paged RecyclerView adapter, using one of three layouts chosen by
 * the item's type. Type 0 inflates a separator, type 1 a line and type 2 a titled item. Only
 * type-2 rows get their text bound.
 */
package com.wellelin.seakit.activity.developer

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.viewbinding.ViewBinding
import app.binding.DeveloperItemBinding
import app.binding.DeveloperLineBinding
import app.binding.DeveloperSeparatorBinding
import com.wellelin.seakit.adapter.BaseViewBindingHolder
import com.wellelin.seakit.adapter.BaseViewBindingPagingAdapter

class DeveloperAdapter : BaseViewBindingPagingAdapter<DeveloperItem>(
    diffCallback = DIFF_CALLBACK
) {
    companion object {
        val DiffCallback: DiffUtil.ItemCallback<DeveloperItem>
            get() = DIFF_CALLBACK

        /**
         * Rows match by title, so the two untitled kinds count as the same item. Contents are
         * always reported as changed, so every matched row is rebound.
         */
        private val DIFF_CALLBACK = createCallback<DeveloperItem>(
            areItemsTheSame = { oldItem, newItem -> oldItem.title == newItem.title },
            areContentsTheSame = { _, _ -> false })
    }

    override fun getItemViewType(position: Int): Int {
        // A null slot has no type to report, so it throws instead.
        return getItem(position)?.type
            ?: throw UnsupportedOperationException("Unknown View")
    }

    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): ViewBinding? {
        return when (viewType) {
            0 -> DeveloperSeparatorBinding.inflate(inflater, parent, false)
            1 -> DeveloperLineBinding.inflate(inflater, parent, false)
            2 -> DeveloperItemBinding.inflate(inflater, parent, false)
            else -> null
        }
    }

    override fun bindItem(holder: BaseViewBindingHolder, item: DeveloperItem, position: Int) {
        // Separator and line rows are static and need no binding.
        if (item is DeveloperItem.Item) bindTitle(holder, item, position)
    }

    private fun bindTitle(holder: BaseViewBindingHolder, item: DeveloperItem.Item, position: Int) {
        holder.withBinding<DeveloperItemBinding> { tvTitle.text = item.title }
    }
}
