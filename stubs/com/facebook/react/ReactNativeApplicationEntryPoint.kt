// Stand-in for React Native (react-android; its native code cannot load here): only the members this app calls.
package com.facebook.react

import android.content.Context
import android.util.Log

object ReactNativeApplicationEntryPoint {
    /** Would load the native libraries; here it only records that the host was asked to load. */
    @JvmStatic
    fun loadReactNative(context: Context) {
        Log.i("ReactNative", "loadReactNative: JS runtime not available, stand-in host")
    }
}
