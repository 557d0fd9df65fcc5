package com.wellelin.seakit.mvvm.viewmodel

/**
 * @description ViewModel接收的页面意图
 */
interface UiIntent
