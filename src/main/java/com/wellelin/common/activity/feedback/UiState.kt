package com.wellelin.common.activity.feedback

import android.view.View
import com.wellelin.base.mvvm.viewmodel.UiEffect

/**
 *description: 界面状态
 */
data class UiState(
    val isDateTimePicker: Boolean = false,
    val dateOffset: Int = 1,
    val startTime: Long = System.currentTimeMillis(),
    val endTime: Long = System.currentTimeMillis(),
    val showDebugMode: Int = View.GONE,
    val isSave:Boolean = false,
    val description: String? = null,
) : UiEffect
