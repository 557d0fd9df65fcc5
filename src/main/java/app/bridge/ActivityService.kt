package app.bridge

import android.app.Activity
import android.os.SystemClock
import java.lang.ref.WeakReference

/**
 * The "/lib_api/ActivityService" hook: remembers the screen the user last touched and when, and
 * forgets it when the app leaves the foreground.
 */
class ActivityService : ActivityHook {
    private var current: WeakReference<Activity>? = null

    /** elapsedRealtime of the last touch, or 0 when the app is in the background. */
    var lastInteractionAt = 0L
        private set

    val currentActivity: Activity?
        get() = current?.get()

    override fun onEnter(activity: Activity?) {
        current = activity?.let { WeakReference(it) }
        lastInteractionAt = SystemClock.elapsedRealtime()
    }

    override fun onExit(activity: Activity?) {
        if (activity == null || currentActivity === activity) current = null
        lastInteractionAt = 0L
    }
}
