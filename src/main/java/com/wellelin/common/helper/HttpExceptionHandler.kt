/*
 * Translates request failures into ErrorCode values delivered through a callback. handleThrowable
 * sorts a throwable by type, sending HTTP and API status codes to handleHttpStatus and
 * connectivity failures to the network helpers. Authorization failures also run
 * handleAuthorization before the callback. Some branches show a toast first, and several attach a
 * message or status code to the ErrorCode they pass on.
 */
package com.wellelin.common.helper

import android.text.TextUtils
import android.util.Log
import com.wellelin.base.utils.isNetworkConnected
import com.wellelin.base.utils.showToast
import retrofit2.HttpException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Treats a missing connection, or a message mentioning both "network" and "not available", as no
 * network; anything else is reported as an unknown host with the original message.
 */
suspend fun handleUnknownHost(msg: String, block: suspend (ErrorCode) -> Unit) {
    when {
        !isNetworkConnected() -> block(ErrorCode.NO_NETWORK)
        msg.isNotEmpty() && msg.contains("network") && msg.contains("not available") -> block(
            ErrorCode.NO_NETWORK
        )
        else -> block(ErrorCode.UNKNOWN_HOST.apply {
            message = msg })
    }
}

suspend fun handleThrowable(throwable: Throwable, block: suspend (ErrorCode) -> Unit) {
    Log.e("dev==request","抛异常了: "+throwable)
    when (throwable) {
        is HttpException -> {
            val msg = "${throwable.response()}"

            // Reading the error body consumes it, so it is read once here and embedded in the
            // message text.
            val errorBodyString = throwable.response()?.errorBody()?.string()
            handleHttpStatus(
                throwable.code(),
                "http status code: ${throwable.code()} \n" +
                        "response: ${throwable.response()} " + "${if (TextUtils.isEmpty(msg)) "null" else msg} \n" +
                        "body: ${if (TextUtils.isEmpty(errorBodyString)) "null" else errorBodyString}", block
            )
        }
        is ApiException -> handleHttpStatus(throwable.code, throwable.msg, block)
        is SocketTimeoutException -> handleSocketTimeout(
            throwable.message?.toString() ?: throwable.toString(), block)
        is UnknownHostException -> handleUnknownHost(
            throwable.message?.toString() ?: throwable.toString(), block) // 网络异常
        is ConnectException -> handleUnknownHost(
            throwable.message?.toString() ?: throwable.toString(), block) // 网络异常
        is InterruptedIOException -> handleUnknownHost(throwable.message?.toString() ?: throwable.toString(), block) // 网络异常
        is ResponseCodeException -> {
            // Expired tokens and required authorization log the user out; every
            // ResponseCodeException then reports PROCESSED with its message.
            if (throwable.case == ResponseCodeEnum.TOKEN_EXPIRED || throwable.case == ResponseCodeEnum.AUTHORIZATION_REQUIRED) {
                handleAuthorization()
            }
            block(ErrorCode.PROCESSED.apply {
                message = throwable.message
            })
        }
        is ProtocolException -> {
            // OkHttp raises this message after too many redirects or auth retries; it is handled
            // like an unauthorized response.
            if (throwable.message?.contains("Too many follow-up requests") == true) {
                handleAuthorization()
                block(ErrorCode.UNAUTHORIZATION)
            } else {
                block(ErrorCode.UNKONWN.apply {
                    message = throwable.message
                })
            }
        }
        else -> block(ErrorCode.UNKONWN.apply {
            message = throwable.message
        })
    }
}

suspend fun handleHttpStatus(
        code: Int, msg: String,
        block: suspend (ErrorCode) -> Unit
) {
    when (code) {
        // The HTTP unauthorized code and the server's TOKEN_EXPIRED (2110) and
        // AUTHORIZATION_REQUIRED (4001) codes all lead to logout and UNAUTHORIZATION.
        ErrorCode.UNAUTHORIZATION.code,
        ResponseCodeEnum.TOKEN_EXPIRED.code, // 接口返回token过期码
        ResponseCodeEnum.AUTHORIZATION_REQUIRED.code -> { // 401
            handleAuthorization()
            block(ErrorCode.UNAUTHORIZATION)
        }
        ErrorCode.NOTFOUND.code -> {
            ErrorCode.NOTFOUND.message?.run(::showToast)
            block(ErrorCode.NOTFOUND)
        }
        ErrorCode.SERVERE_RROR.code -> {
            ErrorCode.SERVERE_RROR.message?.run(::showToast)
            block(ErrorCode.SERVERE_RROR )
        }
        ErrorCode.NORESPONSE.code -> {
            ErrorCode.NORESPONSE.message?.run(::showToast)
            block(ErrorCode.NORESPONSE )
        }
        else -> {
            // Unmapped codes keep the number in errorType; with an empty message, code 418 becomes
            // "http status code: 418".
            block(ErrorCode.UNKONWN.apply {
                errorType = code
                message = if (TextUtils.isEmpty(msg))
                    "http status code: $code"
                else msg
            })
        }

    }
}

/**
 * Non-suspending counterpart of handleUnknownHost with the same three-way decision, for callers
 * outside coroutines.
 */
fun reportNetworkError(msg: String, block: (ErrorCode) -> Unit) {
    when {
        !isNetworkConnected() -> block(ErrorCode.NO_NETWORK)
        msg.isNotEmpty() && msg.contains("network") && msg.contains("not available") -> block(
            ErrorCode.NO_NETWORK)
        else -> block(ErrorCode.UNKNOWN_HOST.apply {
            message = msg })
    }
}

suspend fun handleSocketTimeout(msg: String, block: suspend (ErrorCode) -> Unit) {
    // The message is ignored; any socket timeout is reported as no network.
    block(ErrorCode.NO_NETWORK)
}
