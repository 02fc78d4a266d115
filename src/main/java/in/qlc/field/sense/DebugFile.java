package in.qlc.field.sense;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The debug log: one file per local day, FieldSenseDebugLog/Debug_Log_yyyy-MM-dd.txt under the
 * external storage root, the folder SplashScreen prunes and SettingsActivity mails. Also saves the
 * images taken offline until they are uploaded.
 */
public class DebugFile {

    /** Appends one timestamped line. Synchronized, so concurrent callers never interleave. */
    public static synchronized void generateFieldSenseDebugLog(String text) {
        long now = DateTime.getCurrentTimestamp();
        File dir = new File(Environment.getExternalStorageDirectory(), "FieldSenseDebugLog");
        File file = new File(dir, "Debug_Log_" + DateTime.GetDateFromTimeStampString(now, "yyyy-MM-dd", Constants.ConstaTimeZoneLocal) + ".txt");
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.append(DateTime.GetDateFromTimeStampString(now, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal))
                        .append(" | ").append(text).append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as a PNG named fileName into FieldSenseDebugLog/.images (under the external
     * storage root up to API 29, under the public Downloads folder from API 30, where the sync
     * looks for it) and returns its path, or "" if that fails. A name that would resolve outside
     * the folder is refused.
     */
    public static String genrateOfflineImage(String fileName, Bitmap bitmap) {
        String path = "";
        try {
            File dir;
            if (Build.VERSION.SDK_INT <= 29) {
                dir = new File(Environment.getExternalStorageDirectory(), "FieldSenseDebugLog/.images");
            } else {
                dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "FieldSenseDebugLog/.images");
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, fileName);
            if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            path = file.toString();
        } catch (Exception e) {
            e.printStackTrace();
            generateFieldSenseDebugLog("Exception in DebugFile genrateOfflineImage method" + e);
        }
        return path;
    }
}
