// Stand-in for React Native (react-android; its native code cannot load here): only the members this app calls.
package com.facebook.react.jstasks

import android.os.Bundle

class HeadlessJsTaskConfig(val taskKey: String, val data: Bundle, val timeout: Long, val isAllowedInForeground: Boolean)
