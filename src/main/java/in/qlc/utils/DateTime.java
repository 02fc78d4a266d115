package in.qlc.utils;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Conversions between epoch milliseconds, Dates and formatted text. A time zone argument of
 * Constants.ConstaTimeZoneGMT reads or writes the text in GMT; any other value uses the device's
 * zone. Text that does not match its pattern gives 0 (or null for a Date).
 */
public class DateTime {

    private final long timeStamp;

    public DateTime() {
        this(getCurrentTimestamp());
    }

    public DateTime(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    private static SimpleDateFormat format(String pattern, int timeZone) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setTimeZone(timeZone == Constants.ConstaTimeZoneGMT ? TimeZone.getTimeZone("GMT") : TimeZone.getDefault());
        return sdf;
    }

    private static Date parse(SimpleDateFormat sdf, String text) {
        try {
            return sdf.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }

    public static String GetDateFromTimeStampString(long timeStamp, String pattern, int timeZone) {
        return format(pattern, timeZone).format(new Date(timeStamp));
    }

    /**
     * Formats the time with the pattern and reads it back, so whatever the pattern leaves out is
     * dropped: "yyyy-MM-dd" gives midnight of that day in the given zone.
     */
    public static Date changeDateTimeGivenFormat2Date(long timeStamp, String pattern, int timeZone) {
        SimpleDateFormat sdf = format(pattern, timeZone);
        return parse(sdf, sdf.format(new Date(timeStamp)));
    }

    /**
     * Reads text in the device's zone with inPattern, then truncates it through outPattern in the
     * given zone. For example "05 Mar 2024 02:30 PM" with outPattern "yyyy-MM-dd HH" gives 14:00.
     */
    public static Date covnertStringToDate(String text, String inPattern, String outPattern, int timeZone) {
        Date date = parse(new SimpleDateFormat(inPattern), text);
        if (date == null) {
            return null;
        }
        SimpleDateFormat out = format(outPattern, timeZone);
        return parse(out, out.format(date));
    }

    public long getTimeStampFromStringDate(String text, String inPattern, String outPattern, int timeZone) {
        Date date = covnertStringToDate(text, inPattern, outPattern, timeZone);
        return date == null ? 0 : date.getTime();
    }

    /**
     * Reads text written in the given zone, then moves it on by dayOffset days
     * (Constants.ConstatNextDay gives the same clock time on the next day) and hourOffset hours.
     */
    public long DateTimeStamp(String text, String pattern, int dayOffset, int timeZone, int hourOffset) {
        Date date = parse(format(pattern, timeZone), text);
        if (date == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, dayOffset);
        calendar.add(Calendar.HOUR_OF_DAY, hourOffset);
        return calendar.getTimeInMillis();
    }

    /** Whole minutes from first to second. */
    public long TwoDateDifference(Date first, Date second) {
        return TimeUnit.MILLISECONDS.toMinutes(second.getTime() - first.getTime());
    }

    /** Start of the UTC day that contains date. */
    public static long getDateTimeStamp(Date date) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(date.getTime());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** A displayed date ("dd MMM yyyy") in the "yyyy-MM-dd" form the callers store. */
    public static String getDateInSaveFormat(String displayDate) throws ParseException {
        Date date = new SimpleDateFormat(Constants.DATE_FORMAT).parse(displayDate);
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /** Local midnight of a displayed date such as "1 Mar 2024", in epoch milliseconds. */
    public static long getExpenseDateLong(String displayDate) {
        Date date = parse(new SimpleDateFormat(Constants.DATE_FORMAT), displayDate);
        return date == null ? 0 : date.getTime();
    }

    /** Short month name for month 1 to 12, as "dd MMM yyyy" reads and writes it. */
    public static String getMonthInString(int month) {
        return new DateFormatSymbols().getShortMonths()[month - 1];
    }

    /** Duration from start to end as "2 hrs 35 mins" or "45 mins". */
    public static String printDifferenceString(long end, long start) {
        long minutes = TimeUnit.MILLISECONDS.toMinutes(end - start);
        if (minutes / 60 > 0) {
            return minutes / 60 + " hrs " + minutes % 60 + " mins";
        }
        return minutes % 60 + " mins";
    }

    /** Today as "yyyy-MM-dd", the date the server paths take. */
    public static String getCurrentDate() {
        return GetDateFromTimeStampString(getCurrentTimestamp(), "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
    }

    public static String getCurrentDate_TimeOut() {
        return GetDateFromTimeStampString(getCurrentTimestamp(), Constants.DATE_FORMAT, Constants.ConstaTimeZoneLocal);
    }

    public static String getCurrentTimeInString() {
        return GetDateFromTimeStampString(getCurrentTimestamp(), Constants.TIME_FORMAT, Constants.ConstaTimeZoneLocal);
    }

    public String getCurrentDateforLog() {
        return GetDateFromTimeStampString(getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);
    }

    /** Today in the "yyyy_MM_dd" form of the location log file names. */
    public String getCurrentDateforFile() {
        return GetDateFromTimeStampString(getCurrentTimestamp(), "yyyy_MM_dd", Constants.ConstaTimeZoneLocal);
    }

    public String getDateInDisplayFormat() {
        return GetDateFromTimeStampString(timeStamp, Constants.DATE_FORMAT, Constants.ConstaTimeZoneLocal);
    }

    public String getTimeInDisplayFormat() {
        return GetDateFromTimeStampString(timeStamp, Constants.TIME_FORMAT, Constants.ConstaTimeZoneLocal);
    }

    /** The time for today's messages, the date for older ones. */
    public String getTimeForMessage() {
        String day = GetDateFromTimeStampString(timeStamp, Constants.DATE_FORMAT, Constants.ConstaTimeZoneLocal);
        return day.equals(getCurrentDate_TimeOut()) ? getTimeInDisplayFormat() : day;
    }
}
