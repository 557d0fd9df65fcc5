package com.wellelin.common.push.bean

//更新语言
data class UpdateNotificationLanguageBean(
    val device_id: String, val language: String
)
