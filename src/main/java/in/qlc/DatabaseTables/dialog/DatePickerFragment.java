/*
 * Shows a date picker capped at the current day and reports the result to an optional Handler as a
 * Message whose Bundle carries day, month, year and a formatted date string. A cancel is reported
 * with set_day set to -1, and with no Handler, as from the no-argument constructor, nothing is
 * sent.
 */
package in.qlc.DatabaseTables.dialog;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import in.qlc.utils.DateTime;

import java.util.Calendar;

@SuppressLint("ValidFragment")
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
{
    private Handler mHandler;
    private Bundle b;
    private Message m;

    public DatePickerFragment()
    {
        this(null);
    }

    public DatePickerFragment(Handler mHandler)
    {
        this.mHandler = mHandler;
        this.b = new Bundle();
        this.m = new Message();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Use the current date as the default date in the picker
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog datePickerDialog=new DatePickerDialog(getActivity(), this, year, month, day);
        // Caps selection at the moment the dialog is built, so days after today are disabled.
        datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        return datePickerDialog;
    }

    public void onDateSet(DatePicker view, int year, int month, int day)
    {
        // Do something with the date chosen by the user
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);
        // The picker's month is zero-based; incrementing makes set_month and the month name lookup
        // one-based, so picker month 2 is stored as 3.
        month++;

        b = new Bundle();
        b.putInt("set_day", day);
        b.putInt("set_month", month);
        b.putInt("set_year", year);
        String date, month_str = "";
        month_str = DateTime.getMonthInString(month);

        // Only the day is zero-padded, so day 5 becomes "05" and day 17 stays "17"; the string
        // reads day, month text and year separated by spaces.
        date = (day < 10) ? "0"+day : ""+day;

        b.putString("set_date", date + " " + month_str + " " + Integer.toString(year));
        m = new Message();
        m.setData(b);
        if (mHandler != null)
            mHandler.sendMessage(m);
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Writes into the existing Bundle, so after an earlier pick the other keys keep that
        // pick's values while set_day becomes -1.
        b.putInt("set_day", -1);
        m.setData(b);
        if (mHandler != null)
            mHandler.sendMessage(m);
        super.onCancel(dialog);
    }

}
