/*
 * Keeps a recording session alive in the background as a foreground service and, when configured,
 * posts periodic HTTP status heartbeats. The companion helpers send intents whose action
 * `onStartCommand` dispatches on: configure starts the guard and loads heartbeat settings,
 * stop-heartbeat clears only the heartbeat, stop tears everything down, and any other action
 * (START included) stores the session id, starts the guard and schedules the screen-off check. The
 * guard holds a partial wake lock and a high-performance Wi-Fi lock and shows an ongoing
 * notification. Timers run on a main-looper handler, while HTTP posts run on one worker thread.
 * The static `foregroundActive` flag lets the stop helpers skip sending intents when the guard is
 * not running.
 */
package expo.modules.voicerecorder

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Color
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

class VoiceRecorderForegroundService : Service() {
  /**
   * Built only by `readHeartbeatConfig`; `intervalMs` is already clamped to 10–60 seconds there,
   * and blank `organizationCode` or `language` mean the matching header is left off.
   */
  private data class StatusHeartbeatConfig(
    val endpointUrl: String,
    val authorization: String,
    val organizationCode: String,
    val language: String,
    val taskKey: String,
    val modelId: String,
    val intervalMs: Long,
  )

  private val handler = Handler(Looper.getMainLooper())
  private val executor = Executors.newSingleThreadExecutor()
  /**
   * Set by `heartbeatTask` and cleared when a request finishes, so at most one heartbeat is
   * outstanding. With connect and read timeouts of 8 s each, one slow request can outlast a 10 s
   * tick, and that tick then sends nothing.
   */
  private val requestInFlight = AtomicBoolean(false)
  private var wakeLock: PowerManager.WakeLock? = null
  private var wifiLock: WifiManager.WifiLock? = null
  /**
   * Null means heartbeats are off; `heartbeatTask` stops rescheduling itself once it sees null.
   */
  private var config: StatusHeartbeatConfig? = null
  /**
   * Kept across START intents: one without the extra reuses the previous id. It is cleared only by
   * `stopForegroundGuard`.
   */
  private var sessionId: String? = null

  override fun onBind(intent: Intent?): IBinder? = null

  override fun onCreate() {
    super.onCreate()
    createNotificationChannel()
  }

  /**
   * The heartbeat is stopped before the executor shuts down, so no pending tick can hand new work
   * to a stopped executor.
   */
  override fun onDestroy() {
    stopHeartbeat()
    executor.shutdownNow()
    stopForegroundGuard()
    super.onDestroy()
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    when (intent?.action) {
      ACTION_STOP_STATUS_HEARTBEAT -> {
        stopHeartbeat()
        // Only the heartbeat stops here; the notification, locks and screen-off check keep
        // running.
        return START_STICKY
      }
      ACTION_STOP -> {
        stopHeartbeat()
        stopForegroundGuard()
        stopSelf()
        return START_NOT_STICKY
      }
      ACTION_CONFIGURE_STATUS_HEARTBEAT -> {
        // The guard starts before the extras are checked, so the service reaches the foreground
        // even when the heartbeat config is rejected.
        startForegroundGuard()
        // A matched action means `intent` was non-null.
        readHeartbeatConfig(intent!!)
        return START_STICKY
      }
    }

    // A null intent or a missing extra keeps the current id.
    sessionId = intent?.getStringExtra(EXTRA_SESSION_ID) ?: sessionId
    startForegroundGuard()
    scheduleHeadlessCheck()
    return START_STICKY
  }

  /**
   * Called by the system when the time limit for a foreground service type runs out; stopping here
   * leads to `onDestroy` and its cleanup.
   */
  override fun onTimeout(startId: Int, fgsType: Int) {
    stopSelf()
  }

  /**
   * Can be called repeatedly: each lock returns early if already held, the notification reuses one
   * ID, and the guard callback is removed before it is re-posted, so only one chain runs.
   */
  private fun startForegroundGuard() {
    acquireWakeLock()
    acquireWifiLock()
    val notification = buildNotification()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      startForeground(
          NOTIFICATION_ID,
          notification,
          ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
      )
    } else {
      startForeground(NOTIFICATION_ID, notification)
    }
    // Written to the companion object, so the static stop helpers can see it.
    foregroundActive = true
    handler.removeCallbacks(guardTask)
    handler.postDelayed(guardTask, GUARD_INTERVAL_MS)
    Log.d(LOG_TAG, "foreground guard started")
  }

  /**
   * Callbacks are removed and `sessionId` is cleared, so a tick that is already queued exits at
   * its first check.
   */
  private fun stopForegroundGuard() {
    handler.removeCallbacks(guardTask)
    handler.removeCallbacks(headlessTickTask)
    sessionId = null
    releaseWakeLock()
    releaseWifiLock()
    stopForeground(STOP_FOREGROUND_REMOVE)
    foregroundActive = false
    Log.d(LOG_TAG, "foreground guard stopped")
  }

  /**
   * Runs every 30 s while a session id is set and the guard is active, and ends the chain without
   * rescheduling otherwise. A missing PowerManager counts as screen on.
   */
  private val headlessTickTask = object : Runnable {
    override fun run() {
      val id = sessionId ?: return
      if (!foregroundActive) return

      val pm = getSystemService(Context.POWER_SERVICE) as? PowerManager
      val isScreenOff = pm != null && !pm.isInteractive

      // The headless service is started on every tick while the screen stays off, so a screen that
      // is off for 90 s can cause up to three starts.
      if (isScreenOff) {
        // 黑屏 → 启动 HeadlessTaskService
        VoiceRecorderHeadlessTaskService.start(this@VoiceRecorderForegroundService, id)
      }

      // 30 秒再检查一次
      handler.postDelayed(this, WAKE_CHECK_INTERVAL_MS)
    }
  }

  /**
   * Removing the callback first keeps repeated START intents from stacking parallel check chains.
   */
  private fun scheduleHeadlessCheck() {
    handler.removeCallbacks(headlessTickTask)
    handler.postDelayed(headlessTickTask, WAKE_CHECK_INTERVAL_MS)
  }

  /**
   * Does no work beyond re-posting itself every 20 s until `stopForegroundGuard` removes it.
   */
  private val guardTask = object : Runnable {
    override fun run() {
      // Keeps a callback pending on the main looper while the guard runs.
      handler.postDelayed(this, GUARD_INTERVAL_MS)
    }
  }

  private fun acquireWifiLock() {
    val existing = wifiLock
    if (existing?.isHeld == true) return

    val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        ?: return

    // WIFI_MODE_FULL_HIGH_PERF — keep Wi-Fi radio at max performance.
    @Suppress("DEPRECATION")
    val mode = WifiManager.WIFI_MODE_FULL_HIGH_PERF

    // Without reference counting, a single `release` drops the lock however many times it was
    // acquired.
    wifiLock = wifiManager.createWifiLock(mode, "$packageName:VoiceRecorderWifiLock").apply {
      setReferenceCounted(false)
      acquire()
    }
    Log.d(LOG_TAG, "wifi lock acquired")
  }

  private fun releaseWifiLock() {
    wifiLock?.takeIf { it.isHeld }?.release()
    wifiLock = null
    // Logged even when no lock was held.
    Log.d(LOG_TAG, "wifi lock released")
  }

  @Suppress("DEPRECATION")
  @SuppressLint("WakelockTimeout")
  private fun acquireWakeLock() {
    val existing = wakeLock
    if (existing?.isHeld == true) return

    val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
    val wl = powerManager.newWakeLock(
      PowerManager.PARTIAL_WAKE_LOCK or
          PowerManager.ON_AFTER_RELEASE,
      "$packageName:VoiceRecorderWakeLock"
    )
    wl.setReferenceCounted(false)
    wl.acquire()
    wakeLock = wl
  }

  private fun releaseWakeLock() {
    wakeLock?.takeIf { it.isHeld }?.release()
    wakeLock = null
  }

  /**
   * Returns silently if the endpoint, authorization or task key is missing or blank, and then
   * leaves any earlier config and heartbeat chain as they are. Organization code, language and
   * model id default to empty strings.
   */
  private fun readHeartbeatConfig(intent: Intent) {
    val endpointUrl =
        intent.getStringExtra(EXTRA_STATUS_HEARTBEAT_ENDPOINT_URL) ?: return
    val authorization =
        intent.getStringExtra(EXTRA_STATUS_HEARTBEAT_AUTHORIZATION) ?: return
    val organizationCode =
        intent.getStringExtra(EXTRA_STATUS_HEARTBEAT_ORGANIZATION_CODE).orEmpty()
    val language =
        intent.getStringExtra(EXTRA_STATUS_HEARTBEAT_LANGUAGE).orEmpty()
    val taskKey = intent.getStringExtra(EXTRA_STATUS_HEARTBEAT_TASK_KEY) ?: return
    val modelId = intent.getStringExtra(EXTRA_STATUS_HEARTBEAT_MODEL_ID).orEmpty()
    val intervalMs = intent.getLongExtra(
        EXTRA_STATUS_HEARTBEAT_INTERVAL_MS,
        DEFAULT_HEARTBEAT_INTERVAL_MS
    )

    // `intervalMs` is clamped below: a requested 5000 becomes 10000, 120000 becomes 60000, and a
    // missing extra gives 20000.
    if (endpointUrl.isBlank() || taskKey.isBlank() || authorization.isBlank()) return

    config = StatusHeartbeatConfig(
      endpointUrl = endpointUrl,
      authorization = authorization,
      organizationCode = organizationCode,
      language = language,
      taskKey = taskKey,
      modelId = modelId,
      intervalMs = intervalMs.coerceIn(10_000L, 60_000L),
    )
    // Remove-then-post sends the first heartbeat at once, and a reconfigure replaces the running
    // chain instead of adding a second one.
    handler.removeCallbacks(heartbeatTask)
    handler.post(heartbeatTask)
  }

  private val heartbeatTask = object : Runnable {
    override fun run() {
      // Reads one snapshot of the config for this tick, so the send and the reschedule use the
      // same values.
      val currentConfig = config ?: return
      if (requestInFlight.compareAndSet(false, true)) {
        sendHeartbeat(currentConfig)
      }
      // Reschedules even when the send was skipped because a request was still in flight.
      handler.postDelayed(this, currentConfig.intervalMs)
    }
  }

  /**
   * The request id is made on the calling thread, one fresh UUID per attempt, and sent as the
   * `request-id` header.
   */
  private fun sendHeartbeat(config: StatusHeartbeatConfig) {
    val requestId = "native-${UUID.randomUUID()}"
    executor.execute {
      var connection: HttpURLConnection? = null
      try {
        val payload = JSONObject()
          .put("task_key", config.taskKey)
          .put("status", "recording")
          .put("model_id", config.modelId)
          .toString()

        connection = (URL(config.endpointUrl).openConnection() as HttpURLConnection).apply {
          requestMethod = "POST"
          connectTimeout = HEARTBEAT_CONNECT_TIMEOUT_MS
          readTimeout = HEARTBEAT_READ_TIMEOUT_MS
          doOutput = true
          setRequestProperty("Content-Type", "application/json")
          setRequestProperty("authorization", config.authorization)
          if (config.organizationCode.isNotBlank()) {
            setRequestProperty("organization-code", config.organizationCode)
          }
          if (config.language.isNotBlank()) {
            setRequestProperty("language", config.language)
          }
          setRequestProperty("request-id", requestId)
        }

        connection.outputStream.use { stream ->
          stream.write(payload.toByteArray(Charsets.UTF_8))
        }

        // Reading `responseCode` makes the request happen. The body from the success or error
        // stream is read and thrown away, and any error while reading it is swallowed by
        // `runCatching`.
        val responseCode = connection.responseCode
        runCatching {
          val stream = if (responseCode in 200..399) {
            connection.inputStream
          } else {
            connection.errorStream
          }
          stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }
        }
      } catch (e: Exception) {
        // Heartbeat failures are ignored; the next tick sends again.
      } finally {
        connection?.disconnect()
        // Runs on success and on failure, so the next tick is free to send.
        requestInFlight.set(false)
      }
    }
  }

  /**
   * Removing the callback and nulling `config` stops the chain even if a tick is already queued,
   * because the tick returns on null config.
   */
  private fun stopHeartbeat() {
    handler.removeCallbacks(heartbeatTask)
    config = null
    requestInFlight.set(false)
  }

  private fun buildNotification(): Notification {
    // Tapping the notification opens the app's launch activity; `FLAG_IMMUTABLE` is required for
    // pending intents on Android 12 and newer.
    val intent = packageManager.getLaunchIntentForPackage(packageName)
    val pendingIntent = PendingIntent.getActivity(
      this,
      0,
      intent,
      PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )
    val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
    } else {
      @Suppress("DEPRECATION")
      Notification.Builder(this)
    }

    // Empty if the package lookup fails, so the title and text then start straight from the fixed
    // suffix.
    val label = getAppName()
    return builder
      .setSmallIcon(getNotificationIcon())
      .setTicker("RecordingTask")
      .setContentTitle("${label}正在录音")
      .setContentText("$label 正在后台录音")
      .setOngoing(true)
      .setSound(null)
      .setVibrate(null)
      .setShowWhen(false)
      .setContentIntent(pendingIntent)
      .build()
  }

  private fun getNotificationIcon(): Int {
    // `getIdentifier` returns 0 when the app has no `ic_notification` drawable, and then the
    // platform microphone icon is used.
    val id = resources.getIdentifier("ic_notification", "drawable", packageName)
    if (id != 0) return id
    return android.R.drawable.ic_btn_speak_now
  }

  private fun getAppName(): String {
    return runCatching {
      val info = packageManager.getPackageInfo(packageName, 0)
      info.applicationInfo?.loadLabel(packageManager)?.toString().orEmpty()
    }.getOrDefault("")
  }

  private fun createNotificationChannel() {
    // Notification channels exist only from Android O; older builders in `buildNotification` take
    // no channel.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

    val manager = getSystemService(NotificationManager::class.java)
    val channel = NotificationChannel(
      NOTIFICATION_CHANNEL_ID,
      NOTIFICATION_CHANNEL_NAME,
      NotificationManager.IMPORTANCE_HIGH
    ).apply {
      lightColor = Color.BLUE
      setSound(null, null)
      enableVibration(false)
      lockscreenVisibility = Notification.VISIBILITY_PRIVATE
    }
    manager.createNotificationChannel(channel)
  }

  companion object {
    const val ACTION_START = "expo.modules.voicerecorder.action.START"
    const val ACTION_STOP = "expo.modules.voicerecorder.action.STOP"
    const val ACTION_CONFIGURE_STATUS_HEARTBEAT =
      "expo.modules.voicerecorder.action.CONFIGURE_STATUS_HEARTBEAT"
    const val ACTION_STOP_STATUS_HEARTBEAT =
      "expo.modules.voicerecorder.action.STOP_STATUS_HEARTBEAT"
    const val EXTRA_SESSION_ID = "sessionId"
    const val EXTRA_STATUS_HEARTBEAT_ENDPOINT_URL = "statusHeartbeatEndpointUrl"
    const val EXTRA_STATUS_HEARTBEAT_AUTHORIZATION = "statusHeartbeatAuthorization"
    const val EXTRA_STATUS_HEARTBEAT_ORGANIZATION_CODE = "statusHeartbeatOrganizationCode"
    const val EXTRA_STATUS_HEARTBEAT_LANGUAGE = "statusHeartbeatLanguage"
    const val EXTRA_STATUS_HEARTBEAT_TASK_KEY = "statusHeartbeatTaskKey"
    const val EXTRA_STATUS_HEARTBEAT_MODEL_ID = "statusHeartbeatModelId"
    const val EXTRA_STATUS_HEARTBEAT_INTERVAL_MS = "statusHeartbeatIntervalMs"
    private const val HEARTBEAT_CONNECT_TIMEOUT_MS = 8000
    private const val HEARTBEAT_READ_TIMEOUT_MS = 8000
    private const val DEFAULT_HEARTBEAT_INTERVAL_MS = 20_000L
    private const val NOTIFICATION_CHANNEL_NAME = "VoiceRecorderTask"
    private const val NOTIFICATION_CHANNEL_ID = "CHANNEL_ONE_ID_$NOTIFICATION_CHANNEL_NAME"
    private const val NOTIFICATION_ID = 62010
    private const val GUARD_INTERVAL_MS = 20_000L
    private const val WAKE_CHECK_INTERVAL_MS = 30_000L
    private const val LOG_TAG = "VoiceRecorder"

    /**
     * Set and read only through `isRecordingActive`; nothing in this service reads it.
     */
    private var recordingActive = false
    private var foregroundActive = false
    var isRecordingActive: Boolean
      get() = recordingActive
      set(value) {
        recordingActive = value
      }

    val isForegroundActive: Boolean
      get() = foregroundActive

    /**
     * On O and newer `startForegroundService` requires the service to call `startForeground` soon
     * after starting, which `onStartCommand` does through `startForegroundGuard`. A failure to
     * start is logged, not thrown.
     */
    fun startRecording(context: Context, sessionId: String? = null) {
      try {
        val intent = Intent(context, VoiceRecorderForegroundService::class.java).apply {
          action = ACTION_START
          if (!sessionId.isNullOrBlank()) {
            putExtra(EXTRA_SESSION_ID, sessionId)
          }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          context.startForegroundService(intent)
        } else {
          context.startService(intent)
        }
      } catch (err: Exception) {
        Log.w(LOG_TAG, "failed to start foreground service: ${err.message}")
      }
    }

    /**
     * Unlike `startRecording`, this has no try/catch, so a failure to start the service reaches
     * the caller. The service validates the values and clamps the interval.
     */
    fun startStatusHeartbeat(
      context: Context,
      endpointUrl: String,
      authorization: String,
      organizationCode: String,
      language: String,
      taskKey: String,
      modelId: String,
      intervalMs: Long,
    ) {
      val intent = Intent(context, VoiceRecorderForegroundService::class.java).apply {
        action = ACTION_CONFIGURE_STATUS_HEARTBEAT
        putExtra(EXTRA_STATUS_HEARTBEAT_ENDPOINT_URL, endpointUrl)
        putExtra(EXTRA_STATUS_HEARTBEAT_AUTHORIZATION, authorization)
        putExtra(EXTRA_STATUS_HEARTBEAT_ORGANIZATION_CODE, organizationCode)
        putExtra(EXTRA_STATUS_HEARTBEAT_LANGUAGE, language)
        putExtra(EXTRA_STATUS_HEARTBEAT_TASK_KEY, taskKey)
        putExtra(EXTRA_STATUS_HEARTBEAT_MODEL_ID, modelId)
        putExtra(EXTRA_STATUS_HEARTBEAT_INTERVAL_MS, intervalMs)
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        context.startForegroundService(intent)
      } else {
        context.startService(intent)
      }
    }

    /**
     * Does nothing if the guard is not active. If sending the stop intent throws, it falls back to
     * `stopService`.
     */
    fun stopRecording(context: Context) {
      try {
        if (!foregroundActive) {
          Log.d(LOG_TAG, "foreground service already stopped")
          return
        }
        val intent = Intent(context, VoiceRecorderForegroundService::class.java).apply {
          action = ACTION_STOP
        }
        context.startService(intent)
      } catch (err: Exception) {
        Log.w(LOG_TAG, "failed to stop foreground service: ${err.message}")
        context.stopService(Intent(context, VoiceRecorderForegroundService::class.java))
      }
    }

    fun stopStatusHeartbeat(context: Context) {
      // A no-op when the guard is not active, since the heartbeat chain only runs after the guard
      // has started.
      if (!foregroundActive) return
      val intent = Intent(context, VoiceRecorderForegroundService::class.java).apply {
        action = ACTION_STOP_STATUS_HEARTBEAT
      }
      context.startService(intent)
    }

  }
}
