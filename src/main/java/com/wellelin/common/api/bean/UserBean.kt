package com.wellelin.common.api.bean

/**
 * 用户信息: the login response's user_info is the same record as [User].
 */
typealias UserBean = User
