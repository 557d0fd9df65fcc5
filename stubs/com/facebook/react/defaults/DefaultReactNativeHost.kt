// Stand-in for React Native (react-android; its native code cannot load here): only the members this app calls.
package com.facebook.react.defaults

import android.app.Application
import com.facebook.react.ReactNativeHost

abstract class DefaultReactNativeHost protected constructor(application: Application) :
    ReactNativeHost(application) {
    open val isNewArchEnabled: Boolean = false
}
