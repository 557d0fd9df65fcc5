/*
 * Renders captured requests as paged rows showing time, URL, headers, body and a response capped
 * at 500 characters. The request-time row is hidden when that value is empty. Clicks on the
 * header, body, response, request-time and curl views, and long clicks on the URL, header, body
 * and response views, are passed to the base adapter with the row position, so the owning screen
 * decides what each view does.
 */
package com.wellelin.seakit.activity.request

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.binding.RepositoryItemBinding
import com.wellelin.seakit.adapter.BaseViewBindingHolder
import com.wellelin.seakit.adapter.BaseViewBindingPagingAdapter
import com.wellelin.seakit.entity.RequestCapture
import com.wellelin.seakit.util.AppUtils.formatTimestamp
import com.wellelin.seakit.util.AppUtils.noDoubleClick

class RequestListAdapter : BaseViewBindingPagingAdapter<RequestCapture>(DIFF_CALLBACK) {
    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): ViewBinding {
        return RepositoryItemBinding.inflate(inflater, parent, false)
    }

    override fun bindItem(holder: BaseViewBindingHolder, item: RequestCapture, position: Int) {
        holder.withBinding<RepositoryItemBinding> {
            tvTimeValue.text = formatTimestamp(item.captureTime, "yyyy-MM-dd HH:mm:ss:SS")
            tvDomainValue.text = item.url.trim()
            tvHeaderValue.text = item.requestHeaders?.trim() ?: ""
            tvParamsValue.text = item.requestBody?.trim() ?: ""
            tvResponseValue.text = item.responseBody?.trim()?.let {
                // A 1,200-character trimmed response shows only its first 500 characters, while
                // 500 or fewer are shown whole.
                if (it.length > 500){
                    it.take(500)
                }else{
                    it
                }
            } ?: ""
            // TextUtils.isEmpty is true for both null and empty, so the title and value views hide
            // together in either case.
            val showRequestTime = !TextUtils.isEmpty(item.requestTime)
            holder.setGone(tvRequestTimeTitle,!showRequestTime)
            holder.setGone(tvRequestTime,!showRequestTime)
            tvDomainValue.setOnLongClickListener {
                // Returning true consumes the long click, so a click listener on the same view
                // does not also fire.
                dispatchItemLongClickAt(it,position)
                true
            }
            tvHeaderValue.run {
                noDoubleClick {
                    dispatchItemClickAt(this,position)
                }
                setOnLongClickListener {
                    dispatchItemLongClickAt(it,position)
                    true
                }
            }
            tvParamsValue.run {
                noDoubleClick {
                    dispatchItemClickAt(this,position)
                }
                setOnLongClickListener {
                    dispatchItemLongClickAt(it,position)
                    true
                }
            }
            tvResponseValue.run{
                noDoubleClick {
                    dispatchItemClickAt(this,position)
                }
                setOnLongClickListener {
                    dispatchItemLongClickAt(it,position)
                    true
                }
            }
            tvRequestTime.noDoubleClick {
                dispatchItemClickAt(it,position)
            }
            tvCurl.noDoubleClick {
                dispatchItemClickAt(it,position)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Every row uses the same view type, so any holder can be reused for any row.
        return 1
    }

    companion object{
        /**
         * Rows are matched by id, and oldItem == newItem then decides whether a matched row is
         * bound again.
         */
        private val DIFF_CALLBACK = BaseViewBindingPagingAdapter.createCallback<RequestCapture>(
            { oldItem, newItem -> oldItem.id == newItem.id },
            { oldItem, newItem -> oldItem == newItem }
        )
        fun getDiffCallback() = DIFF_CALLBACK
    }
}
