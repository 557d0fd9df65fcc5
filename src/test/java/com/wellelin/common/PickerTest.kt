/*
 * Tests PickerImpl on Robolectric activities: plain get-content, the image and audio pickers with
 * their permission dialogs, and the web file chooser, which depends on all-files access. Each test
 * opens a picker, grants whatever permission is asked for, feeds a result into the activity that
 * was started, and checks that the callback receives the paths together with a type label.
 * PictureSelector results are built by the picked helper. Before each test, the selector's static
 * debounce time is reset so that opens from other tests are not ignored.
 */
package com.wellelin.common

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.webkit.WebChromeClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import com.wellelin.common.ui.PickerImpl
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class PickerTest {
    private fun activity(): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The AppCompat theme must be set before setup creates the activity's views.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        return controller.setup().get()
    }

    /** PictureSelector ignores an open within 600 ms of uptime after the last one, kept in a static field. */
    @Before
    fun forgetLastPickerOpen() {
        // With the last time at -1000, even an uptime of 0 is 1000 ms past it, which clears the
        // 600 ms window.
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, -1000)
    }

    /**
     * Each path becomes a LocalMedia whose real path is that path, wrapped in a result intent in
     * the selector's own format.
     */
    private fun picked(vararg paths: String) = PictureSelector.putIntentResult(ArrayList(paths.map { LocalMedia().apply { realPath = it } }))

    @Test
    fun getContentDeliversThePickedFile() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var got: Pair<List<String>, String>? = null
        // The callback records the paths and the type label and ignores its last two arguments.
        val picker = PickerImpl(activity, false) { paths, type, _, _ -> got = paths to type }
        // The picker helper has to be initialised before any launch.
        picker.initPickerHelper(null)
        picker.launchGetContent("text/plain")
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
        val file = File.createTempFile("picked", ".txt")
        // A file Uri returned by the chooser is delivered as its path with the type "file".
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        assertEquals(listOf(file.path) to "file", got)
    }

    @Test
    fun imagePickerAsksThroughTheDialogThenDeliversTheSelection() {
        val activity = activity()
        var got: Pair<List<String>, String>? = null
        val picker = PickerImpl(activity, false) { paths, type, _, _ -> got = paths to type }
        picker.initPickerHelper(null)
        picker.openImagePicker(2)
        // Idling 200 ms lets the explanation dialog show and the permission request go out.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS)
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
        val asked = shadowOf(activity).lastRequestedPermission
        // The image picker asks only for READ_MEDIA_IMAGES.
        assertEquals(listOf(Manifest.permission.READ_MEDIA_IMAGES), asked.requestedPermissions.toList())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // A result of 0 is PERMISSION_GRANTED, and the grant is recorded first so that later
        // checks also see it.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(0))
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(activity).nextStartedActivityForResult
        // Two selected images come back in order with the type "image".
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, picked("/sdcard/a.jpg", "/sdcard/b.jpg"))
        assertEquals(listOf("/sdcard/a.jpg", "/sdcard/b.jpg") to "image", got)
        // The recorder asks for the microphone as well as the audio files.
        picker.openAudioRecorder(0)
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS)
        // The recorder asks for RECORD_AUDIO before READ_MEDIA_AUDIO.
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun audioPickerExplainsTheMicrophoneThenDeliversTheChosenAudio() {
        val activity = activity()
        var got: Pair<List<String>, String>? = null
        val picker = PickerImpl(activity, false) { paths, type, _, _ -> got = paths to type }
        picker.initPickerHelper(null)
        picker.openAudioPicker(0)
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS)
        // The dialog text explains why the microphone is needed before the permissions are
        // requested.
        assertEquals("The microphone is used to record audio",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_description).text.toString())
        val asked = shadowOf(activity).lastRequestedPermission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*asked.requestedPermissions)
        // An array of zeros reports every requested permission as granted.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, picked("/sdcard/a.mp3"))
        // The chosen audio file is delivered with the type "audio".
        assertEquals(listOf("/sdcard/a.mp3") to "audio", got)
    }

    /**
     * Sets the MANAGE_EXTERNAL_STORAGE app-op for this app, which stands for all-files access.
     */
    private fun allFilesAccess(activity: Activity, mode: Int) = shadowOf(activity.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, activity.applicationInfo.uid, activity.packageName, mode)

    @Test
    fun webFileInputNeedsAllFilesAccessThenAnswersWithContentUris() {
        val activity = activity()
        // An external directory is registered with the shadow environment before the chooser is
        // used.
        ShadowEnvironment.addExternalDir("sdcard")
        val answers = mutableListOf<List<Uri>?>()
        // There is no result callback here; answers arrive through the callback passed to
        // showFileChooser.
        val picker = PickerImpl(activity, false, null)
        picker.initPickerHelper(null)
        // The page asks for several images, with capture turned off.
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN_MULTIPLE
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = null
        }
        allFilesAccess(activity, AppOpsManager.MODE_IGNORED)
        picker.showFileChooser({ answers += it?.toList() }, params)
        // Without access, the user is sent to the all-files-access settings screen.
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(activity).nextStartedActivity.action)
        // The page still gets one answer straight away, an empty list, so its request does not
        // stay open.
        assertEquals(listOf<List<Uri>?>(emptyList()), answers)

        allFilesAccess(activity, AppOpsManager.MODE_ALLOWED)
        picker.showFileChooser({ answers += it?.toList() }, params)
        // With access granted, the chooser starts a picker activity for result.
        val started = shadowOf(activity).nextStartedActivityForResult
        val file = File(activity.filesDir, "page.jpg").apply { writeText("x") }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, picked(file.path))
        // The picked file comes back as a content Uri under the app's .provider authority, and it
        // is the second answer the page receives.
        assertEquals(listOf("content://${activity.packageName}.provider/files/page.jpg"), answers[1]!!.map { it.toString() })
    }
}
