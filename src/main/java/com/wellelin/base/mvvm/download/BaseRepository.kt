/*
 * Turns JSON text into request headers and multipart upload bodies, and runs suspend request code
 * as a flow on a chosen dispatcher. Subclasses build an OkHttp request with these helpers and emit
 * its results from requestFlow.
 */
package com.wellelin.base.mvvm.download

import android.text.TextUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject
import app.media.resolveMimeTypeFromPath
import java.io.File

open class BaseRepository {
    protected fun parseHeaders(host: String,headerData: String): Map<String, String> {
        val header = mutableMapOf<String, String>()
        // Empty input or the text "null" yields an empty map with no host header. Malformed JSON
        // throws JSONException. A JSON null value is stored as the text "null".
        if (headerData.isNotEmpty() && "null" != headerData) {
            val json = JSONObject(headerData)
            val iterator = json.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                val value = json.opt(key)
                header[key] = value?.toString() ?: ""
            }

            // 添加默认的 host 头
            if (!header.containsKey("host") &&
                TextUtils.isDigitsOnly(host.replace(".", "").replace(":", ""))
            ) {
                header["host"] = host
            }
        }
        return header
    }

    protected fun buildMultipartBody(filePath: String, fileKey: String, formData: String): MultipartBody {
        val multipartBuilder = MultipartBody.Builder()
        if (formData.isNotEmpty() && "null" != formData) {
            val json = JSONObject(formData)
            val iterator = json.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                val value = json.opt(key)
                multipartBuilder.addFormDataPart(key, value?.toString() ?: "")
            }
        }

        // 添加文件
        val file = File(filePath.replace("file://", ""))
        val fileName = file.name
        val mimeType = resolveMimeTypeFromPath(file.path)
        // The file is read only when the body is written, so a missing file fails at send time. An
        // unknown type falls back to octet-stream, and the file part comes after all form fields.
        val requestBody = file.asRequestBody(
            (mimeType ?: "application/octet-stream").toMediaType()
        )
        multipartBuilder.addFormDataPart(fileKey, fileName, requestBody).setType(MultipartBody.FORM)
        return multipartBuilder.build()
    }

    /**
     * The block runs on dispatcher when the flow is collected, and collectors stay on their own
     * context.
     */
    protected fun <T> requestFlow(
        dispatcher: CoroutineDispatcher = Dispatchers.IO, requestBlock: suspend FlowCollector<T>.() -> Unit
    ): Flow<T> = flow(requestBlock).flowOn(dispatcher)
}
