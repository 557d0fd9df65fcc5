package com.wellelin.common.helper

/**
 * Failure kinds handed to the callers of handleThrowable; code is the HTTP status where one applies.
 */
enum class ErrorCode(val code: Int, var message: String? = null, var errorType: Int = 0) {
    NO_NETWORK(-1),
    UNKNOWN_HOST(-2),
    PROCESSED(-3),
    UNAUTHORIZATION(401),
    UNKONWN(-4),
    NOTFOUND(404),
    SERVERE_RROR(500),
    NORESPONSE(504),
}

/**
 * Non-suspending form of handleThrowable for callers outside a coroutine.
 */
fun handleNetworkError(throwable: Throwable, block: (ErrorCode) -> Unit) {
    kotlinx.coroutines.runBlocking { handleThrowable(throwable) { block(it) } }
}
