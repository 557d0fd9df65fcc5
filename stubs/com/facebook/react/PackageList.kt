// Stand-in for React Native (react-android; its native code cannot load here): only the members this app calls.
package com.facebook.react

import com.reactnativecommunity.webview.RNCWebViewPackage

/** The autolinked package list: the native packages the app's JS dependencies bring. */
class PackageList(private val host: ReactNativeHost) {
    val packages: ArrayList<ReactPackage>
        get() = arrayListOf(RNCWebViewPackage())
}
