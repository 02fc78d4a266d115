// Stand-in for TimePickerWithSeconds' MyTimePickerDialog (not served): an AlertDialog around a TimePicker that reports h, m, s on OK.
package com.ikovac.timepickerwithseconds;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MyTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds);
    }

    private final OnTimeSetListener mCallback;
    private final TimePicker mTimePicker;

    public MyTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, int seconds,
            boolean is24HourView) {
        super(context);
        mCallback = callBack;
        mTimePicker = new TimePicker(context, is24HourView);
        mTimePicker.setCurrentTime(hourOfDay, minute, seconds);
        setView(mTimePicker);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Unlike the library, which skips this when no listener was given, a null callback throws
        // here.
        mTimePicker.clearFocus();
        mCallback.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute(),
                mTimePicker.getCurrentSeconds());
    }
}
