/*
 * Checks that the SVG decoder factory accepts a file holding SVG markup and renders it at the size
 * the request asks for. It also checks that the factory declines other sources, leaving them to
 * other decoders. NATIVE graphics mode is set so pixels are really drawn and can be read back from
 * the bitmap.
 */
package app.svg

import android.graphics.Color
import coil3.ImageLoader
import coil3.decode.DataSource
import coil3.decode.ImageSource
import coil3.fetch.SourceFetchResult
import coil3.request.Options
import coil3.size.Size
import coil3.toBitmap
import java.io.File
import kotlinx.coroutines.runBlocking
import okio.FileSystem
import okio.Path.Companion.toOkioPath
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SvgDecoderTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Writes the text to a file in the cache directory and wraps it as a disk-sourced fetch
     * result, which is the input a decoder factory receives. The mime type is null, so only the
     * content and the file name are available to the factory.
     */
    private fun fetched(name: String, text: String): SourceFetchResult {
        val file = File(context.cacheDir, name).apply { writeText(text) }
        return SourceFetchResult(ImageSource(file.toOkioPath(), FileSystem.SYSTEM), null, DataSource.DISK)
    }

    @Test
    fun svgFileIsDrawnIntoAnImageOfTheRequestedSize() {
        val result = fetched("red.svg",
            """<svg xmlns="http://www.w3.org/2000/svg" viewBox="0 0 10 20"><rect width="10" height="20" fill="#ff0000"/></svg>""")
        // The 10x20 viewBox scaled to 40x80 keeps its aspect ratio, so the red rectangle covers
        // the whole bitmap.
        val options = Options(context, Size(40, 80))
        val decoder = SvgDecoder.Factory().create(result, options, ImageLoader(context))
        assertNotNull(decoder)
        val bitmap = runBlocking { decoder!!.decode() }!!.image.toBitmap()
        assertEquals(40, bitmap.width)
        assertEquals(80, bitmap.height)
        // Pixel (20, 40) is the centre of the 40x80 bitmap, inside the rectangle.
        assertEquals(Color.RED, bitmap.getPixel(20, 40))
    }

    @Test
    fun nonSvgSourceIsLeftToOtherDecoders() {
        // The content contains the text <svg but is not an SVG document, and the name ends in
        // .txt; the factory is expected to return null.
        val result = fetched("text.txt", "hello <svg")
        assertNull(SvgDecoder.Factory().create(result, Options(context), ImageLoader(context)))
    }
}
