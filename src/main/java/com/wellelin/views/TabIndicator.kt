/*
 * Draws the tab layout's selection indicator as either a rounded bar or a trapezoid, and moves it
 * between tabs as paging scrolls. updatePosition computes the bar's place under the lower-index
 * and higher-index tab of the scrolling pair. It then moves the left and right edges between those
 * places through separate interpolators. draw only paints the rect that updatePosition last
 * stored, and reset snaps it to the current item and applies the color. Sizes are set in dp and
 * kept in pixels.
 */
package com.wellelin.views

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import androidx.annotation.ColorInt
import androidx.annotation.Px
import com.wellelin.base.utils.dpToPxInt
import github.xuqk.kdtablayout.KDTabLayout
import github.xuqk.kdtablayout.widget.KDTab
import github.xuqk.kdtablayout.widget.KDTabIndicator

class TabIndicator(tabLayout: KDTabLayout) : KDTabIndicator(tabLayout) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    @get:Px
    var bottomMargin = 0f
        set(value) {
            field = dpToPxInt(value).toFloat()
        }

    @get:Px
    var cornerRadius = 0f
        set(value) {
            field = dpToPxInt(value).toFloat()
        }
    @get:Px
    var thickness = dpToPxInt(2f).toFloat()
        set(value) {
            field = dpToPxInt(value).toFloat()
        }

    @get:Px
    var indicatorWidth = dpToPxInt(20f).toFloat()
        set(value) {
            field = dpToPxInt(value).toFloat()
        }

    /**
     * A property initializer does not run the setter, so paint keeps its default color until color
     * is assigned or reset runs.
     */
    @ColorInt
    var color = Color.parseColor("#315CEC") // Default color
        set(value) {
            field = value
            paint.color = value
        }

    var leftInterpolator: Interpolator = LinearInterpolator()
    var rightInterpolator: Interpolator = LinearInterpolator()

     var mode = MODE_NORMAL

    override fun draw(canvas: Canvas) {
        if (mode == MODE_ROUNDED) {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        } else {
            path.reset()
            // Normal mode draws a trapezoid. The top edge is inset by half the thickness on each
            // side, so a 6 px thickness narrows the top by 3 px per side while the bottom keeps
            // the full width.
            path.moveTo(rect.left + thickness / 2, rect.top)
            path.lineTo(rect.right - thickness / 2, rect.top)
            path.lineTo(rect.right, rect.bottom)
            path.lineTo(rect.left, rect.bottom)
            path.close()
            canvas.drawPath(path, paint)
        }
    }

    override fun getIndicatorHeight(): Int {
        return thickness.toInt()
    }

    override fun getIndicatorWidth(): Int {
        return (indicatorWidth * tabLayout.contentAdapter!!.getTabCount()).toInt()
    }

    override fun reset() {
        // Giving the same start and end item with fraction 0 puts the bar fully under the current
        // tab.
        updatePosition(tabLayout.currentItem, tabLayout.currentItem, 0f)

        // 初始化颜色
        paint.color = color
        invalidate()
    }

    override fun updatePosition(startItem: Int, endItem: Int, scrolledFraction: Float) {
        val startPosition: Int
        val endPosition: Int
        val startRightPosition: Int
        val endRightPosition: Int

        // The pair below always runs from the lower tab to the higher tab, so the fraction is
        // flipped when scrolling backward. For example, startItem 2, endItem 1 and fraction 0.25
        // give sf 0.75, three quarters of the way from tab 1 to tab 2.
        val sf = if (endItem > startItem) {
            scrolledFraction
        } else {
            1 - scrolledFraction
        }

        // Without child tab views, the tabs are assumed to split the width evenly. For example,
        // width 1000 with four tabs gives itemWidth 250 by integer division, and indicatorWidth 60
        // puts item 1 at 345..405. The swap puts the lower index in currentItem.
        if (tabLayout.childCount == 0) {
            val itemWidth = tabLayout.width / tabLayout.contentAdapter!!.getTabCount()
            var nextItem = startItem
            var currentItem = endItem
            if (currentItem > nextItem) {
                nextItem = endItem.also { currentItem = nextItem }
            }
            startPosition = (currentItem * itemWidth + (itemWidth.toFloat() - indicatorWidth) / 2).toInt()
            startRightPosition = ((currentItem + 1) * itemWidth - (itemWidth.toFloat() - indicatorWidth) / 2).toInt()

            endPosition = (nextItem * itemWidth + (itemWidth.toFloat() - indicatorWidth) / 2).toInt()
            endRightPosition = ((nextItem + 1) * itemWidth - (itemWidth.toFloat() - indicatorWidth) / 2).toInt()
        } else {
            val currentTabItem: KDTab
            val nextTabItem: KDTab
            if (endItem > startItem) {
                currentTabItem = tabLayout.getChildAt(startItem) as KDTab
                nextTabItem = tabLayout.getChildAt(endItem) as KDTab
            } else {
                currentTabItem = tabLayout.getChildAt(endItem) as KDTab
                nextTabItem = tabLayout.getChildAt(startItem) as KDTab
            }
            // With real tab views, the bar is centred within each tab's own left and right, so
            // tabs of different widths give different positions.
            startPosition = (currentTabItem.left + (currentTabItem.width - indicatorWidth) / 2).toInt()
            startRightPosition = (currentTabItem.right - (currentTabItem.width - indicatorWidth) / 2).toInt()

            endPosition = (nextTabItem.left + (nextTabItem.width - indicatorWidth) / 2).toInt()
            endRightPosition = (nextTabItem.right - (nextTabItem.width - indicatorWidth) / 2).toInt()
        }
        // The bar hangs from the layout's bottom, raised by bottomMargin: height 120, thickness 6
        // and margin 4 give top 110 and bottom 116.
        rect.top = tabLayout.height - thickness - bottomMargin
        rect.bottom = tabLayout.height * 1f - bottomMargin

        // With different interpolator curves, one edge can lead the other, so the bar stretches
        // mid-swipe.
        rect.left = startPosition + (endPosition - startPosition) * leftInterpolator.getInterpolation(sf)
        rect.right = startRightPosition + (endRightPosition - startRightPosition) * rightInterpolator.getInterpolation(sf)
    }
    private val path = Path()
    companion object {
        const val MODE_NORMAL = 0
        const val MODE_ROUNDED = 1
    }
}
