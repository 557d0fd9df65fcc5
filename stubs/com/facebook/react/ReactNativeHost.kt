// Stand-in for React Native (react-android; its native code cannot load here): only the members this app calls.
package com.facebook.react

import android.app.Application

abstract class ReactNativeHost protected constructor(val application: Application) {
    abstract fun getPackages(): List<ReactPackage>

    open fun getJSMainModuleName(): String = "index.android"

    abstract fun getUseDeveloperSupport(): Boolean
}
