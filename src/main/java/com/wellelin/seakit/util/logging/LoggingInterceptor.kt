/*
 * Times each OkHttp call through WeakNetworkController, copies the request and response text,
 * optionally prints both to the Android log, and passes a record to RequestLogger whether the call
 * succeeds or fails. Builder holds the settings; the built interceptor keeps that builder and
 * reads it on every call, so it needs no other state.
 */
package com.wellelin.seakit.util.logging

import android.util.Log
import com.google.gson.Gson
import com.wellelin.seakit.util.weaknetwork.WeakNetworkController
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * OkHttp interceptor that runs each call through the weak-network simulation, logs it to the
 * Android log (Level.BASIC) and hands it to RequestLogger, which stores it when request capture
 * is on for the source.
 */
class LoggingInterceptor private constructor(private val builder: Builder) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The body is copied by writing it into an in-memory buffer; a request without a body
        // gives an empty string.
        val requestBody = request.body?.let { body ->
            Buffer().also { body.writeTo(it) }.readUtf8()
        } ?: ""
        // Stored as a JSON object of name to value, the form the cURL copy and the JSON viewer read.
        val headers = Gson().toJson(request.headers.toMap())
        // The timed span includes any weak-network delay, so simulated slowness shows in the
        // stored total.
        val start = System.nanoTime()
        val response = try {
            WeakNetworkController.instance.proceed(chain)
        } catch (e: Exception) {
            // Nanoseconds to whole milliseconds, e.g. 250,400,000 ns gives 250.
            val took = (System.nanoTime() - start) / 1_000_000
            RequestLogger.logRequest(
                builder.requestTag, request.method, request.url.toString(), headers,
                requestBody, "", e.toString(), builder.source, Gson().toJson(mapOf("total" to took))
            )
            // Rethrown after recording, so the caller's call still fails with the original
            // exception; the record holds an empty response and the exception text as its status.
            throw e
        }
        val took = (System.nanoTime() - start) / 1_000_000
        // peekBody copies up to MAX_BODY bytes without consuming the response, so the caller can
        // still read the full body; longer bodies are logged and stored cut at that size.
        val responseBody = response.peekBody(MAX_BODY).string()
        if (builder.level == Level.BASIC) {
            Log.println(builder.type, builder.requestTag, "${request.method} ${request.url}\n$requestBody")
            Log.println(builder.type, builder.responseTag, "${response.code} ${request.url} (${took}ms)\n$responseBody")
        }
        // Recording happens at any level; the level only controls the Android log.
        RequestLogger.logRequest(
            builder.requestTag, request.method, request.url.toString(), headers,
            requestBody, responseBody, "${response.code} ${response.message}", builder.source,
            Gson().toJson(mapOf("total" to took))
        )
        return response
    }

    class Builder {
        var level = Level.BASIC
            private set
        var type = Log.DEBUG
            private set
        var requestTag = "Request"
            private set
        var responseTag = "Response"
            private set
        var source = ""
            private set

        /**
         * Each setter returns the builder for chaining; the properties have private setters, so
         * these methods are the only way to change them.
         */
        fun setLevel(level: Level) = apply { this.level = level }
        fun log(type: Int) = apply { this.type = type }
        fun request(tag: String) = apply { requestTag = tag }
        fun response(tag: String) = apply { responseTag = tag }
        fun source(source: String) = apply { this.source = source }
        fun build(): Interceptor = LoggingInterceptor(this)
    }

    private companion object {
        /**
         * 1 MiB, that is 1,048,576 bytes.
         */
        const val MAX_BODY = 1024L * 1024
    }
}
