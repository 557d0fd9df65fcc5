/*
 * Holds a title, a type string and an enabled flag as immutable data.
 */
package com.wellelin.seakit.bean

data class DeveloperBean(
    val title: String,
    val type: String,
    val enable: Boolean
)
