/*
 * Checks under Robolectric that Glide turns a DrawableModel into its drawable and, when asked for
 * a File, hands a File model back as the same file, with disk caching off in both cases. Each load
 * runs through awaitOffMain, because the test thread has to keep running the main looper while the
 * load completes.
 */
package glide.drawable

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Looper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.Future
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GlideComponentsTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * RequestFutureTarget.get() refuses to run on the main thread, and Glide delivers results
     * through the main looper, which Robolectric runs only when it is idled. So the block runs on
     * a worker thread, and this thread idles the main looper every 5 ms until the future is done.
     */
    private fun <T> awaitOffMain(block: () -> T): T {
        val executor = Executors.newSingleThreadExecutor()
        val future: Future<T> = executor.submit<T> { block() }
        while (!future.isDone) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        executor.shutdown()
        // The future is already done here, so get() returns at once, or rethrows a failure from
        // the block wrapped in ExecutionException.
        return future.get()
    }

    @Test
    fun drawableModelLoadsItsDrawable() {
        val drawable = ColorDrawable(Color.BLUE)
        val loaded = awaitOffMain {
            Glide.with(context).load(DrawableModel(drawable)).diskCacheStrategy(DiskCacheStrategy.NONE).submit().get()
        }
        assertEquals(Color.BLUE, (loaded as ColorDrawable).color)
    }

    @Test
    fun fileLoadsAsItself() {
        val file = File(context.cacheDir, "doc.bin").apply { writeText("data") }
        val loaded = awaitOffMain {
            Glide.with(context).`as`(File::class.java).load(file).diskCacheStrategy(DiskCacheStrategy.NONE).submit().get()
        }
        assertEquals(file, loaded)
    }
}
