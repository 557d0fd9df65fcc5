// Stand-in for React Native (react-android; its native code cannot load here): only the members this app calls.
package com.facebook.react.common

enum class ReleaseLevel { EXPERIMENTAL, CANARY, STABLE }
