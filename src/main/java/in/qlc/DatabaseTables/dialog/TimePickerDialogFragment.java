/*
 * Shows a 12-hour time picker that starts at the current time and reports the choice to an
 * optional Handler as a Message carrying set_hour, set_minute and a formatted set_time string. A
 * cancel sends set_hour as -1.
 */
package in.qlc.DatabaseTables.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class TimePickerDialogFragment extends DialogFragment
{
    protected String tag = "TimePickerDialogFragment";
    Handler mHandler;
    int mHour;
    int mMinute;
    private Bundle b;
    private Message m;

    public TimePickerDialogFragment()
    {
        this.b = new Bundle();
        this.m = new Message();
    }

    public TimePickerDialogFragment(Handler mHandler)
    {
        this.mHandler = mHandler;
        this.b = new Bundle();
        this.m = new Message();
    }

    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Calendar calendar = Calendar.getInstance();
        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        mMinute = calendar.get(Calendar.MINUTE);
        TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener()
        {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute)
            {
                mHour = hourOfDay;
                mMinute = minute;
                // These locals shadow the b and m fields, so choosing a time leaves the Bundle
                // that onCancel writes into untouched.
                Message m;
                Bundle b = new Bundle();
                b.putInt("set_hour", mHour);
                b.putInt("set_minute", mMinute);

                String min = (mMinute < 10) ? "0"+mMinute : ""+mMinute;

                // Converts 0–23 to 12-hour text with only the minutes zero-padded: hour 0 gives
                // "12:05 AM", 12 gives "12:05 PM", 15 gives "3:05 PM" and 9 gives "9:05 AM".
                if (hourOfDay == 0)
                {
                    b.putString("set_time", "12:" + min + " " + "AM");
                }
                else if (hourOfDay == 12)
                {
                    b.putString("set_time", Integer.toString(12) + ":" + min + " " + "PM");
                }
                else if (hourOfDay > 12)
                {
                    b.putString("set_time", Integer.toString(mHour - 12) + ":" + min + " " + "PM");
                }
                else
                {
                    b.putString("set_time", Integer.toString(mHour) + ":" + min + " " + "AM");
                }
                m = new Message();

                m.setData(b);
                if (mHandler != null)
                {
                    mHandler.sendMessage(m);
                }
            }
        };

        // Passing false selects the 12-hour picker view; mHour and mMinute hold the current time
        // read above.
        return new TimePickerDialog(getActivity(), mTimeSetListener, mHour, mMinute, false);

    }

    public void onCancel(DialogInterface dialog)
    {
        // With no Handler, as from the no-argument constructor, the cancel is not reported.
        b.putInt("set_hour", -1);
        m.setData(b);
        if (mHandler != null)
        {
            mHandler.sendMessage(m);
        }
        super.onCancel(dialog);
    }
}
