// Stand-in for the company's server: visits and their outcomes.
package stubserver;

import static stubserver.StubServer.failed;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class VisitApi {

    /** The app's GMT "yyyy-MM-dd HH:mm:ss" times. */
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private VisitApi() {
    }

    static void register(StubServer s) {
        s.route("GET", "completeoffline/TodaysAppointmentsV2/*/*", true, c -> day(c, LocalDate.parse(c.segments[2])));
        s.route("GET", "completeoffline/TodaysAppointments/*/*", true,
                c -> day(c, Instant.ofEpochMilli(Long.parseLong(c.segments[2])).atZone(ZoneOffset.UTC).toLocalDate()));
        s.route("POST", "completeoffline/visitsNew", true, VisitApi::upload);
        s.route("PUT", "appointment/possition", true, VisitApi::reorder);
        s.route("GET", "completeoffline/activity/*/*", true, VisitApi::activityPage);
    }

    /** The visits held, the portal's planned ones placed on their day the first time they are read. */
    static JsonArray visits(Store store) {
        JsonArray visits = store.seed.getAsJsonArray("visits");
        for (JsonElement e : visits) {
            JsonObject v = e.getAsJsonObject();
            if (v.has("planDay")) {
                String day = LocalDate.now(ZoneOffset.UTC).plusDays(v.remove("planDay").getAsInt()).toString();
                v.addProperty("sdateTime", day + " " + v.remove("startTime").getAsString());
                v.addProperty("sendTime", day + " " + v.remove("endTime").getAsString());
                v.addProperty("updatedOn", LocalDateTime.now(ZoneOffset.UTC).format(TIME));
                v.add("purpose", find(store.seed.getAsJsonArray("purposes"), "id", v.remove("purposeId").getAsInt()));
            }
        }
        return visits;
    }

    static JsonObject find(JsonArray list, String member, int id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(member).getAsInt() == id) {
                return e.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    /** May the caller see or plan this user's visits: the user or the user's reporting head. */
    private static boolean allowed(Store store, JsonObject caller, int userId) {
        if (caller.get("userId").getAsInt() == userId) {
            return true;
        }
        JsonObject user = find(store.seed.getAsJsonArray("users"), "userId", userId);
        return user != null && user.get("reportingHeadId").getAsInt() == caller.get("userId").getAsInt();
    }

    /** A held visit as the app reads it, with its customer. */
    private static JsonObject answer(Store store, JsonObject visit) {
        JsonObject v = visit.deepCopy();
        JsonObject customer = find(store.seed.getAsJsonArray("customers"), "customerId", v.get("customerId").getAsInt());
        if (customer != null) {
            v.add("customers", customer);
        }
        JsonArray history = history(store, v.get("customerId").getAsInt());
        v.addProperty("totalActivityCount", history.size());
        v.add("visitActivity", page(history, 0));
        return v;
    }

    /** The customer's done visits, latest first, as VisitActivity rows with the name of who made them. */
    private static JsonArray history(Store store, int customerId) {
        List<JsonObject> done = new ArrayList<>();
        for (JsonElement e : visits(store)) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("customerId").getAsInt() == customerId && v.get("status").getAsInt() == 2 && v.get("recordState").getAsInt() != 3) {
                done.add(v);
            }
        }
        done.sort(Comparator.comparing((JsonObject v) -> v.get("sdateTime").getAsString()).reversed());
        JsonArray rows = new JsonArray();
        for (JsonObject v : done) {
            JsonObject user = find(store.seed.getAsJsonArray("users"), "userId", v.get("assignedId").getAsInt());
            JsonObject row = new JsonObject();
            row.add("id", v.get("appointmentId"));
            row.add("firstName", user.get("userFirstName"));
            row.add("lastName", user.get("userLastName"));
            row.add("userImage", user.get("profilePicName"));
            JsonElement purpose = v.get("purpose");
            row.add("title", purpose != null && purpose.isJsonObject() ? purpose.getAsJsonObject().get("purpose") : v.get("title"));
            row.add("sdateTime", v.get("sdateTime"));
            row.addProperty("outcome", v.has("outcome") ? v.get("outcome").getAsString() : "0");
            row.addProperty("outcomeDescription", v.has("outcomeDescription") ? v.get("outcomeDescription").getAsString() : "");
            row.addProperty("nextAppointment", v.has("nextAppointment") ? v.get("nextAppointment").getAsString() : "0");
            row.addProperty("nextAppointmentType", v.has("nextAppointmentType") ? v.get("nextAppointmentType").getAsString() : "0");
            rows.add(row);
        }
        return rows;
    }

    /** The 10 rows after the one with id lastId (lastId 0: the first 10). */
    private static JsonArray page(JsonArray rows, int lastId) {
        int from = lastId == 0 ? 0 : rows.size();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getAsJsonObject().get("id").getAsInt() == lastId) {
                from = i + 1;
            }
        }
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + 10, rows.size()); i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    /** Path: {customerId}/{lastActivityId}: the next page of the customer's activity. */
    private static JsonObject activityPage(StubServer.Call c) {
        JsonObject r = new JsonObject();
        r.add("visitActivity", page(history(c.store, Integer.parseInt(c.segments[2])), Integer.parseInt(c.segments[3])));
        return ok("VisitActivity", r, "");
    }

    /** Path: {day}/{userId}: the user's visits starting on that (GMT) day, in their planned order. */
    private static JsonObject day(StubServer.Call c, LocalDate day) {
        int userId = Integer.parseInt(c.segments[3]);
        if (!allowed(c.store, c.user, userId)) {
            return failed("Error", "You cannot see this user's visits.", "403");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : visits(c.store)) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("assignedId").getAsInt() == userId && v.get("sdateTime").getAsString().startsWith(day.toString())
                    && v.get("recordState").getAsInt() != 3) {
                list.add(answer(c.store, v));
            }
        }
        List<JsonElement> ordered = list.asList();
        ordered.sort(Comparator.comparingInt(v -> v.getAsJsonObject().has("appointmentPosition")
                ? v.getAsJsonObject().get("appointmentPosition").getAsInt() : Integer.MAX_VALUE));
        JsonObject r = new JsonObject();
        r.add("todaysVisitList", list);
        return ok("TodaysVisit", r, "");
    }

    /**
     * Body {visits:[Visits], lastSyncTime, currentTime}: new visits get a server id, known ones (by id or temp id)
     * are replaced. A visit for a customer the server does not hold, or for a user the caller may not plan for,
     * goes to errorList.
     */
    private static JsonObject upload(StubServer.Call c) {
        JsonArray held = visits(c.store);
        JsonArray accepted = new JsonArray();
        JsonArray errors = new JsonArray();
        for (JsonElement e : c.body.getAsJsonArray("visits")) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            String error = null;
            if (find(c.store.seed.getAsJsonArray("customers"), "customerId", v.get("customerId").getAsInt()) == null) {
                error = "Customer not found";
            } else if (!allowed(c.store, c.user, v.get("assignedId").getAsInt())) {
                error = "You cannot plan visits for this user.";
            }
            if (error != null) {
                JsonObject item = new JsonObject();
                item.addProperty("Status", "FAILED");
                item.add("mobileObject", e);
                item.addProperty("errorMessage", error);
                item.add("id", v.get("appointmentId"));
                item.add("tempId", v.get("tempAppointmentId"));
                errors.add(item);
                continue;
            }
            v.remove("customers");
            v.addProperty("isSynced", true);
            int index = indexOf(held, v);
            if (index < 0) {
                int next = 1;
                for (JsonElement h : held) {
                    next = Math.max(next, h.getAsJsonObject().get("appointmentId").getAsInt() + 1);
                }
                v.addProperty("appointmentId", next);
                held.add(v);
            } else {
                v.add("appointmentId", held.get(index).getAsJsonObject().get("appointmentId"));
                held.set(index, v);
            }
            accepted.add(answer(c.store, v));
        }
        JsonObject r = new JsonObject();
        r.add("visits", accepted);
        r.add("errorList", errors);
        return ok("OfflineVisits", r, "");
    }

    /** Body [{appointmentId, appointmentPosition}]: the caller's new order of held visits, kept for the day's list. */
    private static JsonObject reorder(StubServer.Call c) {
        JsonArray held = visits(c.store);
        for (JsonElement e : c.body.getAsJsonArray("list")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject v = find(held, "appointmentId", p.get("appointmentId").getAsInt());
            if (v == null || !allowed(c.store, c.user, v.get("assignedId").getAsInt())) {
                return failed("Error", "Visit not found", "404");
            }
        }
        for (JsonElement e : c.body.getAsJsonArray("list")) {
            JsonObject p = e.getAsJsonObject();
            for (JsonElement h : held) {
                if (h.getAsJsonObject().get("appointmentId").equals(p.get("appointmentId"))) {
                    h.getAsJsonObject().add("appointmentPosition", p.get("appointmentPosition"));
                }
            }
        }
        return ok("AppointmentPosition", new JsonObject(), "");
    }

    private static int indexOf(JsonArray held, JsonObject v) {
        int id = v.get("appointmentId").getAsInt();
        String temp = v.has("tempAppointmentId") ? v.get("tempAppointmentId").getAsString() : "";
        for (int i = 0; i < held.size(); i++) {
            JsonObject h = held.get(i).getAsJsonObject();
            if ((id != 0 && h.get("appointmentId").getAsInt() == id)
                    || (!temp.isEmpty() && temp.equals(h.get("tempAppointmentId").getAsString()))) {
                return i;
            }
        }
        return -1;
    }
}
