/*
 * Draws a rounded rectangle, with optional shadow and outline, behind the tab content of a
 * navigator and slides it between tabs as the pager scrolls. Position data arrives through
 * onPositionDataProvide and is kept in dataList. Each onPageScrolled call blends the current and
 * next tab into bounds and invalidates. onDraw then paints the fill and the stroke from bounds, so
 * nothing tracks the tabs until data is provided and a scroll callback has run.
 */
package com.wellelin.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import androidx.annotation.ColorInt
import androidx.annotation.Px
import com.wellelin.base.utils.dpToPx
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData
import net.lucode.hackware.magicindicator.FragmentContainerHelper

/**
 * 带阴影的指示器，指示器随着当前位置动态变化
 */
class ShadowWrapPagerIndicator(context: Context) : View(context), IPagerIndicator {
    @get:Px
    var verticalPadding: Float = dpToPx(6f)
        set(value) {
            // The setter takes dp and stores pixels, so the getter returns pixels.
            field = dpToPx(value)
        }

    @get:Px
    var horizontalPadding: Float = dpToPx(10f)
        set(value) {
            field = dpToPx(value)
        }

    @get:Px
    var roundRadius: Float
        get() = roundRadiusPx
        set(value) {
            roundRadiusPx = dpToPx(value)
            // Assigning a radius pins it; otherwise onPageScrolled resets it to half the bounds
            // height each frame.
            roundRadiusFixed = true
        }
    private var roundRadiusPx: Float = dpToPx(0f)

    @get:Px
    var strokeWidth: Float = dpToPx(0f)
        set(value) {
            field = dpToPx(value)
        }

    @ColorInt
    var fillColor = 0

    @ColorInt
    var strokeColor = 0

    @ColorInt
    var shadowColor = 0
    var shadowDx = 0f
    var shadowDy = 0f

    @get:Px
    var shadowRadius: Float = dpToPx(0f)
        set(value) {
            field = dpToPx(value)
        }
    var startInterpolator: Interpolator = LinearInterpolator()
    var endInterpolator: Interpolator = LinearInterpolator()

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()

    private var dataList: List<PositionData>? = null

    private var roundRadiusFixed = false

    init {
        paint.style = Paint.Style.FILL
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        dataList?.let {
            // With an empty list the bounds keep their last values.
            if (it.isEmpty()) return

            val current = FragmentContainerHelper.getImitativePositionData(it, position)
            val next = FragmentContainerHelper.getImitativePositionData(it, position + 1)
            val left: Float = current.mContentLeft - horizontalPadding
            val leftNextTab: Float = next.mContentLeft - horizontalPadding
            val right: Float = current.mContentRight + horizontalPadding
            val rightNextTab: Float = next.mContentRight + horizontalPadding
            // Example: left 100, leftNextTab 200, offset 0.5 with a linear interpolator gives 150.
            // The left edge uses endInterpolator and the right edge startInterpolator, so the two
            // edges can move at different rates.
            bounds.left = left + (leftNextTab - left) * endInterpolator.getInterpolation(positionOffset)
            // Top and bottom come from the current tab only and are not blended.
            bounds.top = current.mContentTop - verticalPadding
            bounds.right = right + (rightNextTab - right) * startInterpolator.getInterpolation(positionOffset)
            bounds.bottom = current.mContentBottom + verticalPadding

            if (!roundRadiusFixed) {
                // A bounds height of 40 px gives a radius of 20, which makes a pill shape.
                roundRadiusPx = bounds.height() / 2
            }
            invalidate()
        }
    }

    override fun onPageSelected(position: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPositionDataProvide(dataList: List<PositionData>?) {
        this.dataList = dataList
    }

    override fun onDraw(canvas: Canvas) {
        // reset drops last frame's style, stroke width and anti-alias flag, so anti-aliasing is
        // turned back on.
        paint.reset()
        paint.isAntiAlias = true

        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor)
        paint.style = Paint.Style.FILL
        paint.color = fillColor
        canvas.drawRoundRect(bounds, roundRadius, roundRadius, paint)

        // The outline is drawn over the fill on the same bounds and keeps the shadow layer set
        // above.
        paint.style = Paint.Style.STROKE
        paint.color = strokeColor
        paint.strokeWidth = strokeWidth
        canvas.drawRoundRect(bounds, roundRadius, roundRadius, paint)
    }
}
