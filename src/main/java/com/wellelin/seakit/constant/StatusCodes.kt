package com.wellelin.seakit.constant

/**
 * 状态码常量
 */
object StatusCodes {
    // 未检查状态
    const val STATUS_NONE = 0

    // 通过状态
    const val STATUS_SUCCESS = 1

    // 失败状态
    const val STATUS_FAILURE = 2
}
