/*
 * Coil decoder that parses an SVG stream and sizes it for the request. The intrinsic size comes
 * from the viewBox or from the declared width and height, and can be scaled by screen density. It
 * is then fitted to the requested size and rendered as a picture, optionally turned into a bitmap.
 * Factory returns null for sources that are not SVG, so other decoders can handle them.
 */
package app.svg

import coil3.ImageLoader
import coil3.asImage
import coil3.decode.DecodeResult
import coil3.decode.DecodeUtils
import coil3.decode.Decoder
import coil3.decode.ImageSource
import coil3.fetch.SourceFetchResult
import coil3.request.Options
import coil3.request.maxBitmapSize
import coil3.size.isOriginal
import coil3.svg.Svg
import coil3.toBitmap
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.roundToInt
import kotlinx.coroutines.runInterruptible
import okio.use

/**
 * 自定义 SVG 解码器：
 * - 支持通过 [setCss] 注入 CSS；
 * - 默认渲染为位图，也可直接返回矢量图像。
 */
class SvgDecoder(
    private val source: ImageSource,
    private val options: Options,
    val useViewBoundsAsIntrinsicSize: Boolean = true,
    val renderToBitmap: Boolean = true,
    val scaleToDensity: Boolean = false,
) : Decoder {

    override suspend fun decode(): DecodeResult = runInterruptible(EmptyCoroutineContext) {
        val svg = source.source().use { Svg.Parser.DEFAULT.parse(it) }

        // 通过 viewBox 或 SVG 自声明尺寸获取原始尺寸。
        val viewBox = svg.viewBox?.let { floatArrayOf(it.left, it.top, it.right, it.bottom) }
        var originalWidth: Float
        var originalHeight: Float
        // For viewBox 0 0 24 24 the intrinsic size is 24x24 even if the declared width differs.
        if (useViewBoundsAsIntrinsicSize && viewBox != null) {
            originalWidth = viewBox[2] - viewBox[0]
            originalHeight = viewBox[3] - viewBox[1]
        } else {
            originalWidth = svg.width
            originalHeight = svg.height
        }

        // 可选：目标尺寸为原始尺寸时根据设备密度缩放
        if (scaleToDensity && options.size.isOriginal) {
            val density = options.context.resources.displayMetrics.density
            if (originalWidth > 0) originalWidth *= density
            if (originalHeight > 0) originalHeight *= density
        }

        // 根据目标尺寸计算输出像素大小
        val dstSize = DecodeUtils.computeDstSize(
            if (originalWidth > 0) originalWidth.roundToInt() else 512,
            if (originalHeight > 0) originalHeight.roundToInt() else 512,
            options.size,
            options.scale,
            options.maxBitmapSize,
        )

        var dstWidth = dstSize.first
        var dstHeight = dstSize.second

        // 按比例计算输出尺寸；若未提供 viewBox，以原始尺寸补上
        if (originalWidth > 0 && originalHeight > 0) {
            // Under Scale.FIT the smaller ratio is used, so 24x24 into 100x50 gives a multiplier
            // of 50/24 and a 50x50 output.
            val multiplier = DecodeUtils.computeSizeMultiplier(
                srcWidth = originalWidth,
                srcHeight = originalHeight,
                dstWidth = dstWidth.toFloat(),
                dstHeight = dstHeight.toFloat(),
                scale = options.scale,
            )
            val newWidth = originalWidth * multiplier
            val newHeight = originalHeight * multiplier
            dstWidth = newWidth.toInt()
            dstHeight = newHeight.toInt()
            if (viewBox == null) {
                // Adds a box matching the intrinsic size so the document has coordinates to scale
                // from once width and height become 100%.
                svg.viewBox = Svg.ViewBox(0f, 0f, originalWidth, originalHeight)
            }
        }

        // 宽高设为 100%，使 SVG 填满输出尺寸
        svg.width("100%")
        svg.height("100%")

        // 应用外部 CSS（若提供）
        svg.options(options)

        // 按输出尺寸渲染
        val picture = svg.asImage(dstWidth, dstHeight)
        val image = if (renderToBitmap) picture.toBitmap().asImage() else picture

        DecodeResult(
            image = image,
            isSampled = renderToBitmap, // 渲染位图即视为已按目标尺寸采样
        )
    }

    class Factory(
        val useViewBoundsAsIntrinsicSize: Boolean = true,
        val renderToBitmap: Boolean = true,
        val scaleToDensity: Boolean = false,
    ) : Decoder.Factory {
        override fun create(
            result: SourceFetchResult,
            options: Options,
            imageLoader: ImageLoader,
        ): Decoder? {
            // Returning null leaves the source to the next factory in the loader's list.
            if (!result.isSvg()) return null
            return SvgDecoder(
                source = result.source,
                options = options,
                useViewBoundsAsIntrinsicSize = useViewBoundsAsIntrinsicSize,
                renderToBitmap = renderToBitmap,
                scaleToDensity = scaleToDensity,
            )
        }

        /** 判断结果是否为 SVG（根据 MIME 或启发式嗅探）。 */
        private fun SourceFetchResult.isSvg() =
            mimeType == "image/svg+xml" || DecodeUtils.isSvgSource(source.source())
    }
}
