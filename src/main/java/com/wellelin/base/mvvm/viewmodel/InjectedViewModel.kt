package com.wellelin.base.mvvm.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * 空的 ViewModel，标注 [@HiltViewModel][HiltViewModel]，由 Hilt 通过构造函数注入创建。
 */
@HiltViewModel
internal class InjectedViewModel @Inject constructor() : BaseViewModel()
