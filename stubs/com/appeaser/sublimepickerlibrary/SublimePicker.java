// Stand-in for SublimePicker (com.appeaser.sublimepickerlibrary, not served on Maven Central): only the members this app calls.
package com.appeaser.sublimepickerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import java.util.Calendar;

/** A date picker and a time picker over OK and Cancel buttons. */
public class SublimePicker extends LinearLayout {
    private DatePicker datePicker;
    private TimePicker timePicker;

    public SublimePicker(Context context) { this(context, null); }

    public SublimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public DatePicker getDatePicker() { return datePicker; }

    public TimePicker getTimePicker() { return timePicker; }

    public void initializePicker(SublimeOptions options, SublimeListenerAdapter listener) {
        removeAllViews();
        if (options == null) options = new SublimeOptions();
        Calendar date = options.getDate();
        int[] time = options.getTimeParams();
        datePicker = new DatePicker(getContext());
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        timePicker = new TimePicker(getContext());
        timePicker.setIs24HourView(options.is24HourView());
        timePicker.setHour(time[0]);
        timePicker.setMinute(time[1]);
        if ((options.getDisplayOptions() & SublimeOptions.ACTIVATE_DATE_PICKER) != 0) addView(datePicker);
        if ((options.getDisplayOptions() & SublimeOptions.ACTIVATE_TIME_PICKER) != 0) addView(timePicker);
        LinearLayout buttons = new LinearLayout(getContext());
        Button cancel = new Button(getContext());
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> listener.onCancelled());
        Button ok = new Button(getContext());
        ok.setText(android.R.string.ok);
        // In this stub, OK always reports a single day as both the first and second date,
        // DOES_NOT_REPEAT and a null rule, and pickerToShow and canPickDateRange are never read.
        // SublimePicker's own date-range and recurrence pickers can report other values.
        ok.setOnClickListener(v -> {
            Calendar picked = Calendar.getInstance();
            picked.clear();
            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            listener.onDateTimeRecurrenceSet(this, new SelectedDate(picked), timePicker.getHour(), timePicker.getMinute(),
                    SublimeRecurrencePicker.RecurrenceOption.DOES_NOT_REPEAT, null);
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        addView(buttons);
    }
}
