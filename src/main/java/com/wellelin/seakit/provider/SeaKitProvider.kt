/*
 * Serves as a startup hook rather than a data source, since every query or update method is an
 * empty stub. onCreate stores the context in SeaKitConfig and clears the shared logcat queue. When
 * the LogcatBackground flag is set, it starts and binds LogcatService, but only if
 * checkForegroundState finds the app's package among the running tasks.
 */
package com.wellelin.seakit.provider

import android.app.ActivityManager
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.database.Cursor
import android.net.Uri
import android.os.IBinder
import com.wellelin.seakit.constant.SeaKitConfig
import com.wellelin.seakit.logcat.LogcatService
import com.wellelin.seakit.util.AppUtils
import com.wellelin.seakit.util.ClipboardUtils

/**
 * SeaKit 上下文内容提供器
 */
internal class SeaKitProvider : ContentProvider() {
    private val logcatTag = "LogcatBackground"
    /**
     * Set only in onServiceConnected, so it is still null right after startLogcatService returns
     * and stays null if the bind never completes.
     */
    private var service: LogcatService? = null
    private var binder: LogcatService.ServiceBinder? = null
    private val connection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            ClipboardUtils.logDebug("hrq=====", "服务与活动成功绑定")
            binder = iBinder as LogcatService.ServiceBinder
            service = binder?.service?.get()
        }

        // This only logs; binder and service keep their last values.
        override fun onServiceDisconnected(componentName: ComponentName) {
            ClipboardUtils.logDebug("hrq=====", "服务与活动成功断开")
        }
    }

    override fun onCreate(): Boolean {
        val context = context
        SeaKitConfig.instance.context = context
        if (context != null) {
            // The queue below is cleared whatever this flag says; only the service start depends
            // on it.
            val debug = AppUtils.getMetaBoolean(context, logcatTag)
            // 清空队列
            SeaKitConfig.instance.logcatQueue?.clear()
            if (debug) {
                // 启动前台服务
                startLogcatService(context)
            }
        }
        return true
    }

    private fun startLogcatService(context: Context) {
        val state = checkForegroundState(context, context.packageName)
        // State 1 (app's task on top) and state 2 (app's task further down) both start the
        // service; state 0 skips it.
        if (state != 0) {
            // The service is started before it is bound, so it is not tied only to this binding;
            // BIND_AUTO_CREATE creates it if needed.
            context.startService(Intent(context, LogcatService::class.java))
            context.bindService(
                Intent(context, LogcatService::class.java),
                connection,
                Context.BIND_AUTO_CREATE
            )
        }
    }

    /**
     * 检查应用停留在前/后台
     */
    @Suppress("SameParameterValue")
    private fun checkForegroundState(context: Context, packageName: String): Int {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val tasks = activityManager.getRunningTasks(20)
        if (tasks.isEmpty()) {
            return 0
        }
        if (tasks[0].topActivity!!.packageName == packageName) {
            return 1
        }
        // Index 0 was already ruled out, so a match here means the app has a task but not the
        // front one; for example, tasks [other, app] gives 2 and [app, other] gives 1.
        for (task in tasks) {
            val topPackage = task.topActivity!!.packageName
            if (topPackage == packageName) {
                // app停留在后台
                return 2
            }
        }
        return 0
    }

    /**
     * 停止服务
     */
    private fun stopLogcatService(context: Context) {
        // Drops the foreground state and its notification first; this step is skipped if service
        // is still null.
        service?.stopForeground(true)
        context.unbindService(connection)
        context.stopService(Intent(context, LogcatService::class.java))
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return 0
    }
}
