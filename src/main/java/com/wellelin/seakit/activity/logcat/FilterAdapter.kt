/*
 * Binds each filter-key string to one row of the filter list, inflating a LogFilterKeyItemBinding
 * per row for the base single-holder adapter.
 */
package com.wellelin.seakit.activity.logcat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.wellelin.seakit.adapter.BaseOneViewHolderAdapter
import app.binding.LogFilterKeyItemBinding

class FilterAdapter : BaseOneViewHolderAdapter<String>() {
    override fun bindView(
        position: Int,
        convertView: View?,
        holder: ViewHolder
    ): View? {
        (holder.binding as LogFilterKeyItemBinding).apply {
            // The cast relies on the holder's binding coming from createViewBinding below; each
            // row shows the raw string at its position.
            tvFilterKey.text = getItem(position)
        }
        return convertView
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewBinding {
        return LogFilterKeyItemBinding.inflate(inflater, parent, false)
    }
}
