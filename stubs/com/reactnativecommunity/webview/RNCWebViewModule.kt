// Stand-in for react-native-webview (npm only, not served on Maven Central): only the members this app calls.
// The WebView's <input type="file"> asks this module for files; the stand-in's own chooser answers none.
package com.reactnativecommunity.webview

import android.net.Uri
import android.webkit.ValueCallback
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

open class RNCWebViewModule(context: ReactApplicationContext) : NativeModule {
  override fun getName() = NAME

  open fun startPhotoPickerIntent(
    callback: ValueCallback<Array<Uri>>,
    acceptTypes: Array<String>,
    allowMultiple: Boolean,
    isCaptureEnabled: Boolean,
  ): Boolean {
    callback.onReceiveValue(null)
    return true
  }

  override fun invalidate() {}

  companion object {
    const val NAME = "RNCWebViewModule"
  }
}
