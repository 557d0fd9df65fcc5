/*
 * Mutable holder for a source (default "app"), filter key, filter text and checked flag.
 */
package com.wellelin.seakit.activity.logcat

data class ViewState(
    var source: String = "app",
    var filterKey: String = "",
    var filterText: String = "",
    var checked: Boolean = false
)
