// Stand-in for the company's server: profile and settings (the profile picture upload and its image host).
package stubserver;

import static stubserver.StubServer.failed;
import static stubserver.StubServer.ok;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class ProfileApi {

    /** The sizes the app asks the image host for, besides the picture as uploaded. */
    private static final String[] SIZES = {"", "_48X48", "_140X140"};

    private ProfileApi() {
    }

    static void register(StubServer s) {
        s.route("POST", "user/profilePic/save/*/*", true, ProfileApi::saveProfilePic);
    }

    /**
     * Path {userId}/{accountId}, multipart part uploaded_file. Keeps the picture as
     * profilePicUpload/{accountId}_{userId}.png (and the sizes the app loads) and makes it the user's picture.
     */
    private static JsonObject saveProfilePic(StubServer.Call c) {
        byte[] image = c.parts.get("uploaded_file");
        if (image == null || image.length == 0) {
            return failed("Error", "No picture was uploaded.", "400");
        }
        if (!c.segments[3].equals(c.user.get("userId").getAsString())
                || !c.segments[4].equals(c.store.account().get("accountId").getAsString())) {
            return failed("Error", "A user can change only their own picture.", "403");
        }
        String name = c.segments[4] + "_" + c.segments[3];
        for (String size : SIZES) {
            c.store.files.put("profilePicUpload/" + name + size + ".png", image);
        }
        c.user.addProperty("profilePicName", name);
        return ok("ProfilePic", new JsonPrimitive(name + ".png"), "Profile picture saved.");
    }
}
