/*
 * Static checks for user-entered text (names, contact names, free text, phone numbers, emails and
 * decimals), built on java.util.regex matching plus an emoji test from EmojiUtils. Each method is
 * independent and takes its input straight from the caller. Several methods overwrite the shared
 * static matcher and pattern fields before reading them, so they share state across calls.
 */
package in.qlc.utils;

import in.qlc.field.sense.ExpertApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validator {

    private static Matcher matcher;

    /**
     * The regex needs at least one character, no leading '.', and no trailing '-', '_' or '.'.
     * Listed punctuation and emoji are then rejected. Example: "Ram." fails the regex; "A_B"
     * passes it but the underscore check returns false.
     */
    public static boolean isValidName(String name) {

        String USERNAME_PATTERN = "^(?![.])(?!.*[-_.]$).+";

        Pattern patten = Pattern.compile(USERNAME_PATTERN);

        matcher = patten.matcher(name);

        if (!matcher.matches()) {
            EmojiUtils.containsEmoji(name);
            return false;
        } else {
            if (name.contains("{") || name.contains("%") || name.contains("/") || name.contains("/") || name.contains("*") || name.contains("|") || name.contains("?")) {
                EmojiUtils.containsEmoji(name);
                return false;
            } else if (name.contains(",") || name.contains(";") || name.contains(":") || name.contains("+") || name.contains("_")) {

                EmojiUtils.containsEmoji(name);
                return false;
            } else if (EmojiUtils.containsEmoji(name)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Only a saved language of "" or "en" applies the pattern of letters, digits, underscore,
     * space and dot. Any other language accepts everything. Because the pattern uses '*', an empty
     * name matches.
     */
    public static boolean isValidContactName(String stringName) {

        String language = SharePref.loadSavedPreferences((ExpertApplication.getAppContext())).getString("LangaugeFile", "");
        if (language.equals("") || language.equals("en"))
        {
            String USERNAME_PATTERN = "^[a-z_A-Z0-9 \\.]*$";

            Pattern patten = Pattern.compile(USERNAME_PATTERN);

            matcher = patten.matcher(stringName);

            return matcher.matches();
        } else {
            return true;
        }
    }

    public static boolean isValidString(String stringName) {

        if (EmojiUtils.containsEmoji(stringName))
            return false;
        else
            return true;

    }

    /**
     * Accepted forms, tried in order: "98765" (5 to 15 digits), "123.456.7890", "123-456-7890
     * x123" and "(123)-456-7890".
     */
    public static boolean isValidPhoneNumber(String phone) {
        if (phone.matches("\\d{5,15}")) return true;
//validate phone numbers of format "1234567890"
        else if (phone.matches("\\d{3}[-\\.\\s]\\d{3}[-\\.\\s]\\d{4}")) return true;
//validating phone number with -, . or spaces
        else if (phone.matches("\\d{3}-\\d{3}-\\d{4}\\s(x|(ext))\\d{3,5}")) return true;
//validating phone number with extension length from 3 to 5
        else if (phone.matches("\\(\\d{3}\\)-\\d{3}-\\d{4}")) return true;
//validating phone number where area code is in braces ()
        else return false;

    }


    static final String NUMBER_PATTERN = "^[0-9]+()$";

    static final String PHONE_PATTERN = "^[+]?[01]?[- .]?(\\([2-9]\\d{2}\\)|[2-9]\\d{2})[- .]?\\d{3}[- .]?\\d{4}$";

    private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\-][_A-Za-z0-9-\\.]*.?[_A-Za-z0-9-\\+]*+[_A-Za-z0-9-\\+]*@[A-Za-z0-9-\\-]+([_A-Za-z0-9-\\.]*.?)(\\.[A-Za-z]+)";

    private static final String USERNAME_PATTERN = "[ / ? , : ; ! ^ * ` + %,\\.]*$";

    private static final String USERNAME = "^(?![.])(?!.*[-_.]$).+";

    private static Pattern pattern;

    public static boolean isValidEmail(String emailId) {

        pattern = Pattern.compile(EMAIL_PATTERN);

        matcher = pattern.matcher(emailId);

        return matcher.matches();
    }


    /**
     * After trimming, this accepts an optional minus sign and then either digits only or a dot
     * followed by at least one digit. "-.5" and "42" pass; "5." and "1e3" fail. Both alternatives
     * are anchored, so find() has to cover the whole string.
     */
    public static boolean isValidDouble(String pDouble) {

        boolean isDouble = true;

        pDouble = pDouble.trim();

        String regex3 = "^-?\\d*\\.\\d+$" + "|" +
                "^-?\\d+$";

        Pattern pattern3 = Pattern.compile(regex3);

        Matcher matcher3 = pattern3.matcher(pDouble);

        isDouble = matcher3.find();
        return isDouble;

    }


    public static boolean isValidContactEmail(String emailId) {
        pattern = Pattern.compile(EMAIL_PATTERN);
        // A null address returns false before the matcher is built.
        if (emailId == null) {
            return false;

        } else {

            matcher = pattern.matcher(emailId);

            return !matcher.matches();
        }

    }


    public static boolean isValidMobileNumber(String username) {

        return username.length() != 10;

    }

}
