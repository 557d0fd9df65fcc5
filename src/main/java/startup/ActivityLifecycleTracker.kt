/*
 * Mirrors activity creation and destruction into ActivityStackManager, using the application's
 * lifecycle callbacks as the only feed.
 */
package startup

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.wellelin.base.utils.ActivityStackManager

/**
 * Keeps ActivityStackManager's stack in step with the activities that are created and destroyed.
 */
class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    /**
     * Activities are pushed in the order they are created.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ActivityStackManager.push(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        ActivityStackManager.removeActivity(activity)
    }

    /**
     * The remaining callbacks do nothing, so only creation and destruction change the stack.
     */
    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
