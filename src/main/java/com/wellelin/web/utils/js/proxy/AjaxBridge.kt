/*
 * Prepends an HTML snippet, read once from the interceptors.html asset, into the head of fetched
 * HTML pages. It also lets page JavaScript hand a string to InterceptingWebViewClient, which keeps
 * it under an id until an intercepted request carrying that id takes it.
 */
package com.wellelin.web.utils.js.proxy

import android.content.Context
import android.webkit.JavascriptInterface
import org.jsoup.Jsoup
import java.io.ByteArrayInputStream

class AjaxBridge(private val mWebViewClient: InterceptingWebViewClient){
    companion object {
        private var htmlTemplate: String? = null

        // Inject into raw html source and return real source:
        fun injectAjaxScript(context: Context, data: ByteArray?, charset: String): String {
            if (htmlTemplate == null) {
                htmlTemplate = String(StreamUtils.consumeInputStream(context.assets.open("interceptors.html")))
            }
            val doc = Jsoup.parse(ByteArrayInputStream(data!!), charset, "")
            doc.outputSettings().prettyPrint(true)
            val selectHeader = doc.select("head")
            if (selectHeader.size > 0) {
                // Only the first head element gets the snippet, and the document is returned
                // re-serialized with pretty printing either way.
                selectHeader[0].prepend(htmlTemplate!!)
            }
            return doc.toString()
        }
    }

    // can be used from javascript like so: 'interception.customAjax(requestId, "theAjaxResponseBody");'
    @JavascriptInterface
    fun customAjax(ID: String, body: String) {
        mWebViewClient.putResponse(ID, body)
    }
}
