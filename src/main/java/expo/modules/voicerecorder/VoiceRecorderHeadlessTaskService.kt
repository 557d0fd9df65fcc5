/*
 * Runs a React Native headless JS task for one recording session. start puts the session id into
 * an intent, starts this service and takes a wake lock. getTaskConfig reads the id back and hands
 * it to the task as its only data.
 */
package expo.modules.voicerecorder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.facebook.react.HeadlessJsTaskService
import com.facebook.react.jstasks.HeadlessJsTaskConfig

/**
 * Runs the JS headless task for a recording session while the screen is off, so the JS side keeps
 * handling the recorder's chunks.
 */
class VoiceRecorderHeadlessTaskService : HeadlessJsTaskService() {
  override fun getTaskConfig(intent: Intent?): HeadlessJsTaskConfig? {
    // Without a session id no task config is produced, so nothing runs.
    val sessionId = intent?.getStringExtra(EXTRA_SESSION_ID) ?: return null
    // The last argument lets the task run while the app is in the foreground. The task is given 25
    // 000 ms, i.e. 25 seconds.
    return HeadlessJsTaskConfig(TASK_KEY, Bundle().apply { putString(EXTRA_SESSION_ID, sessionId) }, TASK_TIMEOUT_MS, true)
  }

  companion object {
    private const val LOG_TAG = "VoiceRecorder"
    const val TASK_KEY = "VoiceRecorderHeadlessTask"
    const val EXTRA_SESSION_ID = "sessionId"
    private const val TASK_TIMEOUT_MS = 25_000L

    fun start(context: Context, sessionId: String) {
      // Any failure here, such as the system refusing the service start, is only logged. The
      // caller is never told.
      try {
        context.startService(Intent(context, VoiceRecorderHeadlessTaskService::class.java).putExtra(EXTRA_SESSION_ID, sessionId))
        HeadlessJsTaskService.acquireWakeLockNow(context)
      } catch (err: Exception) {
        Log.w(LOG_TAG, "failed to start headless task: ${err.message}")
      }
    }
  }
}
