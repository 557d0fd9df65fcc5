/*
 * Draws repeated rotated text over a ViewGroup. A shared Watermark instance keeps the text,
 * colour, size, angle and alpha set through the chained with* calls. addWatermark copies these
 * into a new WatermarkDrawable, sets it as the background of a full-size View added to the given
 * group, and lets the caller adjust that view's margins. Settings stay on the shared instance
 * between calls, so later watermarks reuse earlier values unless they are set again.
 */
package com.wellelin.common.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.IntRange
import com.wellelin.base.utils.dpToPxInt
import kotlin.math.sqrt

/**
 * 文本水印容器类，单例模式
 */
class Watermark {

    companion object {
        /**
         * Reading this before getInstance has run once throws, since it is lateinit.
         */
        lateinit var sInstance: Watermark

        /** 创建或获取单例 */
        fun getInstance(): Watermark {
            // Creates the object only when unset; afterwards every call returns the same instance.
            if (!::sInstance.isInitialized) {
                synchronized(Watermark::class.java) {
                    sInstance = Watermark()
                }
            }
            return sInstance
        }
    }

    // 水印文本
    private var text = ""

    // 水印文本颜色
    private var textColor = 0xAEAEAEAE.toInt()

    // 水印文本大小 单位: dp
    private var textSize = 18f

    // 水印文本倾斜角度 单位: deg
    private var textRotation = -25f

    // 界面透明度
    private var watermarkAlpha: Int = 0xff

    /** 水印透明度（界面透明度 0 ~ 255 ，数值越大越不透明） */
    fun withAlpha(@IntRange(from = 0, to = 255) alpha: Int): Watermark {
        // Applied later as the container view's alpha, not on the drawable.
        this.watermarkAlpha = alpha
        return sInstance
    }

    /** 水印文本倾斜角度 单位: deg */
    fun withRotation(degrees: Float): Watermark {
        this.textRotation = degrees
        return sInstance
    }

    /** 水印文本 */
    fun withText(text: String): Watermark {
        this.text = text
        return sInstance
    }

    /** 水印文本颜色 */
    fun withColor(color: Int): Watermark {
        this.textColor = color
        return sInstance
    }

    /** 水印文本大小 （dp） */
    fun withTextSize(size: Float): Watermark {
        this.textSize = size
        return sInstance
    }

    /** 添加水印 */
    fun addWatermark(
        context: Context,
        viewGroup: ViewGroup,
        block: (container: ViewGroup.MarginLayoutParams) -> Unit
    ) {
        val container = View(context)
        container.layoutParams =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        val draw = WatermarkDrawable()
        draw.text = this.text
        draw.color = this.textColor
        draw.textSize = this.textSize
        draw.rotation = this.textRotation
        container.background = draw
        // Maps 0..255 to 0..1, e.g. 128 gives about 0.50.
        container.alpha = watermarkAlpha * 1f / 0xff
        viewGroup.addView(container)
        val containerParam = container.layoutParams as ViewGroup.MarginLayoutParams
        // The caller edits margins on the params object; setting it back requests a new layout so
        // the changes take effect.
        block.invoke(containerParam)
        container.layoutParams = containerParam
    }

    private class WatermarkDrawable : Drawable() {

        private val paint: Paint = Paint()

        var text = ""
        var color = 0xAEAEAEAE.toInt()

        // 文本大小 单位: dp
        var textSize = 18f

        // 旋转角度 单位: deg
        var rotation = -25f

        override fun draw(canvas: Canvas) {
            val width = bounds.right
            val height = bounds.bottom
            // For 1080 x 1920 px the diagonal is about 2202, so rows fall about 220 px apart and
            // cover the screen after rotation.
            val diagonal = sqrt((width * width + height * height).toDouble()).toInt()
            paint.color = color
            paint.textSize = dpToPxInt(textSize) * 1f
            paint.isAntiAlias = true
            // Setting alpha after color overrides the colour's own alpha, so transparency comes
            // only from the container view's alpha.
            paint.alpha = 0xff
            val textStepX = paint.measureText(text)
            // 步长为 0 时循环无法推进
            if (textStepX <= 0f || diagonal / 10 <= 0) return
            canvas.drawColor(Color.TRANSPARENT)
            // Rotation is about the canvas origin at top-left, which is why each row starts at
            // -width.
            canvas.rotate(rotation)
            var index = 0
            var positionY = diagonal * 1f / 10
            while (positionY <= diagonal) {
                // Odd rows shift right by one text width; with textStepX 100 and width 1080, even
                // rows start at -1080 and odd rows at -980, then step 200.
                var positionX = -width + index % 2 * textStepX
                while (positionX < width) {
                    // The first column of each row also draws one more copy two text widths
                    // further left.
                    if (positionX == -width + index % 2 * textStepX)
                        canvas.drawText(text, positionX - textStepX * 2, positionY, paint)
                    canvas.drawText(text, positionX, positionY, paint)
                    positionX += 2 * textStepX
                }
                // Rows repeat until y passes the diagonal, giving about ten rows.
                positionY += diagonal / 10 * 1f
                index++
            }
            canvas.save()
            canvas.restore()
        }

        /**
         * Alpha requests are ignored here; the watermark's transparency is handled by the host
         * view.
         */
        override fun setAlpha(@IntRange(from = 0, to = 255) alpha: Int) {}

        override fun setColorFilter(colorFilter: ColorFilter?) {}

        override fun getOpacity(): Int {
            return PixelFormat.TRANSLUCENT
        }
    }
}
