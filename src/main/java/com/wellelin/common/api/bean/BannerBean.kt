/*
 * Describes one banner through its title, link and image strings, all three required and non-null.
 */
package com.wellelin.common.api.bean

data class BannerBean(
    val title: String,
    val link: String,
    val image: String
)
