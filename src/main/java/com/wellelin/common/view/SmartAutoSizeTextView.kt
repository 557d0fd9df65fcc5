/*
 * A TextView that first measures with auto-size active. If the text then fits on a single line
 * without an ellipsis, it turns auto-size off and measures again without it.
 */
package com.wellelin.common.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat

class SmartAutoSizeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    private var autoSizeEnabled = true

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        
        if (!autoSizeEnabled) return

        val layout = layout
        // 单行且未被省略时，关闭自动缩放并重新测量
        if (layout == null || layout.lineCount != 1) return
        if (layout.getEllipsisCount(0) > 0) return

        // Once cleared, this flag is never set again, so every later measure returns before the
        // check.
        autoSizeEnabled = false
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
