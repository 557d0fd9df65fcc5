/*
 * Shows a bold, centred title above a ListView in a bottom sheet, with row views from a
 * ListSheetAdapter subclass. The dialog keeps its own list and copies it into the adapter in both
 * setList and setAdapter, so the two may be called in either order. A tap is resolved against the
 * dialog's list and passed, with the dialog and the position, to the listener from
 * setOnItemClickedListener.
 */
package com.wellelin.bottom_sheet_dialog

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog

/** Rows of a ListBottomSheetDialog: the list is handed in by the dialog. */
abstract class ListSheetAdapter<T> : BaseAdapter() {
    /**
     * Replacing the list notifies the adapter's observers, so the ListView redraws without a
     * separate call.
     */
    var items: List<T> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getCount(): Int = items.size
    override fun getItem(position: Int): T = items[position]
    override fun getItemId(position: Int): Long = position.toLong()
}

/**
 * Bottom sheet with a title over a list; a tap on a row hands the dialog, the row's item and its
 * position to the listener.
 */
class ListBottomSheetDialog<T>(context: Context) : BottomSheetDialog(context) {
    private val titleView = TextView(context).apply {
        gravity = Gravity.CENTER
        textSize = 16f
        setTypeface(typeface, Typeface.BOLD)
        setPadding(0, 36, 0, 36)
    }
    private val listView = ListView(context)
    private var adapter: ListSheetAdapter<T>? = null
    private var list: List<T> = emptyList()
    private var onItemClicked: ((ListBottomSheetDialog<T>, T, Int) -> Unit)? = null

    init {
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleView)
            addView(listView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        })
        // The position indexes the dialog's own list, and a tap with no listener set does nothing.
        listView.setOnItemClickListener { _, _, position, _ ->
            onItemClicked?.invoke(this, list[position], position)
        }
    }

    fun setOnItemClickedListener(listener: (ListBottomSheetDialog<T>, T, Int) -> Unit) {
        onItemClicked = listener
    }

    fun setAdapter(adapter: ListSheetAdapter<T>) {
        this.adapter = adapter
        adapter.items = list
        listView.adapter = adapter
    }

    override fun setTitle(title: CharSequence?) {
        // The title is also shown in titleView, because the content view set in init is a custom
        // layout.
        super.setTitle(title)
        titleView.text = title
    }

    fun setList(list: List<T>) {
        this.list = list
        adapter?.items = list
    }
}
