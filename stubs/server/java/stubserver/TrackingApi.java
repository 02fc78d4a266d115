// Stand-in for the company's server: travel logs, app-launch counts and analytics events.
package stubserver;

import static stubserver.StubServer.failed;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;

final class TrackingApi {

    private TrackingApi() {
    }

    static void register(StubServer s) {
        s.route("PUT", "user/newUpdateTravelLogs/*", true, TrackingApi::travelLogs);
        s.route("POST", "completeoffline/updateUserAppLaunchCount", true, TrackingApi::launchCounts);
        s.route("POST", "clevertap/saveCleverTapDataWithUTForMobile", true, TrackingApi::events);
    }

    /** Body {addressResolved:[SendLocation], addressNotResolved:[SendLocation]} for the user in the path. */
    private static JsonObject travelLogs(StubServer.Call c) {
        int userId = c.user.get("userId").getAsInt();
        if (Integer.parseInt(c.segments[2]) != userId) {
            return failed("TravelLogs", "Not your travel log", "403");
        }
        int count = 0;
        for (String list : new String[]{"addressResolved", "addressNotResolved"}) {
            for (JsonElement point : c.body.getAsJsonArray(list)) {
                c.store.travelLogs.computeIfAbsent(userId, k -> new ArrayList<>()).add(point.getAsJsonObject());
                count++;
            }
        }
        return ok("TravelLogs", new JsonPrimitive(count), "Travel log updated");
    }

    /** Body {launchCountList:[{dateTimeStamp (UTC midnight), launchCount}]}; answers each day taken as {time}. */
    private static JsonObject launchCounts(StubServer.Call c) {
        JsonArray days = new JsonArray();
        for (JsonElement e : c.body.getAsJsonArray("launchCountList")) {
            long stamp = e.getAsJsonObject().get("dateTimeStamp").getAsLong();
            LocalDate day = Instant.ofEpochMilli(stamp).atZone(ZoneOffset.UTC).toLocalDate();
            c.store.launchCounts.computeIfAbsent(c.user.get("userId").getAsInt(), k -> new HashMap<>())
                    .put(day, e.getAsJsonObject().get("launchCount").getAsInt());
            JsonObject time = new JsonObject();
            time.addProperty("time", stamp);
            days.add(time);
        }
        return ok("Time", days, "");
    }

    /** Body {cleverTapMobileArray:[{eventName, temp_id, eventValue, source}]}; echoes the temp_ids it keeps. */
    private static JsonObject events(StubServer.Call c) {
        JsonArray kept = new JsonArray();
        for (JsonElement e : c.body.getAsJsonArray("cleverTapMobileArray")) {
            JsonObject event = e.getAsJsonObject();
            c.store.events.computeIfAbsent(c.user.get("userId").getAsInt(), k -> new ArrayList<>()).add(event);
            JsonObject id = new JsonObject();
            id.add("temp_id", event.get("temp_id"));
            kept.add(id);
        }
        JsonObject r = new JsonObject();
        r.add("cleverTapMobileArray", kept);
        return ok("CleverTap", r, "");
    }
}
