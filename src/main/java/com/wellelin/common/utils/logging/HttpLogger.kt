package com.wellelin.common.utils.logging

import android.util.Log
import okhttp3.Headers
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer

/** Prints one request or response to the Android log as the builder says. */
object HttpLogger {
    private const val MAX_BODY = 64 * 1024L

    fun printRequest(builder: LogConfig.Builder, body: RequestBody?, url: String, headers: Headers, method: String) {
        if (builder.level == LogLevel.NONE) return
        val text = body?.let { b ->
            if (b.isDuplex() || b.isOneShot()) "(body not read)" else Buffer().also { b.writeTo(it) }.readUtf8()
        }
        print(builder, builder.requestTag, "$method $url\n$headers${text.orEmpty()}")
    }

    fun printResponse(
        builder: LogConfig.Builder, tookMs: Long, isSuccessful: Boolean, code: Int, headers: Headers,
        response: Response, segments: List<String>, message: String, url: String
    ) {
        if (builder.level == LogLevel.NONE) return
        val body = response.peekBody(MAX_BODY).string()
        print(builder, builder.responseTag, "$code $message $url (${tookMs}ms, ok=$isSuccessful) /${segments.joinToString("/")}\n$headers$body")
    }

    private fun print(builder: LogConfig.Builder, part: String, text: String) {
        Log.println(builder.type, builder.tag, "$part: $text")
    }
}
