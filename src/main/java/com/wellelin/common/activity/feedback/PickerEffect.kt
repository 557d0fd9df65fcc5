/*
 * One-off events the picker view model sends to the UI: finishing, showing or hiding loading,
 * toasts, and opening a picker.
 */
package com.wellelin.common.activity.feedback

import com.wellelin.base.mvvm.viewmodel.UiEvent
import java.util.Calendar

/**
 * Description :
 * 日期时间选择器Event
 */
sealed class PickerEffect : UiEvent {

    object Finish : PickerEffect()

    object ShowLoading : PickerEffect()

    object HideLoading : PickerEffect()

    data class ShowToast(val message: String? = null, val isSuccess: Boolean = false) : PickerEffect()

    /**
     * The calendar is the value the start picker should open with.
     */
    data class ShowStartTimePicker(val calendar: Calendar) : PickerEffect()

    data class ShowEndTimePicker(val calendar: Calendar) : PickerEffect()
}
