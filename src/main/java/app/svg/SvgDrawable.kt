/*
 * Coil Image that draws an AndroidSVG document straight onto the given canvas with optional render
 * options.
 */
package app.svg

import android.graphics.Canvas
import coil3.Image
import com.caverock.androidsvg.RenderOptions
import com.caverock.androidsvg.SVG

/**
 * 直接在画布上绘制 SVG 的 [Image] 实现。
 */
class SvgDrawable(
    val svg: SVG,
    val renderOptions: RenderOptions?,
    override val width: Int,
    override val height: Int,
) : Image {
    /**
     * Reports a fixed 2048 whatever the width and height are.
     */
    override val size: Long
        get() = 2048L

    override val shareable: Boolean
        get() = true

    override fun draw(canvas: Canvas) {
        svg.renderToCanvas(canvas, renderOptions)
    }
}
