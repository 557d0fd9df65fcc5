// Stand-in for JsBridge (hjhrq1991 variant; not served on Maven Central): only the members this app calls.
// A plain android.webkit.WebView whose client hands the page events to a BridgeWebViewClientListener.
package com.hjhrq1991.library

import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Message
import android.util.AttributeSet
import android.view.KeyEvent
import android.webkit.ClientCertRequest
import android.webkit.HttpAuthHandler
import android.webkit.RenderProcessGoneDetail
import android.webkit.SafeBrowsingResponse
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

fun interface CallBackFunction {
    fun onCallBack(data: String?)
}

/** Page events of a BridgeWebView; every callback has a do-nothing default. */
interface BridgeWebViewClientListener {
    fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean = false
    fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean = false
    fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? = null
    fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? = null
    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}
    fun onPageFinished(view: WebView?, url: String?) {}
    fun onLoadFinished(view: WebView?, url: String?) {}
    fun onPageCommitVisible(view: WebView?, url: String?) {}
    fun onLoadResource(view: WebView?, url: String?) {}
    fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {}
    fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?): Boolean = false
    fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {}
    fun onReceivedClientCertRequest(view: WebView?, request: ClientCertRequest?): Boolean = false
    fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?): Boolean = false
    fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, host: String?, realm: String?): Boolean = false
    fun shouldOverrideKeyEvent(view: WebView?, event: KeyEvent?): Boolean = false
    fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?): Boolean = false
    fun onReceivedLoginRequest(view: WebView?, realm: String?, account: String?, args: String?) {}
    fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {}
    fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message?): Boolean = false
    fun onTooManyRedirects(view: WebView?, cancelMsg: Message?, continueMsg: Message?): Boolean = false
    fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {}
    fun onSafeBrowsingHit(view: WebView?, request: WebResourceRequest?, threatType: Int, response: SafeBrowsingResponse?): Boolean = false
    fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean = false
}

open class BridgeWebView : WebView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var listener: BridgeWebViewClientListener? = null
    private val callbacks = mutableListOf<CallBackFunction>()

    init {
        // Only these six page events reach the listener; its other callbacks, such as the error,
        // SSL, key and render-process events, are never called in this stub, unlike JsBridge,
        // whose client forwards them too.
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?) = listener?.shouldOverrideUrlLoading(view, url) ?: false
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?) = listener?.shouldOverrideUrlLoading(view, request) ?: false
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest) = listener?.shouldInterceptRequest(view, request)
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) { listener?.onPageStarted(view, url, favicon) }
            override fun onPageFinished(view: WebView?, url: String?) { listener?.onPageFinished(view, url); listener?.onLoadFinished(view, url) }
            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) { listener?.onReceivedHttpError(view, request, errorResponse) }
        }
    }

    fun setBridgeWebViewClientListener(listener: BridgeWebViewClientListener?) { this.listener = listener }

    /** Runs a "javascript:" url and hands its result to the callback; other urls load normally. */
    open fun loadUrl(jsUrl: String?, returnCallback: CallBackFunction?) {
        val url = jsUrl ?: return
        if (returnCallback == null || !url.startsWith("javascript:")) { loadUrl(url); return }
        callbacks.add(returnCallback)
        // The callback gets the script's value straight from evaluateJavascript, as JSON text,
        // unlike JsBridge, which gets results back from the page through its bridge messages.
        evaluateJavascript(url.removePrefix("javascript:")) { callbacks.remove(returnCallback); returnCallback.onCallBack(it) }
    }

    /** Drops the callbacks still waiting for a script result. */
    fun removeAllCallbacks() { callbacks.clear() }
}
