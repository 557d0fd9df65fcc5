/*
 * Contract for adding a WindowLayoutInfo callback for an activity together with an executor, and
 * for removing it later by passing the same callback instance.
 */
package app.window.tracking

import android.app.Activity
import androidx.core.util.Consumer
import androidx.window.layout.WindowLayoutInfo
import java.util.concurrent.Executor

interface WindowLayoutTracker {
    fun addWindowLayoutInfoListener(activity: Activity, executor: Executor, callback: Consumer<WindowLayoutInfo>)
    fun removeWindowLayoutInfoListener(callback: Consumer<WindowLayoutInfo>)
}
