// Stand-in for the company's server: sign-in, terms, logout, one-time codes and passwords.
package stubserver;

import static stubserver.StubServer.failed;
import static stubserver.StubServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

final class AuthApi {

    /** The app's R.string.Invalid_Password and R.string.user_not_registered, which it looks for in errorMessage. */
    static final String INVALID_PASSWORD = "Invalid password";
    static final String USER_NOT_REGISTERED = "User not registered";
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private AuthApi() {
    }

    static void register(StubServer s) {
        s.route("POST", "authenticate/loginV2", false, AuthApi::login);
        s.route("POST", "authenticate/update_terms_condition_agreed", true, AuthApi::agreeTerms);
        s.route("DELETE", "authenticate/*", true, AuthApi::logout);
        s.route("POST", "completeoffline/Otp/send", false, AuthApi::sendOtp);
        s.route("POST", "completeoffline/Otp/verify", false, AuthApi::verifyOtp);
        s.route("POST", "completeoffline/resetPassword", false, AuthApi::setPassword);
        s.route("GET", "password/getOTP/*", false, AuthApi::forgotByMobile);
        s.route("POST", "password/verifyOTP", false, AuthApi::resetByOtp);
        s.route("POST", "password/forgot", false, AuthApi::forgotByMail);
    }

    private static JsonObject login(StubServer.Call c) {
        JsonObject user = c.store.user(c.text("userEmailAddress"));
        if (user == null) {
            return failed("User Not Registered", USER_NOT_REGISTERED, "404");
        }
        if (!hasPassword(user)) {
            return failed("Password Not Set", "No password is set for this account yet. Sign in with your mobile number to get a one-time code.", "403");
        }
        if (!user.get("password").getAsString().equals(c.text("password"))) {
            return failed("Invalid Password", INVALID_PASSWORD, "401");
        }
        LocalDate end = c.store.contractEnd(user);
        if (!LocalDate.now().isBefore(end.plusDays(7))) {
            return failed("Contract Expired", "Your organisation's contract expired on " + end.format(DAY)
                    + ". Please contact " + c.store.account().get("accountAdminEmailAddress").getAsString() + ".", "403");
        }
        JsonObject device = new JsonObject();
        for (String member : new String[]{"key", "appVersion", "deviceIMEI", "device_name"}) {
            device.add(member, c.body.get(member));
        }
        c.store.devices.put(user.get("userId").getAsInt(), device);
        return ok("User", userResult(c.store, user, c.store.issueToken(user)), "");
    }

    /** The signed-in user as DatabaseTables.User reads it. */
    private static JsonObject userResult(Store store, JsonObject user, String token) {
        JsonObject settings = store.settings();
        JsonObject r = new JsonObject();
        r.add("id", user.get("userId"));
        r.addProperty("userToken", token);
        for (String member : new String[]{"userId", "userFirstName", "userLastName", "userEmailAddress", "mobileNo",
                "userDesignation", "role", "teamId", "is_terms_condition_agreed", "officelatitude", "officelangitude",
                "officeLocation", "homeLatitude", "homeLongitude", "homeLocation"}) {
            r.add(member, user.get(member));
        }
        r.add("accountId", store.account().get("accountId"));
        r.add("accountName", store.account().get("accountName"));
        r.addProperty("appLaunchCount", store.countLaunch(user, LocalDate.now()));
        for (String member : new String[]{"locationPollInterval", "userAccuracy", "checkInRadius", "allowTimeout",
                "allowOfflineOperation", "allowEditCustLocForAll", "allowAddCustOnField", "allowCheckInCheckOutAuto",
                "auto_punch_out_type", "auto_punch_out_time", "auto_punch_out_time_minutes", "working_hours",
                "attendance_date", "geofenceFlag", "geofenceRadius", "offlinecustomerstate"}) {
            r.add(member, settings.get(member));
        }
        r.add("shiftDetails", store.shift(user));
        r.add("leftslider", StartupApi.slideData(store, user, LocalDate.now()));
        r.add("assignedTerritoryList", store.territories(user));
        r.add("expenseCategoryList", store.list("expenseCategories"));
        r.add("industryCategoryList", store.list("industries"));
        r.add("purposeCategoryList", store.list("purposes"));
        r.add("permissionsList", store.permissions(user));
        r.add("leaveMasterList", store.leaveMasters(user));
        r.add("shiftWeekOffList", store.weekOffs(user));
        r.add("holiday", store.list("holidays"));
        return r;
    }

    private static JsonObject agreeTerms(StubServer.Call c) {
        String email = c.text("userEmailAddress");
        if (email != null && !email.isEmpty() && c.store.user(email) != c.user) {
            return failed("Error", "This e-mail address does not belong to the signed-in user.", "403");
        }
        c.user.addProperty("is_terms_condition_agreed", c.body.has("is_terms_condition_agreed") ? c.body.get("is_terms_condition_agreed").getAsInt() : 1);
        c.user.addProperty("is_newsletter_opt_in", c.body.has("is_newsletter_opt_in") ? c.body.get("is_newsletter_opt_in").getAsInt() : 0);
        return ok("Terms", JsonNull.INSTANCE, "Terms and conditions accepted.");
    }

    private static JsonObject logout(StubServer.Call c) {
        c.store.tokens.remove(c.token);
        return ok("Logout", JsonNull.INSTANCE, "Logged out successfully.");
    }

    /** First run: a user with no password yet gets a code by SMS (or mail); others go to the password screen. */
    private static JsonObject sendOtp(StubServer.Call c) {
        String address = c.text("emailOrMobile");
        JsonObject user = c.store.user(address);
        if (user == null) {
            return failed("User Not Registered", USER_NOT_REGISTERED, "404");
        }
        boolean firstTime = !hasPassword(user);
        JsonObject r = new JsonObject();
        r.addProperty("otpSent", firstTime);
        r.addProperty("firstTimeUser", firstTime);
        if (!firstTime) {
            return ok("Otp", r, "");
        }
        c.store.newOtp(user);
        return ok("Otp", r, "OTP sent to " + address.trim() + ".");
    }

    private static JsonObject verifyOtp(StubServer.Call c) {
        JsonObject user = c.store.user(c.text("emailOrMobile"));
        if (user == null) {
            return failed("User Not Registered", USER_NOT_REGISTERED, "404");
        }
        if (!c.store.useOtp(user, c.text("otp"))) {
            return failed("Invalid OTP", "Invalid OTP", "400");
        }
        c.store.otpVerified.put(user.get("userId").getAsInt(), true);
        JsonObject r = new JsonObject();
        r.addProperty("otpValid", true);
        return ok("Otp", r, "");
    }

    private static JsonObject setPassword(StubServer.Call c) {
        JsonObject user = c.store.user(c.text("emailOrMobile"));
        if (user == null) {
            return failed("User Not Registered", USER_NOT_REGISTERED, "404");
        }
        if (c.store.otpVerified.remove(user.get("userId").getAsInt()) == null) {
            return failed("OTP Not Verified", "Please verify the OTP sent to you first.", "403");
        }
        user.addProperty("password", c.text("password"));
        JsonObject r = new JsonObject();
        r.addProperty("passwordSet", true);
        return ok("Password", r, "Password set successfully.");
    }

    private static JsonObject forgotByMobile(StubServer.Call c) {
        JsonObject user = c.store.user(c.segments[2]);
        if (user == null) {
            return failed("User Not Registered", USER_NOT_REGISTERED, "404");
        }
        c.store.newOtp(user);
        return ok("Otp", new JsonPrimitive("OTP sent"), "OTP sent to " + c.segments[2] + ".");
    }

    private static JsonObject resetByOtp(StubServer.Call c) {
        JsonObject user = c.store.user(c.text("mobile"));
        if (user == null) {
            return failed("User Not Registered", USER_NOT_REGISTERED, "404");
        }
        if (!c.store.useOtp(user, c.text("otpkey"))) {
            return failed("Invalid OTP", "Invalid OTP", "400");
        }
        user.addProperty("password", c.text("newPassword"));
        return ok("Password", new JsonPrimitive("Password changed"), "Password changed successfully.");
    }

    /** The mail that would carry the reset code is a stand-in: the code is kept for the test. */
    private static JsonObject forgotByMail(StubServer.Call c) {
        JsonObject user = c.store.user(c.text("emailId"));
        if (user == null) {
            return failed("User Not Registered", USER_NOT_REGISTERED, "404");
        }
        c.store.newOtp(user);
        return ok("Mail", new JsonPrimitive("Mail sent"), "Password reset mail sent to " + user.get("userEmailAddress").getAsString() + ".");
    }

    private static boolean hasPassword(JsonObject user) {
        JsonElement password = user.get("password");
        return password != null && !password.isJsonNull();
    }
}
