/*
 * Shows a list of link strings as rows: createViewBinding inflates one WebRecordItemBinding per
 * row, and bindView later casts the holder's binding back to that type to show the string at the
 * given position.
 */
package com.wellelin.seakit.activity.webrecord

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.binding.WebRecordItemBinding
import com.wellelin.seakit.adapter.BaseOneViewHolderAdapter

class WebRecordAdapter :BaseOneViewHolderAdapter<String>()
{

    /**
     * The holder's binding must be the WebRecordItemBinding made by createViewBinding. convertView is
     * returned unchanged.
     */
    override fun bindView(position: Int, convertView: View?, holder: ViewHolder): View? {
        val link = getItem(position)
        (holder.getViewBinding() as WebRecordItemBinding).textview.setText(link)

        return convertView
    }

    /**
     * attachToRoot is false, so the row is not added to parent here.
     */
    override fun createViewBinding(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewBinding = WebRecordItemBinding.inflate(inflater, parent, false)



}
