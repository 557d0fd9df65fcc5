package com.wellelin.web.utils.js.proxy

import android.net.Uri
import android.webkit.WebResourceRequest

/**
 * A page request as it is fetched again: the real url (the ajax marker stripped) and the body the
 * page handed over through the ajax bridge, which a WebResourceRequest does not carry.
 */
class WebRequestWrapper(
    private val request: WebResourceRequest,
    val body: String?,
    private val realUrl: Uri?
) {
    val url: Uri get() = realUrl ?: request.url
    val method: String get() = request.method
    val requestHeaders: Map<String, String>? get() = request.requestHeaders
}
