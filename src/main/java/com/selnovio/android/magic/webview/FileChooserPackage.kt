/*
 * Returns FileChooserModule when the WebView module is requested by name; every other module comes
 * from the parent package.
 */
package com.selnovio.android.magic.webview

import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.reactnativecommunity.webview.RNCWebViewPackage

class FileChooserPackage : RNCWebViewPackage() {
  override fun getModule(name: String, context: ReactApplicationContext): NativeModule? {
    if (name == "RNCWebViewModule") {
      return FileChooserModule(context)
    }
    return super.getModule(name, context)
  }
}
