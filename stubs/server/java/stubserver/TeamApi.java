// Stand-in for the company's server: My Team. Today's position of each member (status, punch, last fix, visits,
// the last days' visits and travel) is held under the seed key "teamPositions"; a member without one has not punched in.
// A member's expenses are the claims ExpenseApi holds.
package stubserver;

import static stubserver.StubServer.failed;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class TeamApi {

    private TeamApi() {
    }

    static void register(StubServer s) {
        s.route("GET", "team/mobileV2/userPositions/*/*/*", true, TeamApi::positions);
        s.route("GET", "team/mobile/userPositions/detailedData/*/*", true, TeamApi::details);
        s.route("PUT", "attendance/myTeam/CurrentLocation", true, TeamApi::saveAddresses);
        s.route("GET", "territoryCategory/mobile/allTerritory", true, TeamApi::territories);
        s.route("GET", "completeoffline/userPositions/*/*", true, TeamApi::offlineTeam);
    }

    /** Path: {userId}/{now}: the members reporting to the signed-in user with today's visits and expenses, for offline use. */
    private static JsonObject offlineTeam(StubServer.Call c) {
        if (c.user.get("userId").getAsInt() != Integer.parseInt(c.segments[2])) {
            return failed("Team", "Not your team.", "403");
        }
        LocalDate today = LocalDate.now();
        JsonArray result = new JsonArray();
        for (JsonObject member : c.store.team(c.user)) {
            JsonObject p = position(c.store, member);
            JsonObject row = new JsonObject();
            row.add("userId", member.get("userId"));
            row.add("firstName", member.get("userFirstName"));
            row.add("lastName", member.get("userLastName"));
            row.add("mobileNumber", member.get("mobileNo"));
            row.add("designation", member.get("userDesignation"));
            row.addProperty("userRole", member.get("role").getAsString());
            row.addProperty("totalVisitCount", p.get("totalVisit").getAsInt());
            row.addProperty("completedVisitCount", p.get("totalVisit").getAsInt() - p.get("yetToVisit").getAsInt());
            row.add("reportingHeadId", c.user.get("userId"));
            row.addProperty("reportingHeadName", c.user.get("userFirstName").getAsString() + " " + c.user.get("userLastName").getAsString());
            row.addProperty("expenseAmount", total(expenses(c.store, member, today)));
            result.add(row);
        }
        return ok("MyTeam", result, "");
    }

    /** Path: {userId}/{yyyy-MM-dd}/1: the members reporting to userId, who must be the signed-in user or below them. */
    private static JsonObject positions(StubServer.Call c) {
        JsonObject head = user(c.store, Integer.parseInt(c.segments[3]));
        if (head == null || !inHierarchy(c.store, c.user, head)) {
            return failed("Team", "Not in your team.", "403");
        }
        JsonArray result = new JsonArray();
        for (JsonObject member : c.store.team(head)) {
            JsonObject p = position(c.store, member);
            JsonObject info = new JsonObject();
            info.add("userId", member.get("userId"));
            info.add("firstName", member.get("userFirstName"));
            info.add("lastName", member.get("userLastName"));
            info.add("designation", member.get("userDesignation"));
            info.add("mobileNumber", member.get("mobileNo"));
            info.addProperty("profilePicURL", profilePic(c.store, member));
            info.addProperty("status", p.get("status").getAsString());
            info.addProperty("inMeeting", false);
            info.add("lastKnownLocationTime", lastFix(p));
            info.add("lastKnownLat", p.get("lastKnownLat"));
            info.add("lastKnownLong", p.get("lastKnownLong"));
            info.add("last_known_location", p.get("lastKnownLocation"));
            JsonArray territories = new JsonArray();
            for (JsonElement t : c.store.territories(member)) {
                territories.add(t.getAsJsonObject().get("categoryName"));
            }
            info.add("Terriorty", territories);
            JsonObject reportingHead = new JsonObject();
            reportingHead.addProperty("full_name", head.get("userFirstName").getAsString() + " " + head.get("userLastName").getAsString());
            reportingHead.add("id", head.get("userId"));
            info.add("reportingHead", reportingHead);
            JsonArray subordinates = new JsonArray();
            for (JsonObject s : c.store.team(member)) {
                JsonObject sub = new JsonObject();
                sub.addProperty("fullName", s.get("userFirstName").getAsString() + " " + s.get("userLastName").getAsString());
                sub.add("id", s.get("userId"));
                subordinates.add(sub);
            }
            info.add("SubordianteInfo", subordinates);
            info.addProperty("subordinateCount", subordinates.size());
            JsonArray row = new JsonArray();
            row.add(wrap("user_info", info));
            row.add(wrap("appointment_info", visits(p)));
            row.add(wrap("punch_in_info", punch(p, c.segments[4])));
            result.add(row);
        }
        return ok("Team", result, "");
    }

    /** Path: {userId}/{yyyy-MM-dd}: one member's day: [user_info, appointment_info, expense_info, Graph Info]. */
    private static JsonObject details(StubServer.Call c) {
        JsonObject member = user(c.store, Integer.parseInt(c.segments[4]));
        if (member == null || !inHierarchy(c.store, c.user, member)) {
            return failed("Team", "Not in your team.", "403");
        }
        JsonObject p = position(c.store, member);
        LocalDate day = LocalDate.parse(c.segments[5]);
        JsonObject info = punch(p, c.segments[5]);
        info.add("id", member.get("userId"));
        info.add("attendanceId", p.get("attendanceId"));
        info.addProperty("fullName", member.get("userFirstName").getAsString() + " " + member.get("userLastName").getAsString());
        info.add("role", member.get("role"));
        info.add("designation", member.get("userDesignation"));
        info.add("mobileNo", member.get("mobileNo"));
        info.addProperty("profilePic", profilePic(c.store, member));
        info.add("status", p.get("status"));
        info.add("punchLatitude", p.get("punchLatitude"));
        info.add("punchLangitude", p.get("punchLangitude"));
        info.add("lastKnownLocationTime", lastFix(p));
        info.add("lastKnownLat", p.get("lastKnownLat"));
        info.add("lastKnownLong", p.get("lastKnownLong"));
        info.add("lastKnowLocation", p.get("lastKnownLocation"));
        JsonObject appointments = visits(p);
        if (appointments.get("totalVisit").getAsInt() > 0) {
            appointments.add("customerName", p.get("nextCustomer"));
            appointments.add("customerLocationIdentifier", p.get("nextCustomerIdentifier"));
        }
        // The week ending on the requested day, one point a day, oldest first.
        JsonArray graph = new JsonArray();
        for (int ago = 6; ago >= 0; ago--) {
            JsonObject point = new JsonObject();
            point.addProperty("Dates", day.minusDays(ago).format(DateTimeFormatter.ofPattern("MM/dd/yyyy")));
            point.addProperty("Visit count", 0);
            point.addProperty("Travel_Dist", 0);
            for (JsonElement e : p.getAsJsonArray("week")) {
                if (e.getAsJsonObject().get("daysAgo").getAsInt() == ago) {
                    point.add("Visit count", e.getAsJsonObject().get("visits"));
                    point.add("Travel_Dist", e.getAsJsonObject().get("km"));
                }
            }
            graph.add(point);
        }
        // The day's last claim and the day's total; none claimed leaves it empty.
        JsonObject spent = new JsonObject();
        List<JsonObject> claims = expenses(c.store, member, day);
        if (!claims.isEmpty()) {
            JsonObject last = claims.get(claims.size() - 1);
            spent.add("expenseName", last.get("expenseName"));
            spent.add("amountSpent", last.get("amountSpent"));
            spent.addProperty("amountTotal", total(claims));
            spent.addProperty("expenseCurrency", "\u20b9");
        }
        JsonArray result = new JsonArray();
        result.add(wrap("user_info", info));
        result.add(wrap("appointment_info", appointments));
        result.add(wrap("expense_info", spent));
        result.add(wrap("Graph Info", graph));
        return ok("TeamMember", result, "");
    }

    /** Body {attendanceId, userId, currentLocation, punchInLocation, punchOutLocation}: addresses the phone resolved. */
    private static JsonObject saveAddresses(StubServer.Call c) {
        JsonObject member = c.body.has("userId") ? user(c.store, c.body.get("userId").getAsInt()) : null;
        if (member == null || !inHierarchy(c.store, c.user, member)) {
            return failed("Team", "Not in your team.", "403");
        }
        JsonObject p = position(c.store, member);
        if (!p.has("attendanceId") || !p.get("attendanceId").equals(c.body.get("attendanceId"))) {
            return failed("Team", "No such attendance.", "404");
        }
        for (String[] pair : new String[][]{{"currentLocation", "lastKnownLocation"}, {"punchInLocation", "punchInLocation"},
                {"punchOutLocation", "punchOutLocation"}}) {
            String value = c.text(pair[0]);
            if (value != null && !value.trim().isEmpty()) {
                p.addProperty(pair[1], value);
            }
        }
        return ok("Team", JsonNull.INSTANCE, "");
    }

    private static JsonObject territories(StubServer.Call c) {
        JsonArray result = new JsonArray();
        for (JsonElement e : c.store.list("territories")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("isActive", t.get("isActive"));
            row.add("parentTerritoryID", t.get("parentCategory"));
            row.add("territoryID", t.get("id"));
            row.add("territoryName", t.get("categoryName"));
            result.add(row);
        }
        return ok("Territory", result, "");
    }

    /** True when member is the user or reports to them, directly or not. */
    static boolean inHierarchy(Store store, JsonObject user, JsonObject member) {
        for (JsonObject m = member; m != null; m = user(store, m.get("reportingHeadId").getAsInt())) {
            if (m == user) {
                return true;
            }
        }
        return false;
    }

    /** The member's held claims dated on the day, oldest first. */
    private static List<JsonObject> expenses(Store store, JsonObject member, LocalDate day) {
        List<JsonObject> claims = new ArrayList<>();
        for (JsonElement e : ExpenseApi.expenses(store)) {
            JsonObject x = e.getAsJsonObject();
            if (x.get("userId").getAsInt() == member.get("userId").getAsInt()
                    && Instant.ofEpochMilli(x.get("expenseTimeInLong").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate().equals(day)) {
                claims.add(x);
            }
        }
        claims.sort(Comparator.comparingLong(x -> x.get("expenseTimeInLong").getAsLong()));
        return claims;
    }

    private static double total(List<JsonObject> claims) {
        double spent = 0;
        for (JsonObject x : claims) {
            spent += x.get("amountSpent").getAsDouble();
        }
        return spent;
    }

    /** The member's held position of today, or one for a member who has not punched in. */
    private static JsonObject position(Store store, JsonObject member) {
        for (JsonElement e : store.seed.getAsJsonArray("teamPositions")) {
            if (e.getAsJsonObject().get("userId").equals(member.get("userId"))) {
                return e.getAsJsonObject();
            }
        }
        JsonObject none = new JsonObject();
        none.addProperty("status", "Not Punched-in");
        none.addProperty("attendanceId", 0);
        none.addProperty("punchIn", "");
        none.addProperty("punchOut", "");
        none.addProperty("punchLatitude", 0);
        none.addProperty("punchLangitude", 0);
        none.addProperty("lastKnownLat", 0);
        none.addProperty("lastKnownLong", 0);
        none.addProperty("lastKnownLocation", "");
        none.addProperty("totalVisit", 0);
        none.addProperty("yetToVisit", 0);
        none.add("week", new JsonArray());
        return none;
    }

    private static JsonObject punch(JsonObject p, String day) {
        JsonObject punch = new JsonObject();
        boolean punched = !p.get("punchIn").getAsString().isEmpty();
        punch.add("punchIn", p.get("punchIn"));
        punch.add("punchOut", p.get("punchOut"));
        punch.addProperty("punchDate", punched ? day : "");
        punch.addProperty("punchInLocation", p.has("punchInLocation") ? p.get("punchInLocation").getAsString() : "");
        punch.addProperty("punchOutLocation", p.has("punchOutLocation") ? p.get("punchOutLocation").getAsString() : "");
        return punch;
    }

    private static JsonObject visits(JsonObject p) {
        JsonObject v = new JsonObject();
        v.add("yetToVisit", p.get("yetToVisit"));
        v.add("totalVisit", p.get("totalVisit"));
        return v;
    }

    private static JsonObject lastFix(JsonObject p) {
        JsonObject t = new JsonObject();
        t.addProperty("time", p.has("minutesSinceFix") ? System.currentTimeMillis() - p.get("minutesSinceFix").getAsLong() * 60000 : 0);
        return t;
    }

    private static String profilePic(Store store, JsonObject member) {
        return "https://images.app.example/profilePicUpload/" + store.account().get("accountId").getAsString() + "_"
                + member.get("userId").getAsString() + "_48X48.png";
    }

    private static JsonObject wrap(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }

    private static JsonObject user(Store store, int userId) {
        for (JsonObject u : store.users()) {
            if (u.get("userId").getAsInt() == userId) {
                return u;
            }
        }
        return null;
    }
}
