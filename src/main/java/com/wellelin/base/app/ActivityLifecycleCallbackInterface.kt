/*
 * Declares the same per-activity lifecycle hooks as Application.ActivityLifecycleCallbacks, each
 * create, start, resume, pause, stop, save-state and destroy stage having a plain, Pre and Post
 * variant. None of the 21 methods has a default body, so any implementer must override every one
 * of them, even those it ignores.
 */
package com.wellelin.base.app

import android.app.Activity
import android.os.Bundle

interface ActivityLifecycleCallbackInterface {

    /**
     * savedInstanceState is null on a first creation and holds the saved state when the activity
     * is being recreated.
     */
    fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?)

    fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?)

    fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?)

    fun onActivityPreStarted(activity: Activity)

    fun onActivityPostStarted(activity: Activity)

    fun onActivityStarted(activity: Activity)

    fun onActivityPreResumed(activity: Activity)

    fun onActivityPostResumed(activity: Activity)

    fun onActivityResumed(activity: Activity)

    fun onActivityPrePaused(activity: Activity)

    fun onActivityPostPaused(activity: Activity)

    fun onActivityPaused(activity: Activity)

    fun onActivityPreStopped(activity: Activity)

    fun onActivityPostStopped(activity: Activity)

    fun onActivityStopped(activity: Activity)

    /**
     * outState is never null here: it is the bundle that state should be written into.
     */
    fun onActivityPreSaveInstanceState(activity: Activity, outState: Bundle)

    fun onActivityPostSaveInstanceState(activity: Activity, outState: Bundle)

    fun onActivitySaveInstanceState(activity: Activity, outState: Bundle)

    fun onActivityPreDestroyed(activity: Activity)

    fun onActivityPostDestroyed(activity: Activity)

    fun onActivityDestroyed(activity: Activity)
}
