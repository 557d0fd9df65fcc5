// Stand-in for React Native (react-android; its native code cannot load here): only the members this app calls.
package com.facebook.react.bridge

interface NativeModule {
  fun getName(): String

  fun invalidate() {}
}
