package com.wellelin.common.activity.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.appeaser.sublimepickerlibrary.SublimePicker
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker
import com.wellelin.common.R
import java.text.DateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Dialog fragment hosting a SublimePicker.
 */
class DateTimePickerFragment : DialogFragment() {

    /**
     * Held as a plain field, not in arguments, so after the fragment is recreated it is null until
     * the activity hands it back.
     */
    private var callback: PickerCallback? = null

    private lateinit var mSublimePicker: SublimePicker
    /**
     * True means the start value; it is returned to the callback as isStart.
     */
    private var startMode = true

    /**
     * Listener to be used with SublimePicker
     */
    private val pickerListener: SublimeListenerAdapter = object : SublimeListenerAdapter() {
        // The callback runs before dismiss, while the fragment is still attached.
        override fun onCancelled() {
            this@DateTimePickerFragment.callback?.onCancel()
            this@DateTimePickerFragment.dismiss()
        }

        override fun onDateTimeRecurrenceSet(sublimeMaterialPicker: SublimePicker, selectedDate: SelectedDate?, hourOfDay: Int, minute: Int, recurrenceOption: SublimeRecurrencePicker.RecurrenceOption?, recurrenceRule: String?) {
            this@DateTimePickerFragment.callback?.onDateTimeSet(selectedDate, hourOfDay, minute, recurrenceOption, recurrenceRule, startMode)
            this@DateTimePickerFragment.dismiss()
        }
    }

    private var dateFormat: DateFormat? = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
    private var timeFormat: DateFormat? = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault())

    init {
        // Time format uses GMT+0
        timeFormat?.timeZone = TimeZone.getTimeZone("GMT+0")
    }

    fun setCallback(callback: PickerCallback?) {
        this.callback = callback
    }

    /**
     * Callback interface for SublimePicker
     */
    interface PickerCallback {

        /**
         * Called when a date and time are set
         */
        fun onDateTimeSet(
            selectedDate: SelectedDate?,
            hourOfDay: Int,
            minute: Int,
            recurrenceOption: SublimeRecurrencePicker.RecurrenceOption?,
            recurrenceRule: String?,
            isStart: Boolean
        )

        /**
         * Called when the picker is cancelled
         */
        fun onCancel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflate the layout for this fragment
        val view = requireActivity().layoutInflater
            .inflate(R.layout.sublime_picker, container)
        mSublimePicker = view as SublimePicker

        // Retrieve 'options' for SublimePicker
        val options: SublimeOptions? = arguments?.getParcelable("PICKER_OPTIONS")
        // With no arguments the picker counts as the start picker.
        startMode = arguments?.getBoolean("IS_START", true) ?: true

        // Initialize SublimePicker
        mSublimePicker.initializePicker(options, pickerListener)

        return mSublimePicker
    }

    companion object Factory {

        /**
         * Creates new instance of DateTimePickerFragment
         */
        fun newInstance(options: SublimeOptions?, isStart: Boolean, callback: PickerCallback): DateTimePickerFragment {
            val fragment = DateTimePickerFragment()

            // Pass arguments to the fragment that will be used by the SublimePicker
            if (options != null) {
                val args = Bundle()
                args.putParcelable("PICKER_OPTIONS", options)
                args.putBoolean("IS_START", isStart)
                fragment.arguments = args
            }

            fragment.setCallback(callback)

            return fragment
        }
    }

}
