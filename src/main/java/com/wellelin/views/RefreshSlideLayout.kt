/*
 * Decides for each gesture whether a drag runs along this layout's scroll direction. Once it does,
 * the layout stops its parents from intercepting the rest of the gesture, so an enclosing
 * pull-to-refresh container does not take it over. The decision is kept in isDragging from the
 * first MOVE past the slop until UP or CANCEL. The layout never intercepts events itself, because
 * it always returns the base ConstraintLayout result.
 */
package com.wellelin.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.constraintlayout.widget.ConstraintLayout

/**
 *
 * @description 下拉刷新layout处理拖动冲突子View
 */
class RefreshSlideLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop

    private var downX = 0f
    private var downY = 0f
    private var isDragging = false

    private val directionHorizontal = 0

    private val directionVertical = 1

    /**
     * 滚动的方向
     */
    private var scrollDirection = directionVertical

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                isDragging = false
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                isDragging = false
                parent.requestDisallowInterceptTouchEvent(false)
            }

            MotionEvent.ACTION_MOVE -> {
                // Once set, isDragging stays true until the gesture ends. With a slop of 8 px and
                // vertical direction, a move of dx 3, dy 12 sets it, while dx 12, dy 3 does not.
                if (!isDragging) {
                    val moveX = Math.abs(ev.x - downX)
                    val moveY = Math.abs(ev.y - downY)
                    if (scrollDirection == directionHorizontal) {
                        if (moveX > touchSlop && moveX > moveY) {
                            isDragging = true
                        }
                    } else if (scrollDirection == directionVertical) {
                        if (moveY > touchSlop && moveY > moveX) {
                            isDragging = true
                        }
                    }
                }
                parent.requestDisallowInterceptTouchEvent(isDragging)
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
