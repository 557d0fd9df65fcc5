/*
 * Sets up shared libraries when the process starts. attachBaseContext wraps the context for
 * language switching, fills the static fields and attaches the AppInitializer. onCreate then
 * configures the event bus, MMKV, lifecycle tracking and toasts, and runs initDepends, which calls
 * the dependency callbacks synchronously before moving LitePal, Coil and download setup onto an IO
 * coroutine. Work that needs privacy consent waits for initByAgreePrivacy.
 */
package com.wellelin.base

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.Gravity
import androidx.multidex.MultiDexApplication
import coil.Coil
import com.hjq.language.MultiLanguages
import com.hjq.toast.Toaster
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wellelin.base.utils.AppSettings
import com.wellelin.base.utils.CoilImageLoader
import com.wellelin.base.utils.ProcessUtils
import com.wellelin.common.utils.CrashUtils
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.core.file.ProcessFileStrategy
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import network.monitor.NetworkMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.litepal.LitePal
import callback.Callback
import startup.ActivityLifecycleTracker
import startup.AppInitializer
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout

open class BaseApplication : MultiDexApplication() {

    /**
     * This lazy has no synchronization, so the scope must first be used from one thread. Here that
     * first use is initDepends, which runs on the main thread.
     */
    private val appScope: CoroutineScope by lazy(LazyThreadSafetyMode.NONE) { createAppScope() }

    private val privacyScope: CoroutineScope by lazy(LazyThreadSafetyMode.NONE) { createPrivacyScope() }

    private val initializer: AppInitializer by lazy(LazyThreadSafetyMode.NONE) { createInitializer() }

    /**
     * Both fields are assigned in attachBaseContext, and reading either one earlier throws
     * UninitializedPropertyAccessException. context holds the raw base context, not the
     * language-wrapped one passed to super.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context

        @SuppressLint("StaticFieldLeak")
        lateinit var application: BaseApplication
    }

    // region 预初始化
    /**
     * 配置消息总线，生命周期观察者始终处于活跃状态
     */
    private fun configLiveEventBus() {
        LiveEventBus
            .config()
            .lifecycleObserverAlwaysActive(true)
    }

    /**
     * 初始化LitePal，用于数据持久化
     */
    private fun initLitePal() {
        LitePal.initialize(context)
    }

    /**
     * 初始化MMKV，用于App通用数据持久化
     */
    private fun initMmkv(): String {
        // Returns a label meant for logging, but onCreate discards it.
        return "Common MMKV -->> " + AppSettings.initMmkv(context)
    }

    /**
     * 初始化网络状态监测
     */
    private fun initNetworkState(): String {
        NetworkMonitor.registerCallback()
        return "NetworkStateClient -->> init complete"
    }

    /**
     * 设置下载器的单例
     */
    private fun initDownloader() {
        OkDownload.setSingletonInstance(
            OkDownload.Builder(context)
                .processFileStrategy(ProcessFileStrategy())
                .build()
        )
    }

    /**
     * 设置下拉刷新的默认头部和尾部
     */
    private fun initSmartRefresh(): String {
        // These creators run for each SmartRefreshLayout built later, not now, so the white
        // primary color is applied layout by layout.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            return@setDefaultRefreshHeaderCreator createRefreshHeader(context, layout)
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
            return@setDefaultRefreshFooterCreator createRefreshFooter(context, layout)
        }
        return "SmartRefreshLayout -->> init complete"
    }

    private fun createRefreshHeader(context: Context, layout: RefreshLayout): RefreshHeader {
        layout.setPrimaryColorsId(android.R.color.white)
        return ClassicsHeader(context)
    }

    private fun createRefreshFooter(context: Context, layout: RefreshLayout): RefreshFooter {
        return ClassicsFooter(context)
    }
    // endregion

    // region Cycle Methods
    /**
     * 创建一个CoroutineScope，用于同意隐私政策后的初始化工作
     * @return [CoroutineScope]
     */
    private fun createPrivacyScope(): CoroutineScope {
        return MainScope()
    }

    /**
     * 创建一个CoroutineScope，用于App启动的初始化工作
     * @return [CoroutineScope]
     */
    private fun createAppScope(): CoroutineScope {
        return MainScope()
    }

    /**
     * 创建一个App启动的初始化调度器
     * @return [AppInitializer]
     */
    private fun createInitializer(): AppInitializer {
        return AppInitializer()
    }

    private fun initImageLoader() {
        Coil.setImageLoader(CoilImageLoader.imageLoader)
    }

    private fun initCrashUtils(): String {
        // The handler passed here only stores a true CrashHandler flag through AppSettings.
        CrashUtils.getInstance().init(application, ::handleCrash)
        return "CrashUtils -->> init complete"
    }

    private fun handleCrash(t: Throwable) {
        AppSettings.putBoolean("CrashHandler", true)
    }

    private fun initDepends() {
        val start = System.currentTimeMillis()
        // The initializer's own list is extended in place, so the main-process callbacks run after
        // any entries it already holds.
        val inits = initializer.depends
        if (ProcessUtils.isMainProcess(context)) {
            inits.addAll(
                listOf(
                    Callback { initCrashUtils() },
                    Callback { initNetworkState() },
                    Callback { initSmartRefresh() },
                )
            )
        }

        // Each callback returns a label, which is logged with its own duration. For example,
        // initStart 1000 and initEnd 1012 log 12 ms.
        for (accept in inits) {
            val initStart = System.currentTimeMillis()
            val tag = accept.invoke()
            val initEnd = System.currentTimeMillis()
            Log.d(
                "BaseApplication",
                "initDepends: $tag : ${initEnd - initStart} ms"
            )
        }

        // end is read before the coroutine below runs, so the logged total leaves out the IO work.
        val end = System.currentTimeMillis()

        // Runs on the IO dispatcher and only in the main process. initializer.finish() comes
        // first, then LitePal, Coil and OkDownload setup.
        appScope.launch(Dispatchers.IO) {
            if (ProcessUtils.isMainProcess(context)) {
                initializer.finish()
                initLitePal()
                initImageLoader()
                initDownloader()
            }
        }

        Log.d("BaseApplication", "初始化完成 ${end - start} ms")
    }

    // endregion

    override fun attachBaseContext(base: Context) {
        // Language wrapping happens before super stores the context, and the static fields are set
        // before initializer.attach runs.
        super.attachBaseContext(MultiLanguages.attach(base))
        context = base
        application = this
        initializer.attach(base)
    }

    override fun onCreate() {
        // Event bus configuration runs before super.onCreate, ahead of everything else.
        configLiveEventBus()
        super.onCreate()
        // region 初始化
        initMmkv()
        // 注册生命周期监听
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
        initializer.init(this)
        MultiLanguages.init(this)
        Toaster.init(this)
        Toaster.setGravity(Gravity.CENTER)
        // initDepends comes last, so MMKV, lifecycle tracking, the initializer, languages and
        // toasts are ready before its callbacks run.
        initDepends()
        // endregion
    }

    /**
     * Android calls onTerminate only in emulated process environments, so this cleanup does not
     * run on real devices.
     */
    override fun onTerminate() {
        super.onTerminate()
        initializer.destroy(this)
        appScope.cancel()
        privacyScope.cancel()
    }

    /**
     * Work is launched on privacyScope's IO dispatcher and only in the main process. The flag,
     * true or false, is passed to the initializer unchanged.
     */
    fun initByAgreePrivacy(agreePrivacy: Boolean) {
        privacyScope.launch(Dispatchers.IO) {
            if (ProcessUtils.isMainProcess(context)) {
                initializer.agreePrivacy(agreePrivacy)
            }
        }
    }
}
