// Stand-in for SublimePicker (com.appeaser.sublimepickerlibrary, not served on Maven Central): only the members this app calls.
package com.appeaser.sublimepickerlibrary.recurrencepicker;

public class SublimeRecurrencePicker {
    public enum RecurrenceOption { DOES_NOT_REPEAT, DAILY, WEEKLY, MONTHLY, YEARLY, CUSTOM }
}
