package com.wellelin.common.push.bean

//解绑Notification
data class UnRegisterNotificationBean(
    val id: String
)
