/*
 * Extends a bridge-capable WebView so it configures itself on construction, follows a host
 * lifecycle and remembers whether content was ever loaded. Each constructor stores the optional
 * LifecycleOwner and then calls init. init applies the app language, registers this view as a
 * lifecycle observer and sets fixed WebSettings. Lifecycle events are routed into onResume,
 * onPause and destroy, and destroy unregisters the observer before tearing the view down. Every
 * load override delegates to the superclass and then sets loaded. Scroll handling can pin either
 * axis to zero and forwards each change to an optional listener.
 */
package com.wellelin.web.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.hjhrq1991.library.BridgeWebView
import com.hjhrq1991.library.CallBackFunction
import com.hjq.language.MultiLanguages

class LollipopFixedWebView : BridgeWebView, LifecycleEventObserver {

    /**
     * Null means no lifecycle tracking, because every use goes through safe calls and registration
     * and removal are then skipped. destroy clears it so the owner is not kept.
     */
    private var lifecycleOwner: LifecycleOwner? = null

    constructor(lifecycleOwner: LifecycleOwner? , context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context.wrapContext(context), attrs, defStyleAttr){
        this.lifecycleOwner = lifecycleOwner
        init()
    }

    constructor(lifecycleOwner: LifecycleOwner? , context: Context) : super(context.wrapContext(context)) {
        this.lifecycleOwner = lifecycleOwner
        init()
    }
    constructor(lifecycleOwner: LifecycleOwner? , context: Context, attrs: AttributeSet?, ) : super(context.wrapContext(context), attrs) {
        this.lifecycleOwner = lifecycleOwner
        init()
    }
    /**
     * Each constructor calls this only after assigning lifecycleOwner, and it must stay that way
     * because addObserver reads it; called earlier, the view would never be registered.
     */
    private fun init() {
        MultiLanguages.updateAppLanguage(context)
        lifecycleOwner?.lifecycle?.addObserver(this)
        configureSettings()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureSettings() {
        settings.apply {
            setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            useWideViewPort = true // 设置加载进来的页面自适应手机屏幕
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN // 支持内容重新布局
            pluginState = WebSettings.PluginState.ON // 支持插件
            loadWithOverviewMode = true  //缩放至屏幕的大小
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            // 设置支持缩放
            builtInZoomControls = true
            displayZoomControls = false
            allowFileAccess = true
            allowContentAccess = true
            allowFileAccessFromFileURLs = true
            allowUniversalAccessFromFileURLs = true
            // 设置数据库路径
            val databasePath = context.getDir("database", Context.MODE_PRIVATE).path
            setGeolocationDatabasePath(databasePath)
            setGeolocationEnabled(true)
            setSupportZoom(true)
            textZoom = 100
            //设置编码格式
            defaultTextEncodingName = "utf-8"
            domStorageEnabled = true
            //开启 database storage API 功能
            databaseEnabled = true
        }
        // Remote debugging is on only when the app's FLAG_DEBUGGABLE bit is set, so builds without
        // that flag keep it off.
        WebView.setWebContentsDebuggingEnabled(0 != (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE))
        settings.apply {
            allowFileAccessFromFileURLs = true
            allowUniversalAccessFromFileURLs = true
            loadsImagesAutomatically = true // 支持自动加载图片
            loadsImagesAutomatically = true // 支持自动加载图片
            //是否保存表单数据
            saveFormData = true
            cacheMode = WebSettings.LOAD_DEFAULT
            //设置图片加载
            blockNetworkImage = false
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }

    override fun loadUrl(jsUrl: String?, returnCallback: CallBackFunction?){
        super.loadUrl(jsUrl, returnCallback)
        // Set only after super returns, so a load that throws leaves loaded unchanged.
        loaded = true
    }

    /**
     * Removes the observer first so no later lifecycle event re-enters destroy. The page is then
     * stopped and replaced with a blank one before super.destroy releases the view.
     */
    override fun destroy() {
        lifecycleOwner?.lifecycle?.removeObserver(this)
        lifecycleOwner = null
        clearHistory()
        stopLoading()
        settings.javaScriptEnabled = false
        loadUrl("about:blank")
        clearHistory()
        removeAllViews()
        this.removeAllCallbacks()
        super.destroy()
    }

    override fun loadData(data: String, mimeType: String?, encoding: String?) {
        super.loadData(data, mimeType, encoding)
        loaded = true
    }

    override fun loadDataWithBaseURL(baseUrl: String?, data: String, mimeType: String?, encoding: String?, historyUrl: String?) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
        loaded = true
    }

    override fun loadUrl(url: String) {
        super.loadUrl(url)
        loaded = true
    }

    override fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>) {
        super.loadUrl(url, additionalHttpHeaders)
        loaded = true
    }

    override fun onPause() {
        // pauseTimers and resumeTimers act on all WebViews in the process, not just this one.
        pauseTimers()
        super.onPause()
    }

    override fun onResume() {
        resumeTimers()
        super.onResume()
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Pins a disabled axis back to zero after each scroll. For example, with horizontal
        // scrolling off, a move to (40, 300) is reset to (0, 300). The listener still receives the
        // unpinned values.
        if (!canScrollHorizontally) scrollTo(0, t)
        if (!canScrollVertically) scrollTo(l, 0)
        scrollerListener?.invoke(l, t, oldl, oldt)
    }

    /**
     * When false, onScrollChanged forces that axis back to zero.
     */
    var canScrollHorizontally = true
    var canScrollVertically = true

    /**
     * ON_DESTROY calls destroy, which also unregisters this observer; other events are ignored.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                this.onResume()
            }
            Lifecycle.Event.ON_PAUSE -> {
                this.onPause()
            }
            Lifecycle.Event.ON_DESTROY -> {
                this.destroy()
            }
            else -> {
            }
        }
    }


    /**
     * Set by the load overrides and never reset to false, not even by destroy.
     */
    var loaded: Boolean = false
        private set

    /** Set while the pool loads a page into this view ahead of use. */
    var preloadMode: Boolean = false

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // On touch-down at the top, move the content one pixel down.
        if (event != null && event.action == MotionEvent.ACTION_DOWN && scrollY <= 0) {
            scrollTo(scrollX, 1)
        }
        return super.onTouchEvent(event)
    }

    private var scrollerListener: ((l: Int, t: Int, oldl: Int, oldt: Int) -> Unit)? = null

    /**
     * Calling this with null or with no argument clears the listener.
     */
    fun setOnScrollerListener(listener: ((l: Int, t: Int, oldl: Int, oldt: Int) -> Unit)? = null) {
        scrollerListener = listener
    }

    fun moveToParent(parent: ViewGroup) {
        (this.parent as? ViewGroup)?.removeView(this)
        parent.addView(this)
    }
}
