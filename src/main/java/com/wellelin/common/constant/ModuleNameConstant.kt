/*
 * Module name strings. MODULE_APPROVAL has the same value as ConfigKeyConstant.APPROVAL_KEY, so
 * the two compare equal.
 */
package com.wellelin.common.constant

object ModuleNameConstant {
    const val MODULE_WORKBENCH = "workbench"
    const val MODULE_APPROVAL = "approval"
    const val MODULE_APPLICATION = "application"
    const val MODULE_CLOUD = "cloud"
    const val MODULE_KNOWLEDGE = "knowledge"
    const val MODULE_CHAT = "chat"
    const val MODULE_CALENDAR = "calendar"
    const val MODULE_CONTACTS = "contacts"
    const val MODULE_MORE = "more"
}
