/*
 * Registered through @Provides as an Initializer, it sets up app-wide settings at startup. In the
 * main process createInitTasks hands back five tasks, each returning a status string. They fill
 * base data, version-check settings, Retrofit domains, router services and the web-view pool. The
 * router task reads service paths that the base-data task writes, so it relies on that task having
 * run first. Crash reporting and the Widevine-based id flag wait for onPrivacyChanged, and onReady
 * loads the phone-input country list.
 */
package com.wellelin.common

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import app.router.LegacyRouter
import com.wellelin.base.BaseApplication
import com.wellelin.base.utils.LogConfig
import com.wellelin.base.utils.Logger
import com.wellelin.base.utils.ProcessUtils
import com.wellelin.common.constant.AppConfig
import com.wellelin.common.constant.CommonConstant
import com.wellelin.common.constant.backupUrls
import com.wellelin.common.constant.validUrlMap
import com.wellelin.common.provider.PhotoService
import com.wellelin.common.provider.ShortcutService
import com.wellelin.common.constant.UserSession
import com.wellelin.phoneinput.util.CountryRepository
import com.wellelin.udid.UdIdUtils
import com.wellelin.version.constant.VersionManager
import com.wellelin.web.utils.WebViewCacheHolder
import com.tencent.bugly.crashreport.CrashReport
import service.JsonService
import service.DeveloperService
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import callback.Callback
import java.util.Locale
import spi.Provides
import initializer.Initializer

@Provides(Initializer::class)
class ApiApplication : Initializer {

    override fun onPreCreate(application: Application) {}

    override fun onPostCreate(application: Application) {}

    /**
     * Loads the country list for phone input once startup reports ready.
     */
    override fun onReady() {
        initPhoneInput()
    }

    @Throws(PackageManager.NameNotFoundException::class)
    override fun createInitTasks(): List<Callback<String>> {
        val tasks = mutableListOf<Callback<String>>()
        // Any other process gets an empty list, so none of these setups run there.
        if (ProcessUtils.isMainProcess(BaseApplication.context)) {
            // Each lambda's String result is the status message the Callback carries.
            tasks.add { initBaseData() }
            tasks.add { initVersion() }
            tasks.add { initRetrofitUrlManager() }
            tasks.add { initLegacyRouter() }
            tasks.add { initWebViewCache() }
            // Widevine stays off until the user agrees to the privacy terms; onPrivacyChanged
            // turns it back on.
            UdIdUtils.useWidevine = false
        }
        return tasks
    }

    override fun onPrivacyChanged(agree: Boolean) {
        // The flag is set before refreshUdId runs, so the refresh sees the new consent state.
        UdIdUtils.useWidevine = agree
        if (agree) {
            CommonConstant.instance.refreshUdId()
        }
        if (agree) {
            // Crash reporting starts only after consent; each later call with true initialises it
            // again.
            initBugly()
        }
    }

    override fun onAttach(context: Context) {}

    private fun initPhoneInput() {
        // The filter is set before reload, so the reloaded list is built under these country
        // codes.
        CountryRepository.instance.setFilter(CommonConstant.instance.countryCodes)
        CountryRepository.instance.reload(BaseApplication.context)
    }

    private fun initBaseData(): String {
        LogConfig.debugEnabled = true
        AppConfig.instance.isEnabled = false
        AppConfig.instance.userAgent = "magic-Android-1.2.0"
        // The fallback host list comes from backupUrls.
        AppConfig.instance.hosts = backupUrls
        // initLegacyRouter registers services under these paths, so changing a path here moves
        // that registration too.
        UserSession.userServicePath = "/module_usercenter/UserService"
        UserSession.activityServicePath = "/lib_api/ActivityService"
        UserSession.developerServicePath = "/module_debug/DeveloperService"
        UserSession.linkServicePath = "/export_web/LinkService"
        UserSession.loginActivityPath = "/module_login/LoginActivity"
        UserSession.photoServicePath = "/module_picker/PhotoService"
        UserSession.shortcutServicePath = "/module_home/IShortcutService"
        return "BaseData -->> init complete"
    }

    private fun initLegacyRouter(): String {
        LegacyRouter.registerService("/service/json", JsonService())
        // Uses the same path string as UserSession.developerServicePath, so changing one leaves them
        // different.
        LegacyRouter.registerService("/module_debug/DeveloperService", DeveloperService())
        // Registered under the path set in initBaseData, so this only holds if that task ran
        // first.
        LegacyRouter.registerService(UserSession.shortcutServicePath, ShortcutService())
        LegacyRouter.registerService(UserSession.photoServicePath, PhotoService())
        LegacyRouter.registerService(UserSession.linkServicePath, com.wellelin.web.impl.LinkServiceImpl())
        LegacyRouter.registerService("/module_preview/PreviewService", app.preview.PreviewServiceImpl())
        LegacyRouter.registerService(UserSession.activityServicePath, app.bridge.ActivityService())
        return "LegacyRouter -->> init complete"
    }

    private fun initWebViewCache(): String {
        // The pool fills its web views once the main thread is idle after the start.
        WebViewCacheHolder.init(BaseApplication.application)
        return "WebViewCacheHolder -->> init complete"
    }

    private fun initRetrofitUrlManager(): String {
        // If "teamshare" is missing, neither baseUrl nor the global domain is set, but the loop
        // below still registers every entry.
        val defaultUrl = validUrlMap.get("teamshare")
        if (defaultUrl != null) {
            AppConfig.instance.baseUrl = defaultUrl
            RetrofitUrlManager.getInstance().setGlobalDomain(defaultUrl)
        }
        Logger.debug("BaseApplication", "domainEnv：${CommonConstant.instance.testEnvName}=======isHttps：${CommonConstant.instance.isHttps}")
        // Each key becomes a named domain that RetrofitUrlManager can switch requests to.
        for (entry in validUrlMap.entries) {
            RetrofitUrlManager.getInstance().putDomain(entry.key, entry.value)
            Logger.debug("BaseApplication", "${entry.key}====${entry.value}")
        }
        return "RetrofitUrlManager -->> init complete"
    }

    private fun initBugly(): String {
        val context = BaseApplication.context
        // Some device vendors use their own Bugly app id
        val appId = when (android.os.Build.MANUFACTURER.lowercase(Locale.ROOT)) {
            "sunmi" -> "YOUR_SUNMI_BUGLY_APP_ID"
            "idata" -> "YOUR_IDATA_BUGLY_APP_ID"
            else -> BaseApplication.context.getString(R.string.BUGLY_APP_ID)
        }
        // Uses the app id chosen above, so two manufacturers report under their own ids and all
        // others use the string resource.
        CrashReport.initCrashReport(context, appId, false)
        return "Bugly -->> init complete"
    }

    private fun initVersion(): String {
        VersionManager.instance.firApiKey = "YOUR_FIR_API_KEY"
        VersionManager.instance.pgyerApiKey = "YOUR_PGYER_API_KEY"
        VersionManager.instance.firToken = "YOUR_FIR_TOKEN"
        VersionManager.instance.pgyerToken = ""
        // If this key is missing, upgradeDomain and appKey keep their earlier values, while the
        // keys and tokens above are still set.
        val upgradeUrl = validUrlMap.get("keewood_constant")
        if (upgradeUrl != null) {
            VersionManager.instance.upgradeDomain = upgradeUrl
            VersionManager.instance.appKey = "/app-apis/v3/Android/versions/latest"
        }
        return "Version -->> init complete"
    }

}
