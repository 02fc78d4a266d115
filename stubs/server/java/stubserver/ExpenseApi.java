// Stand-in for the company's server: expense claims, their attachments and the managers' approvals.
package stubserver;

import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ExpenseApi {

    private ExpenseApi() {
    }

    static void register(StubServer s) {
        s.route("POST", "expense/image/save2", true, ExpenseApi::saveFile);
        s.route("POST", "completeoffline/expenses", true, ExpenseApi::claims);
        s.route("GET", "offlineMaster/expenseSubordinateData", true, ExpenseApi::teamClaims);
        s.route("GET", "completeoffline/userExpense/dateWaise/*/*/*/*", true, ExpenseApi::userClaims);
        s.route("POST", "completeoffline/ApproveRejectexpenses", true, ExpenseApi::decisions);
    }

    /** The claims held: the seed's "expenses" (dated daysAgo before the start), then every accepted post. */
    static JsonArray expenses(Store store) {
        if (!store.seed.has("expenses")) {
            store.seed.add("expenses", new JsonArray());
        }
        for (JsonElement e : store.seed.getAsJsonArray("expenses")) {
            JsonObject claim = e.getAsJsonObject();
            if (claim.has("daysAgo")) {
                long time = store.masterUpdatedAt - claim.remove("daysAgo").getAsLong() * 86400000L;
                claim.addProperty("expenseTimeInLong", time);
                claim.addProperty("expenseUpdatedOn", time);
            }
        }
        return store.seed.getAsJsonArray("expenses");
    }

    /** The claim whose member (tempExpenseId, or the server's id) has this value, or null. */
    static JsonObject find(Store store, String member, String value) {
        for (JsonElement e : expenses(store)) {
            if (e.getAsJsonObject().get(member).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject user(Store store, int userId) {
        for (JsonObject u : store.users()) {
            if (u.get("userId").getAsInt() == userId) {
                return u;
            }
        }
        return null;
    }

    /** The claim as the app reads it: claimant's name and picture, and the approvers above the claimant (L1, L2...). */
    private static JsonObject view(Store store, JsonObject expense) {
        JsonObject v = expense.deepCopy();
        JsonObject claimant = user(store, v.get("userId").getAsInt());
        v.addProperty("user_name", claimant.get("userFirstName").getAsString() + " " + claimant.get("userLastName").getAsString());
        v.addProperty("profile_pic_url", claimant.get("profilePicName").getAsString());
        JsonArray managers = new JsonArray();
        JsonObject head = user(store, claimant.get("reportingHeadId").getAsInt());
        for (int level = 1; head != null; level++) {
            JsonObject m = new JsonObject();
            m.addProperty("full_name", head.get("userFirstName").getAsString() + " " + head.get("userLastName").getAsString());
            m.addProperty("stage", "L" + level);
            m.addProperty("action", "action");
            m.addProperty("id", head.get("userId").getAsInt());
            managers.add(m);
            head = user(store, head.get("reportingHeadId").getAsInt());
        }
        v.add("managers", managers);
        return v;
    }

    /** Multipart {uploaded_file, file_type}: keeps the file; result is its URL, resultType its name. */
    private static JsonObject saveFile(StubServer.Call c) {
        byte[] file = c.parts.get("uploaded_file");
        if (file == null) {
            return StubServer.failed("Expense", "No file uploaded", "400");
        }
        boolean pdf = c.text("file_type").replace("\"", "").equals("pdf");
        String name = (c.store.files.size() + 1) + (pdf ? ".pdf" : ".png");
        c.store.files.put("expense/" + name, file);
        return ok(name, new com.google.gson.JsonPrimitive("https://images.app.example/expense/" + name), "");
    }

    /**
     * Body {expenses, lastSyncTime, currentTime}: stores the user's new and changed claims as pending at L1 (record
     * state 3 deletes one); a claim without category, heading or amount goes back in errorList. Answers every claim of
     * the user changed after lastSyncTime.
     */
    private static JsonObject claims(StubServer.Call c) {
        long since = Long.parseLong(c.text("lastSyncTime"));
        long now = System.currentTimeMillis();
        int userId = c.user.get("userId").getAsInt();
        JsonArray errors = new JsonArray();
        JsonArray deleted = new JsonArray();
        for (JsonElement e : c.body.getAsJsonArray("expenses")) {
            JsonObject posted = e.getAsJsonObject();
            JsonObject held = find(c.store, "tempExpenseId", posted.get("tempExpenseId").getAsString());
            if (posted.get("recordState").getAsInt() == 3) {
                if (held != null) {
                    expenses(c.store).remove(held);
                }
                deleted.add(posted);
                continue;
            }
            if (!posted.has("exp_category_name") || !posted.has("expenseName") || posted.get("amountSpent").getAsDouble() <= 0) {
                JsonObject error = new JsonObject();
                error.addProperty("Status", "FAILED");
                error.add("mobileObject", posted);
                error.addProperty("errorMessage", "Category, heading and amount are required");
                error.add("tempId", posted.get("tempExpenseId"));
                errors.add(error);
                continue;
            }
            JsonObject claim = posted.deepCopy();
            claim.addProperty("id", held != null ? held.get("id").getAsString() : String.valueOf(1000 + expenses(c.store).size() + 1));
            claim.addProperty("userId", userId);
            claim.addProperty("status", 0);
            claim.addProperty("appLevel", "L1");
            claim.addProperty("rejectedReson", "");
            claim.addProperty("expenseUpdatedOn", now);
            JsonArray images = new JsonArray();
            for (JsonElement i : claim.getAsJsonArray("allExpenseImages")) {
                if (i.getAsJsonObject().get("recordState").getAsInt() != 3) {
                    images.add(i);
                }
            }
            claim.add("allExpenseImages", images);
            if (held != null) {
                expenses(c.store).remove(held);
            }
            expenses(c.store).add(claim);
        }
        JsonArray changed = new JsonArray();
        for (JsonElement e : expenses(c.store)) {
            JsonObject claim = e.getAsJsonObject();
            if (claim.get("userId").getAsInt() == userId && claim.get("expenseUpdatedOn").getAsLong() > since) {
                changed.add(view(c.store, claim));
            }
        }
        for (JsonElement d : deleted) {
            changed.add(d);
        }
        JsonObject result = new JsonObject();
        result.add("offlineExpense", changed);
        result.add("errorList", errors);
        return ok("Expense", result, "");
    }

    /** Every claim of the user's team, claimant and approvers filled in. */
    private static JsonObject teamClaims(StubServer.Call c) {
        JsonArray result = new JsonArray();
        for (JsonObject member : c.store.team(c.user)) {
            for (JsonElement e : expenses(c.store)) {
                if (e.getAsJsonObject().get("userId").equals(member.get("userId"))) {
                    result.add(view(c.store, e.getAsJsonObject()));
                }
            }
        }
        return ok("Expense", result, "");
    }

    /**
     * Path: {userId}/{from}/{to}/{status}: the user's claims timed from..to (ms, both included) in that status, -1 for
     * any; the user must be the signed-in user or report to them.
     */
    private static JsonObject userClaims(StubServer.Call c) {
        JsonObject member = user(c.store, Integer.parseInt(c.segments[3]));
        if (member == null || !TeamApi.inHierarchy(c.store, c.user, member)) {
            return StubServer.failed("Expense", "Not in your team.", "403");
        }
        long from = Long.parseLong(c.segments[4]);
        long to = Long.parseLong(c.segments[5]);
        int status = Integer.parseInt(c.segments[6]);
        JsonArray result = new JsonArray();
        for (JsonElement e : expenses(c.store)) {
            JsonObject claim = e.getAsJsonObject();
            long time = claim.get("expenseTimeInLong").getAsLong();
            if (claim.get("userId").getAsInt() == member.get("userId").getAsInt() && time >= from && time <= to
                    && (status == -1 || claim.get("status").getAsInt() == status)) {
                result.add(view(c.store, claim));
            }
        }
        return ok("Expense", result, "");
    }

    /**
     * Body {expenses, lastSyncTime, currentTime, timeZone}: the approver at each claim's level approves (status 1, on to
     * nextappLevel) or rejects it (status 2, with the reason). Claims held by no one or waiting on another approver go
     * back in errorList.
     */
    private static JsonObject decisions(StubServer.Call c) {
        JsonArray done = new JsonArray();
        JsonArray errors = new JsonArray();
        for (JsonElement e : c.body.getAsJsonArray("expenses")) {
            JsonObject decision = e.getAsJsonObject();
            JsonObject held = find(c.store, "tempExpenseId", decision.get("tempExpenseId").getAsString());
            if (decide(c.store, c.user, held, decision) != null) {
                errors.add(decision);
                continue;
            }
            done.add(view(c.store, held));
        }
        JsonObject result = new JsonObject();
        result.add("offlineExpense", done);
        result.add("errorList", errors);
        return ok("Expense", result, "");
    }

    /**
     * The approver at the claim's level approves it (decision status 1, on to nextappLevel) or rejects it (2, with the
     * reason) while it is pending (status 0, or 6 resubmitted: what the app lets a manager decide). Null when done, else why not.
     */
    static String decide(Store store, JsonObject approver, JsonObject held, JsonObject decision) {
        if (held == null) {
            return "Expense not found.";
        }
        boolean current = false;
        for (JsonElement m : view(store, held).getAsJsonArray("managers")) {
            current |= m.getAsJsonObject().get("stage").equals(held.get("appLevel"))
                    && m.getAsJsonObject().get("id").equals(approver.get("userId"));
        }
        int pending = held.get("status").getAsInt();
        if (!current || (pending != 0 && pending != 6)) {
            return "This expense is not waiting for your approval.";
        }
        int status = decision.get("status").getAsInt();
        if (status != 1 && status != 2) {
            return "Unknown action " + status + ".";
        }
        held.addProperty("status", status);
        held.addProperty("appLevel", status == 1 ? decision.get("nextappLevel").getAsString() : held.get("appLevel").getAsString());
        held.add("rejectedReson", decision.get("rejectedReson"));
        held.add("remark", decision.get("remark"));
        held.addProperty("approvedOrRejectedOn", System.currentTimeMillis());
        held.add("approvedOrRjectedBy", decision.get("approvedOrRjectedBy"));
        held.add("approvedOrRjectedById", approver.get("userId"));
        held.addProperty("expenseUpdatedOn", System.currentTimeMillis());
        return null;
    }

    /**
     * The decision the approver's app sends for the claim: an approval goes on to the next approver above the claim's
     * level, or to accounts ("Acc") when there is none; a rejection stays at the level, with no reason.
     */
    static JsonObject decision(Store store, JsonObject approver, JsonObject held, int status) {
        JsonArray managers = view(store, held).getAsJsonArray("managers");
        String next = "Acc";
        for (int i = 0; i + 1 < managers.size(); i++) {
            if (managers.get(i).getAsJsonObject().get("stage").equals(held.get("appLevel"))) {
                next = managers.get(i + 1).getAsJsonObject().get("stage").getAsString();
            }
        }
        String name = approver.get("userFirstName").getAsString() + " " + approver.get("userLastName").getAsString();
        JsonObject d = new JsonObject();
        d.addProperty("status", status);
        d.addProperty("nextappLevel", status == 1 ? next : held.get("appLevel").getAsString());
        d.addProperty("rejectedReson", "");
        d.addProperty("remark", (status == 1 ? "Approved by " : "Rejected by ") + name);
        d.addProperty("approvedOrRjectedBy", name);
        return d;
    }
}
