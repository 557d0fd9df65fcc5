package com.wellelin.base.mvvm.viewmodel

/**
 * UI动作接口
 */
interface UiAction
