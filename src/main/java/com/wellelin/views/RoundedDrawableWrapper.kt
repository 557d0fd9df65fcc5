/*
 * Draws another Drawable clipped to a rounded rectangle, using either one radius for all corners
 * or an eight-value array of per-corner X/Y radii. The Factory's wrap builds that array from four
 * corner values and returns the mutated drawable unwrapped when no radius is positive. Bounds,
 * alpha, color filter and opacity pass through to the wrapped drawable, so the wrapper adds only
 * the clip and the outline.
 */
package com.wellelin.views

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * 按圆角裁剪绘制的 Drawable 包装
 */
class RoundedDrawableWrapper(
    private val wrapped: Drawable,
    private val radius: Float = 0f,
    private val radii: FloatArray? = null
) : Drawable() {

    /**
     * Reset on every clipped draw, so one path is reused instead of being allocated per frame.
     */
    private val path = Path()

    override fun draw(canvas: Canvas) {
        // Skips clipping unless some radius is positive. A null radii gives null from the safe
        // call, which is != false; [0,0,…] makes all() true; one positive entry makes it false.
        if (radius <= 0 && radii?.all { it <= 0 } != false) {
            // 如果没有圆角，直接绘制包装的 Drawable
            wrapped.draw(canvas)
            return
        }

        canvas.save()
        path.reset()
        val bounds = bounds
        val rectF = RectF(
            bounds.left.toFloat(),
            bounds.top.toFloat(),
            bounds.right.toFloat(),
            bounds.bottom.toFloat()
        )
        // Eight or more radii take precedence over radius. A shorter array falls back to the
        // single radius, with a negative radius treated as zero.
        if (radii != null && radii.size >= 8) {
            path.addRoundRect(rectF, radii, Path.Direction.CW)
        } else {
            path.addRoundRect(rectF, radius.takeIf { it > 0 } ?: 0f, radius.takeIf { it > 0 } ?: 0f, Path.Direction.CW)
        }
        canvas.clipPath(path)
        wrapped.bounds = bounds // 设置包装 Drawable 的边界
        wrapped.draw(canvas)
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {
        wrapped.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        wrapped.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return wrapped.opacity
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        wrapped.setBounds(left, top, right, bottom)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun getOutline(outline: Outline) {
        // Unlike draw, radius is checked before radii here, and the per-corner case takes only the
        // first value, the top-left X radius, for the whole outline.
        if (radius > 0) {
            outline.setRoundRect(bounds, radius)
        } else if (radii != null && radii.size >= 8) {
            outline.setRoundRect(bounds,radii[0])
        } else {
            wrapped.getOutline(outline)
        }
    }

    companion object Factory {
        fun wrap(
            drawable: Drawable?,
            radius: Float = 0f,
            radiusTopLeft: Float = 0f,
            radiusTopRight: Float = 0f,
            radiusBottomRight: Float = 0f,
            radiusBottomLeft: Float = 0f
        ): Drawable? {
            if (drawable == null) return null
            val radii =
                if (radiusTopLeft > 0 || radiusTopRight > 0 || radiusBottomRight > 0 || radiusBottomLeft > 0) {
                    // Radii array for specific corners: [topLeftX, topLeftY, topRightX, topRightY, bottomRightX, bottomRightY, bottomLeftX, bottomLeftY]
                    floatArrayOf(
                        radiusTopLeft,
                        radiusTopLeft, // X, Y for top-left
                        radiusTopRight,
                        radiusTopRight, // X, Y for top-right
                        radiusBottomRight,
                        radiusBottomRight, // X, Y for bottom-right
                        radiusBottomLeft,
                        radiusBottomLeft  // X, Y for bottom-left
                    )
                } else {
                    null
                }

            // 有任意圆角时才包装，否则返回原 Drawable
            return if (radius > 0 || radii != null) {
                // For example, radiusTopLeft = 8 with the rest 0 gives [8,8,0,0,0,0,0,0], so only
                // the top-left corner is rounded.
                RoundedDrawableWrapper(drawable.mutate(), radius, radii)
            } else {
                drawable.mutate()
            }
        }
    }
}
