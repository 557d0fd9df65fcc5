/*
 * Keeps every entry in allLogs and a filtered copy in shown, and only shown backs the list. addLog
 * appends to both and notifies a single insertion. Changing the level key or the text rebuilds
 * shown from allLogs with a full refresh, so the filters can be set in any order.
 */
package com.wellelin.seakit.activity.logcat

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.LogcatItemBinding
import com.wellelin.seakit.logcat.LogEntry

/**
 * Live log list: keeps every added entry and shows those at or above the chosen level letter
 * (V, D, I, W, E) whose text contains the filter text.
 */
class LogcatAdapter(private val context: Context) : RecyclerView.Adapter<LogcatAdapter.Holder>() {

    class Holder(val binding: LogcatItemBinding) : RecyclerView.ViewHolder(binding.root)

    private val allLogs = ArrayList<LogEntry>()
    private val shown = ArrayList<LogEntry>()
    private var filterKey = ""
    private var filterText = ""

    fun addLog(entry: LogEntry) {
        allLogs.add(entry)
        if (matches(entry)) {
            shown.add(entry)
            // The new entry is always the last item of shown, so only that row is inserted;
            // filtered-out entries stay in allLogs for a later refilter.
            notifyItemInserted(shown.size - 1)
        }
    }

    fun clearLogs() {
        allLogs.clear()
        shown.clear()
        notifyDataSetChanged()
    }

    fun setShowFilterKey(key: String) {
        filterKey = key
        refilter()
    }

    fun setFilterText(text: String) {
        filterText = text
        refilter()
    }

    private fun refilter() {
        shown.clear()
        allLogs.filterTo(shown) { matches(it) }
        notifyDataSetChanged()
    }

    private fun matches(entry: LogEntry): Boolean {
        // Compares positions in LEVELS: with key "W" (3), an "I" entry (2) is hidden and an "E"
        // entry (4) is kept. A key not in LEVELS gives -1, so every entry passes.
        if (LEVELS.indexOf(entry.level) < LEVELS.indexOf(filterKey)) return false
        // The text match ignores case and runs on the same formatted line the row shows.
        return filterText.isEmpty() || entry.format(context).contains(filterText, ignoreCase = true)
    }

    override fun getItemCount(): Int = shown.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LogcatItemBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val entry = shown[position]
        // Numbers the row by its place in the filtered list, so the numbers change after a
        // refilter.
        holder.binding.tvLogIndex.text = (position + 1).toString()
        holder.binding.tvLogContent.text = entry.format(context)
        holder.binding.tvLogContent.setTextColor(
            when (entry.level) {
                "E", "F", "A" -> Color.parseColor("#D32F2F")
                "W" -> Color.parseColor("#F57C00")
                "I" -> Color.parseColor("#388E3C")
                "D" -> Color.parseColor("#1976D2")
                else -> Color.parseColor("#424242")
            }
        )
    }

    private companion object {
        /**
         * Ordered from least to most severe, which the index comparison in matches relies on.
         */
        val LEVELS = listOf("V", "D", "I", "W", "E", "F", "A")
    }
}
