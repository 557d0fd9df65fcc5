/*
 * Draws a tab's badge as a rounded background box with centered badge text, placed right of the
 * tab's centre and above its vertical middle. Sizes, offsets and padding are given in dp and
 * stored in pixels through their setters. During one draw, the paint's text size switches between
 * badgeTextSize and this class's textSize to measure both the badge text and text.
 */
package com.wellelin.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.TypedValue
import androidx.annotation.Px
import com.wellelin.common.utils.getBaselineCenterOffset
import com.wellelin.common.utils.getTextHeight
import github.xuqk.kdtablayout.widget.KDTab
import github.xuqk.kdtablayout.widget.badge.KDBadge

    class TabBadge(tab: KDTab) : KDBadge(tab) {
    /**
     * Stays zero until setTextSize is called. The getter returns pixels, while the setter takes
     * dp.
     */
    private var textSize: Float = dpToPx(tab.context,0f).toFloat()
    var text: String = ""

    private val rect = RectF()
    fun getTextSize(): Float {
        return textSize
    }
    fun setTextSize(value: Float) {
        textSize = dpToPx(tab.context,value).toFloat()
    }

    @get:Px
    var offsetY = 0f
        set(value) {
            field = dpToPx(tab.context, value).toFloat()
        }

    @get:Px
    var offsetX = 0f
        set(value) {
            field = dpToPx(tab.context, value).toFloat()
        }

    @get:Px
    var paddingBottom = 0f
        set(value) {
            field = dpToPx(tab.context, value).toFloat()
        }

    @get:Px
    var paddingRight = 0f
        set(value) {
            field = dpToPx(tab.context, value).toFloat()
        }

    @get:Px
    var paddingLeft = 0f
        set(value) {
            field = dpToPx(tab.context, value).toFloat()
        }

    @get:Px
    var paddingTop = 0f
        set(value) {
            field = dpToPx(tab.context, value).toFloat()
        }

    @get:Px
    var cornerRadius = 0f
        set(value) {
            field = dpToPx(tab.context, value).toFloat()
        }

    /**
     * Truncates toward zero: at density 1.5, 3 dp gives 4.5 and becomes 4 px.
     */
    private fun dpToPx(context: Context, dp: Float): Int{
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,context.resources.displayMetrics).toInt()
    }

    override fun draw(canvas: Canvas) {
        if (enabled && showing) {
            // 设置文本大小
            paint.textSize = badgeTextSize * scale

            // 获取字体测量方式及文字宽高
            val fontMetrics = paint.fontMetrics
            // The box is the badge text's width and font height at badgeTextSize, plus padding on
            // each side.
            val width = paint.measureText(badgeText.toString()) + paddingLeft + paddingRight
            val height = fontMetrics.getTextHeight() + paddingTop + paddingBottom

            // measureText(text) below must use this badge's textSize scaled by scale.
            paint.textSize = textSize * scale

            // 计算绘制范围
            rect.left = (tab.width / 2f + paint.measureText(text) / 2f + offsetX)
            rect.bottom = tab.height / 2f - offsetY
            rect.top = rect.bottom - height
            rect.right = rect.left + width

            // 绘制背景
            paint.color = bgColor
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)

            // 绘制文字
            paint.textSize = badgeTextSize * scale
            paint.color = textColor
            paint.textAlign = Paint.Align.CENTER
            paint.getFontMetrics(this.fontMetrics)
            val baseLineY = rect.top + height / 2f + fontMetrics.getBaselineCenterOffset()
            canvas.drawText(badgeText.toString(), rect.left + width / 2f, baseLineY, paint)
        }
    }
}
