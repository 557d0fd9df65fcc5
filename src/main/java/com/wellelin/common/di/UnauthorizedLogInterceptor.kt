/*
 * Watches every HTTP exchange for an unauthorized status, and only in that case logs the request
 * and response, then either throws or triggers app-wide logout handling. Responses with any other
 * status are returned untouched. A per-request header chooses the path: requests that opt in get
 * an exception to handle themselves, while all others go to handleAuthorization and the response
 * still reaches the caller.
 */
package com.wellelin.common.di

import android.util.Log
import com.wellelin.common.helper.ErrorCode
import com.wellelin.common.helper.ResponseCodeEnum
import com.wellelin.common.helper.ResponseCodeException
import com.wellelin.common.helper.handleAuthorization
import com.wellelin.common.utils.logging.HttpLogger
import com.wellelin.common.utils.logging.LogConfig
import com.wellelin.common.utils.logging.LogLevel
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

class UnauthorizedLogInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        // Captured before proceeding so the logged duration covers the whole downstream call.
        val startNanos: Long = System.nanoTime()
        val response = chain.proceed(request)
        if (response.code == ErrorCode.UNAUTHORIZATION.code){

            // Logging failures are caught and only reported, so they never change how the 401 is
            // handled.
            runCatching {
                val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos)
                val builder = LogConfig.Builder()
                    .setLevel(LogLevel.BASIC)
                    .log(4)
                    .request("接口请求401=Request")
                    .response("接口请求401=Response")
                    .tag("ERROR REQUEST")
                logRequest(builder, request)
                logResponse(builder, tookMs, response)
            }.onFailure {
                Log.e("dev===","接口请求401日志打印异常："+it)
            }
            // Only the exact header value "true" opts out of shared handling; the response is
            // closed before throwing because no caller will receive it.
            if(request.headers.get("CustomUNAUTHORIZATION") == "true"){
                Log.e("dev===","接口请求401，自定义处理")
                response.close()
                throw ResponseCodeException(ResponseCodeEnum.AUTHORIZATION_REQUIRED,"401 Unauthorized")
            }else{
                Log.e("dev===","接口请求401，统一处理")
                handleAuthorization()
            }
        }
        return response
    }

    @Throws(IOException::class)
    private fun logRequest(builder: LogConfig.Builder, request: Request) {
        HttpLogger.printRequest(builder, request.body, request.url.toUrl().toString(), request.headers, request.method)
    }

    @Throws(IOException::class)
    private fun logResponse(builder: LogConfig.Builder, tookMs: Long, response: Response) {
        HttpLogger.printResponse(
            builder, tookMs, response.isSuccessful, response.code,
            response.headers, response, response.request.url.encodedPathSegments, response.message,
            response.request.url.toString()
        )
    }

}
