/*
 * Starts the Umeng analytics and Bugly crash-reporting SDKs according to the user's privacy
 * consent, reading their keys and channel from manifest metadata through MetaDataReader.
 * applyStoredConsent turns the stored ConsentStatus into calls to setPrivacyAgreed and, only for
 * ACCEPTED, into a call to init. Two volatile flags are checked once outside and once inside a
 * lock on this object, so each change runs once even when calls race. preInit may run before
 * consent and only pre-initializes Umeng; init later does the full setup and sets initialized.
 */
package expo.modules.privacysplash

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log
import com.wellelin.base.BaseApplication
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

internal object SdkInitializer {
  private const val LOG_TAG = "PrivacySplashSdk"

  @Volatile private var initialized = false
  /**
   * Null means no decision has been applied yet, so the first call with either true or false
   * passes the equality check.
   */
  @Volatile private var privacyAgreed: Boolean? = null

  private fun isDebuggable(context: Context): Boolean =
    (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

  fun isInitialized(): Boolean = initialized

  fun applyStoredConsent(context: Context) {
    when (ConsentStore.getConsentStatus(context)) {
      ConsentStatus.ACCEPTED -> {
        setPrivacyAgreed(true)
        init(context)
      }
      ConsentStatus.DECLINED -> setPrivacyAgreed(false)
      // Neither flag changes, so no SDK starts until consent is given later.
      ConsentStatus.NONE -> Unit
    }
  }

  fun setPrivacyAgreed(agree: Boolean) {
    // Only a change is forwarded to the application: true then true returns here, while true then
    // false calls initByAgreePrivacy again with false.
    if (privacyAgreed == agree) return
    synchronized(this) {
      if (privacyAgreed == agree) return
      BaseApplication.application.initByAgreePrivacy(agree)
      privacyAgreed = agree
    }
  }

  fun init(context: Context) {
    if (initialized) return

    synchronized(this) {
      if (initialized) return

      val appContext = context.applicationContext
      val umengAppKey = MetaDataReader.getStringMetaData(appContext, "UMENG_APP_KEY")
      val umengChannel = MetaDataReader.getStringMetaData(appContext, "UMENG_CHANNEL")
        .ifBlank { "default" }
      val buglyAppId = MetaDataReader.getStringMetaData(appContext, "BUGLY_APP_ID")
      // Debuggable builds turn on Umeng logging and Bugly's debug mode.
      val isDebugBuild = isDebuggable(appContext)

      if (umengAppKey.isBlank()) {
        Log.w(LOG_TAG, "UMENG_APP_KEY is empty, skip Umeng initialization")
      } else {
        UMConfigure.setLogEnabled(isDebugBuild)
        UMConfigure.init(
          appContext,
          umengAppKey,
          umengChannel,
          UMConfigure.DEVICE_TYPE_PHONE,
          ""
        )
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        Log.i(LOG_TAG, "Umeng analytics and APM initialized")
      }

      if (buglyAppId.isBlank()) {
        Log.w(LOG_TAG, "BUGLY_APP_ID is empty, skip Bugly initialization")
      } else {
        CrashReport.initCrashReport(appContext, buglyAppId, isDebugBuild)
        Log.i(LOG_TAG, "Bugly initialized")
      }

      // This is set even when both SDKs were skipped for blank keys, so every later call returns
      // at once.
      initialized = true
    }
  }

  // Pre-initialization does not mark the SDKs as initialized.
  fun preInit(context: Context) {
    // Since initialized stays false here, a later init still runs and starts the SDKs.
    if (initialized) return

    synchronized(this) {
      if (initialized) return

      val appContext = context.applicationContext
      val umengAppKey = MetaDataReader.getStringMetaData(appContext, "UMENG_APP_KEY")
      val umengChannel = MetaDataReader.getStringMetaData(appContext, "UMENG_CHANNEL")
        .ifBlank { "default" }
      val buglyAppId = MetaDataReader.getStringMetaData(appContext, "BUGLY_APP_ID")
      val isDebugBuild = isDebuggable(appContext)

      if (umengAppKey.isBlank()) {
        Log.w(LOG_TAG, "UMENG_APP_KEY is empty, skip Umeng pre-initialization")
      } else {
        // Unlike init, Umeng logging stays off here whatever the build type.
        UMConfigure.setLogEnabled(false)
        UMConfigure.preInit(appContext, umengAppKey, umengChannel)
        Log.i(LOG_TAG, "Umeng pre-initialized")
      }

      if (buglyAppId.isBlank()) {
        Log.w(LOG_TAG, "BUGLY_APP_ID is empty, skip Bugly pre-initialization")
      } else {
        // Bugly is started only by init, after consent.
        Log.i(LOG_TAG, "Bugly initialization deferred until init")
      }
    }
  }
}
