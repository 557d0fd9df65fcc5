/*
 * Pairs a title with its content text as an immutable value.
 */
package com.wellelin.seakit.bean

data class AppInfoBean(
    val title: String,
    val content: String
)
