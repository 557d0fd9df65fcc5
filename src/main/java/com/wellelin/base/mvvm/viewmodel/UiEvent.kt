package com.wellelin.base.mvvm.viewmodel

/**
 * UI事件接口
 */
interface UiEvent
