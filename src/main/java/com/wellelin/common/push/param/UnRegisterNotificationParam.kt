package com.wellelin.common.push.param

// 解绑Notification
data class UnRegisterNotificationParam(
    val device_id: String,
    val registration_id: String,
)
