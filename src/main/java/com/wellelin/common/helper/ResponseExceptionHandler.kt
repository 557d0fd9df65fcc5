/*
 * Turns a response code into success or a thrown exception, so runResponseCode only runs its block
 * on success.
 */
package com.wellelin.common.helper

import com.wellelin.common.bean.BaseResponse

suspend fun responseCodeExceptionHandler(
    code: Int,
    msg: String?,
    successBlock: suspend () -> Unit
): Unit =
    when (val codeEnum = ResponseCode.fromCode(code)) {
        ResponseCode.SUCCESS -> successBlock.invoke()
        // Codes that fromCode maps to null become ApiException, and a null msg becomes empty.
        null -> throw ApiException(code, msg ?: "")
        else -> throw ResponseCodeException(codeEnum, msg ?: "")
    }

suspend inline fun <D, R> BaseResponse<D>.runResponseCode(block: BaseResponse<D>.() -> R): R {

    responseCodeExceptionHandler(code, message) {}

    return block()
}
