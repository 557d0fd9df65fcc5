/*
 * Resets the app after authorization is lost. handleAuthorization first filters out cases where
 * nothing should happen, then announces the login requirement on the event bus. It then wipes
 * session state in memory, settings and cookies, finishes the activity stack to open the login
 * screen, and clears shortcuts. The clearing helpers are public and can also be called alone.
 */
package com.wellelin.common.helper

import android.webkit.CookieManager
import androidx.core.content.pm.ShortcutManagerCompat
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wellelin.base.BaseApplication
import com.wellelin.base.utils.ActivityStackManager
import com.wellelin.base.utils.AppSettings
import com.wellelin.base.utils.createRouter
import com.wellelin.base.utils.resolveRouter
import com.wellelin.common.constant.AppConfig
import com.wellelin.common.constant.UserSession
import com.wellelin.common.provider.IShortcutService
import com.wellelin.common.provider.UserBridge

/**
 * Matched by substring against the top activity's string form, so any class whose name contains
 * one of these entries is also excluded.
 */
var excludedActivities = listOf("LoginActivity", "SplashActivity")

fun handleAuthorization(supportMultipleAccounts: Boolean = true) {
    //多账号存在时不做处理
    if (supportMultipleAccounts && AppConfig.multipleAccountsProxy.isMultipleAccountsEnabled()) {
        return
    }

    //登录页面不做处理
    val topActivity = ActivityStackManager.getTopActivity().toString()
    val findExcluded: String? = excludedActivities.firstOrNull { topActivity.contains(it) }
    if(!findExcluded.isNullOrEmpty()) return


    //通知token过期登录状态已失效，通知UI登录失效去登录
    LiveEventBus.get("StringEvent", String::class.java).post("loginRequire")

    //登录状态失效去除缓存信息
    clearUserData()
    //清除栈中所有其它页面
    resetAppState()
    //清除shortcut
    clearShortcuts()
}

/**
 * 清除登录信息
 */
fun clearUserData() {
    (resolveRouter(UserSession.userServicePath) as? UserBridge)?.unbindAccount()
    //清内存(AppConfig.instance单例)
    AppConfig.instance.accessToken = ""
    AppConfig.instance.organizationCode = ""

    // postValue hands the empty values to observers asynchronously on the main thread, so they may
    // arrive after this function returns.
    AppConfig.instance.statusLiveData.postValue("")
    AppConfig.instance.messageLiveData.postValue("")
    //清除代理
    AppConfig.instance.proxyConfig = null
    //清文件
    AppSettings.put("AccessToken", "")
    AppSettings.put("organizations", "")
    AppSettings.put("DefaultOrganization", "")
    AppSettings.put("DefaultOrganizationCode", "")

    //清除cookie
    clearCookies()
}

/**
 * 清除 shortcut
 */
fun clearShortcuts() {
    // Without a registered shortcut service there is nothing to clear; below, dynamic shortcuts
    // are disabled and pinned ones removed.
    val shortcutService = (resolveRouter(UserSession.shortcutServicePath) as? IShortcutService) ?: return
    shortcutService.getShortcuts(BaseApplication.context, ShortcutManagerCompat.FLAG_MATCH_DYNAMIC)?.map { it.id }
        ?.let { shortcutService.disableShortcuts(BaseApplication.context, it) }

    shortcutService.getShortcuts(BaseApplication.context, ShortcutManagerCompat.FLAG_MATCH_PINNED)?.map { it.id }
        ?.let { shortcutService.removeShortcuts(BaseApplication.context, it) }
}

/**
 * 结束栈中所有页面
 */
fun resetAppState() {
    ActivityStackManager.finishAll()
    createRouter(UserSession.loginActivityPath).navigate()
}

/**
 * 清除cookie
 */
private fun clearCookies() {
    // Passing null starts the asynchronous removal without a completion callback; flush then
    // writes the cookie store to persistent storage.
    CookieManager.getInstance().removeAllCookies(null)
    CookieManager.getInstance().flush()
}
