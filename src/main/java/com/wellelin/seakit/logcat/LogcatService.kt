/*
 * Receives parsed log lines from LogcatCollector, turns each into a Logcat row stamped with the
 * current year and process type, and holds the rows in a synchronized buffer that is written to
 * the database in batches. A batch is written when the buffer reaches
 * DiagnoseConfig.logcatMaxLogSize, on a repeating timer, when the agreement LiveData emits true
 * with a fresh timestamp, and once more, blocking, in onDestroy. onStartCommand reposts a
 * heartbeat on a Handler and moves the service to the foreground, through a binding to
 * ForegroundService when a notification is built. onDestroy tears down in order: observer, timer,
 * final flush, scope, handler, binding, binder and collector.
 */
package com.wellelin.seakit.logcat

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Message
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import com.wellelin.seakit.constant.SeaKitConfig
import com.wellelin.seakit.dao.DeveloperDatabase
import com.wellelin.seakit.entity.Logcat
import com.wellelin.seakit.util.AppUtils
import com.wellelin.seakit.util.ClipboardUtils
import com.wellelin.seakit.util.DiagnoseConfig
import com.wellelin.seakit.util.ProcessResolver
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Collections
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class LogcatService : Service(), LogcatCollector.LineCallback {
    /**
     * Created in init and returned by onBind; it reaches the service only through a WeakReference,
     * which onDestroy clears.
     */
    private var binder: ServiceBinder? = null

    /**
     * SupervisorJob keeps a failed flush coroutine from cancelling the timer or other flushes; the
     * scope is cancelled only after the final flush in onDestroy.
     */
    private val scope =
        CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Written by onLine and drained by flush coroutines; copy-and-clear and re-insert steps lock
     * on the list itself, the same monitor the synchronized wrapper uses for single calls.
     */
    private val logBuffer = Collections.synchronizedList(mutableListOf<Logcat>())
    private var handler: WeakHandler? = null
    private var heartbeatRunnable: Runnable? = null
    private var logObserver: Observer<Pair<Long, Boolean>>? = null
    /**
     * Kept so onDestroy removes the observer from the same instance, because each
     * distinctUntilChanged call returns a new LiveData.
     */
    private var distinctAgreementLiveData: LiveData<Pair<Long, Boolean>>? = null
    private var job: Job? = null

    /**
     * Runs at construction, so the binder, handler and heartbeat exist before onBind or
     * onStartCommand can be called.
     */
    init {
        binder = ServiceBinder()
        handler = WeakHandler(this)
        heartbeatRunnable = createHeartbeat()
    }

    /**
     * Returns at once; the snapshot and clear happen under the lock, and the database insert
     * happens after the lock is released, so onLine can keep adding lines while a batch is
     * written. The emptiness check is repeated inside the lock because another flush may have
     * drained the buffer first.
     */
    private fun flushLogBuffer() {
        if (logBuffer.isEmpty()) return
        scope.launch {
            if (!isActive)
                return@launch
            val logsToInsert = synchronized(logBuffer) {
                if (logBuffer.isEmpty()) null
                else {
                    val list = logBuffer.toList()
                    logBuffer.clear()
                    list
                }
            }
            try {
                if (logsToInsert == null || logsToInsert.isEmpty())
                    return@launch
                DeveloperDatabase.getDatabase().logcatDao().insertAll(logsToInsert)
            } catch (e: Exception) {
                ClipboardUtils.logDebug(tag, "Flush log buffer failed: ${e.message}")
                logsToInsert?.let {
                    if (it.isNotEmpty()) {
                        synchronized(logBuffer) {
                            // The failed batch goes back in front of lines added meanwhile, so
                            // order is kept: failed [a, b] with c added later gives [a, b, c].
                            logBuffer.addAll(0, it) // 准备下次被再次被写入
                        }
                    }
                }
            }
        }
    }

    /**
     * Reposts itself every HEARTBEAT_INTERVAL until onStartCommand or onDestroy removes it from
     * the handler.
     */
    private fun createHeartbeat(): Runnable {
        return object : Runnable {
            override fun run() {
                ClipboardUtils.logDebug(tag, "心跳包检测")
                handler?.postDelayed(this, HEARTBEAT_INTERVAL)
            }
        }
    }

    private fun onHeartbeatMessage(msg: Message) {
    }

    /**
     * Flushes only for a true flag whose timestamp is within one second of now: (now - 400, true)
     * flushes, (now - 5000, true) does not.
     */
    private fun onLogToggled(it: Pair<Long, Boolean>) {
        if (it.second && abs(System.currentTimeMillis() - it.first) < 1000) {
            flushLogBuffer()
        }
    }


    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    /**
     * observeForever has no lifecycle owner, so the observer stays registered until onDestroy
     * removes it.
     */
    override fun onCreate() {
        ClipboardUtils.logDebug(tag, "onCreate")
        super.onCreate()
        LogcatCollector.start(this)
        startFlushTimer()
        logObserver = Observer { onLogToggled(it) }
        distinctAgreementLiveData = SeaKitConfig.instance.agreementLiveData.distinctUntilChanged()
        distinctAgreementLiveData!!.observeForever(logObserver!!)
    }

    override fun onDestroy() {
        ClipboardUtils.logDebug(tag, "onDestroy")
        if (logObserver != null) {
            distinctAgreementLiveData?.removeObserver(logObserver!!)
        }
        distinctAgreementLiveData = null
        logObserver = null
        // The timer is cancelled before the final flush so it cannot start another flush during
        // teardown.
        job?.cancel()
        job = null
        // Blocks the calling thread for at most 5000 ms so the remaining lines are written before
        // the scope is cancelled; unlike flushLogBuffer, a failed batch here is not put back into
        // the buffer.
        runBlocking {
            withTimeout(5000) {
                try {
                    val remainingLogs = synchronized(logBuffer) {
                        if (logBuffer.isEmpty()) null
                        else {
                            val list = logBuffer.toList()
                            logBuffer.clear()
                            list
                        }
                    }
                    if (remainingLogs != null && remainingLogs.isNotEmpty()) {
                        DeveloperDatabase.getDatabase().logcatDao().insertAll(remainingLogs)
                    }
                } catch (e: Exception) {
                    ClipboardUtils.logDebug(tag, "Final flush buffer failed: ${e.message}")
                }
            }
        }
        // Flush coroutines that have not yet started see isActive false and return without
        // writing.
        scope.cancel()
        heartbeatRunnable?.let { handler?.removeCallbacks(it) }
        handler?.clearService()
        handler = null
        // Non-null only while the ForegroundService binding has not connected, because
        // onServiceConnected unbinds and clears it itself.
        connection?.let { unbindService(it) }
        connection = null
        binder?.service?.clear()
        binder = null
        LogcatCollector.reset()
        super.onDestroy()
    }

    private var connection: ForegroundConnection? = null
    /**
     * Removing the heartbeat before reposting it keeps a single pending heartbeat however many
     * times the service is started; START_STICKY asks the system to recreate the service after it
     * is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        ClipboardUtils.logDebug(tag, "onStartCommand")
        if (handler == null) {
            handler = WeakHandler(this)
        }
        if (heartbeatRunnable != null) {
            handler?.removeCallbacks(heartbeatRunnable!!)
            handler?.postDelayed(heartbeatRunnable!!, HEARTBEAT_INTERVAL)
            startForegroundMode()
        } else {
            stopForeground(true)
            stopSelf()
        }
        return START_STICKY
    }

    /**
     * Lines are dropped until SeaKitConfig is initialized. The current year is prefixed so the
     * text matches the yyyy-MM-dd HH:mm:ss.SSS pattern, e.g. "03-15 10:20:30.123" becomes
     * "<year>-03-15 10:20:30.123". Because of the !!, a time that fails to parse throws.
     */
    override fun onLine(info: LogEntry?) {
        if (!SeaKitConfig.instance.initialized || info == null) {
            return
        }
        SeaKitConfig.instance.enqueueLogcat(info)
        val endDate = Calendar.getInstance()[Calendar.YEAR].toString() + "-" + info.time
        val logcat = Logcat(
            0,
            endDate,
            AppUtils.parseTime(endDate, "yyyy-MM-dd HH:mm:ss.SSS")!!,
            info.tid,
            info.pid,
            ProcessResolver.getProcessType(applicationContext, info.pid).name,
            info.level,
            info.tag,
            info.message,
        )

        synchronized(logBuffer) {
            logBuffer.add(logcat)
        }
        // Each line arriving at or above the threshold launches a flush; flushes that find the
        // buffer already drained do nothing.
        if (logBuffer.size >= DiagnoseConfig.logcatMaxLogSize) {
            scope.launch {
                if (!isActive)
                    return@launch
                flushLogBuffer()
            }
        }
    }

    /**
     * The first flush comes after timeoutMillis and then one comes every timeoutMillis; without
     * totalTime the loop runs until the job is cancelled.
     */
    private fun startFlushTimer() {
        job = scheduleRepeat(
            scope = scope,
            initialDelay = DiagnoseConfig.timeoutMillis,
            duration = DiagnoseConfig.timeoutMillis,
            onNext = {
                flushLogBuffer()
                true
            }
        )
    }

    /**
     * With duration 1000, totalTime 3000 and onNext returning false, onNext runs at 1 s, 2 s and 3
     * s with counts 1, 2 and 3, then onFinish runs and the loop ends. A true result resets count,
     * so the next call gets 1 again. Both callbacks run on Dispatchers.IO.
     */
    private fun scheduleRepeat(
        scope: CoroutineScope,
        initialDelay: Long? = null,
        duration: Long,
        totalTime: Long? = null,
        onNext: (count: Int) -> Boolean,
        onFinish: (() -> Unit)? = null
    ): Job {
        require(duration > 0) { "间隔时间必须大于0" }
        return scope.launch {
            if (initialDelay != null && initialDelay > 0L) {
                delay(initialDelay)
            }
            var count = 0
            var currentTotalTime = 0L
            while (true) {
                // A null or non-positive totalTime makes the loop run until cancelled.
                if (totalTime != null && totalTime > 0 && currentTotalTime >= totalTime) {
                    withContext(Dispatchers.IO) { onFinish?.invoke() }
                    break
                }
                delay(duration)
                currentTotalTime += duration
                count++
                withContext(Dispatchers.IO) { if (onNext(count)) count = 0 }
            }
        }
    }

    /**
     * The connection == null check keeps repeated onStartCommand calls from binding again while a
     * binding is pending; the foreground start itself happens in ForegroundConnection.
     */
    private fun startForegroundMode() {
        var notification: Notification? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                android.app.NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    android.app.NotificationManager.IMPORTANCE_HIGH
                )
            channel.enableLights(true)
            //设置通知出现时的闪光灯(如果 android 设备支持的话)
            channel.lightColor = Color.RED
            channel.setShowBadge(true)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            (application.getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                channel
            )
            // The content intent opens the app's launch activity, or an empty Intent if there is
            // none; FLAG_IMMUTABLE stops the receiver from changing it.
            val pendingIntent = PendingIntent.getActivity(
                this,
                0,
                packageManager.getLaunchIntentForPackage(packageName) ?: Intent(),
                PendingIntent.FLAG_IMMUTABLE
            )

            // 建立通知对象
            notification =
                Notification.Builder(this, CHANNEL_ID)
                    .setChannelId(CHANNEL_ID)
                    .setTicker("Logcat")
                    .setContentTitle(getAppName(this) + "正在运行")
                    .setContentIntent(pendingIntent)
                    .build()
            // FLAG_NO_CLEAR keeps the notification from being removed by a clear-all action.
            notification.flags = notification.flags or Notification.FLAG_NO_CLEAR
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startService(Intent(this, GrayInnerService::class.java))
            notification = Notification.Builder(this)
                .setTicker("Logcat")
                .setContentTitle(getAppName(this) + "正在运行")
                .build()
            notification.flags = notification.flags or Notification.FLAG_NO_CLEAR
        } else {
            startForeground(NOTIFICATION_ID, Notification())
        }
        if (notification != null && connection == null) {
            connection =
                ForegroundConnection(this@LogcatService, notification)
            bindService(
                Intent(this@LogcatService, ForegroundService::class.java),
                connection!!,
                Context.BIND_AUTO_CREATE
            )
        }
    }

    companion object {
        private const val NOTIFICATION_ID = 397360
        private const val HEARTBEAT_INTERVAL = 30 * 1000L // 30s
        private const val CHANNEL_ID = "CHANNEL_SEAKIT_ID"
        private const val CHANNEL_NAME = "应用消息"

        val tag: String
            get() = TAG

        private val TAG = LogcatService::class.java.simpleName
    }

    /**
     * A labelRes of 0 means there is no string resource, so the non-localized label is used; when
     * that is null, or an exception is thrown, the result is "".
     */
    fun getAppName(context: Context): String {
        try {
            val applicationInfo = context.applicationInfo
            val labelRes = applicationInfo.labelRes
            return if (labelRes == 0) {
                if (applicationInfo.nonLocalizedLabel != null) {
                    applicationInfo.nonLocalizedLabel!!.toString()
                } else ""
            } else {
                context.getString(labelRes)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Enters the foreground with a bare Notification under the shared NOTIFICATION_ID, then at
     * once leaves the foreground, removing it, and stops itself.
     */
    class GrayInnerService : Service() {
        override fun onBind(intent: Intent?): IBinder? {
            return null
        }

        override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
            startForeground(NOTIFICATION_ID, Notification())
            stopForeground(true)
            stopSelf()
            return super.onStartCommand(intent, flags, startId)
        }
    }

    /**
     * The weak reference keeps a client holding this binder from keeping a destroyed service
     * alive.
     */
    inner class ServiceBinder : Binder() {
        val service = WeakReference(this@LogcatService)
    }

    private class ForegroundConnection(
        service: LogcatService,
        notification: Notification
    ) : ServiceConnection {
        private val notification: Notification
        private val service: LogcatService

        init {
            this.service = service
            this.notification = notification
        }

        /**
         * The binder is cast to ForegroundService.LocalBinder. Both services enter the foreground
         * with the same id and notification, then ForegroundService leaves it and removes the
         * notification while LogcatService stays in the foreground.
         */
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            ClipboardUtils.logDebug(tag, "ForegroundService: onServiceConnected")
            val innerService = (binder as ForegroundService.LocalBinder).getService()
            service.startForeground(NOTIFICATION_ID, notification) // 使用自身进行提权
            innerService.startForeground(NOTIFICATION_ID, notification)
            innerService.stopForeground(true)
            // Unbinding and clearing connection here means onDestroy finds nothing left to unbind.
            if (service.connection != null) {
                service.unbindService(service.connection!!)
            }
            service.connection = null
        }

        override fun onServiceDisconnected(name: ComponentName) {
            ClipboardUtils.logDebug(tag, "ForegroundService: onServiceDisconnected")
        }
    }

    /**
     * Built without an explicit Looper, so it uses the Looper of the thread that constructs the
     * service; the weak reference keeps queued work from holding the service.
     */
    private class WeakHandler : Handler {
        var service: WeakReference<LogcatService>?

        constructor(logcatService: LogcatService) {
            service = WeakReference(logcatService)
        }

        /**
         * The heartbeat is posted as a Runnable, which the Handler runs directly, so it never
         * reaches handleMessage; only sent Messages arrive here.
         */
        override fun handleMessage(msg: Message) {
            service?.get()?.onHeartbeatMessage(msg)
        }

        /**
         * Called from onDestroy so later messages find no service to forward to.
         */
        fun clearService() {
            service?.clear()
            service = null
        }
    }
}
