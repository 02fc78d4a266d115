// Stand-in for the company's server: its accounts and master data (seed.json) and what the app posts, held in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Store {

    static final long OTP_VALID_MS = 10 * 60 * 1000;

    final JsonObject seed;
    final long masterUpdatedAt = System.currentTimeMillis();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<Integer, LocalDate> contracts = new HashMap<>();
    final Map<Integer, String> plans = new HashMap<>();
    final Map<Integer, String> otpCodes = new HashMap<>();
    final Map<Integer, Long> otpExpiry = new HashMap<>();
    final Map<Integer, String> lastSentOtp = new HashMap<>();
    final Map<Integer, Boolean> otpVerified = new HashMap<>();
    final Map<Integer, JsonObject> devices = new HashMap<>();
    final Map<Integer, Map<LocalDate, Integer>> launchCounts = new HashMap<>();
    final Map<String, List<JsonObject>> posted = new HashMap<>();
    /** Files the server serves by path, such as uploaded profile pictures. */
    final Map<String, byte[]> files = new HashMap<>();
    final List<JsonObject> attendances = new ArrayList<>();
    final List<JsonObject> timeouts = new ArrayList<>();
    /** Leave applications by the app's leaveTempId. */
    final Map<String, JsonObject> leaves = new java.util.LinkedHashMap<>();
    final Map<Integer, List<JsonObject>> travelLogs = new HashMap<>();
    final Map<Integer, List<JsonObject>> events = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Store(String seedPath) throws Exception {
        try (Reader in = new InputStreamReader(new FileInputStream(seedPath), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        AttendanceApi.seedHistory(this);
    }

    JsonObject account() {
        return seed.getAsJsonObject("account");
    }

    JsonObject settings() {
        return account().getAsJsonObject("settings");
    }

    /** A seed list, copied so that answers never share objects with the store. */
    JsonArray list(String name) {
        return seed.getAsJsonArray(name).deepCopy();
    }

    List<JsonObject> users() {
        List<JsonObject> users = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            users.add(e.getAsJsonObject());
        }
        return users;
    }

    /** The user whose e-mail address (any case) or mobile number this is, or null. */
    JsonObject user(String emailOrMobile) {
        if (emailOrMobile == null) {
            return null;
        }
        String key = emailOrMobile.trim();
        for (JsonObject u : users()) {
            if (u.get("userEmailAddress").getAsString().equalsIgnoreCase(key) || u.get("mobileNo").getAsString().equals(key)) {
                return u;
            }
        }
        return null;
    }

    JsonObject userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        if (id == null) {
            return null;
        }
        for (JsonObject u : users()) {
            if (u.get("userId").getAsInt() == id) {
                return u;
            }
        }
        return null;
    }

    /** One session per user: a new login replaces the user's earlier token. */
    String issueToken(JsonObject user) {
        int id = user.get("userId").getAsInt();
        tokens.values().removeIf(v -> v == id);
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), id);
        return token.toString();
    }

    /** The contract end date; an account no test has set has been expired for a month. */
    LocalDate contractEnd(JsonObject user) {
        LocalDate end = contracts.get(user.get("userId").getAsInt());
        return end != null ? end : LocalDate.now().minusDays(30);
    }

    /** The plan ("free" or "Premium"); an account no test has set is on the free plan. */
    String plan(JsonObject user) {
        return plans.getOrDefault(user.get("userId").getAsInt(), "free");
    }

    /** Makes, keeps and "sends" (keeps for the test) a new one-time code for the user. */
    String newOtp(JsonObject user) {
        int id = user.get("userId").getAsInt();
        String code = String.format("%06d", random.nextInt(1_000_000));
        otpCodes.put(id, code);
        otpExpiry.put(id, System.currentTimeMillis() + OTP_VALID_MS);
        lastSentOtp.put(id, code);
        otpVerified.remove(id);
        return code;
    }

    /** True, and the code is used up, when it is the user's pending code and still valid. */
    boolean useOtp(JsonObject user, String code) {
        int id = user.get("userId").getAsInt();
        String pending = otpCodes.get(id);
        if (pending == null || !pending.equals(code) || System.currentTimeMillis() > otpExpiry.get(id)) {
            return false;
        }
        otpCodes.remove(id);
        otpExpiry.remove(id);
        return true;
    }

    int countLaunch(JsonObject user, LocalDate day) {
        return launchCounts.computeIfAbsent(user.get("userId").getAsInt(), k -> new HashMap<>()).merge(day, 1, Integer::sum);
    }

    List<JsonObject> team(JsonObject manager) {
        List<JsonObject> team = new ArrayList<>();
        for (JsonObject u : users()) {
            if (u.get("reportingHeadId").getAsInt() == manager.get("userId").getAsInt()) {
                team.add(u);
            }
        }
        return team;
    }

    JsonArray territories(JsonObject user) {
        JsonArray result = new JsonArray();
        for (JsonElement t : list("territories")) {
            if (user.getAsJsonArray("territoryIds").contains(t.getAsJsonObject().get("id"))) {
                result.add(t);
            }
        }
        return result;
    }

    JsonObject shift(JsonObject user) {
        for (JsonElement s : list("shifts")) {
            if (s.getAsJsonObject().get("shiftId").equals(user.get("shiftId"))) {
                return s.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    JsonArray weekOffs(JsonObject user) {
        JsonArray result = new JsonArray();
        for (JsonElement w : list("shiftWeekOffs")) {
            if (w.getAsJsonObject().get("shiftId").equals(user.get("shiftId"))) {
                result.add(w);
            }
        }
        return result;
    }

    JsonArray permissions(JsonObject user) {
        JsonArray list = seed.getAsJsonObject("rolePermissions").getAsJsonArray(user.get("role").getAsString());
        return list == null ? new JsonArray() : list.deepCopy();
    }

    /** The leave types, each with this user's balance as leaveCount. */
    JsonArray leaveMasters(JsonObject user) {
        JsonArray result = list("leaveTypes");
        for (JsonElement t : result) {
            JsonObject type = t.getAsJsonObject();
            type.addProperty("leaveCount", 0);
            for (JsonElement b : seed.getAsJsonArray("leaveBalances")) {
                JsonObject balance = b.getAsJsonObject();
                if (balance.get("userId").equals(user.get("userId")) && balance.get("leaveTypeId").equals(type.get("leaveTypeId"))) {
                    type.add("leaveCount", balance.get("leaveCount"));
                }
            }
        }
        return result;
    }
}
