/*
 * Robolectric tests for a break (time-out) taken from the slider menu while punched in: it is
 * ended either by the time-in icon on the home screen or by the minute timer's automatic
 * punch-out, and the break is uploaded through the slider's Sync entry. `punchIn` and `hoursPass`
 * are reused from the punch tests, and `takeBreak` opens the break. The break is kept both as a
 * `TimeInTimeOut` row and as preference flags and stamps, and the tests check that the two agree.
 */
package in.qlc.jobs;

import static in.qlc.Host.*;
import static in.qlc.jobs.AttendancePunchTest.hoursPass;
import static in.qlc.jobs.AttendancePunchTest.punchIn;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import com.google.gson.JsonObject;

import in.qlc.DatabaseTables.Attendance;
import in.qlc.DatabaseTables.TimeInTimeOut;
import in.qlc.Location_Task.AutomaticSyncTimer;
import in.qlc.Location_Task.EveryOneMinuteTimer;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.fieldsense.BackgroundSync;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.utils.Constants;
import in.qlc.utils.SharePref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A break (time-out) from the slider menu, ended by the user or by the automatic punch-out, and its sync. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTimeOutTest {
    @Before
    public void setUp() throws Exception {
        boot();
        // Both statics are cleared so the break flow starts without a fix or a sync flag from an
        // earlier test.
        LocationTrackService.mCurrentLocation = null; // a fresh app process: no fix, no upload under way
        AutomaticSyncTimer.autoSyncHit = false;
    }

    @After
    public void tearDown() {
        shutdown();
    }

    @Test
    public void timeOutFromSliderAndTimeInFromTheHomeScreen() throws Exception {
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        punchIn(main);
        SharedPreferences prefs = SharePref.loadSavedPreferences(main);
        takeBreak(main);
        DatabaseHandler db = new DatabaseHandler(main);
        TimeInTimeOut pause = db.getAllTimeInTimeOut().get(0);
        // The day's first break gets serial 1, and a stop time of 0 marks it as still open.
        assertEquals(1, pause.getSerialNumber());
        assertEquals(0, pause.getStopTimeout());
        assertEquals(pause.getTimeOutTempId(), prefs.getString(Constants.TimeOutTempId, ""));

        waitFor("the time-in icon", () -> main.findViewById(R.id.ivTimedOut) != null && main.findViewById(R.id.ivTimedOut).isShown());
        click(main, R.id.ivTimedOut);
        waitFor("the resume question", () -> dialog() != null && dialog().findViewById(R.id.btn_dialog_date_time_setting) != null);
        dialog().findViewById(R.id.btn_dialog_date_time_setting).performClick();
        assertTrue(prefs.getBoolean(Constants.TimeIn, false));
        assertFalse(prefs.getBoolean(Constants.TimeOut, false));
        long stop = db.getTimeInTimeOutByTempId(pause.getTimeOutTempId()).get(0).getStopTimeout();
        // The stop may equal the start, because both can fall in the same millisecond.
        assertTrue(stop >= pause.getStartTimeout());

        while (shadowOf(app()).getNextStartedService() != null) ;
        slider(main, "Sync");
        TrackingSyncTest.runStartedService(BackgroundSync.class);
        waitFor("the break uploaded", () -> db.getAllTimeInTimeOut().isEmpty());
        JsonObject held = server.posted("attendance/timeout").get(0).getAsJsonArray("timeInTimeOutList").get(0).getAsJsonObject();
        assertEquals(pause.getTimeOutTempId(), held.get("timeOutTempId").getAsString());
        // The uploaded stop time has to match the one stored locally at time-in.
        assertEquals(stop, held.get("stopTimeout").getAsLong());
    }

    @Test
    public void automaticPunchOutEndsTheBreakFirst() throws Exception {
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        Attendance row = punchIn(main);
        takeBreak(main);
        // Thirteen hours pushes the day past its 12-hour limit while the break is still open.
        hoursPass(main, 13);
        new EveryOneMinuteTimer(main).run();
        SharedPreferences prefs = SharePref.loadSavedPreferences(main);
        DatabaseHandler db = new DatabaseHandler(main);
        TimeInTimeOut pause = db.getTimeInTimeOutByTempId(prefs.getString(Constants.TimeOutTempId, "")).get(0);
        // Comparing in whole seconds ignores milliseconds: 43,200,456 and 43,200,999 both divide
        // to 43,200.
        assertEquals(prefs.getLong(Constants.AutoPunchOutTime, 0) / 1000, pause.getStopTimeout() / 1000);
        assertFalse(prefs.getBoolean(Constants.TimeOut, false));
        assertTrue(db.getAttendanceDetails(row.getTempAttendanceId()).isAutoPunchOut());
    }

    /** A 90-minute break still open when the hours are up, with no fix since the app restarted. */
    @Test
    public void automaticPunchOutWithoutAFixEndsTheBreak() throws Exception {
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        Attendance row = punchIn(main);
        takeBreak(main);
        // The break start is moved 90 minutes back, while `hoursPass` leaves this stamp alone, so
        // the closed interval should read 01:30 and a few seconds.
        SharePref.savePreferences(main, Constants.TimeOutTimeStamp, System.currentTimeMillis() - 90 * 60_000L);
        hoursPass(main, 13);
        // Punching in set a current fix, so it is cleared here to make the automatic punch-out
        // close the break without one.
        LocationTrackService.mCurrentLocation = null;
        new EveryOneMinuteTimer(main).run();
        SharedPreferences prefs = SharePref.loadSavedPreferences(main);
        assertTrue(new DatabaseHandler(main).getAttendanceDetails(row.getTempAttendanceId()).isAutoPunchOut());
        assertTrue(prefs.getBoolean(Constants.PunchOut, false));
        // The message argument prints the actual interval if the prefix check fails.
        assertTrue(prefs.getString(Constants.TimeInInterval, ""), prefs.getString(Constants.TimeInInterval, "").startsWith("01:30:"));
    }

    /** The slider's "Time out" entry, shown only while punched in. */
    static void takeBreak(ExpertMainActivity main) {
        // The menu is opened first so the Time out entry can be picked, and the wait ends only
        // once the `TimeOut` flag is saved.
        main.toggleMenu();
        slider(main, main.getString(R.string.time_out));
        waitFor("the break", () -> SharePref.loadSavedPreferences(main).getBoolean(Constants.TimeOut, false));
    }
}
