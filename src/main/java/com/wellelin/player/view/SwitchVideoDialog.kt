/*
 * Shows a dialog listing video names and reports the tapped row to a one-shot callback.
 * showVideoList stores the callback, inflates the layout, fills the list with each model's name in
 * order and widens the window. onItemClick then passes the row position to the stored callback,
 * clears it and dismisses the dialog. Because the names keep the list's order, the position is the
 * index into the data list given to showVideoList.
 */
package com.wellelin.player.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import player.binding.SwitchDialogBinding
import com.wellelin.player.R
import com.wellelin.player.bean.SwitchVideoModel

class SwitchVideoDialog(context: Context): Dialog(context),AdapterView.OnItemClickListener {
    private var itemClickListener:((Int)->Unit)?=null
    fun showVideoList(data:List<SwitchVideoModel>,listener:((Int)->Unit)?){
        itemClickListener=listener
        val inflater = LayoutInflater.from(context)
        SwitchDialogBinding.inflate(inflater).let{ binding ->
            setContentView(binding.root)
            binding.switchDialogList.adapter=ArrayAdapter(context, R.layout.preview_item_dialog_switch_video,
                ArrayList<String>().apply {
                    data.forEach{ video ->
                        add(video.name)
                    }
                }
            )
            binding.switchDialogList.onItemClickListener=this
            // dialog takes 80% of the screen width
            window?.attributes?.let{
                val display = context.resources.displayMetrics
                // For a screen 1080 pixels wide this gives 864 pixels.
                it.width = (display.widthPixels * 0.8).toInt()
                window?.attributes=it
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        itemClickListener?.invoke(position)
        // Clearing the callback means a repeated tap before dismissal reaches nobody, and each
        // showVideoList call must supply the listener again.
        itemClickListener=null
        dismiss()
    }

}
