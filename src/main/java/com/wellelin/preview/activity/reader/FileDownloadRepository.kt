/*
 * Downloads a URL into a directory through the base repository's flowDownload and returns a Flow
 * of File. The block configures the request. It creates the target directory if missing and adds
 * the access token and an Accept-Encoding header. When the link-service router resolves to a
 * WebRouter, it also copies each parsed URL parameter into a request header.
 */
package com.wellelin.preview.activity.reader

import app.bridge.WebRouter
import com.wellelin.base.mvvm.download.BaseDownloadRepository
import com.wellelin.base.utils.resolveRouter
import com.wellelin.common.constant.AppConfig
import com.wellelin.common.constant.UserSession
import java.io.File
import java.net.URLDecoder
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class FileDownloadRepository @Inject constructor() : BaseDownloadRepository() {

    suspend fun downloadFile(downloadUrl: String, fileDirection: String): Flow<File?> {
        return flowDownload(downloadUrl, fileDirection, "", block = {
            val file = File(fileDirection)
            if (!file.exists())
                file.mkdirs()
            addHeader("authorization", AppConfig.instance.accessToken)
            addHeader("Accept-Encoding", "*")
            val webRouterService = resolveRouter(UserSession.linkServicePath)
            if (webRouterService is WebRouter) {
                // If percent-decoding throws, for example on a malformed escape, the raw URL is
                // parsed instead.
                val decodedUrl: String =
                    runCatching { URLDecoder.decode(downloadUrl, "UTF-8") }.getOrDefault(downloadUrl)
                val params = webRouterService.parseUrlParams(decodedUrl)
                // A null or empty parameter map adds no extra headers; otherwise each key becomes
                // a header name with its value's string form.
                if (params != null && params.isNotEmpty()) {
                    params.forEach { param ->
                        addHeader(param.key, param.value.toString())
                    }
                }
            }
        })
    }
}
