/*
 * Shows or hides a floating debug button that opens the developer screen, and builds the network
 * logging interceptor. refreshDebugVisibility is the entry point: it checks the current screen and
 * the "debug_mode" preference, then updateFloatingVisibility either hides the window or installs
 * it on first use and shows it. The window is registered and looked up under the tag "SEAKIT", so
 * initFloatingWindow and getSeakitTracker must use the same string.
 */
package com.wellelin.seakit.util

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.preference.PreferenceManager
import com.wellelin.seakit.R
import com.wellelin.seakit.activity.JsonActivity
import com.wellelin.seakit.activity.NetTimeActivity
import com.wellelin.seakit.activity.appinfo.AppInfoActivity
import com.wellelin.seakit.activity.developer.DeveloperActivity
import com.wellelin.seakit.activity.dns.DnsActivity
import com.wellelin.seakit.activity.logcat.LogcatActivity
import com.wellelin.seakit.activity.request.RequestActivity
import com.wellelin.seakit.util.logging.Level
import com.wellelin.seakit.util.logging.LoggingInterceptor
import com.petterp.floatingx.assist.FxGravity
import com.petterp.floatingx.FloatingX
import com.petterp.floatingx.assist.helper.AppHelper
import com.petterp.floatingx.listener.control.IFxAppControl
import okhttp3.Interceptor

/*
 * @Description DeveloperHelper.kt
 */
object DeveloperHelper {

    /**
     * 活页面过滤枚举类
     */
    enum class ActivityFilter(private val filterName: String) {
        LoginActivity("LoginActivity"),
        SplashActivity("SplashActivity");

        fun getFilterName(): String {
            return filterName
        }
    }

    /**
     * 获取开发者视图
     */
    fun createDeveloperView(context: Context): View {
        return LayoutInflater.from(context).inflate(R.layout.seakit_layout_developer, null, false)
    }

    private fun openDeveloperPage(view: View) {
        openDeveloperActivity(view.context)
    }

    fun openDeveloperActivity(context: Context) {
        context.let {
            DeveloperActivity.start(it)
        }
    }

    /**
     * The preference is read again in the show branch, so even a direct call with show=true does
     * nothing while debug mode is off; hiding needs no check.
     */
    private fun updateFloatingVisibility(context: Context, show: Boolean) {
        var floatingTracker = getSeakitTracker()
        if (show) {
            // 如果调试模式未开启，不显示浮窗
            if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("debug_mode", false)) return

            // A null control means the window is not installed yet or the lookup failed, so it is
            // installed once and looked up again; if the second lookup is also null, nothing is
            // shown.
            if (floatingTracker == null) {
                initFloatingWindow(context)
                floatingTracker = getSeakitTracker()
            }
            floatingTracker?.let { if (!it.isShow()) it.show() }
        } else {
            floatingTracker?.hide()
        }
    }

    /**
     * 创建日志拦截器
     */
    fun createLoggingInterceptor(isDebug: Boolean, source: String): Interceptor {
        // With isDebug false the level is NONE, so the interceptor is still added but logs
        // nothing; with true it logs at BASIC through Log.INFO, labelled with the given source.
        return LoggingInterceptor.Builder().setLevel(
            if (isDebug) Level.BASIC else Level.NONE
        )
            .log(Log.INFO)
            .request("接口请求=Request")
            .response("接口请求=Response")
            .source(source).build()
    }

    // 浮窗构建器
    fun initFloatingWindow(context: Context) {
        // Installed with the application context, so the window is not tied to the calling
        // Activity; the listed classes are the toolkit's own screens, where the window is not
        // installed.
        FloatingX.install(
            AppHelper.builder()
                .setContext(context.applicationContext)
                .setLayout(R.layout.seakit_layout_developer)
                .setGravity(FxGravity.RIGHT_OR_BOTTOM)
                .setEnableEdgeAdsorption(true)
                .setEdgeOffset(10f)
                .setEnableScrollOutsideScreen(true)
                .setEnableAnimation(true)
                .setBorderMargin(50f, 50f, 200f, 50f)
                .setEnableAllInstall(true)
                .addInstallBlackClass(
                    DeveloperActivity::class.java,
                    AppInfoActivity::class.java,
                    RequestActivity::class.java,
                    DnsActivity::class.java,
                    JsonActivity::class.java,
                    NetTimeActivity::class.java,
                    LogcatActivity::class.java
                )
                .also {
                    it.setOnClickListener { view -> openDeveloperPage(view) }
                    it.setEnableLog(false)
                }.setTag("SEAKIT")
                .build()
        )

    }

    private fun getSeakitTracker(): IFxAppControl? {
        return runCatching {
            // Any exception from the lookup becomes null, which the show path treats as not
            // installed.
            FloatingX.control("SEAKIT")
        }.getOrNull()
    }

    /**
     * 更新浮窗
     */
    fun refreshDebugVisibility(context: Context) {
        // Example: a context string such as "com.app.SplashActivity@5f2e" contains
        // "SplashActivity", so the window is hidden there even with debug mode on.
        val isLoginOrSplash = ActivityFilter.values().any {
            context.toString().contains(it.getFilterName())
        }
        if (!isLoginOrSplash && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("debug_mode", false)) {
            updateFloatingVisibility(context, true)
        } else {
            updateFloatingVisibility(context, false)
        }
    }
}
