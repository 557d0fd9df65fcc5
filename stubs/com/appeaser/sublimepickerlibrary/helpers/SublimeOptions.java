// Stand-in for SublimePicker (com.appeaser.sublimepickerlibrary, not served on Maven Central): only the members this app calls.
package com.appeaser.sublimepickerlibrary.helpers;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.Calendar;

public class SublimeOptions implements Parcelable {
    public static final int ACTIVATE_DATE_PICKER = 0x01;
    public static final int ACTIVATE_TIME_PICKER = 0x02;
    public static final int ACTIVATE_RECURRENCE_PICKER = 0x04;

    public enum Picker { DATE_PICKER, TIME_PICKER, REPEAT_OPTION_PICKER, INVALID }

    private int displayOptions = ACTIVATE_DATE_PICKER | ACTIVATE_TIME_PICKER;
    private Picker pickerToShow = Picker.DATE_PICKER;
    private boolean canPickDateRange;
    private long dateMillis = System.currentTimeMillis();
    private int hourOfDay = -1, minute = -1;
    private boolean is24Hour;

    public SublimeOptions() {}

    /**
     * Any int is stored here without a check, unlike SublimePicker, which throws
     * IllegalArgumentException when the display options are invalid.
     */
    public SublimeOptions setDisplayOptions(int options) { displayOptions = options; return this; }

    public SublimeOptions setPickerToShow(Picker picker) { pickerToShow = picker; return this; }

    public SublimeOptions setCanPickDateRange(boolean canPick) { canPickDateRange = canPick; return this; }

    public SublimeOptions setDateParams(Calendar calendar) { dateMillis = calendar.getTimeInMillis(); return this; }

    public SublimeOptions setTimeParams(int hour, int min, boolean is24) { hourOfDay = hour; minute = min; is24Hour = is24; return this; }

    public int getDisplayOptions() { return displayOptions; }

    public Picker getPickerToShow() { return pickerToShow; }

    public boolean canPickDateRange() { return canPickDateRange; }

    public Calendar getDate() { Calendar c = Calendar.getInstance(); c.setTimeInMillis(dateMillis); return c; }

    public int[] getTimeParams() {
        Calendar c = getDate();
        return new int[] { hourOfDay < 0 ? c.get(Calendar.HOUR_OF_DAY) : hourOfDay, minute < 0 ? c.get(Calendar.MINUTE) : minute };
    }

    public boolean is24HourView() { return is24Hour; }

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(displayOptions); dest.writeInt(pickerToShow.ordinal()); dest.writeInt(canPickDateRange ? 1 : 0);
        dest.writeLong(dateMillis); dest.writeInt(hourOfDay); dest.writeInt(minute); dest.writeInt(is24Hour ? 1 : 0);
    }

    public static final Creator<SublimeOptions> CREATOR = new Creator<SublimeOptions>() {
        @Override public SublimeOptions createFromParcel(Parcel in) {
            SublimeOptions o = new SublimeOptions();
            o.displayOptions = in.readInt(); o.pickerToShow = Picker.values()[in.readInt()]; o.canPickDateRange = in.readInt() == 1;
            o.dateMillis = in.readLong(); o.hourOfDay = in.readInt(); o.minute = in.readInt(); o.is24Hour = in.readInt() == 1;
            return o;
        }

        @Override public SublimeOptions[] newArray(int size) { return new SublimeOptions[size]; }
    };
}
