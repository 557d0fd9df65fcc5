/*
 * Exposes a microphone PCM recorder to JavaScript as an Expo module, plus a waveform view, Opus
 * encoding and a status heartbeat passed on to other helpers. The async functions start, pause,
 * resume and stop one lazily built VoicePCMRecorder, and after each change they emit
 * onRecordStateChange with a status map shaped like the one they return. A foreground service
 * guard is started before the recorder and stopped when start fails, on stop and on destroy, and
 * the service's isRecordingActive flag is set around it. Microphone permission is reported as
 * granted, denied or undetermined by combining the system grant, a saved "already requested" flag
 * and the rationale check. PCM chunks and recorder errors reach JavaScript through listeners
 * attached when the recorder is built.
 */
package expo.modules.voicerecorder

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.hjq.permissions.permission.base.IPermission
import com.wellelin.common.utils.requestPermissions
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import permissions.PermissionCatalog

class VoiceRecorderModule : Module() {
  /**
   * Built on first use, which needs a React context or activity; without one createRecorder
   * throws, so the first function that touches the recorder fails.
   */
  private val recorder by lazy { createRecorder() }

  override fun definition() = ModuleDefinition {
    Name("VoiceRecorder")
    Constant("nativeWaveformVersion") { 2 }

    // Each prop goes straight to the native view; colors arrive as android Color and are passed on
    // as ARGB ints.
    View(VoiceRecorderWaveformView::class) {
      Name("Waveform")
      Prop("active") { view: VoiceRecorderWaveformView, active: Boolean ->
        view.setActive(active)
      }
      Prop("waveColor") { view: VoiceRecorderWaveformView, color: Color ->
        view.setWaveColor(color.toArgb())
      }
      Prop("spreadToWidth") { view: VoiceRecorderWaveformView, spreadToWidth: Boolean ->
        view.setSpreadToWidth(spreadToWidth)
      }
    }

    Events(
      "onRecordStateChange",
      "onRecordFinish",
      "onRecordPCMData",
      "onRecordingError"
    )

    // Missing arguments fall back to 16000 Hz, 1 channel, 16-bit samples and 100 ms chunks.
    AsyncFunction("startRecording") { sessionId: String?, sampleRate: Int?, channels: Int?, bitDepth: Int?, chunkDurationMs: Int? ->
      Log.d(
        LOG_TAG,
        "startRecording requested sessionId=$sessionId sampleRate=$sampleRate channels=$channels bitDepth=$bitDepth chunkDurationMs=$chunkDurationMs"
      )
      // Checked first so a denied call throws SecurityException before the flag is raised or the
      // guard service starts.
      assertMicrophonePermission()
      VoiceRecorderForegroundService.isRecordingActive = true
      startForegroundGuard(sessionId)
      val config = RecorderConfig(
        sampleRate ?: 16000,
        channels ?: 1,
        bitDepth ?: 16,
        chunkDurationMs ?: 100
      )
      // On failure the flag and guard are undone before throwing, so JavaScript sees a rejection
      // with the recorder's own message when it has one.
      if (!recorder.start(config)) {
        VoiceRecorderForegroundService.isRecordingActive = false
        stopForegroundGuard()
        throw IllegalStateException(recorder.errorMessage ?: "Failed to start recorder")
      }
      // Each buildStatus call reads the recorder's live fields, so the event, the log line and the
      // return value are separate maps.
      sendEvent("onRecordStateChange", buildStatus())
      Log.d(LOG_TAG, "startRecording resolved status=${buildStatus()}")
      buildStatus()
    }

    AsyncFunction("pauseRecording") {
      Log.d(LOG_TAG, "pauseRecording requested")
      // The foreground guard is left running while paused; only stopRecording and OnDestroy stop
      // it.
      recorder.pause()
      sendEvent("onRecordStateChange", buildStatus())
      buildStatus()
    }

    AsyncFunction("resumeRecording") {
      Log.d(LOG_TAG, "resumeRecording requested")
      // Permission is checked again because the user can revoke it while recording is paused; the
      // guard is restarted with no session id.
      assertMicrophonePermission()
      startForegroundGuard(null)
      recorder.resume()
      sendEvent("onRecordStateChange", buildStatus())
      buildStatus()
    }

    AsyncFunction("stopRecording") {
      Log.d(LOG_TAG, "stopRecording requested")
      // Duration and size are read from the recorder after stop returns, and the same map is both
      // emitted as onRecordFinish and returned.
      val finalPath = recorder.stop()
      VoiceRecorderForegroundService.isRecordingActive = false
      stopForegroundGuard()
      sendEvent("onRecordStateChange", buildStatus())
      val result = mapOf(
        "filePath" to finalPath,
        "durationMs" to recorder.finalDurationMs,
        "mimeType" to "audio/wav",
        "fileSize" to recorder.finalBytes
      )
      sendEvent("onRecordFinish", result)
      Log.d(LOG_TAG, "stopRecording resolved finalPath=$finalPath status=${buildStatus()}")
      result
    }

    AsyncFunction("isOpusEncodingSupported") { sampleRate: Int, channels: Int, bitDepth: Int ->
      // The encoder takes 16-bit PCM; its bitrate check uses the default Opus bitrate.
      bitDepth == 16 && VoiceOpusPacketEncoder.isEncoderSupported(sampleRate, channels, DEFAULT_OPUS_BITRATE)
    }

    // Frames are fixed at 20 ms; the result holds the packets as base64 with their lengths, the
    // per-packet duration and the pre-skip value given by the encoder.
    AsyncFunction("encodePcmToOpus") { pcmDataBase64: String, sampleRate: Int, channels: Int, bitDepth: Int, bitrate: Int ->
      val packet = VoiceOpusPacketEncoder.encode(
        pcmDataBase64,
        sampleRate,
        channels,
        bitrate,
        OPUS_FRAME_DURATION_MS
      )
      mapOf(
        "packetDataBase64" to packet.packetDataBase64,
        "packetLengths" to packet.packetLengths,
        "packetDurationUs" to packet.packetDurationUs,
        "preSkip48k" to packet.preSkip48k
      )
    }

    AsyncFunction("getStatus") {
      buildStatus()
    }

    // A missing endpoint or authorization is passed as an empty string and the interval defaults
    // to 20000 ms; with no context this throws, while stopStatusHeartbeat just does nothing.
    AsyncFunction("startStatusHeartbeat") { taskKey: String, modelId: String, endpointUrl: String?, authorization: String?, organizationCode: String, language: String, intervalMs: Long? ->
      val context = getServiceContext() ?: throw IllegalStateException("React context is unavailable")
      VoiceRecorderForegroundService.startStatusHeartbeat(
        context,
        endpointUrl ?: "",
        authorization ?: "",
        organizationCode,
        language,
        taskKey,
        modelId,
        intervalMs ?: 20000L
      )
    }

    AsyncFunction("stopStatusHeartbeat") {
      getServiceContext()?.let { context ->
        VoiceRecorderForegroundService.stopStatusHeartbeat(context)
      }
    }

    AsyncFunction("checkPermission") {
      getMicrophonePermissionStatus()
    }

    // Takes the Promise directly because the answer may come later from the dialog callback rather
    // than as a return value.
    AsyncFunction("requestPermission") { promise: Promise ->
      requestMicrophonePermission(promise)
    }

    OnDestroy {
      recorder.release()
      stopForegroundGuard()
    }
  }

  /**
   * An explicit message overrides recorder.errorMessage, and the "message" key is added only when
   * the chosen text is non-empty.
   */
  private fun buildStatus(message: String? = null): MutableMap<String, Any?> {
    val status = mutableMapOf<String, Any?>(
      "state" to recorder.getStateName(),
      "durationMs" to recorder.elapsedMs,
      "sampleRate" to recorder.sampleRate,
      "channels" to recorder.channels,
      "bitDepth" to recorder.bitDepth,
      "chunkDurationMs" to recorder.chunkDurationMs,
      "isRecording" to recorder.isRecording,
      "isPaused" to recorder.isPaused
    )
    val effectiveMessage = message ?: recorder.errorMessage
    if (!effectiveMessage.isNullOrEmpty()) {
      status["message"] = effectiveMessage
    }
    return status
  }

  private fun getMicrophonePermissionStatus(): String {
    // With neither a React context nor an activity the state cannot be read, so it is reported as
    // undetermined.
    val context = appContext.reactContext ?: appContext.currentActivity ?: return "undetermined"
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
      return "granted"
    }
    // Not granted: it counts as denied once it was asked for before or the system wants a rationale
    val preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    val hasRequested = preferences.getBoolean(RECORD_PERMISSION_REQUESTED_KEY, false)
    // Without an activity the rationale check is skipped and counts as false.
    val shouldShowRationale = appContext.currentActivity?.let {
      ActivityCompat.shouldShowRequestPermissionRationale(it, Manifest.permission.RECORD_AUDIO)
    } ?: false
    // Example: on a fresh install with nothing granted, no saved flag and no rationale, this gives
    // undetermined; once requestMicrophonePermission has saved the flag, any non-granted state
    // reads as denied.
    return if (hasRequested || shouldShowRationale) "denied" else "undetermined"
  }

  /**
   * Granted resolves at once, and no activity resolves denied without asking; otherwise the flag
   * is saved before the dialog, so a refusal later reads as denied.
   */
  private fun requestMicrophonePermission(promise: Promise) {
    val currentStatus = getMicrophonePermissionStatus()
    if (currentStatus == "granted") {
      Log.d(LOG_TAG, "requestPermission skipped current=$currentStatus")
      promise.resolve(currentStatus)
      return
    }

    val activity = appContext.currentActivity
    if (activity == null) {
      promise.resolve("denied")
      return
    }

    Log.d(LOG_TAG, "requestPermission showing permission disclosure and Android dialog")
    activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
      .edit()
      .putBoolean(RECORD_PERMISSION_REQUESTED_KEY, true)
      .apply()

    // The dialog runs on the UI thread, and the promise is resolved only from its callback.
    activity.runOnUiThread {
      showPermissionDialog(activity, promise)
    }
  }

  private fun showPermissionDialog(activity: Activity, promise: Promise) {
    // The shared helper gets an icon, a title built from the app name, a description text and the
    // permission list, and reports back one boolean for all of them.
    requestPermissions(
      activity,
      com.wellelin.common.R.drawable.common_ic_permission_microphone,
      activity.getString(
        com.wellelin.common.R.string.base_permission_microphone_description_titile,
        activity.getString(com.wellelin.common.R.string.app_name)
      ),
      activity.getString(
        com.wellelin.common.R.string.base_permission_microphone_description,
        activity.getString(com.wellelin.common.R.string.base_microphone_description)
      ),
      listOf<IPermission>(PermissionCatalog.recordAudio())
    ) { allGranted ->
      resolvePermissionResult(promise, allGranted)
    }
  }

  private fun resolvePermissionResult(promise: Promise, granted: Boolean) {
    val resolvedStatus = if (granted) "granted" else "denied"
    Log.d(LOG_TAG, "requestPermission resolved status=$resolvedStatus")
    promise.resolve(resolvedStatus)
  }

  /**
   * The recorder is told about the denial before the exception, so its own state and error message
   * reflect it.
   */
  private fun assertMicrophonePermission() {
    if (getMicrophonePermissionStatus() != "granted") {
      recorder.onPermissionDenied("Microphone permission denied")
      throw SecurityException("Microphone permission denied")
    }
  }

  /**
   * With no context the guard is skipped silently; on Android 13 and later it may ask for
   * notification permission first, but it starts the service whatever the answer.
   */
  private fun startForegroundGuard(sessionId: String?) {
    val context = getServiceContext() ?: return
    requestNotificationPermission()
    Log.d(LOG_TAG, "start foreground guard")
    VoiceRecorderForegroundService.startRecording(context, sessionId)
  }

  private fun stopForegroundGuard() {
    val context = getServiceContext() ?: return
    Log.d(LOG_TAG, "stop foreground guard")
    VoiceRecorderForegroundService.stopRecording(context)
  }

  private fun getServiceContext(): Context? {
    // The React context's application context is preferred, then the current activity's.
    return appContext.reactContext?.applicationContext ?: appContext.currentActivity?.applicationContext
  }

  /**
   * Asks at most once per install, because the saved flag is written before the request. It does
   * not ask when the permission is already granted or when a rationale is due, and its result is
   * not read here.
   */
  private fun requestNotificationPermission() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
      return
    }
    val activity = appContext.currentActivity ?: return
    val preferences = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    if (preferences.getBoolean(NOTIFICATION_PERMISSION_REQUESTED_KEY, false)) {
      return
    }
    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
      return
    }
    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)) {
      Log.d(LOG_TAG, "POST_NOTIFICATIONS not granted; continue without requesting from module")
      return
    }
    preferences.edit().putBoolean(NOTIFICATION_PERMISSION_REQUESTED_KEY, true).apply()
    ActivityCompat.requestPermissions(
      activity,
      arrayOf(Manifest.permission.POST_NOTIFICATIONS),
      PERMISSION_REQUEST_CODE
    )
  }

  private fun createRecorder(): VoicePCMRecorder {
    val context = appContext.reactContext ?: appContext.currentActivity
      ?: throw IllegalStateException("React context is unavailable")
    return VoicePCMRecorder(context.applicationContext).apply {
      // The recorder passes itself to onPcmChunk, so each event carries the format it is using at
      // that moment.
      chunkListener = { pcm, sequenceNumber, chunkDurationMs, volume ->
        onPcmChunk(this, pcm, sequenceNumber, chunkDurationMs, volume)
      }
      errorListener = { message ->
        onRecorderError(message)
      }
    }
  }

  private fun onPcmChunk(
    recorder: VoicePCMRecorder,
    pcm: ByteArray,
    sequenceNumber: Int,
    chunkDurationMs: Double,
    volume: Float
  ) {
    // "bytes" is the raw chunk size before base64 encoding.
    sendEvent(
      "onRecordPCMData",
      mapOf(
        "pcmDataBase64" to PcmBase64.encode(pcm),
        "sequence" to sequenceNumber,
        "durationMs" to chunkDurationMs,
        "volume" to volume,
        "sampleRate" to recorder.sampleRate,
        "channels" to recorder.channels,
        "bitDepth" to recorder.bitDepth,
        "bytes" to pcm.size
      )
    )
  }

  private fun onRecorderError(message: String) {
    // The error event goes first, then a status event that carries the same message even if
    // recorder.errorMessage is not set.
    sendEvent(
      "onRecordingError",
      mapOf(
        "message" to message,
        "code" to "RECORDER_ERROR"
      )
    )
    sendEvent("onRecordStateChange", buildStatus(message))
  }

  companion object {
    private const val LOG_TAG = "VoiceRecorder"
    /**
     * Used only by the encoding support check; the value is in bits per second.
     */
    private const val DEFAULT_OPUS_BITRATE = 24_000
    /**
     * Frame length in milliseconds passed to the Opus encoder.
     */
    private const val OPUS_FRAME_DURATION_MS = 20
    private const val PERMISSION_REQUEST_CODE = 6202
    private const val PREFS_NAME = "VoiceRecorderPrefs"
    private const val RECORD_PERMISSION_REQUESTED_KEY = "recordPermissionRequested"
    private const val NOTIFICATION_PERMISSION_REQUESTED_KEY = "notificationPermissionRequested"
  }
}
