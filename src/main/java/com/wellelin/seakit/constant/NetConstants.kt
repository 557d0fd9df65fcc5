package com.wellelin.seakit.constant

/**
 * 网络配置常量
 */
object NetConstants {
    /**
     * 各配置项的键名
     */
    // 是否选中配置
    const val KEY_IS_CHECKED = "net_is_checked"

    // 选中项ID
    const val KEY_CHECKED_ID = "net_checked_id"

    // 请求限制
    const val KEY_REQUEST_LIMIT = "net_request_limit"

    // 响应限制
    const val KEY_RESPONSE_LIMIT = "net_response_limit"

    // 超时时间
    const val KEY_TIMEOUT = "net_timeout"
}
