package com.wellelin.common.push.bean

//注册Notification
data class RegisterNotificationBean(
    val device_id: String, val last_online_at: String, val registration_id: String, val status: Int
)
