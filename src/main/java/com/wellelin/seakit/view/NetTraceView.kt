package com.wellelin.seakit.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.binding.TraceViewBinding

/** Lists the timing of one request, one row per stage ("name: n ms"), in the map's order. */
class NetTraceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun bindTimes(times: Map<String, Long>) {
        removeAllViews()
        times.forEach { (stage, ms) ->
            val row = TraceViewBinding.inflate(LayoutInflater.from(context), this, false)
            row.tvTraceContent.text = "$stage: $ms ms"
            addView(row.root)
        }
    }
}
