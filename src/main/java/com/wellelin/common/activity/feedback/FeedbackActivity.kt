/*
 * Shows a debug feedback screen where the user picks a log time window (a preset of 1, 3, 7 or 14
 * days, or a custom start and end picked in a dialog), sets two toggles, and then uploads or
 * exports logs. Every user action becomes a PickerAction passed to viewModel.handleIntent. Each
 * field the screen shows is read from viewModel.state, reduced with map and distinctUntilChanged,
 * and written to the views on the main thread. One-off effects such as opening the picker, toasts,
 * the loading overlay and finishing arrive on viewModel.events and are routed through handleEvent.
 * The date-time dialog reports back through datePickerListener, which sends the chosen time to the
 * view model.
 */
package com.wellelin.common.activity.feedback

import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.ui.binding.FeedbackUploadBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker
import com.wellelin.base.ktx.setThrottledClickListener
import com.wellelin.common.R
import com.wellelin.base.utils.DateUtils
import com.wellelin.common.constant.AppConfig
import com.wellelin.common.utils.showErrorToast
import com.wellelin.common.utils.showSuccessToast
import dagger.hilt.android.AndroidEntryPoint
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
@Route(path = "/module_debug/FeedbackActivity")
class FeedbackActivity : Hilt_FeedbackActivity<FeedbackUploadBinding, FeedbackViewModel>() {
    /**
     * The view model comes from the activity's ViewModelProvider, so it outlives configuration
     * changes while this activity instance is recreated.
     */
    override val viewModel: FeedbackViewModel by viewModels()
    
    // 状态收集器辅助函数
    private inline fun <reified T> stateCollector(
        noinline block: suspend FeedbackActivity.(T) -> Unit
    ): StateCollector<T> = StateCollector(this, block)
    
    /**
     * Takes no block: every collected value is cast to PickerEffect and passed to handleEvent, so
     * the type argument only fixes the Flow type at the call site.
     */
    private inline fun <reified T> eventCollector(
    ): EventCollector<T> = EventCollector(this)

    /**
     * Runs the block with the activity as receiver on Dispatchers.Main, so the block can touch
     * binding and views whatever dispatcher emitted the value.
     */
    class StateCollector<T>(
        private val activity: FeedbackActivity,
        private val block: suspend FeedbackActivity.(T) -> Unit
    ) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            withContext(Dispatchers.Main) { activity.block(value) }
        }
    }

    class EventCollector<T>(
        private val activity: FeedbackActivity
    ) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            withContext(Dispatchers.Main) {
                activity.handleEvent(value as PickerEffect)
            }
        }
    }

    // DateTimePicker回调
    private val datePickerListener = object : DateTimePickerFragment.PickerCallback {
        override fun onDateTimeSet(
            selectedDate: SelectedDate?,
            hourOfDay: Int,
            minute: Int,
            recurrenceOption: SublimeRecurrencePicker.RecurrenceOption?,
            recurrenceRule: String?,
            isStart: Boolean
        ) {
            // A null selectedDate drops the result. The hour and minute come in as separate
            // arguments, so they are written into firstDate before it is sent, and that Calendar
            // object is changed in place.
            selectedDate?.let {
                // 设置小时和分钟
                it.firstDate.set(Calendar.HOUR_OF_DAY, hourOfDay)
                it.firstDate.set(Calendar.MINUTE, minute)
                viewModel.handleIntent(
                    PickerAction.PickerDateTime(
                        calendar = it.firstDate,
                        isStart = isStart
                    )
                )
            }
        }
        // Cancelling sends nothing, so the start and end times stay as they were.
        override fun onCancel() {}
    }

    override fun observeData() {
        // 状态收集
        lifecycleScope.launch {
            // flowWithLifecycle stops collecting when the activity drops below STARTED and starts
            // again when it returns, so views are never written while the activity is stopped.
            viewModel.state
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .map { it.isDateTimePicker }
                .distinctUntilChanged()
                .collect(stateCollector<Boolean> {
                    // Setting isChecked fires the listener in initViews only when the value
                    // changes, which sends the same value back; distinctUntilChanged stops that
                    // from re-running this block.
                    binding.cbIsDateRange.isChecked = it
                })
        }
        
        lifecycleScope.launch {
            viewModel.state
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .map { it.isSave }
                .distinctUntilChanged()
                .collect(stateCollector<Boolean> {
                    binding.cbSave.isChecked = it
                })
        }
        
        lifecycleScope.launch {
            // Both times are formatted with a minute-level pattern before distinctUntilChanged.
            // Two instants such as 10:05:10 and 10:05:50 on the same day map to the same pair and
            // do not redraw. If either time formats to null, the picker row is hidden and both
            // fields show the placeholder text.
            viewModel.state
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .map { DateUtils.format(it.startTime, "yyyy-MM-dd HH:mm") to DateUtils.format(it.endTime, "yyyy-MM-dd HH:mm") }
                .distinctUntilChanged()
                .collect(stateCollector<Pair<String?, String?>> { (start, end) ->
                    val hasDateTime = start != null && end != null
                    binding.clDatePicker.isVisible = hasDateTime
                    binding.tvStartTime.text = start ?: getString(R.string.debug_feedback_initial_add_title)
                    binding.tvEndTime.text = end ?: getString(R.string.debug_feedback_initial_add_title)
                })
        }
        
        lifecycleScope.launch {
            viewModel.state
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .map { it.description }
                .distinctUntilChanged()
                .collect(stateCollector<String?> {
                    binding.tvDescription.text = it ?: getString(R.string.debug_feedback_initial_description)
                })
        }
        
        // 事件收集
        lifecycleScope.launch {
            // Events are not deduplicated, so two identical effects in a row are each handled.
            viewModel.events
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .collect(eventCollector<PickerEffect>())
        }
        
        // 状态处理
        lifecycleScope.launch {
            // A change to showDebugMode always dismisses loading. The activity also finishes when
            // the value is View.VISIBLE and AppConfig.isDebug is false.
            viewModel.state
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .map { it.showDebugMode }
                .distinctUntilChanged()
                .collect(stateCollector<Int> { scene ->
                    if (scene == View.VISIBLE && !AppConfig.isDebug) {
                        dismissLoading()
                        finish()
                    } else {
                        dismissLoading()
                    }
                })
        }
    }

    /**
     * Each load first clears any stored time range through the view model.
     */
    override fun loadData() {
        viewModel.handleIntent(PickerAction.ClearDateTime)
    }

    override fun FeedbackUploadBinding.initViews() {
        (supportFragmentManager.findFragmentByTag("DATE_TIME_PICKER") as? DateTimePickerFragment)?.setCallback(datePickerListener)
        // A long press on the title asks the view model to close the screen. Returning true
        // consumes the press.
        tvTitle.setOnLongClickListener {
            viewModel.handleIntent(PickerAction.Close)
            true
        }

        // Fires both for user taps and when observeData sets isChecked, so every real change is
        // also sent to the view model.
        cbIsDateRange.setOnCheckedChangeListener { _, isChecked ->
            cbIsDateRange.text =
                getString(if (isChecked) R.string.debug_feedback_checkbox_date_range else R.string.debug_feedback_checkbox_date_count)
            viewModel.handleIntent(PickerAction.SetDateTimePicker(isChecked))
        }
        cbSave.setOnCheckedChangeListener { _, isChecked ->
            viewModel.handleIntent(PickerAction.SetSaveMode(isChecked))
        }
        // The argument is the number of days in the preset window: 1, 3, 7 or 14.
        tvToday.setThrottledClickListener {
            viewModel.handleIntent(PickerAction.SelectedTime(1))
        }
        tv3Days.setThrottledClickListener {
            viewModel.handleIntent(PickerAction.SelectedTime(3))
        }
        tv7Days.setThrottledClickListener {
            viewModel.handleIntent(PickerAction.SelectedTime(7))
        }
        tv14Days.setThrottledClickListener {
            viewModel.handleIntent(PickerAction.SelectedTime(14))
        }
        // Every "3" in the three-days label is replaced, so a label such as "Last 3 days" becomes
        // "Last 7 days" or "Last 14 days".
        tv7Days.text = getString(R.string.debug_feedback_three_days).replace("3", "7")
        tv14Days.text = getString(R.string.debug_feedback_three_days).replace("3", "14")
        btnUpload.setThrottledClickListener {
            viewModel.handleIntent(PickerAction.Submit)
        }
        // A long press on the description triggers the log export instead of an upload.
        tvDescription.setOnLongClickListener {
            viewModel.handleIntent(PickerAction.ExportLogs)
            true
        }
        btnBack.setThrottledClickListener {
            // Going through the dispatcher runs any registered back callbacks before the default
            // finish.
            onBackPressedDispatcher.onBackPressed()
        }
        tvStartTime.setThrottledClickListener {
            // The tap does not open a dialog itself. The view model answers with a
            // ShowStartTimePicker or ShowEndTimePicker effect that carries the calendar to
            // prefill.
            viewModel.handleIntent(PickerAction.PickStartTime)
        }
        tvEndTime.setThrottledClickListener {
            viewModel.handleIntent(PickerAction.PickEndTime)
        }
    }

    private fun handleEvent(event: PickerEffect) {
        when (event) {
            is PickerEffect.ShowStartTimePicker -> showDateTimePicker(event.calendar, true)
            is PickerEffect.ShowEndTimePicker -> showDateTimePicker(event.calendar, false)
            PickerEffect.Finish -> finish()
            PickerEffect.HideLoading -> dismissLoading()
            PickerEffect.ShowLoading -> showLoading()
            is PickerEffect.ShowToast -> {
                // A null or empty message shows no toast.
                event.message?.takeIf {
                    it.isNotEmpty()
                }?.let {
                    if (event.isSuccess) {
                        showSuccessToast(it)
                    } else {
                        showErrorToast(it)
                    }
                }
            }
        }
    }

    private fun showDateTimePicker(calendar: Calendar, isStart: Boolean) {
        // Shows date and time pages with the date page first, allows only a single date, prefills
        // both pages from the given calendar, and uses a 24-hour time view.
        val sublimeOptions = SublimeOptions().apply {
            setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER or SublimeOptions.ACTIVATE_TIME_PICKER)
            setPickerToShow(SublimeOptions.Picker.DATE_PICKER)
            setCanPickDateRange(false)
            setDateParams(calendar)
            setTimeParams(calendar[Calendar.HOUR_OF_DAY], calendar[Calendar.MINUTE], true)
        }

        val dateTimePicker = DateTimePickerFragment.newInstance(
            sublimeOptions,
            isStart,
            datePickerListener
        )
        // A theme of 0 leaves the dialog's default theme in place and only removes the title.
        dateTimePicker.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        // The tag must match the lookup in initViews, or a restored dialog would not get its
        // listener back.
        dateTimePicker.show(supportFragmentManager, "DATE_TIME_PICKER")
    }

    /**
     * Gives the screen a white status bar with dark icons and keeps the content out from under the
     * system bars.
     */
    override fun onViewBound() {
        super.onViewBound()

        val whiteColor = ContextCompat.getColor(this, android.R.color.white)

        // Passing true makes the decor apply system-bar insets, so the layout is not drawn behind
        // the bars.
        WindowCompat.setDecorFitsSystemWindows(window, true)
        window.decorView.setBackgroundColor(whiteColor)

        @Suppress("DEPRECATION")
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = whiteColor

        // The inverted mask clears only the layout-stable, hide-navigation and layout-fullscreen
        // bits and keeps all other flags. The light-status-bar bit then switches the icons to dark
        // so they stay visible on white.
        @Suppress("DEPRECATION")
        val currentFlags = window.decorView.systemUiVisibility
        // 清除布局全屏相关标志,并使用浅色状态栏
        window.decorView.systemUiVisibility = (currentFlags and
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN).inv()) or
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        // 背景色
        binding.root.setBackgroundColor(whiteColor)
    }

}
