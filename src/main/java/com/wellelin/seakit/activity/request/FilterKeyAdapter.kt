/*
 * Shows a list of String filter keys, one per row, by inflating a LogFilterKeyItemBinding and
 * writing the item into its tvFilterKey view.
 */
package com.wellelin.seakit.activity.request

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.binding.LogFilterKeyItemBinding
import com.wellelin.seakit.adapter.BaseOneViewHolderAdapter

class FilterKeyAdapter : BaseOneViewHolderAdapter<String>() {

    override fun bindView(position: Int, convertView: View?,  holder: ViewHolder): View? {
        val binding = holder.binding as LogFilterKeyItemBinding
        binding.apply {
            tvFilterKey.text = getItem(position)
        }
        return convertView
    }

    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup): ViewBinding {
        // attachToRoot is false, so the parent only supplies layout params here.
        return LogFilterKeyItemBinding.inflate(inflater, parent, false)
    }
}
