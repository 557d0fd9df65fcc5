package com.wellelin.web.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.MutableContextWrapper
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.wellelin.web.widget.LollipopFixedWebView
import java.lang.ref.WeakReference
import java.util.Stack

/**
 * The object holds views statically; the Activity and container are held weakly, and cached
 * WebViews are built on the Application.
 */
@SuppressLint("StaticFieldLeak")
@Suppress("unused")
object WebViewCacheHolder {
    private const val DEFAULT_PRELOAD_COUNT = 2
    private const val DEFAULT_MAX_SIZE = 4

    private var preloadContainer: WeakReference<FrameLayout>? = null
    private var activityRef: WeakReference<Activity>? = null

    private lateinit var application: Application

    var logEnabled: Boolean = false
    const val TAG: String = "WebViewCacheHolder"

    private val cacheStack: Stack<LollipopFixedWebView> by lazy { Stack() }
    var maxSize: Int = DEFAULT_MAX_SIZE
    var preloadCount: Int = DEFAULT_PRELOAD_COUNT

    fun cacheStack(): Stack<LollipopFixedWebView> {
        return cacheStack
    }

    fun onViewReleased(view: View) {
    }

    // Creates a basic WebView instance
    private fun createWebView(context: Context): LollipopFixedWebView {
        return LollipopFixedWebView(null, context)
    }

    fun getWebView(): LollipopFixedWebView {
        if (cacheStack.isEmpty()) {
            logi("getWebViewInternal")
            // The MutableContextWrapper lets acquireWebViewInternal swap the base context to an
            // Activity later; its cast relies on cached WebViews being built this way.
            val webView = createWebView(MutableContextWrapper(application))
            cacheStack.push(webView)
            logi("getWebViewInternal push")
        }
        logi("getWebViewInternal peek")
        // This peeks rather than pops, so every call returns the same instance until
        // acquireWebViewInternal takes it.
        return cacheStack.peek()
    }

    fun acquireWebViewInternal(context: Context): LollipopFixedWebView {
        if (cacheStack.isEmpty()) {
            return createWebView(context)
        }
        // Popping removes it from the cache so no other caller receives the same instance.
        val webView = cacheStack.pop()
        (webView.context as MutableContextWrapper).setBaseContext(context)
        logi("acquireWebViewInternal webViewCacheStack size：${cacheStack.size}")
        return webView
    }

    /**
     * Initializes the holder with the application context and optionally pre-warms the cache.
     * If already initialized, calls the provided callback immediately (if any).
     *
     * @param application The application context (safe, long-lived).
     * @param callback An optional callback invoked once the last pre-warm task has run.
     */
    fun init(application: Application, callback: (() -> Unit)? = null) {
        // Only the first call stores the application; later calls ignore the argument and just run
        // the callback.
        if (!this::application.isInitialized) {
            this.application = application

            // Pre-warm the cache if it holds fewer than preloadCount WebViews
            if (cacheStack.size < preloadCount) {
                repeat(preloadCount) { index ->
                    prepareWebViews {
                        // Only the last scheduled task runs the callback, and only if it actually
                        // caches a WebView, so the callback is skipped when the cache is already
                        // at maxSize.
                        if (index == preloadCount - 1) {
                            callback?.invoke()
                        }
                    }
                }
            }
        } else {
            callback?.invoke()
        }
    }

    /**
     * Schedules the creation of one cached WebView on the next idle of the current looper,
     * if the cache holds fewer than maxSize WebViews.
     *
     * @param callback An optional callback invoked after the WebView is cached.
     */
    fun prepareWebViews(callback: (() -> Unit)? = null) {
        // The size is checked again in createCachedWebView because several idle tasks may already
        // be queued. For example, with maxSize 4 and size 3, two tasks both pass here but only the
        // first caches.
        if (cacheStack.size < maxSize) {
            // This uses the calling thread's Looper, so it must be called on a thread that has
            // one.
            Looper.myQueue().addIdleHandler {
                createCachedWebView(callback)
            }
        }
    }

    /**
     * Preloads the specified URL into a cached WebView.
     * The WebView is temporarily added to a hidden container in the Activity's decor view, and then released.
     *
     * @param url The URL to preload.
     */
    fun preload(activity: Activity, url: String): Boolean {
        if (cacheStack.isEmpty()) {
            logi("preload webViewCacheStack is empty.")
            return false
        }

        // The WebView stays on the cache, so the preloaded instance is the next one acquired.
        val preloadWebView = cacheStack.peek() ?: return false
        logi("preload url：$url")

        // Keep a weak reference to the Activity
        activityRef = WeakReference(activity)

        // Create or reuse the preload container
        if (preloadContainer?.get() == null) {
            logi("preload preloadContainer is empty. New containerView")
            val containerView = FrameLayout(activity)
            // At 1×1 and invisible, it is attached to the window without showing.
            containerView.layoutParams = ViewGroup.LayoutParams(1, 1) // Small size to avoid layout
            containerView.visibility = View.INVISIBLE
            preloadContainer = WeakReference(containerView)
            (activity.window.decorView as ViewGroup).addView(containerView)
        }

        // Attach WebView to container
        (preloadWebView.parent as? ViewGroup)?.removeView(preloadWebView)
        // A view can have only one parent, so it is detached first, or addView would throw.
        preloadWebView.preloadMode = true // Set preload mode
        preloadContainer?.get()?.addView(preloadWebView)
        logi("preload add webview into containerView")

        // Load the URL
        preloadWebView.loadUrl(url)

        // Release after a short delay
        preloadWebView.postDelayed({
            release(preloadWebView)
        }, 200)

        return preloadWebView.loaded
    }

    private fun logi(message: String) {
        if (logEnabled) {
            Log.i(TAG, message)
        }
    }

    /**
     * This drops the container and both references, so the next preload builds a new container.
     */
    fun release(view: LollipopFixedWebView) {
        preloadContainer?.get()?.let {
            logi("remove WebView")
            // Remove WebView from container
            it.removeView(view)

            logi("remove ContainerView")
            // Remove container from the decor view
            (activityRef?.get()?.window?.decorView as? ViewGroup)?.removeView(it)
        }

        // Clear references
        preloadContainer?.clear()
        preloadContainer = null
        activityRef?.clear()
        activityRef = null
    }

    /**
     * Creates a cached WebView instance.
     * If the cache is not full, it creates a new WebView, pushes it to the cache,
     * and executes the optional callback.
     *
     * @param block An optional callback to execute after a WebView is cached.
     */
    private fun createCachedWebView(block: (() -> Unit)?): Boolean {
        Log.d(TAG, "WebViewCacheStack Size: ${cacheStack.size}")
        if (cacheStack.size < maxSize) {
            Log.d(TAG, "createWebView")
            val webView = createWebView(MutableContextWrapper(application))
            cacheStack.push(webView)
            block?.invoke()
        }
        return false // Remove this idle handler
    }

}
