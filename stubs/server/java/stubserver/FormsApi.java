// Stand-in for the company's server: custom forms and their submissions.
package stubserver;

import static stubserver.StubServer.failed;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class FormsApi {

    static final long DAY = 24 * 60 * 60 * 1000L;
    static final String IMAGES = "https://images.tracker.example/CustomFormsReport/";

    private FormsApi() {
    }

    static void register(StubServer s) {
        s.route("POST", "offlineMaster/formDetails", true, FormsApi::formDetails);
        s.route("GET", "adminCustomForms/allFormsForMobile/*", true, FormsApi::allForms);
        s.route("GET", "predefinedList/getAllListData/*", true, c -> ok("FormDefinedList", c.store.seed.get("predefinedLists").deepCopy(), ""));
        s.route("POST", "CustomFormsReport/image/save", true, FormsApi::saveImage);
        s.route("POST", "completeoffline/forms", true, FormsApi::submit);
        s.route("POST", "completeoffline/forms/multipleImages", true, FormsApi::submit);
        s.route("GET", "forms/meUserFormList/*/*/*/*", true, FormsApi::mine);
        s.route("GET", "forms/myTeamFormList/*/*/*/*/*", true, FormsApi::teamList);
        s.route("GET", "forms/myTeamUserFormDetails/*/*/*/*", true, FormsApi::memberForms);
        s.route("GET", "forms/myTeamUserForm/*", true, FormsApi::oneForm);
    }

    /** A form definition as AdminForms reads it; every seed form was last changed when the server started. */
    private static JsonObject adminForm(Store store, JsonObject form) {
        JsonObject f = form.deepCopy();
        JsonObject updated = new JsonObject();
        updated.addProperty("time", store.masterUpdatedAt);
        f.add("updated_On", updated);
        return f;
    }

    private static JsonObject form(Store store, int id) {
        for (JsonElement e : store.seed.getAsJsonArray("forms")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Body {currentTime, lastSyncTime, formDetails:[{id, updatedTime}]}: forms the phone lacks or holds older, and deletions. */
    private static JsonObject formDetails(StubServer.Call c) {
        Map<Integer, Long> held = new HashMap<>();
        JsonArray details = c.body.getAsJsonArray("formDetails");
        if (details != null) {
            for (JsonElement e : details) {
                held.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject().get("updatedTime").getAsLong());
            }
        }
        JsonArray forms = new JsonArray();
        for (JsonElement e : c.store.seed.getAsJsonArray("forms")) {
            JsonObject form = e.getAsJsonObject();
            Long time = held.remove(form.get("id").getAsInt());
            if (form.get("mobileOnly").getAsInt() == 1 && (time == null || time < c.store.masterUpdatedAt)) {
                forms.add(adminForm(c.store, form));
            }
        }
        for (int gone : held.keySet()) {
            JsonObject deleted = new JsonObject();
            deleted.addProperty("id", gone);
            deleted.addProperty("isDeleted", 1);
            forms.add(deleted);
        }
        JsonObject result = new JsonObject();
        result.add("AdminForms", forms);
        return ok("OfflineForms", result, "");
    }

    private static JsonObject allForms(StubServer.Call c) {
        JsonArray forms = new JsonArray();
        for (JsonElement e : c.store.seed.getAsJsonArray("forms")) {
            forms.add(adminForm(c.store, e.getAsJsonObject()));
        }
        return ok("AdminForms", forms, "");
    }

    /** Multipart {uploaded_file, file_type}: keeps the file under a server name and returns [{imageName, imageFileName}]. */
    private static JsonObject saveImage(StubServer.Call c) {
        byte[] file = c.parts.get("uploaded_file");
        if (file == null || file.length == 0) {
            return failed("Image", "No file uploaded", "400");
        }
        String name = c.user.get("userId").getAsInt() + "_" + (c.store.files.size() + 1) + ".jpg";
        c.store.files.put("CustomFormsReport/" + name, file);
        JsonObject image = new JsonObject();
        image.addProperty("imageName", name);
        image.addProperty("imageFileName", IMAGES + name);
        JsonArray result = new JsonArray();
        result.add(image);
        return ok("Image", result, "");
    }

    /** Body {forms:[FilledForm], lastSyncTime, currentTime}: stores each form once by temp id; answers the accepted temp ids. */
    private static JsonObject submit(StubServer.Call c) {
        JsonArray stored = c.store.seed.getAsJsonArray("formSubmissions");
        JsonArray accepted = new JsonArray();
        JsonArray errors = new JsonArray();
        for (JsonElement e : c.body.getAsJsonArray("forms")) {
            JsonObject filled = e.getAsJsonObject();
            String tempId = filled.get("formTempId").getAsString();
            if (form(c.store, filled.get("formid").getAsInt()) == null || filled.get("userid").getAsInt() != c.user.get("userId").getAsInt()) {
                JsonObject error = new JsonObject();
                error.addProperty("Status", "FAILED");
                error.addProperty("errorMessage", "Form not found");
                error.addProperty("tempId", tempId);
                error.add("mobileObject", filled);
                errors.add(error);
                continue;
            }
            accepted.add(tempId);
            if (submission(stored, "formTempId", tempId) != null) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("formDataId", stored.size() + 1);
            row.add("formId", filled.get("formid"));
            row.add("userId", filled.get("userid"));
            row.add("submitTime", filled.get("submitTime"));
            row.addProperty("formTempId", tempId);
            row.add("filledData", filled.get("filledData"));
            stored.add(row);
        }
        JsonObject result = new JsonObject();
        result.add("Forms", accepted);
        result.add("offlineExpense", new JsonArray());
        result.add("errorList", errors);
        return ok("Forms", result, "");
    }

    private static JsonObject submission(JsonArray stored, String key, String value) {
        for (JsonElement e : stored) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static long submitTime(Store store, JsonObject row) {
        if (row.has("submitTime")) {
            return row.get("submitTime").getAsLong();
        }
        return store.masterUpdatedAt - row.get("daysAgo").getAsLong() * DAY;
    }

    /** The user's submissions in [from, to), a one-day window when to is not after from; category 0 is every category. */
    private static List<JsonObject> submissions(Store store, int userId, String from, String to, String category) {
        long start = Long.parseLong(from);
        long end = Math.max(Long.parseLong(to), start + DAY);
        int cat = Integer.parseInt(category);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.seed.getAsJsonArray("formSubmissions")) {
            JsonObject row = e.getAsJsonObject();
            JsonObject form = form(store, row.get("formId").getAsInt());
            long time = submitTime(store, row);
            if (row.get("userId").getAsInt() == userId && form != null && time >= start && time < end
                    && (cat == 0 || (form.has("categoryId") && form.get("categoryId").getAsInt() == cat))) {
                found.add(row);
            }
        }
        found.sort(Comparator.comparingLong((JsonObject r) -> submitTime(store, r)).reversed());
        return found;
    }

    private static String categoryName(Store store, JsonObject form) {
        for (JsonElement e : store.seed.getAsJsonArray("formCategories")) {
            if (form.has("categoryId") && e.getAsJsonObject().get("cat_id").equals(form.get("categoryId"))) {
                return e.getAsJsonObject().get("categaoryName").getAsString();
            }
        }
        return "";
    }

    /** Field names by id, read from the form's XML. */
    private static Map<String, String> fieldNames(JsonObject form) {
        Map<String, String> names = new HashMap<>();
        try {
            NodeList fields = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(form.get("formXml").getAsString().getBytes(StandardCharsets.UTF_8)))
                    .getElementsByTagName("field");
            for (int i = 0; i < fields.getLength(); i++) {
                Element field = (Element) fields.item(i);
                names.put(field.getAttribute("id"), field.getAttribute("name"));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Bad form XML", e);
        }
        return names;
    }

    /** One submission as {formId, formName, formType, formTimestamp, UserFormDetails:[{FormCatagoryName, Type, Value, Images, ImagesCaption}]}. */
    private static JsonObject display(Store store, JsonObject row) {
        JsonObject form = form(store, row.get("formId").getAsInt());
        Map<String, String> names = fieldNames(form);
        JsonArray details = new JsonArray();
        for (JsonElement e : row.getAsJsonArray("filledData")) {
            JsonObject data = e.getAsJsonObject();
            JsonObject d = new JsonObject();
            d.addProperty("FormCatagoryName", names.getOrDefault(data.get("field_id_fk").getAsString(), ""));
            d.add("FormCatagoryType", data.get("fieldType"));
            d.addProperty("FormCatagoryValue", data.has("field_value") ? data.get("field_value").getAsString() : "");
            JsonArray images = new JsonArray();
            String caption = "";
            JsonObject image = data.getAsJsonObject("customFormImage");
            if (image != null && image.has("imageURLArray")) {
                for (JsonElement i : image.getAsJsonArray("imageURLArray")) {
                    images.add(IMAGES + i.getAsJsonObject().get("imageName").getAsString());
                }
                caption = image.has("image_Caption") ? image.get("image_Caption").getAsString() : "";
            }
            d.add("FormCatagoryImages", images);
            d.addProperty("FormCatagoryImagesCaption", caption);
            details.add(d);
        }
        JsonObject out = new JsonObject();
        out.add("formId", row.get("formDataId"));
        out.add("formName", form.get("formName"));
        out.addProperty("formType", categoryName(store, form));
        out.addProperty("formTimestamp", submitTime(store, row));
        out.add("UserFormDetails", details);
        return out;
    }

    private static boolean mayView(Store store, JsonObject viewer, int userId) {
        if (viewer.get("userId").getAsInt() == userId) {
            return true;
        }
        for (JsonObject member : store.team(viewer)) {
            if (member.get("userId").getAsInt() == userId) {
                return true;
            }
        }
        return false;
    }

    /** Path {userId}/{from ms}/{to ms}/{category}: the caller's own submissions. */
    private static JsonObject mine(StubServer.Call c) {
        int userId = Integer.parseInt(c.segments[2]);
        if (userId != c.user.get("userId").getAsInt()) {
            return failed("Forms", "Not your forms", "403");
        }
        JsonArray list = new JsonArray();
        for (JsonObject row : submissions(c.store, userId, c.segments[3], c.segments[4], c.segments[5])) {
            list.add(display(c.store, row));
        }
        JsonObject result = new JsonObject();
        result.add("FormsMeSection", list);
        return ok("FormsMeSection", result, "");
    }

    private static String name(JsonObject user) {
        return user.get("userFirstName").getAsString() + " " + user.get("userLastName").getAsString();
    }

    private static String picture(JsonObject user) {
        return "https://images.tracker.example/profilePicUpload/" + user.get("profilePicName").getAsString();
    }

    /** Path {managerId}/{from}/{to}/{category}/{sort 1 name A-Z, 2 Z-A, 3 count low-high, 4 high-low}: forms per team member. */
    private static JsonObject teamList(StubServer.Call c) {
        if (Integer.parseInt(c.segments[2]) != c.user.get("userId").getAsInt()) {
            return failed("Forms", "Not your team", "403");
        }
        List<JsonObject> members = new ArrayList<>();
        int total = 0;
        for (JsonObject user : c.store.team(c.user)) {
            int count = submissions(c.store, user.get("userId").getAsInt(), c.segments[3], c.segments[4], c.segments[5]).size();
            total += count;
            JsonObject m = new JsonObject();
            m.addProperty("userId", user.get("userId").getAsString());
            m.addProperty("userName", name(user));
            m.addProperty("userProfilePic", picture(user));
            m.addProperty("userFormCount", String.valueOf(count));
            members.add(m);
        }
        Comparator<JsonObject> byName = Comparator.comparing(m -> m.get("userName").getAsString());
        Comparator<JsonObject> byCount = Comparator.comparingInt(m -> m.get("userFormCount").getAsInt());
        int sort = Integer.parseInt(c.segments[6]);
        members.sort(sort == 2 ? byName.reversed() : sort == 3 ? byCount : sort == 4 ? byCount.reversed() : byName);
        JsonArray list = new JsonArray();
        members.forEach(list::add);
        JsonObject result = new JsonObject();
        result.addProperty("totalFormsCount", total);
        result.add("myteamFormList", list);
        return ok("MyteamForms", result, "");
    }

    /** Path {userId}/{from}/{to}/{category}: one team member's submissions. */
    private static JsonObject memberForms(StubServer.Call c) {
        int userId = Integer.parseInt(c.segments[2]);
        if (!mayView(c.store, c.user, userId)) {
            return failed("Forms", "Not in your team", "403");
        }
        JsonObject member = null;
        for (JsonObject u : c.store.users()) {
            if (u.get("userId").getAsInt() == userId) {
                member = u;
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject row : submissions(c.store, userId, c.segments[3], c.segments[4], c.segments[5])) {
            JsonObject shown = display(c.store, row);
            shown.remove("UserFormDetails");
            list.add(shown);
        }
        JsonObject result = new JsonObject();
        result.addProperty("userName", name(member));
        result.addProperty("userProfilePic", picture(member));
        result.addProperty("userFormCount", list.size());
        result.add("userFormList", list);
        return ok("MyteamFormDetails", result, "");
    }

    /** Path {formDataId}: one submission of the caller or the caller's team. */
    private static JsonObject oneForm(StubServer.Call c) {
        JsonObject row = submission(c.store.seed.getAsJsonArray("formSubmissions"), "formDataId", c.segments[2]);
        if (row == null || !mayView(c.store, c.user, row.get("userId").getAsInt())) {
            return failed("Forms", "No such form", "404");
        }
        return ok("UserForm", display(c.store, row), "");
    }
}
