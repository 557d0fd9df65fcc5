/*
 * Drives the preview module through the IPreviewService found at its router path, covering images,
 * audio, video, PDF links and a downloaded document. Each launch is checked by taking the next
 * started intent from Robolectric. Where the target screen matters, that activity is built from
 * the intent and its player or link is inspected. The download test serves a file from a local
 * HttpServer, then polls the main looper until the document screen hands the file on.
 */
package com.wellelin.preview

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import com.wellelin.base.utils.resolveRouter
import com.wellelin.preview.activity.AudioActivity
import com.wellelin.preview.activity.VideoActivity
import com.wellelin.preview.activity.reader.PreviewActivity
import com.wellelin.preview.provider.IPreviewService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowSystemClock
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PreviewJobsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The service is looked up on every access instead of being held, so each use gets the
     * instance the router has registered.
     */
    private val service get() = resolveRouter("/module_preview/PreviewService") as IPreviewService

    /**
     * Robolectric keeps a queue of started intents, and each call takes the next one off it.
     */
    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    @Test
    fun imageAudioAndVideoOpenThroughPreviewService() {
        val host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        // The picker ignores a preview within 600 ms of clock start (Robolectric's clock starts at 100 ms).
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        // The image goes to the picker's image viewer.
        assertTrue(service.preview(host, "https://example.com/a.png"))
        assertTrue(shadowOf(host).nextStartedActivity != null)

        service.previewAudio(host, "https://example.com/a.mp3", "Song")
        val audioIntent = nextStarted()
        assertEquals(AudioActivity::class.java.name, audioIntent.component?.className)
        // Robolectric's MediaPlayer needs media info for a source. A 1000 ms duration with no
        // preparation delay lets the player reach the playing state.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val audio = Robolectric.buildActivity(AudioActivity::class.java, audioIntent).setup().get()
        assertEquals("Song", audio.binding.detailPlayer.titleTextView.text.toString())
        // After the click, the main looper is idled so the posted prepare and start calls run.
        audio.binding.detailPlayer.startButton!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(audio.binding.detailPlayer.isInPlayingState)

        // Titles and URLs are paired by index, and the first pair, HD, plays at the start.
        service.previewVideo(host, arrayOf("HD", "SD"), arrayOf("https://example.com/hd.mp4", "https://example.com/sd.mp4"), "Clip")
        val video = Robolectric.buildActivity(VideoActivity::class.java, nextStarted()).setup().get()
        assertEquals("Clip", video.binding.videoPlayer.titleTextView.text.toString())
        assertEquals("https://example.com/hd.mp4", video.binding.videoPlayer.url)
        // Switching to index 1 moves the player to the SD link.
        video.binding.videoPlayer.switchSource(1)
        assertEquals("https://example.com/sd.mp4", video.binding.videoPlayer.url)
    }

    @Test
    fun pdfOpensTheAssetPageThatRendersItWithPdfJs() {
        val host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        // The PDF link opens a web screen. Its LINK extra is the bundled pdf.html asset with the
        // original URL as the query.
        assertTrue(service.previewOther(host, "https://example.com/files/report.pdf", "", false))
        val link = nextStarted().getStringExtra("LINK")!!
        assertEquals("file:///android_asset/pdf.html?https://example.com/files/report.pdf", link)
        // The page and the pdf.js modules it loads are in the app's assets.
        val page = app.assets.open(link.removePrefix("file:///android_asset/").substringBefore("?")).reader().readText()
        // Collects each quoted ./pdfjs/ path in the page, in the order it appears.
        val scripts = Regex("\"\\./(pdfjs/[^\"]+)\"").findAll(page).map { it.groupValues[1] }.toList()
        assertEquals(listOf("pdfjs/pdf.min.js", "pdfjs/pdf.worker.min.js"), scripts)
        // Each script must exist in the assets and yield at least one byte.
        scripts.forEach { assertTrue(it, app.assets.open(it).use { s -> s.read(ByteArray(16)) } > 0) }
    }

    @Test
    fun downloadedDocumentOpensInPreviewActivity() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val bytes = ByteArray(2048) { it.toByte() }
        // The handler serves 2048 bytes of audio/mpeg to GET requests and only headers to HEAD
        // requests.
        server.createContext("/files/song.mp3") { ex ->
            ex.responseHeaders.add("Content-Type", "audio/mpeg")
            // A HEAD answer gives the length in its header only, as a web server's does.
            if (ex.requestMethod == "HEAD") {
                ex.responseHeaders.add("Content-Length", bytes.size.toString())
                ex.sendResponseHeaders(200, -1)
                ex.close()
            } else {
                ex.sendResponseHeaders(200, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            }
        }
        server.start()
        // Robolectric's StatFs reports no free space until told; the downloader checks it first.
        ShadowStatFs.registerStats("/", 100, 100, 100)
        try {
            val url = "http://127.0.0.1:${server.address.port}/files/song.mp3"
            // The link goes in as EXTRA_LINK. setup takes the screen to the resumed state, which
            // starts the download.
            val controller = Robolectric.buildActivity(
                PreviewActivity::class.java,
                Intent(app, PreviewActivity::class.java).putExtra("EXTRA_LINK", url)
            ).setup()
            var next: Intent? = null
            val deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10)
            // The loop waits up to 10 s, sleeping and idling the main looper in turn, because the
            // download runs against a real socket and its result arrives on the main looper.
            while (next == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
                next = shadowOf(app).nextStartedActivity
            }
            // The downloaded audio file is handed to the audio screen and the document screen closes.
            assertEquals(AudioActivity::class.java.name, next?.component?.className)
            // The link handed on is a local file URI, not the server URL.
            assertTrue(next!!.getStringExtra("EXTRA_LINK")!!.startsWith("file://"))
            assertTrue(controller.get().isFinishing)
        } finally {
            server.stop(0)
        }
    }
}
