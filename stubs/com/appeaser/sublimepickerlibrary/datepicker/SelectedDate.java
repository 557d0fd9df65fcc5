// Stand-in for SublimePicker (com.appeaser.sublimepickerlibrary, not served on Maven Central): only the members this app calls.
package com.appeaser.sublimepickerlibrary.datepicker;

import java.util.Calendar;

public class SelectedDate {
    private final Calendar firstDate;
    private final Calendar secondDate;

    public SelectedDate(Calendar date) {
        this(date, date);
    }

    public SelectedDate(Calendar first, Calendar second) {
        firstDate = first;
        secondDate = second;
    }

    public Calendar getFirstDate() {
        return firstDate;
    }

    public Calendar getSecondDate() {
        return secondDate;
    }
}
