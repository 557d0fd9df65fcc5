/*
 * String keys naming app-wide events. Keys match by value, so loginRequire here equals
 * EventTypes.LoginEventTypes.loginRequire, and either constant matches the same key.
 */
package com.wellelin.common.constant

object AppEvents {
    const val loginRequire = "loginRequire"
    const val gotoUser = "gotoUser"
    const val closeDrawer = "closeDrawer"
    const val onRestore = "onRestore"
    const val notificationArrived = "NotificationArrived"
    const val languageChange = "LanguageChange"
    const val organizationEvent = "OrganizationEvent"
    const val addAccountEvent = "AddAccountEvent"
    const val removeAccountEvent = "RemoveAccountEvent"
    const val changeAccountEvent = "ChangeAccountEvent"
}
