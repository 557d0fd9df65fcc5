/*
 * Robolectric tests for the web module: how LinkHandler routes links and parses queries, how
 * WebViewCacheHolder fills its pool and hands web views out, and how InterceptingWebViewClient
 * sends marked requests through OkHttp to a local server and rewrites HTML pages. Started
 * activities are read from the shadow application one at a time, so each nextStartedActivity call
 * consumes one intent, in the order the links were opened. The pool test depends on idle handlers,
 * which runIdleHandlers forces to run.
 */
package com.wellelin.web

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.MutableContextWrapper
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import com.wellelin.web.bean.LinkBean
import com.wellelin.web.utils.LinkHandler
import com.wellelin.web.utils.WebViewCacheHolder
import com.wellelin.web.utils.js.proxy.InterceptingWebViewClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class WebJobsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun linkHandlerRoutesLinks() {
        // A web page opens in the in-app web screen, with the link handed over.
        assertTrue(LinkHandler.openLinkWithTitle(app, "https://example.com/page?a=1", "Page"))
        // Takes the intent started by the call above off the shadow's queue; the link travels in
        // the "LINK" extra.
        val web = shadowOf(app).nextStartedActivity
        assertEquals("https://example.com/page?a=1", web.getStringExtra("LINK"))
        // A stray "%" in a link without a query is kept as it is.
        assertTrue(LinkHandler.openLink(app, LinkBean(link = "https://example.com/100%")))
        assertEquals("https://example.com/100%", shadowOf(app).nextStartedActivity.getStringExtra("LINK"))
        // Any other scheme goes to the app that owns it.
        assertTrue(LinkHandler.openLink(app, LinkBean(link = "otherapp://open?id=3")))
        val external = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, external.action)
        assertEquals(Uri.parse("otherapp://open?id=3"), external.data)
        // Without a link nothing opens.
        assertFalse(LinkHandler.openLink(app, LinkBean(link = "")))
        // Each pair is split at the first "=", so "a=b=c" keeps "b=c" as the value, and "e=" with
        // an empty value is dropped from the map.
        assertEquals(mapOf("a" to "b=c", "d" to "2"), LinkHandler.parseQueryParams("x://y?a=b=c&e=&d=2"))
    }

    @Test
    fun webViewPoolHandsOutAndTakesBack() {
        // The app's start fills the pool once the main thread is idle.
        runIdleHandlers()
        // Once idle handlers run, the stack holds exactly preloadCount web views.
        assertEquals(WebViewCacheHolder.preloadCount, WebViewCacheHolder.cacheStack().size)
        val pooled = WebViewCacheHolder.getWebView()
        // getWebView returns the top of the pool without removing it, so two calls give the same
        // instance.
        assertSame(pooled, WebViewCacheHolder.getWebView())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Acquiring removes the web view from the stack and rebinds its MutableContextWrapper to
        // the activity.
        val taken = WebViewCacheHolder.acquireWebViewInternal(activity)
        assertSame(pooled, taken)
        assertSame(activity, (taken.context as MutableContextWrapper).baseContext)
        assertFalse(WebViewCacheHolder.cacheStack().contains(taken))
        // After refilling the pool, the next pooled web view is a new one, not the one taken.
        WebViewCacheHolder.prepareWebViews()
        runIdleHandlers()
        assertNotSame(taken, WebViewCacheHolder.getWebView())
        // Pause and resume go through the web view once, without running into themselves.
        taken.onPause()
        taken.onResume()
    }

    @Test
    fun interceptingClientSendsAjaxThroughOkHttp() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        var received = ""
        server.createContext("/api") { ex ->
            received = ex.requestMethod + " " + ex.requestBody.readBytes().decodeToString()
            val out = "{\"ok\":true}".toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            ex.sendResponseHeaders(200, out.size.toLong())
            ex.responseBody.use { it.write(out) }
        }
        server.createContext("/page") { ex ->
            val out = "<html><head><title>t</title></head><body></body></html>".toByteArray()
            ex.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
            ex.sendResponseHeaders(200, out.size.toLong())
            ex.responseBody.use { it.write(out) }
        }
        server.start()
        try {
            val base = "http://127.0.0.1:${server.address.port}"
            val webView = WebView(app)
            val client = InterceptingWebViewClient(webView)
            // Stores a body under id "7"; a URL ending in "AJAXINTERCEPT7" makes the client send
            // that body, so the server sees "POST {\"q\":1}".
            client.putResponse("7", "{\"q\":1}")
            val ajax = client.shouldInterceptRequest(webView, request("$base/api?x=1AJAXINTERCEPT7", "POST"))!!
            assertEquals("POST {\"q\":1}", received)
            assertEquals("{\"ok\":true}", ajax.data.readBytes().decodeToString())
            // HTML pages come back with mimeType "text/html", the charset dropped, and a script
            // containing "interception.customAjax" added to the page.
            val page = client.shouldInterceptRequest(webView, request("$base/page", "GET"))!!
            assertEquals("text/html", page.mimeType)
            assertTrue(page.data.readBytes().decodeToString().contains("interception.customAjax"))
        } finally {
            server.stop(0)
        }
    }

    // Robolectric's idle() runs the queue's idle handlers only after it has handled a message.
    private fun runIdleHandlers() {
        // An empty message gives idle() something to handle, after which the idle handlers run.
        Handler(Looper.getMainLooper()).post {}
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A minimal request with the given URL and method, not for the main frame and without a
     * gesture, sending only an Accept header.
     */
    private fun request(url: String, method: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = method
        override fun getRequestHeaders(): Map<String, String> = mapOf("Accept" to "*/*")
    }
}
