/*
 * Binds DNS list items to three row layouts, chosen by each item's type: 0 is a separator, 1 is a
 * line and 2 is a DNS entry. getItemViewType reads the type of the item through peek, and
 * createViewBinding inflates the matching binding. bindItem fills in only entry rows; separator
 * and line rows stay as inflated.
 */
package com.wellelin.seakit.activity.dns

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.viewbinding.ViewBinding
import app.binding.DeveloperLineBinding
import app.binding.DeveloperSeparatorBinding
import app.binding.DnsItemBinding
import com.wellelin.seakit.adapter.BaseViewBindingHolder
import com.wellelin.seakit.adapter.BaseViewBindingPagingAdapter

class DnsAdapter:BaseViewBindingPagingAdapter<DnsItem>(DIFF_CALLBACK) {
    companion object{
        /**
         * Items match by domain, and their contents never compare equal, so matched items are
         * rebound on every diff. Separator and line items both have an empty domain, so they count
         * as the same item.
         */
        val DIFF_CALLBACK : DiffUtil.ItemCallback<DnsItem> = createCallback(
            areItemsTheSame = { old, new ->
                old.domain == new.domain
            },
            areContentsTheSame = { _, _ -> false }
        )
    }

    private fun bindServerItem(holder: BaseViewBindingHolder, item: DnsItem.Item, position: Int) {
        holder.withBinding<DnsItemBinding> {
            tvTitle.text = item.bean.domain
            tvContent.text = item.bean.dns
            // Exactly one of the two views is gone: the content when dns is empty, and the title
            // otherwise.
            holder.setGone(tvTitle, !TextUtils.isEmpty(item.bean.dns))
            holder.setGone(tvContent, TextUtils.isEmpty(item.bean.dns))
        }
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ViewBinding? {
        // Types outside 0 to 2 give null; DnsItem only defines these three.
        return when (viewType) {
            0 -> {
                DeveloperSeparatorBinding.inflate(inflater, parent, false)
            }
            1 -> {
               DeveloperLineBinding.inflate(inflater, parent, false)
            }
            2 -> {
                DnsItemBinding.inflate(inflater, parent, false)
            }
            else -> null
        }
    }

    override fun bindItem(
        holder: BaseViewBindingHolder,
        item: DnsItem,
        position: Int
    ) {
        when(item) {
            is DnsItem.Item -> bindServerItem(holder, item, position)
            else -> {}
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Throws when peek returns null for this position, instead of falling back to a default type.
        return peek(position)?.type ?: throw UnsupportedOperationException("Unknown View")
    }
}
