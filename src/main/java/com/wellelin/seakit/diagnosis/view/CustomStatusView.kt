package com.wellelin.seakit.diagnosis.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View

/** A round status dot: grey while idle, blue while running, green on success, red on failure. */
class CustomStatusView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private val dot = GradientDrawable().apply { shape = GradientDrawable.OVAL }

    init {
        setColor("#CCCCCC")
        background = dot
    }

    fun showRunning() = setColor("#2953FF")

    fun showSuccess() = setColor("#07C263")

    fun showFailure() = setColor("#FF2E2E")

    private fun setColor(color: String) {
        dot.setColor(Color.parseColor(color))
        invalidate()
    }
}
