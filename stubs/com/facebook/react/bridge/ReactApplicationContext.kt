// Stand-in for React Native (react-android; its native code cannot load here): only the members this app calls.
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import java.util.concurrent.CopyOnWriteArraySet

/** The React host's context: the resumed activity and the listeners for its results. */
open class ReactContext(base: Context) : ContextWrapper(base) {
  private val activityEventListeners = CopyOnWriteArraySet<ActivityEventListener>()

  var currentActivity: Activity? = null
    private set

  fun addActivityEventListener(listener: ActivityEventListener) {
    activityEventListeners += listener
  }

  fun removeActivityEventListener(listener: ActivityEventListener) {
    activityEventListeners -= listener
  }

  fun onHostResume(activity: Activity?) {
    currentActivity = activity
  }

  fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) =
    activityEventListeners.forEach { it.onActivityResult(activity, requestCode, resultCode, data) }
}

open class ReactApplicationContext(context: Context) : ReactContext(context)
