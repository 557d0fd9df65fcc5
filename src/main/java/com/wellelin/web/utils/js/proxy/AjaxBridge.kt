package com.wellelin.web.utils.js.proxy

import android.content.Context
import android.webkit.JavascriptInterface
import qh.c_2

class AjaxBridge(private val mWebViewClient: InterceptingWebViewClient){
    companion object {
        private var htmlTemplate: String? = null

        // Inject into raw html source and return real source:
        fun injectAjaxScript(context: Context, data: ByteArray?): String {
            if (htmlTemplate == null) {
                htmlTemplate = String(StreamUtils.consumeInputStream(context.assets.open("interceptors.html")))
            }
            val doc = c_2.j(String(data!!))
            doc.M2().m(true)
            val selectHeader = doc.o1("head")
            if (selectHeader.size > 0) {
                selectHeader[0].T1(htmlTemplate)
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
