/*
 * Checks the file chooser module obtained from FileChooserPackage under the name RNCWebViewModule.
 * The module opens the document picker with the requested types from the current activity, and
 * hands the chosen uris back through the callback given at start. Only one chooser may be pending
 * at a time: a second request's callback gets null while the first one waits.
 */
package com.selnovio.android.magic.webview

import android.app.Activity
import android.content.Intent
import android.net.Uri
import org.robolectric.RuntimeEnvironment
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FileChooserModuleTest {
  private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
  /**
   * onHostResume makes the activity the context's current activity, which the picker is started
   * from.
   */
  private val context = ReactApplicationContext(RuntimeEnvironment.getApplication()).apply { onHostResume(activity) }
  private val module = FileChooserPackage().getModule("RNCWebViewModule", context) as FileChooserModule

  @Test
  fun opensTheDocumentPickerAndHandsBackThePickedFile() {
    var picked: Array<Uri>? = null
    module.startPhotoPickerIntent({ picked = it }, arrayOf("image/*, .pdf"), true, false)
    val started = shadowOf(activity).nextStartedActivityForResult
    assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.intent.action)
    assertArrayEquals(arrayOf("image/*", "application/pdf"), started.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES))
    assertEquals(true, started.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))

    val uri = Uri.parse("content://docs/1")
    // The result is routed back with the request code the module used, and one picked uri arrives
    // as a one-element array.
    context.onActivityResult(activity, started.requestCode, Activity.RESULT_OK, Intent().setData(uri))
    assertArrayEquals(arrayOf(uri), picked)
  }

  @Test
  fun aSecondChooserWhilePendingGetsNothingAndCancelGivesNull() {
    // Both start as empty arrays rather than null, so the null checks below prove that the
    // callbacks ran.
    var first: Array<Uri>? = arrayOf()
    var second: Array<Uri>? = arrayOf()
    module.startPhotoPickerIntent({ first = it }, arrayOf("*/*"), false, false)
    module.startPhotoPickerIntent({ second = it }, arrayOf("*/*"), false, false)
    assertNull(second)
    val started = shadowOf(activity).nextStartedActivityForResult
    // A RESULT_CANCELED with no data intent gives the pending callback null.
    context.onActivityResult(activity, started.requestCode, Activity.RESULT_CANCELED, null)
    assertNull(first)
  }
}
