// Stand-in for TimePickerWithSeconds' TimePicker (not served): hour, minute and second NumberPickers side by side.
package com.ikovac.timepickerwithseconds;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class TimePicker extends FrameLayout {
    private final NumberPicker mHour;
    private final NumberPicker mMinute;
    private final NumberPicker mSecond;

    public TimePicker(Context context, boolean is24HourView) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        mHour = addPicker(row, 23);
        mMinute = addPicker(row, 59);
        mSecond = addPicker(row, 59);
        // Unlike the library, which in 12-hour mode shows hours 1 to 12 beside a separate AM/PM
        // button, this stub keeps one 0 to 23 picker and relabels it, so 13 reads "1 PM".
        if (!is24HourView) {
            String[] hours = new String[24];
            for (int h = 0; h < 24; h++) {
                hours[h] = (h % 12 == 0 ? 12 : h % 12) + (h < 12 ? " AM" : " PM");
            }
            mHour.setDisplayedValues(hours);
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static NumberPicker addPicker(LinearLayout row, int max) {
        NumberPicker picker = new NumberPicker(row.getContext());
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setFormatter(value -> String.format("%02d", value));
        row.addView(picker);
        return picker;
    }

    public void setCurrentTime(int hour, int minute, int second) {
        mHour.setValue(hour);
        mMinute.setValue(minute);
        mSecond.setValue(second);
    }

    public int getCurrentHour() {
        return mHour.getValue();
    }

    public int getCurrentMinute() {
        return mMinute.getValue();
    }

    public int getCurrentSeconds() {
        return mSecond.getValue();
    }
}
