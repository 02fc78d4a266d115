// Stand-in for the company's server: the approve / reject actions of push notifications. It keeps its own minimal
// copy of the requests those pushes are about (seed "approvalRequests"), each marked with the action taken.
package stubserver;

import static stubserver.StubServer.failed;
import static stubserver.StubServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

final class NotificationApi {

    private NotificationApi() {
    }

    static void register(StubServer s) {
        s.route("GET", "shift/attendanceChangeNoti/*/*/*", true,
                c -> act(c, "attendance", "Attendance change request", c.segments[2], c.segments[3], c.segments[4], "2", "0"));
        s.route("GET", "leaves/leavePushNotification/*/*/*", true,
                c -> act(c, "leaves", "Leave", c.segments[2], c.segments[3], c.segments[4], "2", "3"));
        s.route("GET", "expense/*/*/*/*/*", true, NotificationApi::expense);
    }

    /** Path: expense/{id}/{appLevel}/{reportingHeadId}/{updatedOn}/{1 approve | 2 reject}; a stale updatedOn is refused. */
    private static JsonObject expense(StubServer.Call c) {
        JsonObject request = find(c, "expenses", c.segments[1]);
        if (request != null && (!request.get("appLevel").getAsString().equals(c.segments[2])
                || !request.get("updatedOn").getAsString().equals(c.segments[4]))) {
            return failed("Expense", "This expense has changed since the notification. Please open it in the app.", "409");
        }
        return act(c, "expenses", "Expense", c.segments[1], c.segments[3], c.segments[5], "1", "2");
    }

    /** Marks the pending request with the action, for its reporting head only. */
    private static JsonObject act(StubServer.Call c, String list, String what, String id, String headId, String action,
            String approve, String reject) {
        JsonObject request = find(c, list, id);
        if (request == null) {
            return failed(what, what + " not found.", "404");
        }
        int userId = c.user.get("userId").getAsInt();
        if (!headId.equals(String.valueOf(userId)) || request.get("reportingHeadId").getAsInt() != userId) {
            return failed(what, "Only the reporting head can act on this request.", "403");
        }
        if (!action.equals(approve) && !action.equals(reject)) {
            return failed(what, "Unknown action " + action + ".", "400");
        }
        if (request.has("action")) {
            return failed(what, what + " has already been " + (request.get("action").getAsString().equals(approve) ? "approved." : "rejected."), "409");
        }
        request.addProperty("action", action);
        return ok(what, JsonNull.INSTANCE, what + (action.equals(approve) ? " approved." : " rejected."));
    }

    private static JsonObject find(StubServer.Call c, String list, String id) {
        for (JsonElement e : c.store.seed.getAsJsonObject("approvalRequests").getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
