package com.wellelin.seakit.mvvm.viewmodel

/**
 * @description ViewModel-UI的通知事件
 */
interface UiEvent
