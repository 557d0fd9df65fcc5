package com.wellelin.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.TypedValue
import androidx.annotation.u0_2
import com.wellelin.common.utils.getBaselineCenterOffset
import com.wellelin.common.utils.getTextHeight
import github.xuqk.kdtablayout.widget.KDTab
import github.xuqk.kdtablayout.widget.badge.c_2

    class TabBadge(tab: KDTab) : c_2(tab) {
    private var textSize: Float = dpToPx(tab.context,0f).toFloat()
    var text: String = ""

    private val rect = RectF()
    fun getTextSize(): Float {
        return textSize
    }
    fun setTextSize2(value: Float) {
        textSize = dpToPx(d().context,value).toFloat()
    }

    /**
     * Setters take dp and store whole px, while getters return px. At density 2, setting 5 stores
     * 10, and writing the read value back (offsetX = offsetX) gives 20.
     */
    @get:u0_2
    var offsetY = 0f
        set(value) {
            field = dpToPx(d().context, value).toFloat()
        }

    @get:u0_2
    var offsetX = 0f
        set(value) {
            field = dpToPx(d().context, value).toFloat()
        }

    @get:u0_2
    var paddingBottom = 0f
        set(value) {
            field = dpToPx(d().context, value).toFloat()
        }

    @get:u0_2
    var paddingRight = 0f
        set(value) {
            field = dpToPx(d().context, value).toFloat()
        }

    @get:u0_2
    var paddingLeft = 0f
        set(value) {
            field = dpToPx(d().context, value).toFloat()
        }

    @get:u0_2
    var paddingTop = 0f
        set(value) {
            field = dpToPx(d().context, value).toFloat()
        }

    @get:u0_2
    var cornerRadius = 0f
        set(value) {
            field = dpToPx(d().context, value).toFloat()
        }

    private fun dpToPx(context: Context, dp: Float): Int{
        // toInt() truncates, e.g. 1.5 dp at density 1.0 gives 1 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,context.resources.displayMetrics).toInt()
    }

    override fun b(canvas: Canvas) {
        if (c() && q()) {
            // 设置文本大小
            p().textSize = m() * o()

            // 获取字体测量方式及文字宽高
            val fontMetrics = p().fontMetrics
            // width and height use the textSize set just above, before it is switched to measure
            // text.
            val width = p().measureText(k().toString()) + paddingLeft + paddingRight
            val height = getTextHeight(fontMetrics) + paddingTop + paddingBottom

            // measureText(text) below must use this badge's textSize scaled by o().
            p().textSize = textSize * o()

            // 计算绘制范围
            rect.left = (d().width / 2f + p().measureText(text) / 2f + offsetX)
            // Bottom edge sits at the vertical centre, so a positive offsetY raises the badge.
            rect.bottom = d().height / 2f - offsetY
            rect.top = rect.bottom - height
            rect.right = rect.left + width

            // 绘制背景
            p().color = j()
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, p())

            // 绘制文字
            p().textSize = m() * o()
            p().color = l()
            p().textAlign = Paint.Align.CENTER
            p().getFontMetrics(n())
            // fontMetrics was read at the same textSize used for drawing, so the text centres in
            // rect.
            val baseLineY = rect.top + height / 2f + getBaselineCenterOffset(fontMetrics)
            canvas.drawText(k().toString(), rect.left + width / 2f, baseLineY, p())
        }
    }
}
