/*
 * Cuts text before it reaches the base TextView when it is longer than maxLength. In mode 0 the
 * text is ellipsized to the pixel width of a placeholder string drawn with the view's paint; in
 * mode 1 it is cut to maxLength characters and "…" is appended. maxLength and mode come from XML
 * attributes or the setters. The setters only rebuild the placeholder and redraw, so a new limit
 * takes effect on the next setText call.
 */
package com.wellelin.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.IntRange
import androidx.appcompat.widget.AppCompatTextView
import com.wellelin.common.R
import com.wellelin.common.utils.StringCheckUtil

/**
 *
 * @description 字符类型的textView设置的文字过长就会进行省略
 *
 */
class MaxLengthTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * 0 means no limit: both branches of setText skip cutting when maxLength equals this value.
     */
    private var defaultMaxLength: Int = 0

    /**
     * 模式 0 按 maxLength 个汉字的显示宽度省略，模式 1 按字符个数截断
     */
    private val defaultMode = 0
    private var mode: Int = defaultMode
    private var maxLength: Int = defaultMaxLength
    /**
     * Built only in mode 0 with maxLength above 0, which is the only case where setText measures
     * it.
     */
    private lateinit var placeholderText: String

    init {
        attrs?.apply {
            readAttributes(this)
            // Re-applies the text the base constructor already set, now that maxLength and mode
            // are known, so text given in XML is cut too.
            setText(text)
        }
    }

    private val initialFlag = 0x01

    private fun readAttributes(attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxLengthTextView)
        maxLength = typedArray.getInt(
            R.styleable.MaxLengthTextView_maxLength,
            defaultMaxLength
        )
        mode = typedArray.getInt(R.styleable.MaxLengthTextView_mode, defaultMode)
        buildPlaceholder()
        typedArray.recycle()
    }

    private fun buildPlaceholder() {
        if (mode == defaultMode && maxLength > 0) {
            val builder = StringBuilder()
            // 0..maxLength is inclusive, so maxLength 4 yields five placeholder characters.
            for (i in 0..maxLength) {
                builder.append("文")
            }
            placeholderText = builder.toString()
        }
    }

    fun setMaxLength(@IntRange(from = 0) maxLength: Int) {
        this.maxLength = maxLength
        buildPlaceholder()
        invalidate()
    }

    fun setMode(@IntRange(from = 0, to = 1) mode: Int) {
        this.mode = mode
        buildPlaceholder()
        invalidate()
    }

    override fun setText(originText: CharSequence?, type: TextView.BufferType?) {
        var cutText: CharSequence? =
            if (TextUtils.isEmpty(originText) || originText!!.length <= maxLength) null else originText
        var text: CharSequence? = originText
        if (cutText != null) {
            if (mode == defaultMode) {
                if (maxLength > defaultMaxLength) {
                    // The cut width comes from the placeholder's measured width, so how many
                    // characters stay visible depends on glyph widths rather than on a character
                    // count.
                    val cutTextStr: String =
                        TextUtils.ellipsize(
                            cutText,
                            paint,
                            paint.measureText(placeholderText),
                            TextUtils.TruncateAt.END
                        ).toString()
                    // When StringCheckUtil.isAllChinese accepts the ellipsized string, it is cut
                    // to exactly maxLength characters plus "…"; otherwise the width-based result
                    // is kept as it is.
                    val isChinese = StringCheckUtil.isAllChinese(cutTextStr)
                    cutText = StringBuilder().apply {
                        if (isChinese) {
                            append(cutTextStr.substring(0, maxLength))
                            append("…")
                        } else {
                            append(cutTextStr)
                        }
                    }.toString()
                }
            } else {
                if (maxLength != defaultMaxLength) {
                    cutText = StringBuilder().apply {
                        // With maxLength 3, "abcdef" becomes "abc…".
                        append(cutText?.subSequence(0, maxLength))
                        append("…")
                    }.toString()
                }
            }
            text = cutText ?: text
        }
        super.setText(text, type)
    }
}
