/*
 * One-off events the web view model sends to the screen; only a toast is defined.
 */
package com.wellelin.seakit.activity.web

import com.wellelin.seakit.mvvm.viewmodel.UiEvent

sealed class WebUiEffect : UiEvent {
    /**
     * 显示 Toast
     */
    data class ShowToast(val text: String) : WebUiEffect()
}
