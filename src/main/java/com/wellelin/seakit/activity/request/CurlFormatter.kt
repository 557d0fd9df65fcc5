/*
 * Builds one curl command string from a captured request. It adds the method, the URL in single
 * quotes, and one -H for each non-empty header read from a JSON object. It ends with a -d body,
 * which is pretty-printed when it parses as a JSON object and copied as-is otherwise.
 */
package com.wellelin.seakit.activity.request

import com.wellelin.seakit.entity.RequestCapture
import org.json.JSONObject

object CurlFormatter {

    fun toCurl(capture: RequestCapture): String {
        val sb = StringBuilder("curl")
        // 1. 设置 HTTP 请求方法（如 GET、POST）
        sb.append(" -X ${capture.method}")
        // 2. 添加目标 URL
        sb.append(" '${capture.url.replace("'", "'\\''")}'")
        // 3. 添加请求头
        val headersJson = capture.requestHeaders?.takeIf { it.isNotEmpty() }
        if (headersJson != null) {
            try {
                JSONObject(headersJson)
                    .apply {
                        keys().forEach { key ->
                            val value = getString(key)
                            if (value.isNotEmpty()) {
                                // Each single quote becomes '\'' (close, escaped quote, reopen),
                                // so "it's" turns into 'it'\''s' and the value stays one shell
                                // argument.
                                sb.append(" -H '$key: ${value.replace("'", "'\\''")}'")
                            }
                        }
                    }
            } catch (e: Exception) {
                // If the headers are not valid JSON, the command is still returned; any -H options
                // appended before the failure remain.
                e.printStackTrace()
            }
        }
        // 4. 添加请求体
        capture.requestBody?.takeIf { it.isNotEmpty() }?.let { body ->
            try {
                // 格式化 JSON 请求体
                val jsonObject = JSONObject(body)
                // Two-space indentation makes the -d argument span several lines inside its
                // quotes.
                val formattedBody = jsonObject.toString(2)
                sb.append(" -d '${formattedBody.replace("'", "'\\''")}'")
            } catch (e: Exception) {
                // 如果不是 JSON，直接使用原文本
                sb.append(" -d '${body.replace("'", "'\\''")}'")
            }
        }
        return sb.toString()
    }
}
