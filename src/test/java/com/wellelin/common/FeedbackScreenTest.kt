package com.wellelin.common

import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.crypt.RSACrypt
import app.router.LegacyRouter
import com.wellelin.common.activity.feedback.FeedbackActivity
import com.wellelin.common.activity.feedback.FeedbackViewModel
import com.wellelin.common.constant.AppConfig
import com.wellelin.common.constant.CommonConstant
import com.wellelin.common.constant.UserSession
import com.wellelin.common.utils.feedback.FeedbackCrypto
import com.wellelin.seakit.constant.SeaKitConfig
import java.security.KeyPairGenerator
import java.util.Base64
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import service.MetaDataReader

@RunWith(RobolectricTestRunner::class)
class FeedbackScreenTest {
    @Test
    fun pickThreeDaysAndUpload_postsTheZipAndClosesTheScreen() = LocalServer().use { server ->
        server.useForFeedback()
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tv_3_days).performClick()
        assertEquals(3, ViewModelProvider(activity)[FeedbackViewModel::class.java].state.value.dateOffset)
        activity.findViewById<View>(R.id.btn_upload).performClick()
        var got: LocalServer.Received? = null
        for (i in 0 until 150) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            got = got ?: server.received.poll(100, TimeUnit.MILLISECONDS)
            if (activity.isFinishing) break
            Thread.sleep(50) // the upload's answer comes back on OkHttp's own thread
        }
        assertEquals("/feedback", got!!.path)
        assertTrue(String(got.body, Charsets.ISO_8859_1).contains("PK"))
        assertTrue(activity.isFinishing)
    }
}
