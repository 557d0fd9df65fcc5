// Stand-in for react-native-webview (npm only, not served on Maven Central): only the members this app calls.
package com.reactnativecommunity.webview

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

open class RNCWebViewPackage : ReactPackage {
  open fun getModule(name: String, context: ReactApplicationContext): NativeModule? =
    if (name == RNCWebViewModule.NAME) RNCWebViewModule(context) else null
}
