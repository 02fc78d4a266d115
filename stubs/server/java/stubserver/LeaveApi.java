// Stand-in for the company's server: leave applications and approvals.
package stubserver;

import static stubserver.StubServer.failed;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

final class LeaveApi {

    static final int PENDING = 1, APPROVED = 2, REJECTED = 3, DELETED = 3;

    private LeaveApi() {
    }

    static void register(StubServer s) {
        s.route("POST", "leavesmobile/image/save", true, LeaveApi::saveImage);
        s.route("POST", "completeoffline/leaveApplication", true, LeaveApi::apply);
        s.route("GET", "leavesmobile/allLeavesAtManagerV2", true, LeaveApi::teamLeaves);
        s.route("PUT", "completeoffline/leaveActionByManager", true, LeaveApi::managerAction);
        s.route("GET", "leavesmobile/leaveSummaryForParticularUserV2", true, c -> ok("LeaveSummary", summary(c.store, c.user), ""));
    }

    /** Multipart part "uploaded_file": kept under a new name; answers its URL (result) and name (resultType). */
    private static JsonObject saveImage(StubServer.Call c) {
        byte[] file = c.parts.get("uploaded_file");
        if (file == null) {
            return failed("Leave Image", "No file uploaded", "400");
        }
        String name = c.store.seed.getAsJsonObject("account").get("accountId") + "_" + c.user.get("userId") + "_"
                + (c.store.files.size() + 1) + ".png";
        c.store.files.put("leaveImages/" + name, file);
        JsonObject answer = ok(name, null, "");
        answer.addProperty("result", "https://images.tracker.example/leaveImages/" + name);
        return answer;
    }

    /**
     * Body {currentTime, lastSyncTime, leaveList:[Leave]}: recordState 1 applies, 2 re-applies a rejected leave,
     * 3 withdraws a pending one. Answers the user's leaves changed after lastSyncTime, the balances and the refusals.
     */
    private static JsonObject apply(StubServer.Call c) {
        JsonArray errors = new JsonArray();
        long since = Long.parseLong(c.text("lastSyncTime"));
        long now = System.currentTimeMillis();
        for (JsonElement e : c.body.getAsJsonArray("leaveList")) {
            JsonObject leave = e.getAsJsonObject().deepCopy();
            leave.remove("leave_fromDate");
            leave.remove("leave_toDate");
            String tempId = leave.get("leaveTempId").getAsString();
            JsonObject held = c.store.leaves.get(tempId);
            JsonObject type = leaveType(c.store, leave.get("leaveTypeId").getAsInt());
            int state = leave.get("recordState").getAsInt();
            String refusal = null;
            if (leave.get("userId").getAsInt() != c.user.get("userId").getAsInt() || (held == null) != (state == 1)) {
                refusal = "No such leave application";
            } else if (state == 3 && held.get("leave_status").getAsInt() == APPROVED) {
                refusal = "An approved leave can not be withdrawn";
            } else if (state == 2 && held.get("leave_status").getAsInt() != REJECTED) {
                refusal = "Only a rejected leave can be applied again";
            } else if (state != 3 && type == null) {
                refusal = "This leave type is not available";
            } else if (state != 3 && leave.get("leave_desc").getAsString().isBlank()) {
                refusal = "Enter description";
            } else if (state != 3 && leave.get("leave_end_on").getAsLong() < leave.get("leave_start_on").getAsLong()) {
                refusal = "The leave ends before it starts";
            } else if (state != 3 && leave.get("duration_leave_day").getAsDouble() > balance(c.store, c.user, type)) {
                refusal = "Insufficient " + type.get("leaveType").getAsString() + " balance";
            }
            if (refusal != null) {
                JsonObject error = new JsonObject();
                error.addProperty("Status", "FAILED");
                error.addProperty("errorMessage", refusal);
                error.addProperty("tempId", tempId);
                error.add("mobileObject", leave);
                errors.add(error);
                continue;
            }
            if (state == 3) {
                leave = held;
                leave.addProperty("recordState", DELETED);
            } else {
                leave.addProperty("id", held == null ? c.store.leaves.size() + 1 : held.get("id").getAsInt());
                leave.addProperty("leave_status", PENDING);
                leave.addProperty("username", c.user.get("userFirstName").getAsString() + " " + c.user.get("userLastName").getAsString());
                leave.addProperty("userimageurl", "");
            }
            leave.addProperty("modified_on", now);
            c.store.leaves.put(tempId, leave);
        }
        JsonArray changed = new JsonArray();
        for (JsonObject leave : c.store.leaves.values()) {
            if (leave.get("userId").equals(c.user.get("userId")) && leave.get("modified_on").getAsLong() > since) {
                changed.add(leave.deepCopy());
            }
        }
        JsonObject leaveSummary = new JsonObject();
        JsonArray data = new JsonArray();
        float total = 0;
        for (JsonElement s : summary(c.store, c.user)) {
            JsonObject row = s.getAsJsonObject();
            JsonObject d = new JsonObject();
            d.add("user_Id", row.get("user_id"));
            d.add("leaveId", row.get("leaveId"));
            d.add("month", row.get("month"));
            d.add("year", row.get("year"));
            d.add("leave_name", leaveType(c.store, row.get("leaveId").getAsInt()).get("leaveType"));
            d.add("allotted_leave", row.get("allotted_leave"));
            d.add("opening_bal_leave", row.get("opening_bal_leave"));
            d.addProperty("availed_leave", row.get("total").getAsDouble() - row.get("leaveCount").getAsDouble());
            d.addProperty("lapsed_leave", 0);
            d.addProperty("adjusted_leave", 0);
            d.add("total", row.get("total"));
            d.add("leaveCount", row.get("leaveCount"));
            data.add(d);
            total += row.get("leaveCount").getAsFloat();
        }
        leaveSummary.addProperty("totalLeavBalance", total);
        leaveSummary.add("leaveData", data);
        JsonObject r = new JsonObject();
        r.add("offlineLeaves", changed);
        r.add("leaveSummary", leaveSummary);
        r.add("errorList", errors);
        return ok("OfflineLeaves", r, "");
    }

    /** The caller's team's leaves; leave_start_on and leave_end_on in seconds, with the applicant's balances. */
    private static JsonObject teamLeaves(StubServer.Call c) {
        JsonArray result = new JsonArray();
        for (JsonObject member : c.store.team(c.user)) {
            JsonArray balances = new JsonArray();
            for (JsonElement s : summary(c.store, member)) {
                JsonObject row = s.getAsJsonObject();
                JsonObject b = new JsonObject();
                b.add("leave_id_fk", row.get("leaveId"));
                b.add("leave_name", leaveType(c.store, row.get("leaveId").getAsInt()).get("leaveType"));
                b.add("allotted_leave", row.get("allotted_leave"));
                b.add("opening_balance_leave", row.get("opening_bal_leave"));
                b.add("balance_leave", row.get("leaveCount"));
                b.add("year", row.get("year"));
                b.add("month", row.get("month"));
                balances.add(b);
            }
            for (JsonObject held : c.store.leaves.values()) {
                if (held.get("userId").equals(member.get("userId")) && held.get("recordState").getAsInt() != DELETED) {
                    JsonObject leave = held.deepCopy();
                    leave.addProperty("leave_start_on", held.get("leave_start_on").getAsLong() / 1000);
                    leave.addProperty("leave_end_on", held.get("leave_end_on").getAsLong() / 1000);
                    leave.add("leave_summary", balances);
                    result.add(leave);
                }
            }
        }
        return ok("Leave", result, "");
    }

    /** Body {leaves:[Leave], lastSyncTime, currentTime}: the manager's approvals (2) and rejections (3) of pending leaves. */
    private static JsonObject managerAction(StubServer.Call c) {
        JsonArray done = new JsonArray();
        JsonArray refused = new JsonArray();
        for (JsonElement e : c.body.getAsJsonArray("leaves")) {
            JsonObject action = e.getAsJsonObject();
            JsonObject held = c.store.leaves.get(action.get("leaveTempId").getAsString());
            JsonObject id = new JsonObject();
            id.add("leaveTempId", action.get("leaveTempId"));
            if (decide(c.store, c.user, held, action.get("leave_status").getAsInt(), action.get("rejectedReason")) != null) {
                refused.add(id);
                continue;
            }
            done.add(id);
        }
        JsonObject r = new JsonObject();
        r.add("successList", done);
        r.add("errorList", refused);
        return ok("LeaveAction", r, "");
    }

    /**
     * The reporting head approves (APPROVED) or rejects (REJECTED, with the reason) a team member's pending leave;
     * null when done, else why not.
     */
    static String decide(Store store, JsonObject manager, JsonObject held, int status, JsonElement reason) {
        if (held == null || held.get("recordState").getAsInt() == DELETED) {
            return "Leave not found.";
        }
        if (!inTeam(store, manager, held.get("userId").getAsInt())) {
            return "Only the reporting head can act on this leave.";
        }
        if (held.get("leave_status").getAsInt() != PENDING) {
            return "Leave has already been " + (held.get("leave_status").getAsInt() == APPROVED ? "approved." : "rejected.");
        }
        if (status != APPROVED && status != REJECTED) {
            return "Unknown action " + status + ".";
        }
        held.addProperty("leave_status", status);
        if (status == REJECTED) {
            held.add("rejectedReason", reason);
        }
        held.addProperty("reportHeadName", manager.get("userFirstName").getAsString());
        held.addProperty("modified_on", System.currentTimeMillis());
        return null;
    }

    /** The leave with this server id, or null. */
    static JsonObject byId(Store store, String id) {
        for (JsonObject held : store.leaves.values()) {
            if (held.get("id").getAsString().equals(id)) {
                return held;
            }
        }
        return null;
    }

    private static boolean inTeam(Store store, JsonObject manager, int userId) {
        for (JsonObject member : store.team(manager)) {
            if (member.get("userId").getAsInt() == userId) {
                return true;
            }
        }
        return false;
    }

    /** The user's LeaveSummary rows: allotted (total) and what is left after approved leave (leaveCount). */
    static JsonArray summary(Store store, JsonObject user) {
        JsonArray rows = new JsonArray();
        LocalDate today = LocalDate.now();
        for (JsonElement t : store.leaveMasters(user)) {
            JsonObject type = t.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("leaveId", type.get("leaveTypeId"));
            row.add("user_id", user.get("userId"));
            row.addProperty("month", today.getMonthValue());
            row.addProperty("year", today.getYear());
            row.addProperty("opening_bal_leave", 0);
            row.add("allotted_leave", type.get("leaveCount"));
            row.add("total", type.get("leaveCount"));
            double left = balance(store, user, type);
            row.addProperty("available_leave", left);
            row.addProperty("leaveCount", left);
            rows.add(row);
        }
        return rows;
    }

    private static double balance(Store store, JsonObject user, JsonObject type) {
        double left = 0;
        for (JsonElement t : store.leaveMasters(user)) {
            if (t.getAsJsonObject().get("leaveTypeId").equals(type.get("leaveTypeId"))) {
                left = t.getAsJsonObject().get("leaveCount").getAsDouble();
            }
        }
        for (JsonObject leave : store.leaves.values()) {
            if (leave.get("userId").equals(user.get("userId")) && leave.get("leaveTypeId").equals(type.get("leaveTypeId"))
                    && leave.get("leave_status").getAsInt() == APPROVED && leave.get("recordState").getAsInt() != DELETED) {
                left -= leave.get("duration_leave_day").getAsDouble();
            }
        }
        return left;
    }

    private static JsonObject leaveType(Store store, int id) {
        for (JsonElement t : store.seed.getAsJsonArray("leaveTypes")) {
            JsonObject type = t.getAsJsonObject();
            if (type.get("leaveTypeId").getAsInt() == id && type.get("active").getAsBoolean()) {
                return type;
            }
        }
        return null;
    }
}
