/*
 * Runs a sticky foreground service of data-sync type. It holds a partial wake lock and a 30-second
 * heartbeat that reposts itself on a Handler. It also owns the process-wide ServiceTaskManager:
 * onStartCommand installs one if none exists, and onDestroy destroys its tasks and uninstalls it.
 * The companion Controller starts the service and binds to it through a BindingConnection, which
 * stores the LocalBinder and the instance it yields in static fields; forceStop and stopAll clear
 * those fields, unbind and stop the service. GrayInnerService is a separate service that enters
 * the foreground with a bare notification and leaves it in the same call.
 */
package com.wellelin.common.service

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ServiceInfo
import android.graphics.Color
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.PowerManager
import android.util.Log
import androidx.core.app.NotificationCompat
import com.wellelin.base.utils.Logger
import com.wellelin.common.R
import java.lang.ref.WeakReference

class BackgroundService : Service() {

    /**
     * Null until the first onStartCommand, and reset to null by releaseWakeLock so that a later
     * start builds a new lock.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * Built during construction with the no-argument Handler constructor, so it runs on the Looper
     * of the thread that creates the service; onDestroy clears it and sets it to null.
     */
    private var handler: ServiceHandler? = ServiceHandler(this)
    private var binder : LocalBinder? = LocalBinder()
    private var heartbeat: Runnable? = createHeartbeat()

    inner class LocalBinder : Binder() {
        // Weak, so a client that still holds this binder after the service is gone gets null from
        // get(); onDestroy, forceStop and stopAll also clear it explicitly.
        val service: WeakReference<BackgroundService?> = WeakReference<BackgroundService?>(this@BackgroundService)
    }

    override fun onTimeout(startId: Int, fgsType: Int) {
        // Only the data-sync type is handled, which is the type startForegroundNotification passes
        // on Q and later; other types are ignored.
        if (fgsType == ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC) {
            Logger.info(tag, "DataSync service timeout, stopping self.")
            // A bound service outlives stopSelf, so it also leaves the foreground here.
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
        }
    }

    override fun onCreate() {
        super.onCreate()
        Logger.info(tag, "onCreate")
    }

    override fun onBind(intent: Intent?): IBinder? {
        Logger.debug(tag, "onBind")
        return binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.info(tag, "onStartCommand")
        // An installed manager and its tasks are kept across repeated start commands; a new one is
        // created only when none is installed, such as after onDestroy has uninstalled it.
        ServiceTaskManager.current() ?: ServiceTaskManager.initialize()
        if (handler == null) {
            handler = ServiceHandler(this)
        }
        if (heartbeat == null) {
            heartbeat = createHeartbeat()
        }
        // Each start command posts the heartbeat again, and the runnable then reposts itself every
        // HEARTBEAT_INTERVAL_MS (30 000 ms) while handler is non-null.
        handler?.postDelayed(heartbeat!!, HEARTBEAT_INTERVAL_MS)
        // 启动服务为前台服务
        startForegroundNotification()
        acquireWakeLock()
        // START_STICKY asks the system to recreate the service after killing it and to call
        // onStartCommand again, possibly with a null intent, which this method never reads.
        return START_STICKY
    }

    override fun onDestroy() {
        Logger.info(tag, "onDestroy")
        // Pending heartbeat posts are removed while handler is still set; after that, run() sees a
        // null handler and stops rescheduling.
        heartbeat?.let {
            handler?.removeCallbacks(it)
        }
        releaseWakeLock()
        handler?.clear()
        handler = null
        heartbeat = null
        // Destroys every task, then uninstalls the manager so the next onStartCommand creates a
        // fresh one.
        ServiceTaskManager.current()?.destroyAll()
        ServiceTaskManager.install(null)
        // Clearing the weak reference makes a binder still held elsewhere, including Controller's
        // sharedBinder, return null instead of this destroyed instance.
        binder?.service?.clear()
        binder = null
        super.onDestroy()
    }

    private fun startForegroundNotification() {
        Logger.info(tag, "startForeground")
        val resultIntent = packageManager.getLaunchIntentForPackage(packageName)
        // Tapping the notification opens the app's launch activity; Android 12 and later require
        // FLAG_IMMUTABLE or FLAG_MUTABLE on every PendingIntent.
        val pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val mTitle = getString(R.string.app_use_receive, getString(R.string.app_name))
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
                .setTicker(CHANNEL_NAME)
                .setSmallIcon(R.drawable.ic_notification) //设置状态栏的通知图标
                .setContentTitle(mTitle) //设置下拉列表中的标题
                .setContentIntent(pendingIntent)
                .setSound(null)
                .setVibrate(null)
                .setShowWhen(true)
                .setOngoing(true)
                .setAutoCancel(false)
                .setPriority(Notification.PRIORITY_HIGH)
        // On O and later the channel's IMPORTANCE_LOW decides how the notification shows and the
        // builder's PRIORITY_HIGH is not used; before O only the builder's settings apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW)
                .apply {
                    enableLights(true)
                    lightColor = Color.RED
                    setShowBadge(true)
                    lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                    setSound(null, null)
                    enableVibration(false)
                }
            val systemService = application.getSystemService(NOTIFICATION_SERVICE)
            val notificationManager = systemService as NotificationManager
            // Recreating a channel with an id that already exists keeps the settings already
            // stored for it, so edits to the apply block do not reach an existing channel.
            notificationManager.createNotificationChannel(channel)
            builder.setChannelId(CHANNEL_ID)
        }
        val notification = builder.build()
        // The overload that takes a service type exists from Q on; the data-sync type passed here
        // is the one onTimeout reacts to.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    private fun acquireWakeLock() {
        Logger.debug(tag, "acquireWakeLock")
        // The null check means repeated start commands acquire only once; with reference counting
        // off, the single release in releaseWakeLock frees the lock however often acquire ran.
        if (wakeLock == null) {
            val systemService = application.getSystemService(POWER_SERVICE)
            val powerManager = systemService as PowerManager
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE, "WebSocket")
            if (wakeLock != null) {
                wakeLock?.setReferenceCounted(false)
                // Acquired without a timeout, so the CPU stays awake until onDestroy calls
                // releaseWakeLock.
                wakeLock?.acquire()
            }
        }
    }

    private fun createHeartbeat(): Runnable {
        return object : Runnable {
            override fun run() {
                // Does no work except rescheduling itself, and the null-checked call stops that
                // once onDestroy has set handler to null.
                handler?.postDelayed(this, HEARTBEAT_INTERVAL_MS)
            }
        }
    }

    private fun releaseWakeLock() {
        if (wakeLock != null && wakeLock?.isHeld == true) {
            wakeLock?.release()
        }
        wakeLock = null
    }

    private fun onMessage(msg: Message) {
    }

    /**
     * Holds the service weakly; after clear() runs, handleMessage drops every message instead of
     * forwarding it to onMessage.
     */
    private class ServiceHandler(owner: BackgroundService) : Handler() {
        private var serviceRef: WeakReference<BackgroundService>? = WeakReference(owner)

        fun clear() {
            serviceRef?.clear()
            serviceRef = null
        }

        override fun handleMessage(msg: Message) {
            val ref = serviceRef
            if (ref != null) {
                ref.get()?.onMessage(msg)
            }
        }
    }


    companion object Controller {
        /**
         * Set only by BindingConnection.onServiceConnected and reset by forceStop and stopAll;
         * startAndBind and stopAll read it to tell whether a binding has delivered an instance.
         */
        private var sInstance: BackgroundService? = null
        private var sharedBinder: LocalBinder? = null
        /**
         * Non-null from installConnection until forceStop or stopAll; while it is set,
         * startAndBind does not call bindService a second time.
         */
        private var sConnection: ServiceConnection? = null

        private const val CHANNEL_ID = "CHANNEL_ONE_ID_BackgroundTask"
        private const val CHANNEL_NAME = "BackgroundTask"

        private const val NOTIFICATION_ID = 1003                          //通知id
        private const val HEARTBEAT_INTERVAL_MS = (30 * 1000).toLong()  //心跳包时间

        val tag = BackgroundService::class.java.simpleName

        /**
         * Returns false once a connection has delivered an instance. Otherwise it starts the
         * service, so it outlives the binding, and then binds with BIND_AUTO_CREATE unless a bind is
         * already pending.
         */
        fun startAndBind(context: Context): Boolean {
            if (sInstance != null) {
                return false
            }
            Logger.debug(tag, "准备绑定服务")
            startService(context)
            if (sConnection != null) {
                return true
            }
            installConnection()
            sConnection?.let {
                // Binds through the application context so the binding does not depend on the
                // caller's lifetime; BIND_AUTO_CREATE creates the service if it is not yet
                // running.
                context.applicationContext.bindService(Intent(context, BackgroundService::class.java), it, Context.BIND_AUTO_CREATE)
                Logger.debug(tag, "绑定service")
            }
            return true
        }

        private fun installConnection() {
            sConnection = BindingConnection()
        }

        fun startService(context: Context) {
            val applicationContext = context.applicationContext
            val intent = Intent(applicationContext, BackgroundService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                applicationContext.startForegroundService(intent)
            } else {
                applicationContext.startService(intent)
            }
            Logger.debug(tag, "开始service")
        }

        fun forceStop(context: Context) {
            val applicationContext = context.applicationContext
            // Unlike stopAll, this runs even when no instance has been delivered, so it also tears
            // down a bind that is still pending.
            sInstance?.apply {
                stopForeground(STOP_FOREGROUND_REMOVE)
                sInstance = null
            }
            sharedBinder?.apply {
                service.clear()
                sharedBinder = null
            }
            sConnection?.let {
                // unbindService throws for a connection that is not registered; runCatching
                // discards that error so that stopService below still runs.
                runCatching {
                    applicationContext.unbindService(it)
                }
                sConnection = null
            }
            applicationContext.stopService(Intent(applicationContext, BackgroundService::class.java))
            Logger.debug(tag, "停止后台保活服务")
        }

        fun stopAll(context: Context): Boolean {
            // When no connection has delivered an instance, returns false without unbinding or
            // stopping anything; forceStop covers that case.
            if (sInstance == null) {
                return false
            }
            sInstance?.let {
                Logger.debug(tag, "停止service")
                it.stopForeground(STOP_FOREGROUND_REMOVE)
                sInstance = null
            }
            sharedBinder?.let {
                Logger.debug(tag, "停止binder")
                it.service.clear()
                sharedBinder = null
            }
            sConnection?.let {
                Logger.debug(tag, "停止connection")
                // Not wrapped in runCatching, so an exception from unbindService propagates and
                // skips stopService.
                context.applicationContext.unbindService(it)
                sConnection = null
            }
            context.stopService(Intent(context, BackgroundService::class.java))
            Logger.debug(tag, "停止服务")
            return true
        }

        private class BindingConnection : ServiceConnection {
            override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
                Log.e(tag, "服务与活动成功绑定")
                // The cast depends on onBind returning this class's LocalBinder; get() yields null
                // if the service was already destroyed.
                val binder = iBinder as LocalBinder
                sharedBinder = binder
                sInstance = binder.service.get()
            }

            override fun onServiceDisconnected(componentName: ComponentName) {
                // Leaves sInstance and sharedBinder unchanged, so they keep their previous values
                // until forceStop or stopAll runs.
                Log.e(tag, "服务与活动成功断开")
            }
        }
    }

    /**
     * 灰色保活：以最简通知短暂进入前台，随即退出前台并停止自身。
     */
    class GrayInnerService : Service() {

        override fun onBind(intent: Intent?): IBinder? {
            Logger.debug(tag, "灰色保活 onBind")
            return null
        }

        /**
         * Uses the same channel id and notification id as BackgroundService, then leaves the
         * foreground and stops itself in the same call.
         */
        override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
            Logger.debug(tag, "灰色保活 onStartCommand")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW).apply {
                    setSound(null, null)
                    enableVibration(false)
                })
            }
            val notification = NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .build()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
            } else {
                startForeground(NOTIFICATION_ID, notification)
            }
            // Passing true removes the notification as well as leaving the foreground.
            stopForeground(true)
            stopSelf()
            return super.onStartCommand(intent, flags, startId)
        }

    }


}
