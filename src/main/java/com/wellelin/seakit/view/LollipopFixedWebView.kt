/*
 * A WebView that ties its pause, resume, stop and destroy calls to a LifecycleOwner and applies a
 * fixed set of settings as it is built. Every constructor first stores the owner, then
 * registerLifecycle adds this view as an observer and runs configureSettings, so the settings are
 * in place before the constructor returns. After that, the owner's lifecycle dispatch calls the
 * annotated methods. ON_PAUSE and ON_RESUME forward to WebView's own methods, and ON_DESTROY
 * clears the child views and destroys the view. The context handed to WebView passes through
 * resolveContext, which returns the caller's context unchanged.
 */
package com.wellelin.seakit.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

/**
 * 随生命周期回调的WebView<br></br>
 * 这里使用Lifecycle.Event.OnLifecycleEvent注解方式运行，而不是在Activity或者Fragment的生命周期中手动添加，<br></br>
 * 凸显了生命周期与页面的低耦合性<br></br>
 * <code>LifecycleObserver</code>
 **/
class LollipopFixedWebView : WebView, LifecycleObserver {

    /**
     * 依附在组件的生命周期上
     */
    private lateinit var lifecycleOwner: LifecycleOwner

    /**
     * 构造函数,请使用该函数
     *
     * @param context the context
     */
    constructor(lifecycleOwner: LifecycleOwner, context: Context) : super(resolveContext(context, context)) {
        // The owner must be assigned before registerLifecycle reads the lateinit field, or an
        // UninitializedPropertyAccessException is thrown.
        this.lifecycleOwner = lifecycleOwner
        registerLifecycle()
    }


    /**
     * 注册生命周期，并进行WebView的设置
     */
    private fun registerLifecycle() {
        // Registering makes this view receive the annotated ON_PAUSE, ON_RESUME, ON_STOP and
        // ON_DESTROY callbacks from the owner's lifecycle.
        lifecycleOwner.lifecycle.addObserver(this)
        configureSettings()
    }

    /**
     * Same steps as the two-argument constructor, and it also passes the XML attributes on to
     * WebView.
     */
    constructor(lifecycleOwner: LifecycleOwner, context: Context, attrs: AttributeSet?) : super(resolveContext(context, context), attrs) {
        this.lifecycleOwner = lifecycleOwner
        registerLifecycle()
    }

    /**
     * Same as above, and it also forwards a default style attribute.
     */
    constructor(lifecycleOwner: LifecycleOwner, context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        resolveContext(context, context), attrs, defStyleAttr
    ) {
        this.lifecycleOwner = lifecycleOwner
        registerLifecycle()
    }


    /**
     * 状态的一些设置
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun configureSettings() {
        // Scrollbars would draw inside the padding, over the content, but both bars are switched
        // off just below.
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false

        //这里是自己的配置
        with(settings) {
            //将图片调整到适合webView的大小
            useWideViewPort = true
            // 缩放至屏幕的大小
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN //支持内容重新布局
            setPluginState(WebSettings.PluginState.ON)
            loadWithOverviewMode = true
            setJavaScriptEnabled(true)
            javaScriptCanOpenWindowsAutomatically = true
            setBuiltInZoomControls(true)
            //不显示webview缩放按钮
            displayZoomControls = false
            allowFileAccess = true // 设置可以访问文件
            allowContentAccess = true
            allowFileAccessFromFileURLs = true
            // This lets scripts loaded from file URLs read content from any origin, not only other
            // files.
            allowUniversalAccessFromFileURLs = true // 设置允许javascript进行跨域访问
            // The geolocation database goes in the app's private directory named "database", which
            // getDir creates if it is missing.
            setGeolocationDatabasePath(getContext().getDir("database", Context.MODE_PRIVATE).path)
            setGeolocationEnabled(true)
            setSupportZoom(true)
            // 设置文本大小
            textZoom = 100
            defaultTextEncodingName = "utf-8"
            //Webview存储空间
            domStorageEnabled = true
            // The app cache limit is 8 * 1024 * 1024 = 8,388,608 bytes, and the cache files sit in
            // the app's cache directory.
            setAppCacheMaxSize((8 * 1024 * 1024).toLong())
            setAppCacheEnabled(true)
            setAppCachePath(context.cacheDir.absolutePath)
            //data base
            databaseEnabled = true
            //form数据保存
            saveFormData = true
            //缓存设置
            cacheMode = WebSettings.LOAD_DEFAULT
            blockNetworkImage = false; //不阻止网络图片加载
            // Each setMixedContentMode call replaces the previous mode, so the last one,
            // compatibility mode, is what stays in effect.
            setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW)
            setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
            setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        }

    }

    /**
     * 删除所有的子View并销毁WebView，在ON_DESTROY时执行
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun destroy() {
        // Child views are removed before WebView's own destroy tears down the view.
        removeAllViews()
        super.destroy()
    }


    /**
     * 在ON_PAUSE时调用WebView的<code>onPause()</code>
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPause() {
        super.onPause()
    }

    /**
     * 在ON_RESUME时调用WebView的<code>onResume()</code>
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume() {
        super.onResume()
    }


    /**
     * Only delegates to WebView, with no added behaviour.
     */
    override fun onScrollChanged(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY)
    }

    /**
     * 在ON_STOP时通过反射调用<code>onStop()</code>
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        try {
            // Looks up a public method named onStop on this class by reflection and invokes it on
            // this view, and any Exception thrown is printed and swallowed.
            LollipopFixedWebView::class.java.getMethod("onStop").invoke(this, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
