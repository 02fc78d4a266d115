// Stand-in for the company's server: attendance, time-out and change requests.
package stubserver;

import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;

final class AttendanceApi {

    private AttendanceApi() {
    }

    static void register(StubServer s) {
        s.route("POST", "completeoffline/attendances/V2", true, AttendanceApi::upload);
        s.route("POST", "attendance/timeout", true, AttendanceApi::timeouts);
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
                    : held.get("tempAttendanceId").equals(row.get("tempAttendanceId")) && held.get("userId").equals(row.get("userId"))) {
                return held;
            }
        }
        return null;
    }

    /** The punch-in's day on the phone's clock (timeZoneOffset in minutes east of UTC). */
    static LocalDate day(JsonObject row) {
        int offset = row.has("timeZoneOffset") ? row.get("timeZoneOffset").getAsInt() : 0;
        return Instant.ofEpochMilli(row.get("punchInTime").getAsLong()).atOffset(ZoneOffset.ofTotalSeconds(offset * 60)).toLocalDate();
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
}
