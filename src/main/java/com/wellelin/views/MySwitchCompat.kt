/*
 * Replaces the switch's own touch handling: every touch event is consumed, and when the finger
 * lifts, the click listener runs if one is set.
 */
package com.wellelin.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.SwitchCompat

/**
 *
 * @description 开关
 */
class MySwitchCompat @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.switchStyle
) : SwitchCompat(context, attrs, defStyleAttr) {

    /**
     * 抬手生效
     */
    val clickOnRelease = true


    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return when {
            clickOnRelease -> {
                if (event?.action == MotionEvent.ACTION_UP && hasOnClickListeners()) {
                    callOnClick()   //手指抬起时调用 callOnClick，直接触发 ClickListener
                }
                // Returning true on ACTION_DOWN keeps the rest of the gesture, including the UP,
                // coming to this view.
                true
            }

            else -> {
                super.onTouchEvent(event)
            }
        }
    }
}
