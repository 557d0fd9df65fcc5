// Stand-in for React Native (react-android; its native code cannot load here): only the members this app calls.
package com.facebook.react

interface ReactApplication {
    val reactNativeHost: ReactNativeHost
    val reactHost: ReactHost?
        get() = null
}
