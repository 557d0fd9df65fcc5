package com.wellelin.base.mvvm.viewmodel

/**
 * UI状态基础类，包含页面的公共状态。
 *
 * 密封类（sealed class）用于表示页面的关键状态：
 * - [Idle]: 空闲状态，表示初始状态
 * - [Loading]: 加载状态，表示正在加载数据
 * - [Empty]: 空状态，表示没有数据
 * - [Success]: 成功状态，表示数据加载成功
 * - [Error]: 错误状态，表示操作失败
 */
sealed class UiState {
    /** 加载中状态，表示数据正在加载或处理 */
    object Loading : UiState()

    /** 空状态，表示没有数据但不是错误，例如列表为空 */
    object Empty : UiState()

    /** 成功状态，表示数据加载或操作成功 */
    object Success : UiState()

    /** 错误状态，表示操作失败或发生错误，包含引发错误的异常 */
    data class Error(val exception: Throwable) : UiState()

    /** 空闲状态，表示未进行任何操作，通常是初始状态 */
    object Idle : UiState()
}
