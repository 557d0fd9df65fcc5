/*
 * Bound service that does nothing but log its bind and destroy calls. Binding returns a
 * LocalBinder, through which clients fetch this service instance.
 */
package com.wellelin.seakit.logcat

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.wellelin.seakit.util.ClipboardUtils

/**
 * @description 空服务，可通过bindService绑定
 */
class ForegroundService : Service() {
    companion object {
        private const val TAG = "EmptyService"
    }

    override fun onBind(intent: Intent?): IBinder {
        ClipboardUtils.logDebug(TAG, "EmptyService: onBind()")
        return LocalBinder()
    }

    /**
     * Declared inner so that getService can return the enclosing service instance.
     */
    inner class LocalBinder : Binder() {
        fun getService(): ForegroundService = this@ForegroundService
    }

    override fun onDestroy() {
        super.onDestroy()
        ClipboardUtils.logDebug(TAG, "EmptyService: onDestroy()")
    }
}
