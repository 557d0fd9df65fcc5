package com.wellelin.common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.wellelin.common.ui.PickerImpl
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PickerTest {
    @Test
    fun getContentDeliversThePickedFile() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var got: Pair<List<String>, String>? = null
        val picker = PickerImpl(activity, false) { paths, type, _, _ -> got = paths to type }
        picker.initPickerHelper(null)
        picker.launchGetContent("text/plain")
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
        val file = File.createTempFile("picked", ".txt")
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        assertEquals(listOf(file.path) to "file", got)
    }
}
