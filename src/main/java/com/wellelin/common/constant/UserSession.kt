package com.wellelin.common.constant

//用户session
object UserSession {
    /**
     * All fields start empty and are held only in memory.
     */
    var userToken: String = ""
    var userName: String = ""
    var userAvatar: String = ""
    var userPhone: String = ""
    var userEmail: String = ""
    var userCompany: String = ""
    var userId: String = ""
}
