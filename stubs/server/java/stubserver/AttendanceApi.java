// Stand-in for the company's server: attendance, time-out and change requests.
package stubserver;

import static stubserver.StubServer.failed;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class AttendanceApi {

    private AttendanceApi() {
    }

    static void register(StubServer s) {
        s.route("POST", "completeoffline/attendances/V2", true, AttendanceApi::upload);
        s.route("POST", "attendance/timeout", true, AttendanceApi::timeouts);
        s.route("GET", "mobileshift/getmonthlyattendance/*/*/*", true, AttendanceApi::monthly);
        s.route("GET", "mobileshift/getmonthlyattendanceV2/*/*/*", true, AttendanceApi::requests);
        s.route("GET", "mobileshift/getYearAttendanceCount/*/*", true, AttendanceApi::yearly);
        s.route("GET", "mobileshift/getPastMonthData/*/*/*", true, AttendanceApi::pastMonths);
        s.route("GET", "mobileshift/getMyTeamForAttendance/*/*", true, AttendanceApi::teamRequests);
        s.route("GET", "mobileshift/getUserDetailAttendance/*/*", true, AttendanceApi::requestDetail);
        s.route("PUT", "mobileshift/approveRejectRequest", true, AttendanceApi::decide);
    }

    /** The seed's attendanceHistory as held attendances, on the days it gives counted back from today. */
    static void seedHistory(Store store) {
        if (!store.seed.has("attendanceHistory")) {
            return;
        }
        for (JsonElement e : store.seed.getAsJsonArray("attendanceHistory")) {
            JsonObject h = e.getAsJsonObject();
            LocalDate day = LocalDate.now().minusDays(h.get("daysAgo").getAsInt());
            JsonObject row = new JsonObject();
            row.addProperty("attendanceId", store.attendances.size() + 1);
            row.addProperty("tempAttendanceId", "");
            row.add("userId", h.get("userId"));
            row.addProperty("punchInTime", at(day, h.get("punchIn").getAsString()));
            row.addProperty("punchOutTime", h.get("punchOut").isJsonNull() ? 0 : at(day, h.get("punchOut").getAsString()));
            row.addProperty("timeZoneOffset", ZoneId.systemDefault().getRules().getOffset(Instant.now()).getTotalSeconds() / 60);
            row.addProperty("isChangeRequested", -1);
            row.addProperty("calDate", day.toString());
            store.attendances.add(row);
        }
    }

    private static long at(LocalDate day, String time) {
        return day.atTime(LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /**
     * Body {currentTime, lastSyncTime, attendance:[Attendance]}: each row is stored as new (attendanceId 0,
     * known again by its tempAttendanceId) or over the held row with its attendanceId; the stored rows
     * come back with their server ids and calDate.
     */
    private static JsonObject upload(StubServer.Call c) {
        JsonArray saved = new JsonArray();
        JsonElement rows = c.body.get("attendance");
        for (JsonElement e : rows == null ? new JsonArray() : rows.getAsJsonArray()) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.add("userId", c.user.get("userId"));
            JsonObject held = find(c.store, row);
            if (held == null) {
                held = new JsonObject();
                held.addProperty("attendanceId", c.store.attendances.size() + 1);
                c.store.attendances.add(held);
            }
            for (String member : row.keySet()) {
                if (!member.equals("attendanceId")) {
                    held.add(member, row.get(member));
                }
            }
            held.addProperty("calDate", day(held).toString());
            if (row.has("isChangeRequested") && row.get("isChangeRequested").getAsInt() == 1) {
                boolean in = held.get("newPunchInTime").getAsLong() != held.get("punchInTime").getAsLong();
                boolean out = held.get("newPunchOutTime").getAsLong() != held.get("punchOutTime").getAsLong();
                held.addProperty("requestedReson", in && out ? "Both" : in ? "Punch In" : "Punch Out");
                held.addProperty("modifiedOn", System.currentTimeMillis());
            }
            saved.add(held.deepCopy());
        }
        JsonObject r = new JsonObject();
        r.add("attendances", saved);
        r.add("errorList", new JsonArray());
        return ok("Attendance", r, "");
    }

    private static JsonObject find(Store store, JsonObject row) {
        int id = row.has("attendanceId") ? row.get("attendanceId").getAsInt() : 0;
        for (JsonObject held : store.attendances) {
            if (id != 0 ? held.get("attendanceId").getAsInt() == id
                    : held.get("tempAttendanceId").equals(row.get("tempAttendanceId")) && held.get("userId").equals(row.get("userId"))
                    && day(held).equals(day(row))) {
                return held;
            }
        }
        return null;
    }

    /**
     * The punch-in's day on the phone's clock (timeZoneOffset in minutes east of UTC); for a change request of a
     * day without punches, the requested punch-in's day.
     */
    static LocalDate day(JsonObject row) {
        int offset = row.has("timeZoneOffset") ? row.get("timeZoneOffset").getAsInt() : 0;
        long in = row.get("punchInTime").getAsLong();
        if (in == 0 && row.has("newPunchInTime")) {
            in = row.get("newPunchInTime").getAsLong();
        }
        return Instant.ofEpochMilli(in).atOffset(ZoneOffset.ofTotalSeconds(offset * 60)).toLocalDate();
    }

    /** The user's attendance held for this day, or an empty one: the slider's punch state. */
    static JsonObject today(Store store, int userId, LocalDate date) {
        for (int i = store.attendances.size() - 1; i >= 0; i--) {
            JsonObject held = store.attendances.get(i);
            if (held.get("userId").getAsInt() == userId && day(held).equals(date)) {
                return held.deepCopy();
            }
        }
        JsonObject none = new JsonObject();
        none.addProperty("attendanceId", 0);
        none.addProperty("tempAttendanceId", "");
        none.addProperty("userId", userId);
        none.addProperty("punchInTime", 0);
        none.addProperty("punchOutTime", 0);
        return none;
    }

    /** Body {timeInTimeOutList:[TimeInTimeOut]}: each break is kept (by timeOutTempId) and returned with its id. */
    private static JsonObject timeouts(StubServer.Call c) {
        JsonArray saved = new JsonArray();
        for (JsonElement e : c.body.getAsJsonArray("timeInTimeOutList")) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.add("userId", c.user.get("userId"));
            JsonObject held = null;
            for (JsonObject t : c.store.timeouts) {
                if (t.get("timeOutTempId").equals(row.get("timeOutTempId"))) {
                    held = t;
                }
            }
            if (held == null) {
                held = new JsonObject();
                held.addProperty("id", c.store.timeouts.size() + 1);
                c.store.timeouts.add(held);
            }
            for (String member : row.keySet()) {
                if (!member.equals("id")) {
                    held.add(member, row.get(member));
                }
            }
            saved.add(held.deepCopy());
        }
        JsonObject r = new JsonObject();
        r.add("timeInTimeOutList", saved);
        return ok("TimeInTimeOut", r, "");
    }

    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);

    /** One row a day from {from} to {to}: the held attendance or an empty one, with its day type and hours. */
    private static JsonObject monthly(StubServer.Call c) {
        JsonObject user = visible(c, c.segments[2]);
        if (user == null) {
            return failed("Attendance", "No such user", "404");
        }
        JsonArray days = new JsonArray();
        for (LocalDate d = LocalDate.parse(c.segments[3]); !d.isAfter(LocalDate.parse(c.segments[4])); d = d.plusDays(1)) {
            days.add(dayRow(c.store, user, d));
        }
        JsonObject r = new JsonObject();
        r.add("Attendance", days);
        return ok("Attendance", r, "");
    }

    /** The user's change requests of days from {from} to {to}. */
    private static JsonObject requests(StubServer.Call c) {
        JsonObject user = visible(c, c.segments[2]);
        if (user == null) {
            return failed("Attendance", "No such user", "404");
        }
        JsonArray list = new JsonArray();
        for (JsonObject held : c.store.attendances) {
            LocalDate d = day(held);
            if (held.get("userId").equals(user.get("userId")) && requested(held)
                    && !d.isBefore(LocalDate.parse(c.segments[3])) && !d.isAfter(LocalDate.parse(c.segments[4]))) {
                list.add(request(c.store, user, held));
            }
        }
        JsonObject r = new JsonObject();
        r.add("Attendance", list);
        return ok("Attendance", r, "");
    }

    /** Twelve months of {year}: late, half-day and absent days of each. */
    private static JsonObject yearly(StubServer.Call c) {
        JsonObject user = visible(c, c.segments[3]);
        if (user == null) {
            return failed("YearlyView", "No such user", "404");
        }
        JsonArray months = new JsonArray();
        for (int m = 1; m <= 12; m++) {
            LocalDate first = LocalDate.of(Integer.parseInt(c.segments[2]), m, 1);
            int[] n = count(c.store, user, first, first.plusMonths(1).minusDays(1));
            JsonObject month = new JsonObject();
            month.addProperty("month", first.getMonth().getDisplayName(TextStyle.FULL, Locale.US));
            month.addProperty("latemark", n[2]);
            month.addProperty("halfday", n[3]);
            month.addProperty("absent", n[4]);
            months.add(month);
        }
        return ok("YearlyView", months, "");
    }

    /** The months from {start} to {end}, latest first, each with its attendance percentage; ratioEff over them all. */
    private static JsonObject pastMonths(StubServer.Call c) {
        JsonObject user = visible(c, c.segments[2]);
        if (user == null) {
            return failed("Attendance", "No such user", "404");
        }
        LocalDate start = LocalDate.parse(c.segments[3]).withDayOfMonth(1);
        JsonArray data = new JsonArray();
        double present = 0;
        int countable = 0;
        for (LocalDate m = LocalDate.parse(c.segments[4]).withDayOfMonth(1); !m.isBefore(start); m = m.minusMonths(1)) {
            int[] n = count(c.store, user, m, m.plusMonths(1).minusDays(1));
            JsonObject month = new JsonObject();
            month.addProperty("month", data.size());
            month.addProperty("presentPercentage", percent(n));
            month.addProperty("userMonthlyPercentage", percent(n));
            data.add(month);
            present += n[0] / 2.0;
            countable += n[1];
        }
        for (JsonElement month : data) {
            month.getAsJsonObject().addProperty("ratioEff", countable == 0 ? 0 : (int) (present * 100 / countable));
        }
        JsonObject r = new JsonObject();
        r.add("data", data);
        return ok("Attendance", r, "");
    }

    /** The caller's direct team members' pending change requests, by this month's attendance: {sort} 1 low first, 2 high first. */
    private static JsonObject teamRequests(StubServer.Call c) {
        List<JsonObject> rows = new ArrayList<>();
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        for (JsonObject held : c.store.attendances) {
            JsonObject member = user(c.store, held.get("userId").getAsInt());
            if (pending(held) && member.get("reportingHeadId").equals(c.user.get("userId"))) {
                JsonObject row = new JsonObject();
                row.add("userId", member.get("userId"));
                row.addProperty("username", name(member));
                row.addProperty("userProfilePic", "https://images.app.example/profilePicUpload/" + c.store.account().get("accountId").getAsString()
                        + "_" + member.get("userId").getAsString() + "_48X48.png");
                row.addProperty("userPercentage", percent(count(c.store, member, first, first.plusMonths(1).minusDays(1))));
                row.addProperty("requestDate", day(held).toString());
                rows.add(row);
            }
        }
        int sign = c.segments[3].equals("1") ? 1 : -1;
        rows.sort((a, b) -> sign * Double.compare(a.get("userPercentage").getAsDouble(), b.get("userPercentage").getAsDouble()));
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        JsonObject r = new JsonObject();
        r.add("myteamUserList", list);
        return ok("MyTeamUserList", r, "");
    }

    /** The member's change request of {date}, with the month's late, half-day and absent counts. */
    private static JsonObject requestDetail(StubServer.Call c) {
        JsonObject user = visible(c, c.segments[2]);
        if (user == null) {
            return failed("AttendanceMyTeam", "No such user", "404");
        }
        LocalDate d = LocalDate.parse(c.segments[3]);
        JsonArray list = new JsonArray();
        JsonObject held = held(c.store, user.get("userId").getAsInt(), d);
        if (held != null && requested(held)) {
            JsonObject row = request(c.store, user, held);
            int[] n = count(c.store, user, d.withDayOfMonth(1), d.withDayOfMonth(d.lengthOfMonth()));
            row.addProperty("lateMark", n[2]);
            row.addProperty("halfday", n[3]);
            row.addProperty("absent", n[4]);
            row.addProperty("attendanceType", type(c.store, user, d, held));
            list.add(row);
        }
        JsonObject r = new JsonObject();
        r.add("attendanceMyTeam", list);
        return ok("AttendanceMyTeam", r, "");
    }

    /**
     * Body ApproveRejectAttendance: the reporting head approves (isChangeRequested 2; the requested punches become
     * the day's punches) or rejects (0, adminReason kept as rejectReason) a pending change request.
     */
    private static JsonObject decide(StubServer.Call c) {
        JsonObject held = byId(c.store, c.body.has("attendanceId") ? c.body.get("attendanceId").getAsLong() : 0);
        if (decide(c.store, c.user, held, c.body.get("isChangeRequested").getAsInt(), c.body.get("adminReason")) != null) {
            return failed("Attendance", "No such pending change request", "400");
        }
        return ok("Attendance", held.deepCopy(), "");
    }

    /** The held attendance with this id, or null. */
    static JsonObject byId(Store store, long attendanceId) {
        for (JsonObject a : store.attendances) {
            if (a.get("attendanceId").getAsLong() == attendanceId) {
                return a;
            }
        }
        return null;
    }

    /** The reporting head's decision (2 approve, 0 reject) on a member's pending change request; null when done, else why not. */
    static String decide(Store store, JsonObject head, JsonObject held, int decision, JsonElement reason) {
        if (held == null || !requested(held)) {
            return "Change request not found.";
        }
        if (!user(store, held.get("userId").getAsInt()).get("reportingHeadId").equals(head.get("userId"))) {
            return "Only the reporting head can act on this request.";
        }
        if (!pending(held)) {
            return "Change request has already been " + (held.get("isChangeRequested").getAsInt() == 2 ? "approved." : "rejected.");
        }
        if (decision != 2 && decision != 0) {
            return "Unknown action " + decision + ".";
        }
        held.addProperty("isChangeRequested", decision);
        if (decision == 2) {
            held.add("originalPunchInTime", held.get("punchInTime"));
            held.add("originalPunchOutTime", held.get("punchOutTime"));
            held.add("punchInTime", held.get("newPunchInTime"));
            held.add("punchOutTime", held.get("newPunchOutTime"));
        } else {
            held.add("rejectReason", reason);
        }
        held.addProperty("modifiedOn", System.currentTimeMillis());
        return null;
    }

    /** The path's user when it is the caller or a member of the caller's team, else null. */
    private static JsonObject visible(StubServer.Call c, String userId) {
        JsonObject u = user(c.store, Integer.parseInt(userId));
        return u != null && (u.get("userId").equals(c.user.get("userId")) || u.get("reportingHeadId").equals(c.user.get("userId"))) ? u : null;
    }

    private static JsonObject user(Store store, int userId) {
        for (JsonObject u : store.users()) {
            if (u.get("userId").getAsInt() == userId) {
                return u;
            }
        }
        return null;
    }

    private static String name(JsonObject user) {
        return user.get("userFirstName").getAsString() + " " + user.get("userLastName").getAsString();
    }

    private static JsonObject held(Store store, int userId, LocalDate d) {
        JsonObject found = null;
        for (JsonObject a : store.attendances) {
            if (a.get("userId").getAsInt() == userId && day(a).equals(d)) {
                found = a;
            }
        }
        return found;
    }

    private static boolean requested(JsonObject held) {
        return held.has("isChangeRequested") && held.get("isChangeRequested").getAsInt() >= 0;
    }

    private static boolean pending(JsonObject held) {
        return held.has("isChangeRequested") && held.get("isChangeRequested").getAsInt() == 1;
    }

    private static JsonObject dayRow(Store store, JsonObject user, LocalDate d) {
        JsonObject held = held(store, user.get("userId").getAsInt(), d);
        JsonObject row;
        if (held != null) {
            row = held.deepCopy();
        } else {
            row = new JsonObject();
            row.addProperty("attendanceId", 0);
            row.addProperty("tempAttendanceId", "");
            row.add("userId", user.get("userId"));
            row.addProperty("punchInTime", 0);
            row.addProperty("punchOutTime", 0);
            row.addProperty("isChangeRequested", -1);
        }
        long worked = worked(held);
        long fullDay = LocalTime.parse(store.shift(user).get("minTimefullday").getAsString()).toSecondOfDay() * 1000L;
        row.addProperty("calDate", d.toString());
        row.addProperty("attendanceType", type(store, user, d, held));
        row.addProperty("str_worked_for", LocalTime.ofSecondOfDay(worked / 1000).toString());
        row.addProperty("shortFall", worked == 0 ? 0 : Math.max(0, fullDay - worked));
        return row;
    }

    private static long worked(JsonObject held) {
        if (held == null || held.get("punchInTime").getAsLong() == 0 || held.get("punchOutTime").getAsLong() == 0) {
            return 0;
        }
        return held.get("punchOutTime").getAsLong() - held.get("punchInTime").getAsLong();
    }

    /**
     * Day types: 0 punch-out missing, 1 present, 2 absent (or under a half day's hours), 3 half day, 5 late,
     * 6 week off or holiday, 10 nothing to count (future, today without a punch, before the user's first punch),
     * 11 approved leave.
     */
    private static int type(Store store, JsonObject user, LocalDate d, JsonObject held) {
        LocalDate today = LocalDate.now();
        if (held != null && held.get("punchInTime").getAsLong() != 0) {
            if (held.get("punchOutTime").getAsLong() == 0) {
                return d.isBefore(today) ? 0 : 1;
            }
            JsonObject shift = store.shift(user);
            long worked = worked(held);
            if (worked < LocalTime.parse(shift.get("minTimehalfday").getAsString()).toSecondOfDay() * 1000L) {
                return 2;
            }
            if (worked < LocalTime.parse(shift.get("minTimefullday").getAsString()).toSecondOfDay() * 1000L) {
                return 3;
            }
            LocalTime latest = LocalTime.parse(shift.get("shiftStartTime").getAsString())
                    .plusSeconds(LocalTime.parse(shift.get("graceTime").getAsString()).toSecondOfDay());
            return clock(held, held.get("punchInTime").getAsLong()).isAfter(latest) ? 5 : 1;
        }
        LocalDate first = today;
        for (JsonObject a : store.attendances) {
            if (a.get("userId").equals(user.get("userId")) && day(a).isBefore(first)) {
                first = day(a);
            }
        }
        if (!d.isBefore(today) || d.isBefore(first)) {
            return 10;
        }
        for (JsonObject leave : store.leaves.values()) {
            if (leave.get("userId").equals(user.get("userId")) && leave.get("leave_status").getAsInt() == LeaveApi.APPROVED
                    && !d.isBefore(localDay(leave.get("leave_start_on").getAsLong())) && !d.isAfter(localDay(leave.get("leave_end_on").getAsLong()))) {
                return 11;
            }
        }
        for (JsonElement w : store.weekOffs(user)) {
            JsonObject off = w.getAsJsonObject();
            if (d.getDayOfWeek() == DayOfWeek.valueOf(off.get("day").getAsString().toUpperCase(Locale.US))
                    && off.get("week_" + ((d.getDayOfMonth() - 1) / 7 + 1)).getAsInt() == 1) {
                return 6;
            }
        }
        for (JsonElement h : store.list("holidays")) {
            if (h.getAsJsonObject().get("holidayOn").getAsString().equals(d.toString())) {
                return 6;
            }
        }
        return 2;
    }

    private static LocalDate localDay(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** The time on the phone's clock when the row was punched. */
    private static LocalTime clock(JsonObject row, long millis) {
        int offset = row.has("timeZoneOffset") ? row.get("timeZoneOffset").getAsInt() : 0;
        return Instant.ofEpochMilli(millis).atOffset(ZoneOffset.ofTotalSeconds(offset * 60)).toLocalTime();
    }

    /**
     * Counts over the days: [0] present in half days (a full day 2, a half day 1), [1] days that count (all but
     * 0, 6, 10 and 11), [2] late, [3] half day, [4] absent.
     */
    private static int[] count(Store store, JsonObject user, LocalDate from, LocalDate to) {
        int[] n = new int[5];
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            int type = type(store, user, d, held(store, user.get("userId").getAsInt(), d));
            n[0] += type == 1 ? 2 : type == 3 ? 1 : 0;
            n[1] += type == 0 || type == 6 || type == 10 || type == 11 ? 0 : 1;
            n[2] += type == 5 || type == 7 || type == 9 ? 1 : 0;
            n[3] += type == 3 || type == 8 ? 1 : 0;
            n[4] += type == 2 ? 1 : 0;
        }
        return n;
    }

    private static float percent(int[] n) {
        return n[1] == 0 ? 0 : n[0] * 50f / n[1];
    }

    /** A held change request as the app's request models read it: punches as "hh:mm AM", status 1 pending, 2 approved, 0 rejected. */
    private static JsonObject request(Store store, JsonObject user, JsonObject held) {
        long in = held.get(held.has("originalPunchInTime") ? "originalPunchInTime" : "punchInTime").getAsLong();
        long out = held.get(held.has("originalPunchOutTime") ? "originalPunchOutTime" : "punchOutTime").getAsLong();
        long newIn = held.get("newPunchInTime").getAsLong(), newOut = held.get("newPunchOutTime").getAsLong();
        JsonObject head = user(store, user.get("reportingHeadId").getAsInt());
        JsonObject r = new JsonObject();
        r.add("userId", user.get("userId"));
        r.add("attendanceId", held.get("attendanceId"));
        r.add("tempAttendanceId", held.get("tempAttendanceId"));
        r.add("recordState", held.get("recordState"));
        r.add("status", held.get("isChangeRequested"));
        r.addProperty("modifiedOn", held.has("modifiedOn") ? held.get("modifiedOn").getAsLong() : 0);
        r.add("requestedReson", held.get("requestedReson"));
        r.addProperty("reportHead", head == null ? "" : name(head));
        r.addProperty("punchInTime", in == 0 ? "-" : clock(held, in).format(CLOCK));
        r.addProperty("punchOutTime", out == 0 ? "-" : clock(held, out).format(CLOCK));
        r.addProperty("newPunchInTime", clock(held, newIn).format(CLOCK));
        r.addProperty("newPunchOutTime", clock(held, newOut).format(CLOCK));
        r.add("reason", held.get("comments"));
        r.addProperty("attendanceDate", day(held).toString());
        return r;
    }
}
