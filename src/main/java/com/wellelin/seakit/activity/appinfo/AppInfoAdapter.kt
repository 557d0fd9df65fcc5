/*
 * Binds AppInfoBean rows to AppInfoItemBinding views for the paging list. Rows are matched by
 * title, so two beans with the same title count as the same item, and their contents are compared
 * with equals.
 */
package com.wellelin.seakit.activity.appinfo

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.binding.AppInfoItemBinding
import com.wellelin.seakit.adapter.BaseViewBindingHolder
import com.wellelin.seakit.adapter.BaseViewBindingPagingAdapter
import com.wellelin.seakit.bean.AppInfoBean
import com.wellelin.seakit.util.ClipboardUtils

class AppInfoAdapter : BaseViewBindingPagingAdapter<AppInfoBean>(DIFF_CALLBACK) {

    companion object {
        val DIFF_CALLBACK =
            BaseViewBindingPagingAdapter.createCallback<AppInfoBean>(
                areItemsTheSame = { oldItem, newItem -> oldItem.title == newItem.title },
                areContentsTheSame = { oldItem: AppInfoBean, newItem: AppInfoBean -> oldItem == newItem }
            )
    }

    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): ViewBinding {
        return AppInfoItemBinding.inflate(inflater, parent, false)
    }

    override fun bindItem(holder: BaseViewBindingHolder, item: AppInfoBean, position: Int) {
        holder.withBinding<AppInfoItemBinding> {
            item.apply {
                tvTitle.text = title
                tvContent.text = content
                // Hides the divider on the first row only.
                holder.setGone(line, position == 0)
                // A long press copies the content to the clipboard only when the content is
                // non-empty, so header rows with empty content copy nothing. Returning true
                // consumes the press.
                tvContent.setOnLongClickListener {
                    if (content.isNotEmpty()) {
                        ClipboardUtils.copyToClipboard(content)
                    }
                    true
                }
            }
        }
    }

    /**
     * Every row uses view type 1.
     */
    override fun getItemViewType(position: Int): Int {
        return 1
    }
}
