/*
 * Mutable holder for a link and title with an optional untyped payload.
 */
package com.wellelin.web.bean

data class LinkBean(
    var link: String = "",
    var title: String = "",
    var data: Any? = null,
)
