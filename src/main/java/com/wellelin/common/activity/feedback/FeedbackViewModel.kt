/*
 * Drives a feedback screen whose UiState holds the log time selection and a save-or-upload mode.
 * That selection is either a day offset or an explicit start/end range, and isDateTimePicker
 * decides which one submit and export use. Each PickerAction either updates UiState or emits a
 * one-shot PickerEffect for the screen. Submit emits ShowLoading, then collects one of four
 * FeedbackRepository flows. Upload results and save results each end with a toast, HideLoading and
 * Finish, while flow errors end with a toast and HideLoading only, so the screen stays open.
 */
package com.wellelin.common.activity.feedback

import android.os.Build
import android.util.Log
import android.view.View
import app.bridge.HostEnvironment
import com.wellelin.base.ktx.launchInViewModel
import com.wellelin.base.mvvm.viewmodel.BaseMVIViewModel
import com.wellelin.base.utils.Logger
import com.wellelin.base.utils.resolveRouter
import com.wellelin.common.bean.FeedbackBean
import com.wellelin.common.utils.feedback.FeedbackUtil
import com.wellelin.common.utils.getAppLocale
import com.wellelin.seakit.util.DiagnoseConfig
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch

/**
 * The repository is injected by Hilt, and every branch below reads state.value at the moment it
 * runs, not a snapshot.
 */
@HiltViewModel
class FeedbackViewModel @Inject constructor(
    private val mRepository: FeedbackRepository
) : BaseMVIViewModel<UiState, PickerEffect, PickerAction>(){

    override fun createInitialState(): UiState = UiState()

    /**
     * The when covers each PickerAction; the picker, export and submit branches read the current
     * state, and the others only write it.
     */
    override fun handleIntent(intent: PickerAction) {
        when(intent) {
            is PickerAction.SelectedTime -> setDateOffset(intent.dateOffset)

            is PickerAction.Submit -> submitFeedback()
            PickerAction.ExportLogs -> exportSelectedLogs()

            // A fresh Calendar is seeded with the stored start time so the picker opens on the
            // current value; the end picker below does the same with endTime.
            PickerAction.PickStartTime -> sendUiEvent(PickerEffect.ShowStartTimePicker(Calendar.getInstance().apply {
                    timeInMillis = state.value.startTime
                }))
            PickerAction.PickEndTime -> sendUiEvent(PickerEffect.ShowEndTimePicker(Calendar.getInstance().apply {
                    timeInMillis = state.value.endTime
                }))
            is PickerAction.PickerDateTime -> {
                val selectedTimeMillis = intent.calendar.timeInMillis
                if (intent.isStart) {
                    // Picking a start at or after the end shifts the range so start never exceeds
                    // end: with 10:00–11:00, picking 12:00 as start gives 11:00–12:00, and picking
                    // 11:00 gives 11:00–11:00.
                    if (selectedTimeMillis >= state.value.endTime) {
                        val currentEndTime = state.value.endTime
                        updateState {
                            copy(
                                startTime = currentEndTime,
                                endTime = selectedTimeMillis
                            )
                        }
                    } else {
                        updateState {
                            copy(
                                startTime = selectedTimeMillis
                            )
                        }
                    }
                } else {
                    // Mirror of the start case: with 10:00–11:00, picking 09:00 as end gives
                    // 09:00–10:00 instead of an inverted range.
                    if (selectedTimeMillis <= state.value.startTime) {
                        val currentStartTime = state.value.startTime
                        updateState {
                            copy(
                                startTime = selectedTimeMillis,
                                endTime = currentStartTime
                            )
                        }
                    } else {
                        updateState {
                            copy(
                                endTime = selectedTimeMillis
                            )
                        }
                    }
                }
            }
            // On any other manufacturer this action leaves the state untouched; the name match
            // ignores case.
            PickerAction.ClearDateTime -> {
                // 商米设备默认选中最近一小时
                if (Build.MANUFACTURER.equals("sunmi", ignoreCase = true)) {
                    val instance = Calendar.getInstance()
                    val endDate = instance.timeInMillis
                    // Calendar handles the day rollover, so at 00:20 the range becomes 23:20 of
                    // the previous day to 00:20, with dateOffset set to 1 alongside range mode.
                    instance.add(Calendar.HOUR_OF_DAY, -1)
                    val startDate = instance.timeInMillis
                    updateState {
                        copy(
                            isDateTimePicker = true,
                            dateOffset = 1,
                            startTime = startDate,
                            endTime = endDate
                        )
                    }
                }
            }

            is PickerAction.SetDateTimePicker -> updateState {
                copy(
                    isDateTimePicker = intent.isDateTimePicker,
                )
            }
            // Close only sets showDebugMode to View.VISIBLE; the other fields stay as they are.
            PickerAction.Close -> updateState {
                copy(
                    showDebugMode = View.VISIBLE,
                )
            }
            is PickerAction.SetSaveMode -> updateState {
                copy(
                    isSave = intent.isSave
                )
            }
        }
    }

    /**
     * Runs in the view model scope; loading is shown first and each path is expected to send
     * HideLoading when it ends.
     */
    private fun submitFeedback() {
        launchInViewModel {
            sendUiEvent(PickerEffect.ShowLoading)
            DiagnoseConfig.notifyAgreement()
            // State is read only after this pause, so changes made during it still affect which
            // flow is used.
            delay(300L)

            // isSave selects the save flows over the upload flows, and isDateTimePicker then
            // selects range versus day offset, giving four paths.
            if (!state.value.isSave) {
                if (state.value.isDateTimePicker) {
                    mRepository.getFeedbackInfoInRange(state.value.startTime, state.value.endTime)
                        .catch {
                            Logger.debug("dev===", "反馈失败，请稍后重试：" + it)
                            it.printStackTrace()

                            val lowerCaseLanguage = getAppLocale().language.lowercase(Locale.ROOT)
                            val toastMsg = if (lowerCaseLanguage == "zh") {
                                "反馈失败，请稍后重试"
                            } else {
                                "Feedback failure, please try again later."
                            }
                            sendUiEvent(PickerEffect.ShowToast(toastMsg + "1：" + it))
                            sendUiEvent(PickerEffect.HideLoading)
                        }
                        .collect { bean ->
                            Logger.debug("dev===", "文件生成完成，正在后台上传反馈文件")
                            // 后台上传
                            startUploadFeedback(bean)
                        }
                } else {
                    // Day-offset variant of the upload path; its failure toast is tagged "2："
                    // instead of "1：".
                    mRepository.getFeedbackInfo(state.value.dateOffset).catch {
                            Log.i("FeedbackUtil", "反馈失败，请稍后重试2：" + it)
                            it.printStackTrace()

                            val lowerCaseLanguage = getAppLocale().language.lowercase(Locale.ROOT)
                            val toastMsg = if (lowerCaseLanguage == "zh") {
                                "反馈失败，请稍后重试"
                            } else {
                                "Feedback failure, please try again later."
                            }
                            sendUiEvent(PickerEffect.ShowToast(toastMsg + "2：" + it))
                            sendUiEvent(PickerEffect.HideLoading)
                        }
                        .collect { bean ->
                            Logger.debug("dev===", "文件生成完成，正在后台上传反馈文件")
                            // 后台上传
                            startUploadFeedback(bean)
                        }
                }
            } else {
                if (state.value.isDateTimePicker) {
                    // Save flows emit a Boolean success flag instead of a FeedbackBean; their
                    // failure toast carries no error text.
                    mRepository.saveDataBase(state.value.startTime, state.value.endTime)
                        .catch {
                            it.printStackTrace()
                            val lowerCaseLanguage = getAppLocale().language.lowercase(Locale.ROOT)
                            val toastMsg = if (lowerCaseLanguage == "zh") {
                                "保存失败，请稍后重试"
                            } else {
                                "Save failure, please try again later."
                            }
                            sendUiEvent(PickerEffect.ShowToast(toastMsg))
                            sendUiEvent(PickerEffect.HideLoading)
                        }
                        .collect { success ->
                            val lowerCaseLanguage = getAppLocale().language.lowercase(Locale.ROOT)
                            // Each emitted flag yields a message in Chinese or English, chosen by
                            // the app locale's language code "zh".
                            val toastMsg = if (success) {
                                if (lowerCaseLanguage == "zh") {
                                    "保存成功"
                                } else {
                                    "Save success."
                                }
                            } else {
                                if (lowerCaseLanguage == "zh") {
                                    "保存失败"
                                } else {
                                    "Save failure, please try again later."
                                }
                            }
                            // The success flag is passed along with the text; HideLoading and
                            // Finish follow for every emitted value, success or not.
                            sendUiEvent(PickerEffect.ShowToast(toastMsg, success))
                            sendUiEvent(PickerEffect.HideLoading)
                            sendUiEvent(PickerEffect.Finish)
                        }
                } else {
                    // Day-offset variant of the save path, with the same toast, HideLoading and
                    // Finish handling as the range variant above.
                    mRepository.saveDataBaseByOffset(state.value.dateOffset)
                        .catch {
                            it.printStackTrace()
                            val lowerCaseLanguage = getAppLocale().language.lowercase(Locale.ROOT)
                            val toastMsg = if (lowerCaseLanguage == "zh") {
                                "保存失败，请稍后重试"
                            } else {
                                "Save failure, please try again later."
                            }
                            sendUiEvent(PickerEffect.ShowToast(toastMsg))
                            sendUiEvent(PickerEffect.HideLoading)
                        }
                        .collect { success ->
                            val lowerCaseLanguage = getAppLocale().language.lowercase(Locale.ROOT)
                            val toastMsg = if (success) {
                                if (lowerCaseLanguage == "zh") {
                                    "保存成功"
                                } else {
                                    "Save success."
                                }
                            } else {
                                if (lowerCaseLanguage == "zh") {
                                    "保存失败"
                                } else {
                                    "Save failure, please try again later."
                                }
                            }
                            sendUiEvent(PickerEffect.ShowToast(toastMsg, success))
                            sendUiEvent(PickerEffect.HideLoading)
                            sendUiEvent(PickerEffect.Finish)
                        }
                }
            }
        }
    }

    /**
     * 启动上传日志
     */
    private fun startUploadFeedback(bean: FeedbackBean) {
        // The upload runs in its own coroutine, so the collect above returns without waiting;
        // loading stays visible until the callback fires.
        launchInViewModel {
            // 上传反馈，上传完成后在回调中提示结果
            (resolveRouter("/module_debug/DeveloperService") as? HostEnvironment)?.let {
                // as? yields null for any other router result, and then neither the upload nor any
                // result event happens; otherwise the bean's files, title and content are handed
                // over.
                it.feedBack(bean.files, bean.title, bean.content) { result, errorMsg ->
                    val lowerCaseLanguage = getAppLocale().language.lowercase(Locale.ROOT)
                    // errorMsg appears only in the failure text; on success it is ignored.
                    val toastMsg = if (lowerCaseLanguage == "zh") {
                        if (result) "上传成功" else "上传失败：$errorMsg"
                    } else {
                        if (result) "Feedback success" else "Feedback failure：$errorMsg"
                    }

                    // The result flag travels with the toast, and Finish is sent whether the
                    // upload succeeded or failed.
                    sendUiEvent(PickerEffect.ShowToast(toastMsg, result))
                    sendUiEvent(PickerEffect.HideLoading)
                    sendUiEvent(PickerEffect.Finish)
                }
            }
        }
    }

    /**
     * Export uses the same range-versus-offset choice as submit, but it is synchronous and sends
     * no loading or toast events.
     */
    private fun exportSelectedLogs() {
        if (state.value.isDateTimePicker) {
            FeedbackUtil.exportTimeRangeLogs(state.value.startTime, state.value.endTime)
        } else {
            FeedbackUtil.exportDayLogs(state.value.dateOffset)
        }
    }

    /**
     * Only dateOffset changes; if isDateTimePicker is still true, submit and export keep using the
     * explicit range instead.
     */
    private fun setDateOffset(dateOffset: Int) {
        updateState { copy(dateOffset = dateOffset) }
    }

}
