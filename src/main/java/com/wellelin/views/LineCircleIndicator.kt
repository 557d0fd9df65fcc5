/*
 * Draws a banner page indicator from left to right. The current page is a rounded bar
 * selectedWidth wide, other pages are circles normalWidth in diameter, and gaps of indicatorSpace
 * sit between them. onMeasure refreshes the cached radii that onDraw uses. With one page or none,
 * nothing is drawn and the base class's size is kept.
 */
package com.wellelin.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import com.youth.banner.indicator.BaseIndicator
import kotlin.math.max

class LineCircleIndicator @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseIndicator(context, attrs, defStyleAttr) {
    private var indicatorRect: RectF = RectF(0F,0F,0F,0F)
    /**
     * Integer halves of the widths. They are set here from the config and recomputed in every
     * onMeasure.
     */
    private var normalRadius = config.normalWidth / 2
    private var selectedRadius = config.selectedWidth / 2
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = config.indicatorSize
        var currentWidth = 0F
        if (count > 1) {
            for (i in 0 until count) {
                mPaint.color = if (config.currentPosition == i) config.selectedColor else config.normalColor
                val w = if (config.currentPosition == i) config.selectedWidth else config.normalWidth
                val radius = if (config.currentPosition == i) selectedRadius else normalRadius

                if (config.currentPosition == i) { //选中状态
                    indicatorRect.set(currentWidth, 0F, currentWidth + w, config.height * 1F)
                    canvas.drawRoundRect(indicatorRect, radius * 1F, radius * 1F, mPaint)
                } else { //正常状态
                    // Each circle's centre sits at its slot start plus the radius, at y = radius,
                    // so the circles are top-aligned with the bar.
                    canvas.drawCircle(currentWidth + radius, radius.toFloat(), radius.toFloat(), mPaint)
                }
                currentWidth += w + config.indicatorSpace
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val count = config.indicatorSize
        if (count <= 1) {
            return
        }
        normalRadius = config.normalWidth / 2
        selectedRadius = config.selectedWidth / 2
        // Example: three pages, selectedWidth 20, normalWidth 8 and indicatorSpace 6 give 20 + 16
        // + 12 = 48 wide and max(8, 20) = 20 high.
        val measureWidth = config.selectedWidth + config.normalWidth * (count - 1) + config.indicatorSpace * (count - 1)
        val measureHeight = max(config.normalWidth, config.selectedWidth)
        setMeasuredDimension(measureWidth,measureHeight)
    }
}
