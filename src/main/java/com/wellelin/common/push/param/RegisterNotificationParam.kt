package com.wellelin.common.push.param

// :-------------------------- 公共业务 start ----------------------------

// 注册Notification
data class RegisterNotificationParam(
    val device_id: String,
    val language: String,
    val registration_id: String,
    val type: Int = 1
)

// :-------------------------- 公共业务 end ----------------------------
