package com.wellelin.common.push.param

// 更新语言
data class UpdateNotificationLanguageParam(
    val device_id: String,
    val language: String
)
