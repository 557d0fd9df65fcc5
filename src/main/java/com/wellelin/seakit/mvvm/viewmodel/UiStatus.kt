package com.wellelin.seakit.mvvm.viewmodel

/**
 * @description 界面视图状态
 */
sealed class UiStatus {
    // 加载状态
    data class Loading(var isShow: Boolean) : UiStatus()

    // 失败状态
    data class Error(val msg: String) : UiStatus()
}
