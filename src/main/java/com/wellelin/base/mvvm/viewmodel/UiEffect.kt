package com.wellelin.base.mvvm.viewmodel

/**
 * UI副作用接口
 */
interface UiEffect
