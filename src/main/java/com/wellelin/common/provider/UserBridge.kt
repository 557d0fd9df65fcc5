package com.wellelin.common.provider

/**
 * The user center's service, looked up at "/module_usercenter/UserService".
 */
interface UserBridge {
    fun unbindAccount()
}
