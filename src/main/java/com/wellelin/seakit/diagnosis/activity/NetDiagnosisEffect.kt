/*
 * One-off events the view model sends: each API test's outcome with its text, or that no APIs are
 * configured.
 */
package com.wellelin.seakit.diagnosis.activity

import com.wellelin.seakit.mvvm.viewmodel.UiEvent

sealed class NetDiagnosisEffect : UiEvent {
    data class RequestEvent(val success: Boolean, val data: String) : NetDiagnosisEffect()
    object NoApisEffect : NetDiagnosisEffect()
}
