/*
 * Groups four boolean switches, such as audit mode and tab or icon replacement, each false unless
 * set.
 */
package com.wellelin.common.api.bean

data class AuditConfigBean(
    val is_audit: Boolean = false,
    val hide_application_tab: Boolean = false,
    val replace_teamshare_icon: Boolean = false,
    val replace_teamshare_text: Boolean = false
)
