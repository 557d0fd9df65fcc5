/*
 * Wraps JPush SDK calls that the module exposes. It caches a registration id in app-private
 * SharedPreferences and falls back to the SDK's own id when nothing usable is stored. It also
 * reports and opens notification settings, and registers or unregisters the UPS token using the
 * app key from manifest meta-data, logging whether the return code was 0. Local notification
 * display is handed to JPushUtils.
 */
package expo.modules.jpush

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.ups.JPushUPSManager
import cn.jpush.android.ups.TokenResult
import app.jpush.utils.JPushUtils

object JPushBridge {
  private const val PREFS_NAME = "jpush_module_prefs"
  private const val REGISTRATION_ID_KEY = "registration_id"

  /**
   * Goes through the application context, so every caller reaches the same preferences file
   * whatever Context it passes in.
   */
  private fun getPrefs(context: Context): SharedPreferences {
    return context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
  }

  /**
   * Returns null when the meta-data entry is missing, is blank after trimming, or the package
   * lookup throws, so callers can bail out without handling errors.
   */
  private fun readAppKey(context: Context): String? {
    return try {
      val applicationInfo =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
      applicationInfo.metaData?.getString("JPUSH_APPKEY")?.trim()?.takeIf { it.isNotEmpty() }
    } catch (_: Exception) {
      null
    }
  }

  fun saveRegistrationId(context: Context, registrationId: String) {
    getPrefs(context).edit().putString(REGISTRATION_ID_KEY, registrationId).apply()
  }

  /**
   * A stored value wins over the SDK. An empty stored string counts as absent, so after saving ""
   * the SDK id is returned.
   */
  fun getRegistrationId(context: Context): String {
    val stored = getPrefs(context).getString(REGISTRATION_ID_KEY, "") ?: ""
    if (stored.isNotEmpty()) {
      return stored
    }
    return JPushInterface.getRegistrationID(context.applicationContext)
  }

  fun isNotificationEnabled(context: Context): Boolean {
    // The SDK reports an int, and only 1 maps to true; every other value yields false.
    return JPushInterface.isNotificationEnabled(context) == 1
  }

  fun openNotificationSettings(context: Context) {
    JPushInterface.goToAppNotificationSettings(context)
  }

  fun registerToken(context: Context) {
    // Without an app key no registration is attempted, so no callback runs and nothing is logged.
    val appKey = readAppKey(context) ?: return

    JPushUPSManager.registerToken(
      context,
      appKey,
      null,
      null
    ) { result ->
      logRegisterResult(result)
    }
  }

  fun unregisterToken(context: Context) {
    JPushUPSManager.unRegisterToken(
      context
    ) { result ->
      logUnregisterResult(result)
    }
  }

  fun presentNotification(context: Context, title: String?, content: String?, extras: String?, useJPush: Boolean?) {
    JPushUtils.sendNotification(context, title, content, extras, useJPush)
  }

  private fun logRegisterResult(result: TokenResult) {
    JPushModule.logDebug("JPush registerToken result=${result.returnCode == 0}")
  }

  private fun logUnregisterResult(result: TokenResult?) {
    // The result may be null here; null?.returnCode == 0 evaluates to false, so a null result logs
    // "false".
    JPushModule.logDebug("JPush unRegisterToken result=${result?.returnCode == 0}")
  }
}
