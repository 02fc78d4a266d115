/*
 * Every caller reads and writes one private SharedPreferences file named after the package. Each
 * save overload opens it, puts one typed value under the key and commits it.
 */
package in.qlc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preference store: one file, the package's default preferences, read through
 * loadSavedPreferences and written one key at a time through savePreferences.
 */
public class SharePref {

    public static SharedPreferences loadSavedPreferences(Context context) {
        // MODE_PRIVATE keeps the file to this app's user id, and the package name plus
        // "_preferences" is the name the framework gives default preferences.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static void savePreferences(Context context, String key, String value) {
        // commit, unlike apply, writes on the calling thread before returning, so a read right
        // after sees the value; a key saved with one type and read with another getter throws
        // ClassCastException.
        loadSavedPreferences(context).edit().putString(key, value).commit();
    }

    public static void savePreferences(Context context, String key, int value) {
        loadSavedPreferences(context).edit().putInt(key, value).commit();
    }

    public static void savePreferences(Context context, String key, long value) {
        loadSavedPreferences(context).edit().putLong(key, value).commit();
    }

    public static void savePreferences(Context context, String key, boolean value) {
        loadSavedPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static void savePreferences(Context context, String key, float value) {
        loadSavedPreferences(context).edit().putFloat(key, value).commit();
    }
}
