package com.wellelin.seakit.mvvm.viewmodel

/**
 * @description ViewModel中页面状态
 */
interface UiState
