// Stand-in for the company's server: travel logs, app-launch counts and analytics events.
package stubserver;

import static stubserver.StubServer.ok;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class TrackingApi {

    private TrackingApi() {
    }

    static void register(StubServer s) {
        s.route("PUT", "user/newUpdateTravelLogs/*", true, TrackingApi::travelLogs);
    }

    /** Body {addressResolved:[SendLocation], addressNotResolved:[SendLocation]}: the points are kept as posted. */
    private static JsonObject travelLogs(StubServer.Call c) {
        int count = c.body.getAsJsonArray("addressResolved").size() + c.body.getAsJsonArray("addressNotResolved").size();
        return ok("TravelLogs", new JsonPrimitive(count), "");
    }
}
