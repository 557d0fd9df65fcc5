/*
 * A process-wide, mutable holder of route path strings, each of which stays empty until some
 * caller assigns it.
 */
package com.wellelin.common.constant

//用户session
object UserSession {
    var activityServicePath: String = ""
    var userServicePath: String = ""
    var linkServicePath: String = ""
    var developerServicePath: String = ""
    var shortcutServicePath: String = ""
    var photoServicePath: String = ""
    var loginActivityPath: String = ""
}
