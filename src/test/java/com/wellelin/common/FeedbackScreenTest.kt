/*
 * Robolectric tests of the feedback screen: picking a date range, uploading the result to a
 * LocalServer, keeping the view model across a configuration change, taking a date-time picker
 * result after a recreate, and exporting the developer database inside a password-protected zip.
 * untilClosed is the shared wait loop. It advances the main looper, takes the first request the
 * server gets, and stops once the activity finishes itself. The zip checks use the password that
 * LocalServer.useForFeedback places in the crypt settings.
 */
package com.wellelin.common

import android.app.Activity
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.wellelin.base.utils.FileUtils
import com.wellelin.common.activity.feedback.FeedbackActivity
import com.wellelin.common.activity.feedback.FeedbackViewModel
import com.wellelin.seakit.dao.DeveloperDatabase
import com.wellelin.seakit.entity.RequestCapture
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import net.lingala.zip4j.ZipFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedbackScreenTest {
    /** Lets the screen work until it closes itself; returns what the server got on the way. */
    private fun untilClosed(activity: Activity, server: LocalServer): LocalServer.Received? {
        var got: LocalServer.Received? = null
        // There are at most 150 rounds, each waiting up to 100 ms on the queue plus 50 ms of
        // sleep, so a stuck upload fails after roughly 22 seconds of real time.
        for (i in 0 until 150) {
            // idleFor advances Robolectric's clock and runs the posted main-thread work that the
            // upload flow is waiting on.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            // Only the first request is kept; later polls run only while nothing has arrived yet.
            got = got ?: server.received.poll(100, TimeUnit.MILLISECONDS)
            // The screen finishes itself once the upload succeeds, which ends the wait.
            if (activity.isFinishing) break
            Thread.sleep(50) // the upload's answer comes back on OkHttp's own thread
        }
        return got
    }

    @Test
    fun pickThreeDaysAndUpload_postsTheZipAndClosesTheScreen() = LocalServer().use { server ->
        server.useForFeedback()
        val controller = Robolectric.buildActivity(FeedbackActivity::class.java).setup()
        // A working screen shows no error panel over its content.
        for (id in listOf(R.id.iv_state, R.id.tv_state, R.id.btn_retry)) assertFalse(controller.get().findViewById<View>(id).isShown)
        controller.get().findViewById<View>(R.id.tv_3_days).performClick()
        // A configuration change keeps the screen's view model and what was picked.
        val viewModel = ViewModelProvider(controller.get())[FeedbackViewModel::class.java]
        // recreate tears down the activity and builds a new one, as a rotation would.
        controller.recreate()
        val activity = controller.get()
        assertSame(viewModel, ViewModelProvider(activity)[FeedbackViewModel::class.java])
        // The 3-day choice made before the recreate is still in the state.
        assertEquals(3, viewModel.state.value.dateOffset)
        activity.findViewById<View>(R.id.btn_upload).performClick()
        // The upload completes asynchronously, so the test waits until the screen closes.
        val got = untilClosed(activity, server)
        assertEquals("/feedback", got!!.path)
        // ISO-8859-1 maps each byte to one character, so the zip bytes stay intact and its "PK"
        // signature can be found in the multipart body.
        assertTrue(String(got.body, Charsets.ISO_8859_1).contains("PK"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun startTimePickedAfterAConfigurationChangeReachesTheScreen() {
        val controller = Robolectric.buildActivity(FeedbackActivity::class.java).setup()
        // Opening the start-time picker commits a dialog fragment; idling lets that transaction
        // run before the recreate.
        controller.get().findViewById<View>(R.id.tv_start_time).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The picker fragment is restored under its tag with the new activity, so it must deliver
        // its result to the new instance.
        controller.recreate()
        val activity = controller.get()
        val viewModel = ViewModelProvider(activity)[FeedbackViewModel::class.java]
        val before = viewModel.state.value.startTime
        // The picker's buttons row is its last child: cancel, then OK.
        val picker = activity.supportFragmentManager.findFragmentByTag("DATE_TIME_PICKER")!!.requireView() as ViewGroup
        (picker.getChildAt(picker.childCount - 1) as ViewGroup).getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Pressing OK on the restored picker changes the start time held by the view model.
        assertNotEquals(before, viewModel.state.value.startTime)
    }

    @Test
    fun saveDatabaseOverThreeDays_zipsTheCapturesFromTheOldestDayToToday() = LocalServer().use { server ->
        server.useForFeedback()
        // One database per process: this test's Application opens its own, as the export reads it.
        DeveloperDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        runBlocking {
            // A capture dated one day back falls inside the 3-day window that is exported below.
            DeveloperDatabase.getDatabase().requestCaptureDao().insertAll(listOf(RequestCapture(
                captureTime = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1), method = "GET", url = "http://127.0.0.1/old")))
        }
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Ticking save includes the database in the export.
        activity.findViewById<View>(R.id.cb_save).performClick()
        activity.findViewById<View>(R.id.tv_3_days).performClick()
        activity.findViewById<View>(R.id.btn_upload).performClick()
        untilClosed(activity, server)
        // Because the first group is greedy, the split happens at the last dash that is followed
        // by four digits and another dash, so group 2 is the end of the range and group 1 is its
        // start.
        val range = Regex("_Feedback_(.+)-(\\d{4}-.+)\\.zip")
        // single() fails the test if no matching zip, or more than one, is in the files directory.
        val zip = File(FileUtils.instance.filesDir).listFiles { f -> range.containsMatchIn(f.name) }!!.single()
        val (start, end) = range.find(zip.name)!!.destructured
        // The file name is the failure message, so a failing run shows which name was produced.
        assertTrue(zip.name, start < end)
        // Leftovers from an earlier run are removed before extracting.
        val out = File(activity.cacheDir, "export").apply { deleteRecursively() }
        // "zip-pass" is the zip password in the crypt settings that LocalServer.useForFeedback
        // encrypts.
        ZipFile(zip, "zip-pass".toCharArray()).use { it.extractAll(out.path) }
        // The exported Developer.db is opened read-only, and its request_capture table must start
        // with the row inserted above.
        SQLiteDatabase.openDatabase(File(out, "Developer.db").path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT url FROM request_capture", null).use { assertTrue(it.moveToFirst()); assertEquals("http://127.0.0.1/old", it.getString(0)) }
        }
    }
}
