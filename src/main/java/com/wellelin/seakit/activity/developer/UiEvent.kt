/*
 * UI events: an idle state, or a request to show a toast message.
 */
package com.wellelin.seakit.activity.developer

sealed class UiEvent {
    object Idle : UiEvent()

    data class ShowToast(val message: String) : UiEvent()
}
