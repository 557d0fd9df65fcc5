/*
 * Asks for the POST_NOTIFICATIONS permission on Android 13 and later, at most once, using activity
 * lifecycle callbacks. `registerCallbacks` hooks the object into the application, and
 * `markInitialized` opens the gate. Only activities created after both calls trigger a request.
 * The outcome is saved as "true" or "false" in private shared preferences. Any saved value stops
 * every later request, across activities and launches.
 */
package expo.modules.jpush

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

internal object NotificationPermissionHelper : Application.ActivityLifecycleCallbacks {
  private const val TAG = "JPushNotification"
  private const val PREFS_NAME = "jpush_module_prefs"
  private const val NOTIFICATION_PERMISSION_KEY = "POST_NOTIFICATIONS"

  /**
   * Activities created before `markInitialized` are ignored and are not revisited afterwards.
   */
  @Volatile
  private var appInitialized = false
  @Volatile
  private var callbacksRegistered = false

  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    if (!appInitialized) {
      return
    }
    requestNotificationPermission(activity)
  }

  override fun onActivityStarted(activity: Activity) = Unit
  override fun onActivityResumed(activity: Activity) = Unit
  override fun onActivityPaused(activity: Activity) = Unit
  override fun onActivityStopped(activity: Activity) = Unit
  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
  override fun onActivityDestroyed(activity: Activity) = Unit

  /**
   * This only opens the gate; `registerCallbacks` must also have run for any request to happen.
   */
  internal fun markInitialized(context: Context) {
    appInitialized = true
  }

  internal fun registerCallbacks(application: Application) {
    // This is double-checked locking: a cheap unsynchronized read, then a recheck under the lock,
    // so the callbacks are added once even when calls race.
    if (callbacksRegistered) {
      return
    }
    synchronized(this) {
      if (callbacksRegistered) {
        return
      }
      application.registerActivityLifecycleCallbacks(this)
      callbacksRegistered = true
    }
  }

  private fun requestNotificationPermission(activity: Activity) {
    // Below API 33 there is no runtime notification permission, so nothing is asked or stored.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
      return
    }

    val sharedPreferences = activity.applicationContext.getSharedPreferences(
      PREFS_NAME,
      Context.MODE_PRIVATE,
    )
    val hasChecked = sharedPreferences.getString(NOTIFICATION_PERMISSION_KEY, null)
    // A stored "false" also counts as checked, so a denial is never asked again.
    if (!hasChecked.isNullOrEmpty()) {
      return
    }

    if (
      ContextCompat.checkSelfPermission(
        activity,
        Manifest.permission.POST_NOTIFICATIONS,
      ) == PackageManager.PERMISSION_GRANTED
    ) {
      saveNotificationPermission(sharedPreferences, true)
      return
    }

    // Without an activityResultRegistry nothing is recorded, so a later ComponentActivity can
    // still ask.
    if (activity !is ComponentActivity) {
      Log.w(TAG, "Skip notification permission request, activity is not ComponentActivity")
      return
    }

    // The identity hash makes each activity instance register under its own key. Registering
    // during onActivityCreated keeps this before STARTED, as the lifecycle-owner overload of
    // `register` requires.
    val requestKey = "jpush_request_notification_${System.identityHashCode(activity)}"
    activity.activityResultRegistry
      .register(
        requestKey,
        activity,
        ActivityResultContracts.RequestPermission(),
      ) { isGranted ->
        saveNotificationPermission(sharedPreferences, isGranted)
      }
      .launch(Manifest.permission.POST_NOTIFICATIONS)
  }

  private fun saveNotificationPermission(
    preferences: SharedPreferences,
    isGranted: Boolean,
  ) {
    // `apply` writes asynchronously, and the value is stored as a string rather than a boolean.
    preferences.edit()
      .putString(NOTIFICATION_PERMISSION_KEY, isGranted.toString())
      .apply()
    Log.i(TAG, "通知权限：$isGranted")
  }
}
