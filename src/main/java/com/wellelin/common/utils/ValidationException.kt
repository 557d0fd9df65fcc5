package com.wellelin.common.utils

/**
 * 校验异常：携带错误信息
 */
class ValidationException(message: String) : Exception(message)
