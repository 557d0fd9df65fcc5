/*
 * A service that does no work of its own: it logs binding and destruction and gives each bound
 * client a LocalBinder whose getService returns the running instance.
 */
package com.wellelin.common.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.wellelin.base.utils.Logger

class EmptyForegroundService : Service() {

    companion object Controller {
        private const val TAG = "EmptyWebSocketService"
    }

    override fun onBind(intent: Intent?): IBinder {
        Logger.debug(TAG, "EmptyService: onBind()")
        // 如果不关心双向通信，可以直接返回一个空的 Binder 对象
        return LocalBinder()
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.debug(TAG, "EmptyService: onDestroy()")
    }

    /**
     * 返回所属服务实例的 Binder
     */
    inner class LocalBinder : Binder() {
        /**
         * Returns a strong reference, so a client holding the binder keeps this service object
         * reachable.
         */
        fun getService(): EmptyForegroundService {
            return this@EmptyForegroundService
        }
    }

}
