/*
 * Sends WebView resource requests through a shared OkHttp client and injects the asset snippet
 * into HTML responses. A URL containing AJAX_INTERCEPT_MARKER is split: the text before it is the
 * real URL, and the text after it is an id. Page script stored a string under that id through
 * AjaxBridge.customAjax into pendingResponses. shouldInterceptRequest takes that string once,
 * fetchResponse runs the call, and rewriteResponse buffers the result and rewrites HTML.
 * addAjaxBridge must run first so that page scripts can store strings.
 */
package com.wellelin.web.utils.js.proxy

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Message
import android.text.TextUtils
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
import com.hjhrq1991.library.BridgeWebViewClientListener
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * splitUrl, isAjaxRequest, extractRequestId, extractUrl, takeResponse, takeRequestResponse and
 * rewriteResponse are open, so they can be overridden to change how the marker and id are read.
 * showLog matters only on the first fetch, because OkHttpClientHolder caches the client it builds.
 */
open class InterceptingWebViewClient(private val webView: WebView, private val showLog: Boolean = false) :
    BridgeWebViewClientListener {

    /**
     * Maps an id to the string passed to customAjax. It may be written on the JavaScript bridge
     * thread and read on the request thread, and each entry is removed when taken.
     */
    private val pendingResponses = ConcurrentHashMap<String, String>()

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        url: String?
    ): Boolean {

        return false
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return true
    }

    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest
    ): WebResourceResponse? {
        var realUrl = request.url
        var pageResponse: String? = null

        // Differentiate between request types:
        if (isAjaxRequest(request)) {
            pageResponse =
                takeRequestResponse(request)
            // For a URL ending in apiAJAXINTERCEPT42, the id is 42 and realUrl is everything
            // before the marker, ending in api.
            realUrl = extractUrl(request, AJAX_INTERCEPT_MARKER)
        }
        // Delegate this back to the app to perform the web request on this url:
        return fetchResponse(
            WebRequestWrapper(request, pageResponse, realUrl)
        )?.let {
            // rewriteResponse gets the URL as requested, marker included. When fetchResponse
            // returns null, this method returns null too.
            rewriteResponse(
                request.url.toString(),
                it,
                view.context
            )
        }
    }

    /**
     * The divider is compiled as a regex, so any metacharacters in it are not matched literally;
     * AJAX_INTERCEPT_MARKER has none. Kotlin's split keeps empty pieces, so a URL ending in the
     * divider gives an empty last element.
     */
    open fun splitUrl(request: WebResourceRequest, divider: String): Array<String> {
        return request.url.toString().split(divider.toRegex()).toTypedArray()
    }

    /**
     * Without this registration, page scripts cannot call customAjax, so takeResponse finds
     * nothing and AJAX requests carry a null stored string.
     */
    fun addAjaxBridge() {
        val bridge = AjaxBridge(this)
        webView.addJavascriptInterface(bridge, "interception")
    }

    open fun rewriteResponse(
        requestedUrl: String,
        response: WebResourceResponse,
        context: Context
    ): WebResourceResponse {
        val encoding = response.encoding
        var mimeType = response.mimeType
        if (mimeType != null && mimeType.contains("text/html")) {
            mimeType = "text/html"
        }

        // Parse for ajaxy stuff if html:
        val streamData = response.data
        // The body is read fully into memory here for every content type, not only HTML, and the
        // original stream is consumed.
        val responseData =
            rewriteHtml(requestedUrl, context, streamData, mimeType, encoding)

        return WebResourceResponse(
            mimeType,
            encoding,
            response.statusCode,
            response.reasonPhrase,
            response.responseHeaders,
            responseData
        )
    }

    /**
     * This is a plain substring test, so the marker anywhere in the URL, query included, marks the
     * request as AJAX.
     */
    open fun isAjaxRequest(request: WebResourceRequest): Boolean {
        return request.url.toString().contains(
            AJAX_INTERCEPT_MARKER
        )
    }

    private fun rewriteHtml(
        url: String?,
        context: Context,
        inputStream: InputStream,
        mimeType: String?,
        encoding: String
    ): InputStream {
        try {
            var data = StreamUtils.consumeInputStream(inputStream)
            if (mimeType != null && mimeType.contains("text/html")) {
                // encoding both parses and re-encodes the page. An unknown charset name makes
                // Charset.forName throw, and the catch below wraps that.
                data = AjaxBridge.injectAjaxScript(context, data, encoding).toByteArray(Charset.forName(encoding))
            }
            return ByteArrayInputStream(data)
        } catch (e: Exception) {
            // The new exception carries only the message, not the original cause.
            throw RuntimeException(e.message)
        }
    }

    fun putResponse(id: String, body: String) {
        // A second put with the same id overwrites the earlier string.
        pendingResponses[id] = body
    }

    open fun takeResponse(requestID: String): String? {
        val result = pendingResponses[requestID]
        // Removing the entry after reading it means a stored string serves one take, and an
        // unknown id yields null.
        pendingResponses.remove(requestID)
        return result
    }

    /**
     * Precondition: the URL contains the divider. Otherwise the split has one element and index 1
     * throws.
     */
    open fun extractRequestId(request: WebResourceRequest): String {
        // The request id follows the ajax intercept marker:
        return splitUrl(
            request,
            AJAX_INTERCEPT_MARKER
        )[1]
    }

    open fun extractUrl(request: WebResourceRequest, marker: String): Uri? {
        return Uri.parse(splitUrl(request, marker)[0])
    }

    open fun takeRequestResponse(request: WebResourceRequest): String? {
        return takeResponse(
            extractRequestId(request)
        )
    }

    /**
     * Rebuilds the request for the shared OkHttp client and runs it synchronously on the calling
     * thread. Any exception is printed and yields null, including a null response body hitting the
     * !! below.
     */
    private fun fetchResponse(request: WebRequestWrapper): WebResourceResponse? {
        try {
            // Convert WebRequest to http request:
            val requestBuilder = Request.Builder().url(request.url.toString())
            var body: RequestBody? = null
            // A non-empty string is sent as UTF-8 bytes labeled application/octet-stream. A null
            // or empty string gives no body, and OkHttp then throws for methods such as POST,
            // which ends in null.
            if (!TextUtils.isEmpty(request.body)) {
                val mediaType =
                    "application/octet-stream".toMediaTypeOrNull()
                body = RequestBody.create(mediaType, request.body!!.toByteArray(StandardCharsets.UTF_8))
            }
            requestBuilder.method(request.method, body)
            val requestHeaders = request.requestHeaders
            if (requestHeaders != null && !requestHeaders.isEmpty()) {
                for ((key, value) in requestHeaders) {
                    requestBuilder.addHeader(key.toString(), value.toString())
                }
            }

            // Get response, convert to web response:
            val okResponse =
                OkHttpClientHolder.instance.buildClient(showLog).newCall(requestBuilder.build())
                    .execute()
            val responseHeaders = HashMap<String, String>()
            val headers = okResponse.headers
            // The map is keyed by name, so for a repeated header such as Set-Cookie only the last
            // value survives.
            for (i in 0 until headers.size) {
                responseHeaders[headers.name(i)] = headers.value(i)
            }
            val responseBody = okResponse.body
            // WebResourceResponse rejects an empty reason phrase, which OkHttp can report, so OK
            // is used instead.
            val reason = if (!TextUtils.isEmpty(okResponse.message)
            ) okResponse.message else "OK"

            // Derive mime type and charset from the response content type:
            val responseContentType: MediaType? = responseBody?.contentType()
            // For example, text/html; charset=utf-8 gives text/html and UTF-8. application/json
            // gives application/json and utf-8. No content type gives an empty mime and utf-8.
            val mime =
                if (responseContentType != null) if (responseContentType.toString()
                        .contains("text/html")
                ) "text/html" else responseContentType.toString() else ""
            val encoding: String?  = if (responseContentType?.charset() != null) responseContentType.charset().toString() else "utf-8"
            return WebResourceResponse(
                mime,
                encoding,
                okResponse.code,
                reason,
                responseHeaders,
                responseBody!!.byteStream()
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * From here on the callbacks do nothing: void ones have empty bodies and Boolean ones return
     * false.
     */
    override fun onPageCommitVisible(view: WebView?, url: String?) {

    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {

    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {

    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ): Boolean {
        return false
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {

    }

    override fun onReceivedClientCertRequest(view: WebView?, request: ClientCertRequest?): Boolean {
        return false
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?): Boolean {
        return false
    }

    override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, host: String?, realm: String?): Boolean {
        return false
    }

    override fun shouldOverrideKeyEvent(view: WebView?, event: KeyEvent?): Boolean {
        return false
    }

    override fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?): Boolean {
        return false
    }

    /**
     * This URL-only overload returns null; only the WebResourceRequest overload above fetches
     * through OkHttp.
     */
    override fun shouldInterceptRequest(
        view: WebView?,
        url: String?
    ): WebResourceResponse? {
        return null
    }

    override fun onReceivedLoginRequest(view: WebView?, realm: String?, account: String?, args: String?) {

    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {

    }

    override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message?): Boolean {
        return false
    }

    override fun onTooManyRedirects(view: WebView?, cancelMsg: Message?, continueMsg: Message?): Boolean {
        return false
    }

    override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {

    }

    override fun onLoadResource(view: WebView?, url: String?) {

    }

    override fun onSafeBrowsingHit(
        view: WebView?,
        request: WebResourceRequest?,
        threatType: Int,
        response: SafeBrowsingResponse?
    ): Boolean {
        return false
    }

    override fun onPageFinished(view: WebView?, url: String?) {

    }

    override fun onLoadFinished(view: WebView?, url: String?) {

    }

    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        return false
    }

    companion object {
        /**
         * Page scripts build AJAX URLs as the real URL, then this marker, then the id stored
         * through customAjax.
         */
        private const val AJAX_INTERCEPT_MARKER = "AJAXINTERCEPT"
    }
}
