/*
 * Opens a date or time picker as soon as it is constructed and writes the chosen value into the
 * given TextView. The constructor adds either a DatePickerFragment or a TimePickerDialogFragment
 * to the activity and hands it one of two Handlers. Each handler reads the Message's Bundle for
 * set_* keys, stores the numeric fields and copies the formatted string into the view.
 */
package in.qlc.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import in.qlc.DatabaseTables.dialog.DatePickerFragment;
import in.qlc.DatabaseTables.dialog.TimePickerDialogFragment;

public class HandlerDateTime {
    protected static final String tag = "HandlerTest";
    /**
     * Each instance keeps its own view, and only that instance's picker writes into it.
     */
    private TextView tv_date;
    /**
     * These are the starting values before any pick; 07 is an octal literal equal to 7. The
     * handlers overwrite the fields.
     */
    int mDay = 15, mMonth = 07, mYear = 2012, mHour, mMinute;
    boolean isDate;
    private FragmentActivity activity;

    /**
     * The picker is committed from inside the constructor, so construction after the activity has
     * saved its state makes commit throw IllegalStateException.
     */
    public HandlerDateTime(boolean isDate, FragmentActivity activity, TextView tv_date) {
        this.isDate = isDate;
        this.activity = activity;
        this.tv_date = tv_date;
        if (isDate) {
            datePicker();
        } else {
            timePicker();
        }
    }

    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // A set_day of -1 or less is ignored. A missing key reads as 0 from the Bundle and
            // passes the test.
            if (data.getInt("set_day") > -1) {
                try {
                    mDay = data.getInt("set_day");
                    mMonth = data.getInt("set_month");
                    mYear = data.getInt("set_year");
                    String date = data.getString("set_date");

                    Constants.Log(tag, date);
                    tv_date.setText(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void timePicker() {
        TimePickerDialogFragment newFragment = new TimePickerDialogFragment(startTimeHandler);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(newFragment, "time_picker");
        ft.commit();
    }

    Handler startTimeHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            try {
                Bundle data = msg.getData();
                // Same rule as the date handler: a missing set_hour reads as 0 and is accepted,
                // while -1 or less is ignored.
                if (data.getInt("set_hour") > -1) {
                    mHour = data.getInt("set_hour");
                    mMinute = data.getInt("set_minute");

                    tv_date.setText(data.getString("set_time"));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ;
    };


    public void datePicker() {
        Bundle bundle = new Bundle();
        DatePickerFragment newFragment = new DatePickerFragment(mHandler);
        // The bundle is empty, so this call gives the fragment no preset date.
        newFragment.setArguments(bundle);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(newFragment, "date_picker");
        ft.commit();
    }
}
