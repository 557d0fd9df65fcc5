/*
 * Saves HTTP request and response details to the developer database, but only when that source's
 * debug switch in SeaKitConfig is on and a URL is given. logRequest checks both conditions.
 * saveCapture then masks blacklisted JSON string fields in the response body and wraps everything
 * in one RequestCapture. It starts the insert on a background coroutine, so callers return before
 * the row is written.
 */
package com.wellelin.seakit.util.logging

import android.text.TextUtils
import com.wellelin.seakit.constant.ProgramType
import com.wellelin.seakit.constant.SeaKitConfig
import com.wellelin.seakit.dao.DeveloperDatabase
import com.wellelin.seakit.entity.RequestCapture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Helper for persisting request captures.
 */
object RequestLogger {
    /**
     * Uses the IO dispatcher for database writes; the SupervisorJob stops one failed insert from
     * cancelling the scope and blocking later captures.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Store request/response data in the developer database when enabled.
     */
    fun logRequest(
        tag: String,
        method: String,  //请求类型
        url: String, //api url
        headers: String, //header
        requestBody: String, //请求Body
        responseBody: String, //返回Body
        message: String? = "", //日志信息
        source: String? = "", //日志来自哪儿
        requestTime: String? = null //各阶段耗时 (JSON)
    ) {
        val currentSource = if (source.isNullOrEmpty()) ProgramType.APP.source else source
        // A null or empty source falls back to the app source, and the key is that source plus
        // _request_debug; a missing key reads as null and counts as disabled.
        val enabled = SeaKitConfig.instance.debugSettings[currentSource + "_request_debug"] == true
        if (!enabled || TextUtils.isEmpty(url)) {
            return
        }

        // Passes the original source, not currentSource; saveCapture applies the same fallback
        // itself.
        saveCapture(tag, method, url, headers, requestBody, responseBody, message, source, requestTime)
    }

    private fun saveCapture(
        tag: String,
        method: String,  //请求类型
        url: String, //api url
        headers: String, //header
        requestBody: String, //请求Body
        responseBody: String, //返回Body
        message: String? = "", //日志信息
        source: String? = "", //日志来自哪儿
        requestTime: String? = null
    ) {
        val list = mutableListOf<RequestCapture>()

        var body = responseBody
        SeaKitConfig.instance.blackList?.forEach {
            if (body.contains("\"$it\"")) {
                var start = body.indexOf("\"${it}\":\"")
                var end = body.indexOf("\",", start)
                // only string values followed by another field can be masked
                while (start >= 0 && end >= 0) {
                    val valueStart = "\"${it}\":".length + start//取出json不规范字符串
                    // Example: for key token in {"token":"abc","x":1}, start is 1, valueStart is 9
                    // and end is 13, so indices 9 to 13 (the quoted abc) become "Blacklist data"
                    // and the key stays.
                    body = body.replaceRange(valueStart, end + 1, "\"Blacklist data\"") //替换
                    // Searches again past the previous match to mask later occurrences of the same
                    // key.
                    start = body.indexOf("\"${it}\":\"", start + 1)
                    end = body.indexOf("\",", start)
                }
            }
        }
        val programSource = if (source.isNullOrEmpty()) ProgramType.APP.source else source

        list.add(
            RequestCapture(
                captureTime = System.currentTimeMillis(),
                method = method,
                url = url,
                requestHeaders = headers,
                requestBody = requestBody,
                responseBody = body,
                requestTime = requestTime,
                message = message,
                tag = tag,
                source = programSource
            )
        )

        scope.launch {
            DeveloperDatabase.getDatabase().requestCaptureDao().insertAll(list)
        }
    }
}
