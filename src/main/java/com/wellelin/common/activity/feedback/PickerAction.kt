/*
 * Sealed set of actions the date-time picker UI sends to its view model: picking or clearing the
 * start and end times, submitting, exporting logs and closing.
 */
package com.wellelin.common.activity.feedback

import com.wellelin.base.mvvm.viewmodel.UiAction
import java.util.Calendar

/**
 * Description :
 * 日期时间选择器Action
 */
sealed class PickerAction : UiAction {

    object PickStartTime : PickerAction()

    object Submit : PickerAction()

    object ExportLogs : PickerAction()

    object Close : PickerAction()

    object PickEndTime : PickerAction()

    object ClearDateTime : PickerAction()

    /**
     * isStart says which end of the range the calendar fills, matching the flag the picker dialog
     * passes back.
     */
    data class PickerDateTime(val calendar: Calendar, val isStart: Boolean) : PickerAction()

    data class SetSaveMode(val isSave: Boolean) : PickerAction()

    data class SetDateTimePicker(val isDateTimePicker: Boolean) : PickerAction()

    data class SelectedTime(val dateOffset: Int) : PickerAction()
}
