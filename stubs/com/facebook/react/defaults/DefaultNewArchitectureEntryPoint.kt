// Stand-in for React Native (react-android; its native code cannot load here): only the members this app calls.
package com.facebook.react.defaults

import com.facebook.react.common.ReleaseLevel

object DefaultNewArchitectureEntryPoint {
    @JvmStatic
    var releaseLevel: ReleaseLevel = ReleaseLevel.STABLE

    @JvmStatic
    val fabricEnabled: Boolean
        get() = releaseLevel == ReleaseLevel.STABLE
}
