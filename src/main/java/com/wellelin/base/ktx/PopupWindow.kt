/*
 * Builds a measure spec from a size. WRAP_CONTENT maps to UNSPECIFIED mode, and any other value
 * maps to EXACTLY with that value's size bits.
 */
package com.wellelin.base.ktx

import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.PopupWindow

fun PopupWindow.toMeasureSpec(measureSpec: Int): Int {
    return MeasureSpec.makeMeasureSpec(
        MeasureSpec.getSize(measureSpec),
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            MeasureSpec.UNSPECIFIED
        } else {
            MeasureSpec.EXACTLY
        }
    )
}
