/*
 * Base activity for the MVVM screens: it inflates the view binding, sets it as content, and then
 * connects the view model's state, network monitoring and fold tracking. onCreate fixes the order:
 * orientation before super.onCreate, then the picture-in-picture and multi-window flags, content
 * view, onViewBound and initViews. After the delay returned by applyRequestedOrientation come the
 * fold, network and state observers, observeData and loadData. Setup errors go to onInitError
 * instead of crashing, and onDestroy removes the picture-in-picture listener and cancels both
 * coroutine scopes unless the activity is being recreated.
 */
package com.wellelin.base.mvvm.view

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.PictureInPictureModeChangedInfo
import androidx.core.util.Consumer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBinding
import com.hjq.language.MultiLanguages
import com.wellelin.base.mvvm.viewmodel.BaseViewModel
import com.wellelin.base.utils.Logger
import com.wellelin.base.utils.ViewBindingInflater
import com.wellelin.base.utils.isLandscape
import com.wellelin.base.utils.isLargeScreen
import com.wellelin.base.utils.showToast
import app.fold.FoldPosture
import app.fold.FoldStateManager
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import me.jessyan.autosize.AutoSizeCompat
import network.monitor.NetworkStateListener
import network.monitor.NetworkStateObserver
import network.monitor.TransportType
import java.util.Locale
import java.util.concurrent.atomic.AtomicLong

abstract class BaseFrameActivity<VB : ViewBinding, VM : BaseViewModel> : AppCompatActivity(),FrameView<VB>, NetworkStateListener {
    companion object {
        /**
         * Shared by every activity of this type. When set, applyRequestedOrientation uses it on
         * API 28 and above instead of the screen-size choice, and lastTouchTime below is global in
         * the same way.
         */
        var orientationOverride: Int? = null
        // 记录最后触摸时间（注意：这是全局共享）
        var lastTouchTime = AtomicLong(0)
    }

    //画中画标识
    open var isPipFlag: Boolean = false
    //分屏标识
    open var isMultiWindowFlag: Boolean = false

    // 统一 listener
    private val pipModeListener =
        Consumer<PictureInPictureModeChangedInfo> { info ->
            handlePipModeChange(this, info)
        }
    /**
     * Its stateLiveData is observed once setup resumes in onCreate, and cancelScopes cancels its
     * scope.
     */
    protected abstract val viewModel: VM
    //绑定
    protected open val binding: VB by lazy(LazyThreadSafetyMode.NONE) {
        // This lazy is unsynchronised, so it must first be read on the main thread; the first read
        // happens in attachContentView during onCreate.
        createBinding()
    }


    private fun createBinding(): VB {
        return ViewBindingInflater.inflate<VB>(this.javaClass,this.layoutInflater)
    }
    // 处理画中画模式变化
    private fun handlePipModeChange(
        activity: BaseFrameActivity<*, *>,
        info: PictureInPictureModeChangedInfo
    ) {
        // The same pipModeListener instance is registered in onCreate and removed in onDestroy, so
        // this flag follows the platform's mode only while the activity lives.
        activity.isPipFlag = info.isInPictureInPictureMode
    }

    // 监听网络变化
    private fun addNetworkObserver() {
        lifecycle.addObserver(NetworkStateObserver(this))
    }

    // 判断是不是oppo系
    open fun isOppoDevice(): Boolean {
        // Lowercased with Locale.ROOT so the match does not depend on the device language.
        val manufacturer = Build.MANUFACTURER.lowercase(Locale.ROOT)
        return manufacturer == "oppo" || manufacturer == "oneplus"
    }


     /**
     * 判断当前是否多窗口显示
     * oppo 系机型按窗口尺寸与物理屏幕尺寸判断
     */

    open fun isSplitScreen(context: Context): Boolean {
        // When isOppoDevice is true, the result comes from comparing the window size with the
        // panel size in isWindowResized; otherwise the platform multi-window flag is used.
        return if (isOppoDevice()){
            isWindowResized(context)
        }else{
            isInMultiWindowMode
        }
    }
     /* 判断当前是否多窗口显示
     * @param context Context，
     * @return true：多窗口模式；false：全屏模式
     */
    private fun isWindowResized(context: Context): Boolean {
        // Below API 30 this always returns false. Any mismatch with the panel in either orientation
        // counts: a 1080x1200 window on a 1080x2400 panel returns true.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val wm = context.getSystemService(WINDOW_SERVICE) as WindowManager
            val windowWidth = wm.currentWindowMetrics.bounds.width()
            val windowHeight = wm.currentWindowMetrics.bounds.height()
            Logger.debug(
                "dev===11223344",
                "app check window width: $windowWidth height: $windowHeight"
            )
            val physicalScreenHeight = context.display!!.mode.physicalHeight
            val physicalScreenWidth = context.display!!.mode.physicalWidth
            Logger.debug(
                "dev===11223344",
                "app check window physicalWidth: $physicalScreenWidth physicalHeight: $physicalScreenHeight"
            )
            (windowWidth != physicalScreenWidth || windowHeight != physicalScreenHeight) &&
                (windowWidth != physicalScreenHeight || windowHeight != physicalScreenWidth)
        } else {
            false
        }
    }


    private fun attachContentView() {
        val root = getRootView()
        // If getRootView() gives a ViewGroup, the binding fills it and the wrapper becomes the content;
        // otherwise the binding root is set directly.
        if (root is ViewGroup) {
            root.addView(binding.root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            setContentView(root)
        } else {
            setContentView(binding.root)
        }
    }

    override fun onConnectionChanged(isConnected: Boolean) {
        // Shows a toast on every connectivity change reported through NetworkStateObserver, while
        // onTransportChanged ignores transport changes.
        showToast(if (isConnected) "网络已连接" else"网络已断开" )
    }

    override fun onTransportChanged(type: TransportType) {
    }

    // =======================
    // Context & Resource
    // =======================
    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context lets MultiLanguages apply the app's chosen locale to this
        // activity's resources.
        super.attachBaseContext(MultiLanguages.attach(newBase))
    }

    override fun getResources(): Resources {
        // The density adjustment runs only on the main thread, so calls from other threads get the
        // resources unchanged.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources())
        }
        return super.getResources()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // 检查触摸事件类型（ACTION_DOWN, ACTION_UP, ACTION_POINTER_DOWN, ACTION_POINTER_UP）
        when (ev?.actionMasked) {
            // Move and cancel events do not update the timestamp, so a long drag keeps the time of
            // its first press.
            MotionEvent.ACTION_DOWN,          // 第一个手指按下
            MotionEvent.ACTION_UP,            // 最后一个手指抬起
            MotionEvent.ACTION_POINTER_DOWN,  // 后续手指按下（多指触摸）
            MotionEvent.ACTION_POINTER_UP -> { // 任意手指抬起（不一定是最后一个）
                // 更新全局变量：当前时间戳（毫秒）
                BaseFrameActivity.lastTouchTime.set(System.currentTimeMillis())
            }
        }

        // 继续传递给子 View 处理（保持原触摸逻辑）
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 统一取消协程
     * 包括：
     *  1. lifecycleScope
     *  2. viewModel.viewModelScope
     */
    fun cancelScopes() {
        // 1. Activity lifecycleScope
        lifecycleScope.coroutineContext.cancel()

        // 2. ViewModel scope
        viewModel.viewModelScope.coroutineContext.cancel()

    }



    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation is requested before super.onCreate so the window starts in it, and the
        // returned delay is used below.
        val legacyDelay = applyRequestedOrientation()
        super.onCreate(savedInstanceState)
        try {
            //检查当前是否在画中画模式
            this.isPipFlag = this.isInPictureInPictureMode
            this.isMultiWindowFlag = this.isInMultiWindowMode
            // 添加画中画监听
            this.addOnPictureInPictureModeChangedListener(pipModeListener)
            attachContentView()
            onViewBound()
            //初始化view
            binding.initViews()
            // With the default delay of 0 this work starts at once, while a subclass can return a
            // longer delay to put off the observers and loading.
            lifecycleScope.launch {
                delay(legacyDelay)
                try {
                    // 监听折叠屏
                    FoldStateManager(this@BaseFrameActivity, this@BaseFrameActivity, ::onFoldChanged)
                    // 添加生命周期监听器
                    addNetworkObserver()
                    // 观察ViewModel状态变化
                    viewModel.stateLiveData.observe(this@BaseFrameActivity) { it?.let { renderState(it) } }
                    //观察额外的数据
                    observeData()
                    // loadData runs last, after the state and extra observers are attached, so any
                    // results it produces can reach them.
                    loadData()
                } catch (e: Throwable) {
                    // The outer catch cannot see failures inside this coroutine, so they are sent
                    // here separately.
                    onInitError(e)
                }
            }
        } catch (e: Throwable) {
            this.onInitError(e)
        }
    }


    /**
     * 当初始化发生异常时回调
     */
    open fun onInitError(e: Throwable) {
        // The default only logs, so the activity stays open with whatever part of setup finished.
        Logger.info(
            "BaseFrameActivity",
            "Activity onCreate catch an exception："+ e
        )
    }


    override fun onDestroy() {
        // 移除画中画监听
        this.removeOnPictureInPictureModeChangedListener(pipModeListener)
        // During a configuration change cancellation is skipped, so the view model's jobs carry on
        // into the new instance. Once a scope is cancelled, coroutines launched in it no longer
        // run.
        super.onDestroy()
        // The scopes are cancelled after super.onDestroy, once the listener has already been
        // removed. A configuration change keeps the view model, and with it its scope.
        if (!isChangingConfigurations) cancelScopes()
    }



    /**
     * Keeps isMultiWindowFlag in step with each platform report, whether true or false.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        this.isMultiWindowFlag = isInMultiWindowMode
    }


    // ----------view model相关配置------------
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
       // hidden is set when state is saved and cleared again here when it is restored.
       viewModel.hidden = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
       viewModel.hidden = true
    }


    /**
     * This overload only raises isMultiWindowFlag: a true report sets it, and a false one leaves
     * its current value.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onMultiWindowModeChanged(
        isInMultiWindowMode: Boolean,
        newConfig: Configuration
    ) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        this.isMultiWindowFlag = isInMultiWindowMode || this.isMultiWindowFlag
    }
    // 设置屏幕方向，返回启动前的延迟时间
    open fun applyRequestedOrientation(): Long {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Example: with no override, a large screen gets UNSPECIFIED so it can rotate, and
            // other screens are locked to PORTRAIT. Below API 28 nothing is requested, and the
            // base returns no delay.
            requestedOrientation = orientationOverride ?: (if(isLargeScreen()) {
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            })
        }
        return 0L
    }

    // 布局绑定后供子类扩展
    open fun onViewBound() {
    }

    // 折叠状态变化回调
    protected open fun onFoldChanged(
        isExpand: Boolean,
        foldState: FoldPosture,
        supportFold: Boolean,
    ) {
        // Passed to FoldStateManager as a callback; the base only logs the posture along with the
        // current orientation.
        val isLandscape = isLandscape()
        Logger.debug("dev===112233", "onFoldChanged   isExpand：$isExpand   foldState：$foldState   supportFold：$supportFold    isLandscape：$isLandscape")
    }




}
