/*
 * Collects route paths, intent extra keys and process-wide web settings in one singleton.
 */
package com.wellelin.web.constant

import service.WebService

object WebConstants {
    // Route paths
    const val WEB_ACTIVITY  = "/module_web/WebActivity"
    const val WEB_FRAGMENT  = "/module_web/WebFragment"

    const val LINK_SERVICE  = "/export_web/LinkService"

    // Intent extra keys
    const val KEY_LINK      = "EXTRA_LINK"

    const val KEY_STATE_BAR_TRANSPARENT = "EXTRA_STATE_BAR_TRANSPARENT"

    const val KEY_CAN_SCROLL_VERTICALLY     = "EXTRA_CAN_SCROLL_VERTICALLY"
    const val KEY_CAN_SCROLL_HORIZONTALLY   = "EXTRA_CAN_SCROLL_HORIZONTALLY"
    const val KEY_SUPPORT_ZOOM              = "EXTRA_SUPPORT_ZOOM"

    /**
     * Process-wide mutable state with no synchronization. hostWhitelist can only change in place.
     */
    var enabled         = false
    var urlScheme       = ""
    var urlAuthority    = ""
    /**
     * appSchemes is a var, so it can be replaced as well as edited, unlike hostWhitelist.
     */
    var appSchemes      = arrayListOf<String>()
    val hostWhitelist   = arrayListOf<String>()

    /**
     * Kotlin's default lazy is synchronized, so one WebService is built on first read and shared
     * afterwards.
     */
    val service: WebService by lazy { WebService() }
}
