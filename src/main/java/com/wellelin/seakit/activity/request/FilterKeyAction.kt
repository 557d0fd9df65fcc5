/*
 * Sealed set of filter-key events: a show/hide toggle, an idle marker and a replacement key
 * string.
 */
package com.wellelin.seakit.activity.request

sealed class FilterKeyAction {
    data class ShowFilterKey(val show: Boolean) : FilterKeyAction()

    object Idle : FilterKeyAction()
    data class ChangeFilterKey(val showFilterKey: String) : FilterKeyAction()

}
