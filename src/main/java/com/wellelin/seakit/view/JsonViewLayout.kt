/*
 * Builds a foldable tree of rows from JSON text: bindJson parses it and addNode recurses, adding
 * one row per value and, for each object or array, a child container right below its row. Every
 * container is recorded in folders with its row so that expandAll and collapseAll can open or
 * close all of them, while a tap toggles one. The tree is rebuilt from scratch on each bind.
 */
package com.wellelin.seakit.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.binding.JsonViewLayoutBinding
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/**
 * JSON tree: one row per key (tv_key, tv_value), objects and arrays fold open and shut by a tap on
 * their row; tv_command shows the element count while folded.
 */
class JsonViewLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val folders = ArrayList<Pair<JsonViewLayoutBinding, LinearLayout>>()

    init {
        orientation = VERTICAL
    }

    /** Throws org.json.JSONException when the text is not a JSON object or array. */
    fun bindJson(json: String) {
        // Old rows and their fold entries are dropped together, so expandAll and collapseAll touch
        // only the new tree.
        removeAllViews()
        folders.clear()
        val value = JSONTokener(json).nextValue()
        // A scalar such as "42" parses but stops here, leaving the view empty.
        require(value is JSONObject || value is JSONArray) { "not a JSON object or array" }
        addNode(this, null, value, 0)
    }

    fun expandAll() = folders.forEach { setOpen(it.first, it.second, true) }

    fun collapseAll() = folders.forEach { setOpen(it.first, it.second, false) }

    private fun addNode(parent: LinearLayout, key: String?, value: Any?, depth: Int) {
        val row = JsonViewLayoutBinding.inflate(LayoutInflater.from(context), parent, false)
        // The indent grows with depth, e.g. depth 2 pads 64 px.
        row.root.setPadding(depth * INDENT, 0, 0, 0)
        row.tvKey.text = if (key != null) "\"$key\": " else ""
        parent.addView(row.root)
        when (value) {
            is JSONObject, is JSONArray -> {
                val children = LinearLayout(context).apply { orientation = VERTICAL }
                // Children go into their own container after the row, so hiding that container
                // folds the whole subtree.
                parent.addView(children)
                if (value is JSONObject) {
                    row.tvValue.text = "{"
                    // Folded, an object with keys a, b and c reads "{" followed by "3 items }".
                    row.tvCommand.text = "${value.length()} items }"
                    value.keys().forEach { addNode(children, it, value.opt(it), depth + 1) }
                } else {
                    value as JSONArray
                    row.tvValue.text = "["
                    row.tvCommand.text = "${value.length()} items ]"
                    // Array elements get their index as key, so they show as "0": , "1": and so
                    // on.
                    for (i in 0 until value.length()) addNode(children, i.toString(), value.opt(i), depth + 1)
                }
                folders.add(row to children)
                // Toggles on the container's current visibility, so nested folds keep their own
                // state when a parent reopens.
                row.root.setOnClickListener { setOpen(row, children, children.visibility != View.VISIBLE) }
                // Nodes start open.
                setOpen(row, children, true)
            }

            is String -> {
                row.tvValue.text = "\"$value\""
                // The fold arrow is hidden but keeps its space, so leaf values line up with folder
                // rows.
                row.imageview.visibility = View.INVISIBLE
            }

            else -> {
                // Numbers, booleans and JSONObject.NULL, which prints as null.
                row.tvValue.text = value.toString()
                row.imageview.visibility = View.INVISIBLE
            }
        }
    }

    private fun setOpen(row: JsonViewLayoutBinding, children: LinearLayout, open: Boolean) {
        children.visibility = if (open) View.VISIBLE else View.GONE
        row.tvCommand.visibility = if (open) View.GONE else View.VISIBLE
        // The arrow turns to 90 degrees while open.
        row.imageview.rotation = if (open) 90f else 0f
    }

    private companion object {
        const val INDENT = 32
    }
}
