package com.wellelin.common.helper

/** The body codes of ResponseCodeEnum, under the name the exception handlers use. */
typealias ResponseCode = ResponseCodeEnum
