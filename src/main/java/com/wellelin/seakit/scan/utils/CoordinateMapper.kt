package com.wellelin.seakit.scan.utils

import android.graphics.Rect
import android.graphics.RectF

/**
 * Maps rectangles from the analysed camera frame onto the preview view, which shows the frame
 * scaled to fill the view and centred (the preview's FILL_CENTER).
 */
class CoordinateMapper private constructor() {
    private var scale = 1f
    private var offsetX = 0f
    private var offsetY = 0f

    fun setSizes(viewWidth: Int, viewHeight: Int, imageWidth: Int, imageHeight: Int) {
        if (imageWidth <= 0 || imageHeight <= 0) return
        scale = maxOf(viewWidth.toFloat() / imageWidth, viewHeight.toFloat() / imageHeight)
        offsetX = (viewWidth - imageWidth * scale) / 2f
        offsetY = (viewHeight - imageHeight * scale) / 2f
    }

    fun mapRect(rect: Rect): RectF = RectF(
        rect.left * scale + offsetX,
        rect.top * scale + offsetY,
        rect.right * scale + offsetX,
        rect.bottom * scale + offsetY
    )

    companion object {
        private val holder by lazy { CoordinateMapper() }

        @JvmStatic
        fun getInstance(): CoordinateMapper = holder
    }
}
