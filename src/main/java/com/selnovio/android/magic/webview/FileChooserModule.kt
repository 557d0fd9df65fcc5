/*
 * Replaces the WebView module's file chooser so a page's file input can pick documents or capture
 * photos, video or audio. startPhotoPickerIntent keeps the WebView callback, normalizes the accept
 * types and asks for camera permission only for image or video capture. open then launches an
 * intent under PICK_REQUEST, and the result listener turns the returned URIs, or a written capture
 * file, into the answer. Every path ends in finish, which clears the pending state, so only one
 * pick runs at a time.
 */
package com.selnovio.android.magic.webview

import android.Manifest
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import android.webkit.ValueCallback
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.PermissionAwareActivity
import com.reactnativecommunity.webview.RNCWebViewModule
import java.io.File

class FileChooserModule(
  private val context: ReactApplicationContext,
) : RNCWebViewModule(context) {
  /**
   * Pending WebView callback; non-null means a pick is in progress, and finish clears it before
   * answering.
   */
  private var callback: ValueCallback<Array<Uri>>? = null
  /**
   * Content URI and temp file for a camera capture, set only in open and cleared by finish.
   */
  private var captureUri: Uri? = null
  private var captureFile: File? = null

  private val resultListener = object : BaseActivityEventListener() {
    override fun onActivityResult(activity: android.app.Activity, requestCode: Int, resultCode: Int, data: Intent?) {
      // Ignores other request codes and results that arrive after the pick was already answered.
      if (requestCode != PICK_REQUEST || callback == null) return
      // Camera apps return no data; fall back to the pre-created capture file if it was written.
      val value = if (resultCode != android.app.Activity.RESULT_OK) null else
        data?.clipData?.let{ array -> Array(array.itemCount) { array.getItemAt(it).uri } }
          ?: data?.data?.let{ arrayOf(it) }
          ?: captureUri?.takeIf{ captureFile?.length()?.let{ size -> size > 0 } == true }?.let{ arrayOf(it) }
      finish(value)
    }
  }

  init {
    context.addActivityEventListener(resultListener)
  }

  override fun invalidate() {
    // Answers any pending pick with null and deletes an unused capture file before teardown.
    finish(null)
    context.removeActivityEventListener(resultListener)
    super.invalidate()
  }

  override fun startPhotoPickerIntent(
    result: ValueCallback<Array<Uri>>,
    acceptTypes: Array<String>,
    multiple: Boolean,
    capture: Boolean
  ): Boolean {
    // A second request while one is pending gets null, and the first request stays active.
    if (callback != null) {
      result.onReceiveValue(null)
      return true
    }
    callback = result
    val activity = context.currentActivity ?: run {
      finish(null)
      return true
    }
    val types = acceptTypes.flatMap{ it.split(',') }.map{ it.trim() }.filter{ it.isNotEmpty() }.map{
      if (it.startsWith('.')) MimeTypeMap.getSingleton().getMimeTypeFromExtension(it.drop(1).lowercase()) ?: "*/*" else it
    }
    val first = types.firstOrNull()
    // Only the first type decides capture mode, and only image or video capture needs CAMERA.
    val media = capture && first != null && (first.startsWith("image/") || first.startsWith("video/"))
    if (
      !media ||
        ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    ) {
      open(types, multiple, capture)
      return true
    }
    val permission = activity as? PermissionAwareActivity ?: run {
      finish(null)
      return true
    }
    try {
      // The check callback === result keeps a late grant from opening a picker for a newer
      // request.
      permission.requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSION_REQUEST) { requestCode, _, grantResults ->
        if (requestCode != PERMISSION_REQUEST) return@requestPermissions false
        if (callback === result) {
          if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            open(types, multiple, capture)
          } else {
            finish(null)
          }
        }
        true
      }
    } catch (_: Exception) {
      finish(null)
    }
    return true
  }

  private fun open(types: List<String>, multiple: Boolean, capture: Boolean) {
    val activity = context.currentActivity ?: run {
      finish(null)
      return
    }
    try {
      // With no accept types, the picker falls back to any type.
      val first = types.firstOrNull() ?: "*/*"
      val intent = when {
        capture && (first.startsWith("image/") || first.startsWith("video/")) -> {
          val video = first.startsWith("video/")
          val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            ?: throw IllegalStateException("Capture storage unavailable")
          captureFile = File.createTempFile("capture-", if (video) ".mp4" else ".jpg", dir)
          // A content URI lets the camera app write into the app's own temp file.
          captureUri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", captureFile!!)
          Intent(if (video) MediaStore.ACTION_VIDEO_CAPTURE else MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
            MediaStore.EXTRA_OUTPUT,
            captureUri,
          ).apply {
            // Putting the URI in clip data makes the grant flags below apply to it.
            clipData = ClipData.newRawUri("", captureUri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
          }
        }
        capture && first.startsWith("audio/") -> Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION)
        else -> Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
          addCategory(Intent.CATEGORY_OPENABLE)
          type = if (types.size == 1) first else "*/*"
          if (types.size > 1) putExtra(Intent.EXTRA_MIME_TYPES, types.toTypedArray())
          putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple)
          addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
      }
      activity.startActivityForResult(intent, PICK_REQUEST)
    } catch (_: Exception) {
      finish(null)
    }
  }

  private fun finish(value: Array<Uri>?) {
    val currentCallback = callback
    callback = null
    // Keeps the capture file only when the answer includes captureUri; a cancel or a pick from
    // elsewhere deletes it.
    if (value?.contains(captureUri) != true) captureFile?.delete()
    captureFile = null
    captureUri = null
    currentCallback?.onReceiveValue(value)
  }

  companion object {
    /**
     * Distinct codes let each handler ignore unrelated requests.
     */
    private const val PICK_REQUEST = 48210
    private const val PERMISSION_REQUEST = 48211
  }
}
