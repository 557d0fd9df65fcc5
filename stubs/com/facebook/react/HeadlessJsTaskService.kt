// Stand-in for React Native (react-android; its native code cannot load here): only the members this app calls.
// There is no JavaScript engine to run a headless task in, so each start only reads the task config and stops.
package com.facebook.react

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.PowerManager
import com.facebook.react.jstasks.HeadlessJsTaskConfig

abstract class HeadlessJsTaskService : Service() {
  override fun onBind(intent: Intent?): IBinder? = null

  protected open fun getTaskConfig(intent: Intent?): HeadlessJsTaskConfig? = null

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    getTaskConfig(intent)
    stopSelf(startId)
    return START_NOT_STICKY
  }

  companion object {
    private var wakeLock: PowerManager.WakeLock? = null

    /** Holds a partial wake lock until the task starts, as the real service does. */
    fun acquireWakeLockNow(context: Context) {
      if (wakeLock?.isHeld == true) return
      val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
      wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, HeadlessJsTaskService::class.java.canonicalName)
        .apply {
          setReferenceCounted(false)
          acquire()
        }
    }
  }
}
