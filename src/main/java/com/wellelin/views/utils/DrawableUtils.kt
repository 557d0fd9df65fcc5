/*
 * Reads and adjusts a Drawable's size, falling back to its intrinsic size while its bounds are
 * still the empty Rect, and wraps drawables via DrawableCompat. resizeDrawable reads the current
 * size through getDrawableWidth and getDrawableHeight.
 */
package com.wellelin.views.utils

import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

class DrawableUtils private constructor() {
    /**
     * Any instantiation, reflective included, throws, so only the companion members are used.
     */
    init {
        throw RuntimeException("prevent reflection")
    }

    companion object {
        // Empty bounds: a drawable with these bounds has not been sized yet
        private val TEMP_RECT: Rect = Rect()

        /**
         * Null gives 0; unsized drawables report their intrinsic height, sized ones their bounds
         * height.
         */
        fun getDrawableHeight(drawable: Drawable?): Int {
            if (drawable == null) return 0
            return if (TEMP_RECT == drawable.bounds) {
                drawable.intrinsicHeight
            } else drawable.bounds.height()
        }

        fun getDrawableWidth(drawable: Drawable?): Int {
            if (drawable == null) return 0
            return if (TEMP_RECT == drawable.bounds) {
                drawable.intrinsicWidth
            } else drawable.bounds.width()
        }

        /**
         * Keeps left/top and the aspect ratio, and mutates and returns the same drawable; a
         * positive drawHeight wins over drawWidth. E.g. 100x50 with (200, 0) becomes 200x100, and
         * with (200, 80) becomes 160x80.
         */
        fun resizeDrawable(drawable: Drawable?, drawWidth: Int, drawHeight: Int): Drawable? {
            if (drawable == null) return null
            if (drawWidth <= 0 && drawHeight <= 0) return drawable
            val rect: Rect = drawable.copyBounds()
            var newWidth = drawWidth
            var newHeight = drawHeight
            val width = getDrawableWidth(drawable)
            var height = getDrawableHeight(drawable)
            val scale = height * 1.0f / width
            if (width != newWidth) {
                height = (newWidth * scale).toInt()
            } else {
                newWidth = width
            }
            if (newHeight > 0 && height != newHeight) {
                newWidth = (newHeight / scale).toInt()
            } else {
                newHeight = height
            }
            rect.right = rect.left + newWidth
            rect.bottom = rect.top + newHeight
            drawable.bounds = rect
            return drawable
        }

        fun wrapDrawable(drawable: Drawable?): Drawable? {
            if (drawable == null) return null
            // Unsized drawables get their intrinsic size as bounds on the original before it is
            // wrapped.
            if (TEMP_RECT == drawable.bounds) {
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            }
            return DrawableCompat.wrap(drawable)
        }
    }
}
