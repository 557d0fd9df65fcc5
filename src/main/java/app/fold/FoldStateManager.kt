/*
 * Reports a device's fold state to a callback, driven by the lifecycle of the owner given at
 * construction. The constructor registers this object as a lifecycle observer. ON_START either
 * answers once through a vendor screen utility or subscribes to Jetpack WindowManager layout
 * updates. ON_STOP unsubscribes, and ON_DESTROY drops the tracker and consumer references.
 * FoldStateTracker turns each layout update into a FoldPosture with isSpecial true. Any posture
 * other than FOLD_NORMAL stores a supportFold flag in default shared preferences, which later
 * callbacks read back as their third argument.
 */
package app.fold

import android.app.Activity
import androidx.core.util.Consumer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.preference.PreferenceManager
import androidx.window.java.layout.WindowInfoTrackerCallbackAdapter
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import com.huawei.rspuikit.androidn.hwrsplinearlayout.widget.RspScreenUtils
import com.wellelin.base.utils.Logger
import com.wellelin.base.utils.getScreenHeight
import com.wellelin.base.utils.getScreenWidth

class FoldStateManager(
    lifecycleOwner: LifecycleOwner,
    private val activity: Activity,
    private var onFoldChanged: ((isFolded: Boolean, posture: FoldPosture, isFoldSupport: Boolean) -> Unit)?
) : LifecycleEventObserver {
    private var windowLayoutTracker : WindowInfoTrackerCallbackAdapter? = null
    private var layoutConsumer : Consumer<WindowLayoutInfo>?=null
    init {
        // One Consumer instance is created here and passed to both the add and remove listener
        // calls, so removal matches the registered listener.
        layoutConsumer = Consumer(::onLayoutChanged)
        lifecycleOwner.lifecycle.addObserver(this)
    }
    private fun isFoldSupported(): Boolean {
        // Stays false until saveFoldSupport has written the flag; this class only ever sets it to
        // true.
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("supportFold", false)
    }
    private fun onLayoutChanged(layoutInfo: WindowLayoutInfo) {
        val posture = FoldStateTracker.updateState(layoutInfo,true)
        if(posture!=FoldPosture.FOLD_NORMAL) {
            //可折叠手机
            saveFoldSupport()
        }
        // isFolded is true for every posture except FOLD_NORMAL. For example, FLAT_BOOK gives
        // (true, FLAT_BOOK, true), because the flag was saved just above.
        onFoldChanged?.invoke(
               posture!=FoldPosture.FOLD_NORMAL,
               posture,
               isFoldSupported()
            )
        Logger.debug("dev===112233", "LoginActivity \u6298\u53e0\u5c4f\u72b6\u6001\uff1a$posture     \u5f53\u524d\u5bbd\uff1a${getScreenWidth()}   \u5f53\u524d\u9ad8\uff1a${getScreenHeight()}")

    }

    private fun release() {
        windowLayoutTracker = null
        layoutConsumer = null
    }


    private fun startTracking() {
        // When the lowercased manufacturer string matches, the vendor utility answers once per
        // start and no layout listener is registered.
        if (android.os.Build.MANUFACTURER.lowercase() == "huawei") {
            val isFold = RspScreenUtils.isExpandFullScreen(activity.applicationContext)
            if (!isFold) {
                onFoldChanged?.invoke(false, FoldPosture.FOLD_NORMAL, isFoldSupported())
            } else {
                saveFoldSupport()
                onFoldChanged?.invoke(true, FoldPosture.FLAT_NORMAL, true)
            }
        } else{
            if(windowLayoutTracker==null) {
                val flow = WindowInfoTracker.getOrCreate(activity.applicationContext)
                windowLayoutTracker = WindowInfoTrackerCallbackAdapter(flow)
            }
            // Runnable::run as the executor runs the consumer directly on whichever thread emits
            // the update.
            layoutConsumer?.let {  windowLayoutTracker?.addWindowLayoutInfoListener(activity,Runnable::run, it)}
        }
    }

    private fun stopTracking() {
        layoutConsumer?.let { windowLayoutTracker?.removeWindowLayoutInfoListener(it) }
    }
    private fun saveFoldSupport()
    {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("supportFold", true).apply()
    }
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> startTracking()
            Lifecycle.Event.ON_STOP -> stopTracking()
            Lifecycle.Event.ON_DESTROY -> release()
            else -> {}
        }
    }
}
