// Stand-in for the company's server: team chat. Messages are held under the seed key "messages" as
// {id, message, messageType, senderId, receiverId, teamId, createdOn, isRead}.
package stubserver;

import static stubserver.StubServer.failed;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MessageApi {

    private MessageApi() {
    }

    static void register(StubServer s) {
        s.route("GET", "user/mobile", true, MessageApi::members);
        s.route("GET", "message/team/*", true, MessageApi::threads);
        s.route("GET", "message/user/*", true, MessageApi::conversation);
        s.route("POST", "message", true, MessageApi::send);
        s.route("PUT", "message", true, MessageApi::markRead);
        s.route("GET", "message", true, MessageApi::unreadCount);
    }

    /** The signed-in user's team as TeamMember {id, user{id, firstName, lastName}}. */
    private static JsonObject members(StubServer.Call c) {
        JsonArray result = new JsonArray();
        for (JsonObject u : c.store.users()) {
            if (u.get("teamId").equals(c.user.get("teamId"))) {
                JsonObject member = new JsonObject();
                member.add("id", u.get("userId"));
                member.add("user", sender(u));
                result.add(member);
            }
        }
        return ok("teamMembers", result, "");
    }

    /** One row a peer: the latest message with them, the peer as sender and as receiverId, the peer's unread count. */
    private static JsonObject threads(StubServer.Call c) {
        if (!c.segments[2].equals(c.user.get("teamId").getAsString())) {
            return failed("messageList", "Not a member of this team.", "403");
        }
        int me = id(c.user);
        Map<Integer, JsonObject> latest = new LinkedHashMap<>();
        Map<Integer, Integer> unread = new LinkedHashMap<>();
        for (JsonObject m : messages(c)) {
            int from = m.get("senderId").getAsInt();
            int to = m.get("receiverId").getAsInt();
            if (from != me && to != me) {
                continue;
            }
            int peer = from == me ? to : from;
            latest.put(peer, m);
            unread.merge(peer, from == peer && !m.get("isRead").getAsBoolean() ? 1 : 0, Integer::sum);
        }
        JsonArray result = new JsonArray();
        for (Map.Entry<Integer, JsonObject> e : latest.entrySet()) {
            JsonObject m = e.getValue();
            JsonObject row = new JsonObject();
            row.add("id", m.get("id"));
            row.add("message", m.get("message"));
            row.add("messageType", m.get("messageType"));
            row.add("teamId", m.get("teamId"));
            row.addProperty("receiverId", e.getKey());
            row.add("sender", sender(user(c, e.getKey())));
            row.add("createdOn", time(m));
            row.addProperty("unReadMsgcount", unread.get(e.getKey()));
            row.addProperty("isRead", unread.get(e.getKey()) == 0);
            result.add(row);
        }
        return ok("messageList", result, "");
    }

    /** The conversation between the signed-in user and the peer, oldest first, as MessageDetailsList. */
    private static JsonObject conversation(StubServer.Call c) {
        int me = id(c.user);
        int peer = Integer.parseInt(c.segments[2]);
        JsonArray result = new JsonArray();
        for (JsonObject m : messages(c)) {
            int from = m.get("senderId").getAsInt();
            int to = m.get("receiverId").getAsInt();
            if (from == me && to == peer || from == peer && to == me) {
                JsonObject row = new JsonObject();
                row.add("id", m.get("id"));
                row.add("message", m.get("message"));
                row.add("isRead", m.get("isRead"));
                row.add("sender", sender(user(c, from)));
                row.add("createdOn", time(m));
                result.add(row);
            }
        }
        return ok("messageDetailsList", result, "");
    }

    /** Body {message, messageType, sender{id}, receiverId}: the sender must be the signed-in user, the receiver a team mate. */
    private static JsonObject send(StubServer.Call c) {
        String text = c.text("message");
        JsonObject receiver = c.body.has("receiverId") ? user(c, c.body.get("receiverId").getAsInt()) : null;
        if (text == null || text.trim().isEmpty()) {
            return failed("message", "Message is empty.", "400");
        }
        if (!c.body.has("sender") || c.body.getAsJsonObject("sender").get("id").getAsInt() != id(c.user)) {
            return failed("message", "The sender is not the signed-in user.", "403");
        }
        if (receiver == null || !receiver.get("teamId").equals(c.user.get("teamId")) || receiver == c.user) {
            return failed("message", "No such team member.", "404");
        }
        JsonArray all = c.store.seed.getAsJsonArray("messages");
        JsonObject m = new JsonObject();
        m.addProperty("id", all.size() + 1);
        m.addProperty("message", text.trim());
        m.addProperty("messageType", c.body.has("messageType") ? c.body.get("messageType").getAsInt() : 1);
        m.add("senderId", c.user.get("userId"));
        m.add("receiverId", receiver.get("userId"));
        m.add("teamId", c.user.get("teamId"));
        m.addProperty("createdOn", System.currentTimeMillis());
        m.addProperty("isRead", false);
        all.add(m);
        return ok("message", new JsonPrimitive(m.get("id").getAsInt()), "Message sent.");
    }

    /** Body {messageIds:[…]}: marks those sent to the signed-in user as read. */
    private static JsonObject markRead(StubServer.Call c) {
        JsonArray ids = c.body.getAsJsonArray("messageIds");
        if (ids == null) {
            return failed("message", "No message ids.", "400");
        }
        for (JsonObject m : messages(c)) {
            if (ids.contains(m.get("id")) && m.get("receiverId").getAsInt() == id(c.user)) {
                m.addProperty("isRead", true);
            }
        }
        return ok("message", JsonNull.INSTANCE, "");
    }

    private static JsonObject unreadCount(StubServer.Call c) {
        int count = 0;
        for (JsonObject m : messages(c)) {
            if (m.get("receiverId").getAsInt() == id(c.user) && !m.get("isRead").getAsBoolean()) {
                count++;
            }
        }
        return ok("messageCount", new JsonPrimitive(count), "");
    }

    private static List<JsonObject> messages(StubServer.Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : c.store.seed.getAsJsonArray("messages")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static int id(JsonObject user) {
        return user.get("userId").getAsInt();
    }

    private static JsonObject user(StubServer.Call c, int userId) {
        for (JsonObject u : c.store.users()) {
            if (id(u) == userId) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject sender(JsonObject u) {
        JsonObject s = new JsonObject();
        s.add("id", u.get("userId"));
        s.add("firstName", u.get("userFirstName"));
        s.add("lastName", u.get("userLastName"));
        return s;
    }

    private static JsonObject time(JsonObject m) {
        JsonObject t = new JsonObject();
        t.add("time", m.get("createdOn"));
        return t;
    }
}
