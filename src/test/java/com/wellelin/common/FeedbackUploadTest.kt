/*
 * Tests the feedback upload without the screen. A Submit to a fresh view model must zip the logs
 * and post them to the LocalServer, and DeveloperService must report a 500 reply as a failure
 * through its callback.
 */
package com.wellelin.common

import android.os.Looper
import com.wellelin.common.activity.feedback.FeedbackRepository
import com.wellelin.common.activity.feedback.FeedbackViewModel
import com.wellelin.common.activity.feedback.PickerAction
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import service.DeveloperService

@RunWith(RobolectricTestRunner::class)
class FeedbackUploadTest {
    @Test
    fun uploadZipsTheLogsAndPostsThemToTheServer() = LocalServer().use { server ->
        server.useForFeedback()
        // Submit uses the view model's initial state, so the default date range is uploaded.
        FeedbackViewModel(FeedbackRepository()).handleIntent(PickerAction.Submit)
        var got: LocalServer.Received? = null
        for (i in 0 until 150) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            // Each round waits up to 100 ms for a request and loops until one arrives or 150
            // rounds have passed.
            got = server.received.poll(100, TimeUnit.MILLISECONDS) ?: continue
            break
        }
        val body = String(got!!.body, Charsets.ISO_8859_1)
        assertEquals("/feedback", got.path)
        // The multipart part must carry a file name containing _Feedback_ and ending in .zip.
        assertTrue(Regex("filename=\"[^\"]*_Feedback_[^\"]*\\.zip\"").containsMatchIn(body))
        assertTrue(body.contains("PK"))
    }

    @Test
    fun serverErrorIsReportedAsFailure() = LocalServer(500).use { server ->
        val done = CompletableFuture<Pair<Boolean, String>>()
        // The upload URL is set directly, with no crypt setup, because only the reply code matters
        // here.
        DeveloperService().apply { feedbackUrl = server.url + "/feedback" }
            .feedBack(arrayListOf(File.createTempFile("fb_", ".zip")), "t", "c") { ok, msg -> done.complete(ok to msg) }
        // The callback may fire on another thread, so the future waits for it for up to 10
        // seconds.
        val (ok, msg) = done.get(10, TimeUnit.SECONDS)
        assertEquals(false, ok)
        // The failure message begins with the HTTP status code.
        assertTrue(msg.startsWith("500"))
    }
}
