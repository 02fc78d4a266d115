// Stand-in for the company's server: the approve / reject actions of push notifications. They act on the leaves,
// expense claims and attendance change requests the members posted, by the same rules as the manager's list actions.
package stubserver;

import static stubserver.StubServer.failed;
import static stubserver.StubServer.ok;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class NotificationApi {

    private NotificationApi() {
    }

    static void register(StubServer s) {
        s.route("GET", "shift/attendanceChangeNoti/*/*/*", true, NotificationApi::attendance);
        s.route("GET", "leaves/leavePushNotification/*/*/*", true, NotificationApi::leave);
        s.route("GET", "expense/*/*/*/*/*", true, NotificationApi::expense);
    }

    /** Path: shift/attendanceChangeNoti/{attendanceId}/{reportingHeadId}/{2 approve | 0 reject}. */
    private static JsonObject attendance(StubServer.Call c) {
        String refusal = notTheCaller(c, c.segments[3]);
        if (refusal == null) {
            refusal = AttendanceApi.decide(c.store, c.user, AttendanceApi.byId(c.store, Long.parseLong(c.segments[2])),
                    Integer.parseInt(c.segments[4]), new JsonPrimitive(""));
        }
        return answer("Attendance change request", refusal, c.segments[4].equals("2"));
    }

    /** Path: leaves/leavePushNotification/{leave id}/{reportingHeadId}/{2 approve | 3 reject}. */
    private static JsonObject leave(StubServer.Call c) {
        String refusal = notTheCaller(c, c.segments[3]);
        if (refusal == null) {
            refusal = LeaveApi.decide(c.store, c.user, LeaveApi.byId(c.store, c.segments[2]), Integer.parseInt(c.segments[4]),
                    new JsonPrimitive(""));
        }
        return answer("Leave", refusal, c.segments[4].equals("2"));
    }

    /**
     * Path: expense/{id}/{appLevel}/{reportingHeadId}/{expenseUpdatedOn}/{1 approve | 2 reject}; a notification older
     * than the claim's level or last change is refused.
     */
    private static JsonObject expense(StubServer.Call c) {
        JsonObject claim = ExpenseApi.find(c.store, "id", c.segments[1]);
        String refusal = notTheCaller(c, c.segments[3]);
        if (refusal == null && claim != null && (!claim.get("appLevel").getAsString().equals(c.segments[2])
                || !claim.get("expenseUpdatedOn").getAsString().equals(c.segments[4]))) {
            refusal = "This expense has changed since the notification. Please open it in the app.";
        }
        if (refusal == null) {
            int action = Integer.parseInt(c.segments[5]);
            refusal = ExpenseApi.decide(c.store, c.user, claim,
                    claim == null ? null : ExpenseApi.decision(c.store, c.user, claim, action));
        }
        return answer("Expense", refusal, c.segments[5].equals("1"));
    }

    /** The notification's reporting head must be the caller. */
    private static String notTheCaller(StubServer.Call c, String headId) {
        return headId.equals(c.user.get("userId").getAsString()) ? null : "Only the reporting head can act on this request.";
    }

    private static JsonObject answer(String what, String refusal, boolean approved) {
        if (refusal != null) {
            return failed(what, refusal, "409");
        }
        return ok(what, JsonNull.INSTANCE, what + (approved ? " approved." : " rejected."));
    }
}
