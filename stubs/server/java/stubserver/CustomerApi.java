// Stand-in for the company's server: customers, contacts and custom fields.
package stubserver;

import static stubserver.StubServer.failed;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

final class CustomerApi {

    /** Server-side change time of a held customer (ms); not one of the app's fields, so never sent. */
    private static final String CHANGED = "changedOnServer";

    private CustomerApi() {
    }

    static void register(StubServer s) {
        s.route("POST", "completeoffline/customers", true, CustomerApi::upload);
        s.route("POST", "completeoffline/listOfCustomField", true, CustomerApi::fieldValues);
        s.route("POST", "completeoffline/requestedListOfCustomers2", true, CustomerApi::requested);
        s.route("GET", "customer/customField", true, c -> ok("CustomField", c.store.list("customFields"), ""));
        s.route("GET", "search/customers/mobile/*/listOffline", true, CustomerApi::search);
        s.route("GET", "territoryCategory/active/territory/user/*", true, c -> ok("Territory", c.store.territories(c.user), ""));
        s.route("GET", "industryCategory/active", true, c -> ok("Industry", c.store.list("industries"), ""));
        s.route("POST", "customerContact/customer/*/customerContact", true, CustomerApi::contactPhoto);
        s.route("POST", "customerContact/customer/*/customerContact/*", true, CustomerApi::contactPhoto);
        s.route("PUT", "userKey", true, CustomerApi::userKey);
        s.route("PUT", "user/officeHome", true, CustomerApi::officeHome);
    }

    private static JsonArray customers(Store store) {
        return store.seed.getAsJsonArray("customers");
    }

    private static JsonObject answer(JsonObject held) {
        JsonObject copy = held.deepCopy();
        copy.remove(CHANGED);
        return copy;
    }

    private static int nextCustomerId(Store store) {
        int max = 0;
        for (JsonElement e : customers(store)) {
            max = Math.max(max, e.getAsJsonObject().get("customerId").getAsInt());
        }
        return max + 1;
    }

    /** The held customer with this server id, else with this mobile temp id, else null. */
    private static JsonObject find(Store store, int customerId, String tempId) {
        for (JsonElement e : customers(store)) {
            JsonObject held = e.getAsJsonObject();
            if (customerId > 0 ? held.get("customerId").getAsInt() == customerId
                    : tempId != null && held.has("tempCustomerId") && tempId.equals(held.get("tempCustomerId").getAsString())) {
                return held;
            }
        }
        return null;
    }

    private static Set<String> territoryNames(Store store, JsonObject user) {
        Set<String> names = new HashSet<>();
        for (JsonElement t : store.territories(user)) {
            names.add(t.getAsJsonObject().get("categoryName").getAsString().toLowerCase(Locale.ROOT));
        }
        return names;
    }

    /**
     * Body {customers:[Customers], lastSyncTime, currentTime}: adds the new customers (recordState 1) and updates the
     * others; answers errorList (customers refused) and the ids of the user's territory customers changed since
     * lastSyncTime (OfflineCustomerState), which the app then fetches in batches.
     */
    private static JsonObject upload(StubServer.Call c) {
        Store store = c.store;
        long now = System.currentTimeMillis();
        JsonArray errors = new JsonArray();
        JsonArray posted = c.body.has("customers") ? c.body.getAsJsonArray("customers") : new JsonArray();
        for (JsonElement e : posted) {
            JsonObject customer = e.getAsJsonObject();
            String name = customer.has("customerName") ? customer.get("customerName").getAsString().trim() : "";
            String tempId = customer.has("tempCustomerId") ? customer.get("tempCustomerId").getAsString() : null;
            int customerId = customer.has("customerId") ? customer.get("customerId").getAsInt() : 0;
            JsonObject held = find(store, customerId, tempId);
            String refusal = name.isEmpty() ? "Customer name is required"
                    : customerId > 0 && held == null ? "No such customer: " + customerId : null;
            if (refusal != null) {
                JsonObject error = new JsonObject();
                error.addProperty("Status", "FAILED");
                error.add("mobileObject", customer);
                error.addProperty("errorMessage", refusal);
                error.addProperty("id", String.valueOf(customerId));
                error.addProperty("tempId", tempId);
                errors.add(error);
                continue;
            }
            if (held == null) {
                held = new JsonObject();
                int id = nextCustomerId(store);
                held.addProperty("customerId", id);
                held.addProperty("id", id);
                customers(store).add(held);
            }
            for (String member : customer.keySet()) {
                if (!member.equals("customerId") && !member.equals("id") && !member.equals("isSynced")) {
                    held.add(member, customer.get(member).deepCopy());
                }
            }
            held.addProperty(CHANGED, now);
        }
        long since;
        try {
            since = Long.parseLong(c.text("lastSyncTime"));
        } catch (NumberFormatException | NullPointerException ex) {
            since = 0;
        }
        Set<String> territories = territoryNames(store, c.user);
        JsonArray changed = new JsonArray();
        for (JsonElement e : customers(store)) {
            JsonObject held = e.getAsJsonObject();
            long at = held.has(CHANGED) ? held.get(CHANGED).getAsLong() : store.masterUpdatedAt;
            if (at > since && territories.contains(held.get("territory").getAsString().toLowerCase(Locale.ROOT))) {
                JsonObject id = new JsonObject();
                id.add("id", held.get("customerId"));
                changed.add(id);
            }
        }
        JsonObject state = new JsonObject();
        state.add("NewlyAddedUserTerritoryCustomerList", changed);
        state.add("DeletedUserTerritoryCustomerList", new JsonArray());
        JsonObject result = new JsonObject();
        result.add("errorList", errors);
        result.add("OfflineCustomerState", state);
        return ok("OfflineCustomer", result, "");
    }

    /** The held customers named in {customersOfflineRequestedList:[{custId}]}. */
    private static JsonArray requestedCustomers(StubServer.Call c) {
        JsonArray found = new JsonArray();
        for (JsonElement e : c.body.getAsJsonArray("customersOfflineRequestedList")) {
            JsonObject held = find(c.store, e.getAsJsonObject().get("custId").getAsInt(), null);
            if (held != null) {
                found.add(held);
            }
        }
        return found;
    }

    private static JsonObject requested(StubServer.Call c) {
        JsonArray result = new JsonArray();
        for (JsonElement e : requestedCustomers(c)) {
            JsonObject customer = answer(e.getAsJsonObject());
            customer.remove("customFields");
            result.add(customer);
        }
        return ok("Customers", result, "");
    }

    /** Each requested customer that has custom-field values: {customerId, tempCustomerId, customFields}. */
    private static JsonObject fieldValues(StubServer.Call c) {
        JsonArray result = new JsonArray();
        for (JsonElement e : requestedCustomers(c)) {
            JsonObject held = e.getAsJsonObject();
            if (held.has("customFields") && held.getAsJsonArray("customFields").size() > 0) {
                JsonObject values = new JsonObject();
                values.add("customerId", held.get("customerId"));
                values.add("tempCustomerId", held.get("tempCustomerId"));
                JsonArray fields = held.getAsJsonArray("customFields").deepCopy();
                for (JsonElement f : fields) {
                    f.getAsJsonObject().add("customerId", held.get("customerId"));
                }
                values.add("customFields", fields);
                result.add(values);
            }
        }
        return ok("CustomFields", result, "");
    }

    /** Customers of the user's territories whose name or print name contains the text (any case). */
    private static JsonObject search(StubServer.Call c) {
        String text = c.segments[3].toLowerCase(Locale.ROOT);
        Set<String> territories = territoryNames(c.store, c.user);
        JsonArray result = new JsonArray();
        for (JsonElement e : customers(c.store)) {
            JsonObject held = e.getAsJsonObject();
            String name = held.get("customerName").getAsString() + " " + (held.has("customerPrintas") ? held.get("customerPrintas").getAsString() : "");
            if (name.toLowerCase(Locale.ROOT).contains(text)
                    && territories.contains(held.get("territory").getAsString().toLowerCase(Locale.ROOT))) {
                result.add(answer(held));
            }
        }
        return ok("Customers", result, "");
    }

    /**
     * Path {customerId}/customerContact[/{contactId}], part uploaded_file: keeps the contact's photo where the image
     * host serves it ({accountId}_{customerId}_{contactId}_48X48.png; a contact not yet sent gets a new name).
     */
    private static JsonObject contactPhoto(StubServer.Call c) {
        byte[] image = c.parts.get("uploaded_file");
        if (image == null || image.length == 0) {
            return failed("Error", "No picture was uploaded.", "400");
        }
        if (find(c.store, Integer.parseInt(c.segments[2]), null) == null) {
            return failed("Error", "No such customer: " + c.segments[2], "404");
        }
        String contact = c.segments.length > 4 ? c.segments[4] : "new" + (c.store.files.size() + 1);
        String name = c.store.account().get("accountId").getAsString() + "_" + c.segments[2] + "_" + contact + "_48X48.png";
        c.store.files.put("profilePicUpload/" + name, image);
        return ok("CustomerContact", new JsonPrimitive(name), "");
    }

    /** Body {userId:{user}, userKay:"CanTakeCalls", keyValue:"0"|"1"}: keeps the user's setting. */
    private static JsonObject userKey(StubServer.Call c) {
        String key = c.text("userKay");
        String value = c.text("keyValue");
        if (key == null || value == null) {
            return StubServer.failed("Bad Request", "userKay and keyValue are required", "400");
        }
        c.user.addProperty(key, value);
        JsonObject result = new JsonObject();
        result.addProperty("userKay", key);
        result.addProperty("keyValue", value);
        return ok("UserKey", result, "");
    }

    /** UserHomeOffice {id, type (1 home, else office), latitude, langitude}: moves the user's home or office. */
    private static JsonObject officeHome(StubServer.Call c) {
        double latitude = c.body.get("latitude").getAsDouble();
        double longitude = c.body.get("langitude").getAsDouble();
        if (c.body.get("type").getAsInt() == 1) {
            c.user.addProperty("homeLatitude", latitude);
            c.user.addProperty("homeLongitude", longitude);
        } else {
            c.user.addProperty("officelatitude", latitude);
            c.user.addProperty("officelangitude", longitude);
        }
        return ok("User", c.body.deepCopy(), "");
    }
}
