/*
 * Starts the JPush SDK after privacy consent, only in the app's main process and only when a
 * JPUSH_APPKEY meta-data value is present. The initialized flag is read without the lock for a
 * fast path, then re-checked inside synchronized(this) before setup. With force=true (the default)
 * setup runs again even after success, while initializeAfterConsent passes false so it does
 * nothing once done. Debug builds get a "debug" tag and release builds have their tags cleared. A
 * successful run sets the default notification icon and then notifies
 * NotificationPermissionHelper.
 */
package expo.modules.jpush

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.util.Log
import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.BasicPushNotificationBuilder
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.data.JPushConfig

object JPushInitializer {
  private const val TAG = "JPushInitializer"
  private const val APPKEY_META_KEY = "JPUSH_APPKEY"

  /**
   * Volatile so the unlocked read in initialize sees a write made under the lock by another
   * thread.
   */
  @Volatile
  private var initialized = false

  private fun isDebugBuild(context: Context): Boolean {
    return (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
  }

  /**
   * A null or empty process name counts as main. If the pre-P lookup throws, the name becomes
   * "unknown", which never equals the package name, so the process is treated as non-main.
   */
  private fun isMainProcess(context: Context): Boolean {
    val currentProcessName =
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        Application.getProcessName()
      } else {
        try {
          val pid = Process.myPid()
          (context.getSystemService(Context.ACTIVITY_SERVICE) as? android.app.ActivityManager)
            ?.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
        } catch (_: Exception) {
          "unknown"
        }
      }

    return currentProcessName.isNullOrEmpty() || currentProcessName == context.packageName
  }

  private fun getMetaData(context: Context, key: String): String {
    return getMetaDataString(context, key)
  }

  private fun getMetaDataString(context: Context, key: String): String {
    return try {
      val applicationInfo =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
      // A missing key or missing metaData bundle gives "" rather than null.
      applicationInfo.metaData?.getString(key)?.trim().orEmpty()
    } catch (exception: Exception) {
      Log.w(TAG, "Failed to read meta-data $key", exception)
      ""
    }
  }

  /**
   * Declining consent only switches collection auth off and leaves the initialized flag as it is.
   */
  fun initialize(context: Context, agreePrivacy: Boolean, force: Boolean = true) {
    if (!agreePrivacy) {
      JCollectionAuth.setAuth(context.applicationContext, false)
      return
    }

    if (initialized && !force) {
      return
    }

    synchronized(this) {
      // Re-check under the lock; another thread may have finished initialization meanwhile.
      if (initialized && !force) {
        return
      }

      val appContext = context.applicationContext
      // Returning here leaves initialized false, so a later call in the main process still
      // performs setup.
      if (!isMainProcess(appContext)) {
        return
      }

      val debug = isDebugBuild(appContext)
      JPushInterface.setDebugMode(debug)
      JCollectionAuth.setAuth(appContext, true)

      // Collection auth is already on at this point; a blank key returns without marking the SDK
      // initialized.
      val appKey = getMetaDataString(appContext, APPKEY_META_KEY)
      if (appKey.isBlank()) {
        Log.w(TAG, "JPUSH_APPKEY is empty, skip JPush initialization")
        return
      }

      val config = JPushConfig()
      config.setjAppKey(appKey)

      JPushInterface.init(appContext, config)
      // Resumes push right after init, so a service stopped earlier starts delivering again.
      JPushInterface.resumePush(appContext)
      if (debug) {
        // Both tag calls use sequence number 1.
        JPushInterface.setTags(appContext, 1, setOf("debug"))
      } else {
        JPushInterface.cleanTags(appContext, 1)
      }

      val builder = BasicPushNotificationBuilder(appContext)
      builder.statusBarDrawable = R.drawable.jpush_notification_icon
      JPushInterface.setDefaultPushNotificationBuilder(builder)

      // Set only after every SDK call above has returned without throwing.
      initialized = true
      NotificationPermissionHelper.markInitialized(appContext)
      Log.i(TAG, "JPush initialized")
    }
  }

  /**
   * Checks the process first, so in non-main processes the collection setting is left unchanged.
   */
  fun disablePersonalInfoCollection(context: Context) {
    if (!isMainProcess(context)) {
      return
    }

    JCollectionAuth.setAuth(context.applicationContext, false)
  }

  fun initializeAfterConsent(context: Context) {
    initialize(context, true, false)
  }

  fun isInitialized(): Boolean = initialized
}
