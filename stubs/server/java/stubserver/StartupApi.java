// Stand-in for the company's server: launch settings (left slider), battery-whitelist help and the master-data download.
package stubserver;

import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Locale;

final class StartupApi {

    private StartupApi() {
    }

    static void register(StubServer s) {
        s.route("GET", "mobile/leftSliderMenu_V3/*/*/*", true, StartupApi::leftSlider);
        s.route("GET", "completeoffline/whitelistSettings/*/*", true, StartupApi::whitelist);
        s.route("POST", "offlineMaster/masterData/V2", true, StartupApi::masterData);
    }

    /** Path: {GMT "yyyy-MM-ddHH:mm:ss" (the app strips the space)}/{installed versionCode}/0. */
    private static JsonObject leftSlider(StubServer.Call c) {
        LocalDate day;
        try {
            day = LocalDate.parse(c.segments[2].substring(0, Math.min(10, c.segments[2].length())));
        } catch (DateTimeParseException e) {
            day = LocalDate.now();
        }
        JsonObject device = c.store.devices.computeIfAbsent(c.user.get("userId").getAsInt(), k -> new JsonObject());
        device.addProperty("appVersion", Integer.parseInt(c.segments[3]));
        return ok("SlideData", slideData(c.store, c.user, day), "");
    }

    /** The account's settings for this user as SlideData reads them; expiredOn is the contract end, accountType the plan. */
    static JsonObject slideData(Store store, JsonObject user, LocalDate day) {
        JsonObject account = store.account();
        JsonObject settings = store.settings();
        int userId = user.get("userId").getAsInt();
        JsonObject d = new JsonObject();
        for (String member : new String[]{"versionCode", "versionName", "IsEnforce"}) {
            d.add(member, store.seed.getAsJsonObject("app").get(member));
        }
        d.addProperty("expiredOn", store.contractEnd(user).format(AuthApi.DAY));
        for (String member : new String[]{"accountName", "accountAdminEmailAddress", "regionAdminEmailAddress"}) {
            d.add(member, account.get(member));
        }
        String plan = store.plan(user);
        d.addProperty("accountType", plan);
        d.addProperty("upgrade_to_premium", plan.equals("Premium") ? 0 : 1);
        for (String member : new String[]{"userAccuracy", "checkInRadius", "allowTimeout", "allowOfflineOperation",
                "allowAddCustOnField", "allowCheckInCheckOutAuto", "allowEditCustLocForAll", "auto_punch_out_type",
                "auto_punch_out_time", "auto_punch_out_time_minutes", "working_hours", "customerBatch",
                "offlinecustomerstate", "geofenceFlag", "message_chats", "attendance_date"}) {
            d.add(member, settings.get(member));
        }
        d.addProperty("locationInterval", settings.get("locationPollInterval").getAsString());
        d.add("officeLocationAccuracy", settings.get("geofenceRadius"));
        d.add("isAdmin", user.get("isAdmin"));
        d.add("userRole", user.get("role"));
        d.addProperty("hasSubordinates", store.team(user).isEmpty() ? 0 : 1);
        d.add("profilePicName", user.get("profilePicName"));
        d.add("officeLatitude", user.get("officelatitude"));
        d.add("officeLongitude", user.get("officelangitude"));
        d.add("officeLocation", user.get("officeLocation"));
        d.add("homeLatitude", user.get("homeLatitude"));
        d.add("homeLongitude", user.get("homeLongitude"));
        d.add("homeLocation", user.get("homeLocation"));
        JsonArray territories = store.territories(user);
        d.addProperty("territoryCount", territories.size());
        JsonObject updated = new JsonObject();
        updated.addProperty("time", store.masterUpdatedAt);
        d.add("territoryLastUpdated", updated);

        // This day's attendance as held; nothing of its time-outs, visits or messages is held yet: no break.
        JsonObject attendance = AttendanceApi.today(store, userId, day);
        d.add("attendanceData", attendance);
        d.add("attendanceId", attendance.get("attendanceId"));
        d.addProperty("punchInTime", "");
        d.addProperty("punchOutTime", "");
        d.addProperty("punchDate", day.toString());
        d.addProperty("attendanceStatus", String.valueOf(attendance.get("punchInTime").getAsLong() != 0));
        JsonObject timeout = new JsonObject();
        timeout.addProperty("id", 0);
        timeout.addProperty("userId", userId);
        timeout.addProperty("serialNumber", 0);
        timeout.addProperty("status", 0);
        d.add("attendanceTiemout", timeout);
        d.addProperty("todayAppointments", 0);
        d.addProperty("unreadMessagesCount", 0);

        JsonObject device = store.devices.get(userId);
        if (device != null) {
            d.add("deviceIMEI", device.get("deviceIMEI"));
            d.add("device_name", device.get("device_name"));
        }
        return d;
    }

    /** The help page for turning off battery optimisation on this maker's phones (the general page otherwise). */
    private static JsonObject whitelist(StubServer.Call c) {
        JsonObject pages = c.store.seed.getAsJsonObject("whitelistInstructions");
        JsonElement page = pages.get(c.segments[2].toLowerCase(Locale.ROOT));
        return ok("Instructions", page != null ? page : pages.get("default"), "");
    }

    /** Body {lastSyncTime, currentTime} (ms as text): every master list changed after lastSyncTime. */
    private static JsonObject masterData(StubServer.Call c) {
        long since;
        try {
            since = Long.parseLong(c.text("lastSyncTime"));
        } catch (NumberFormatException e) {
            since = 0;
        }
        boolean changed = since < c.store.masterUpdatedAt;
        Store st = c.store;
        JsonObject r = new JsonObject();
        r.add("PurposeList", changed ? st.list("purposes") : new JsonArray());
        r.add("TerritoryList", changed ? st.territories(c.user) : new JsonArray());
        r.add("ExpenseList", changed ? st.list("expenseCategories") : new JsonArray());
        r.add("IndustryList", changed ? st.list("industries") : new JsonArray());
        r.add("LeaveMasterList", changed ? st.leaveMasters(c.user) : new JsonArray());
        r.add("HolidayMasterList", changed ? st.list("holidays") : new JsonArray());
        r.add("UserWeekOffList", changed ? st.weekOffs(c.user) : new JsonArray());
        r.add("FormList", changed ? st.list("formCategories") : new JsonArray());
        return ok("MasterData", r, "");
    }
}
