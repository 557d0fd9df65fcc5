package com.wellelin.seakit.diagnosis.activity

import com.wellelin.seakit.mvvm.viewmodel.UiState

/**
 * 网络诊断页面的 UI 状态，包含当前页面所需的所有状态信息
 */
data class ViewState(val data: DiagnosisParams?) : UiState
