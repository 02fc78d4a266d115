/*
 * Appends one entry of location diagnostics to a per-day text file in external storage, named
 * LocationLogs_ plus the local date as yyyy_MM_dd. The method is static and synchronized, so
 * callers in one process write one at a time. A new file gets a header row before its first entry;
 * an existing file gets the text added at its end after a newline. Exceptions are printed and
 * dropped, so a failed write loses that entry.
 */
package in.qlc.field.sense;

import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;

import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;

public class LocationLogFile {
    public static synchronized void sendLocationLogs(String text) {
        try {
            new DateTime();
            // The file name changes whenever the local date changes, so each day's entries go to
            // their own file.
            String currentDate = DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(), "yyyy_MM_dd", Constants.ConstaTimeZoneLocal);
            String sFileName = "LocationLogs_" + currentDate + ".txt";

            File mediaStorageDir;
            // From API 30 the folder sits under the public Downloads directory, and on earlier
            // versions under the external storage root; in both cases it is named LocationLogs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                File rootPath = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS);
                mediaStorageDir = new File(rootPath.getAbsolutePath(),File.separator +"LocationLogs");
            } else
                mediaStorageDir = new File(Environment.getExternalStorageDirectory(),
                        "LocationLogs");


            if (!mediaStorageDir.exists()) {
                // Creates missing parent folders too; if that fails, opening the file below throws
                // an IOException that the catch prints.
                mediaStorageDir.mkdirs();
            }

            File newFile = new File(mediaStorageDir, sFileName);

            if (!newFile.exists()) {
                CharSequence MainHeader = "<b>Location DateTime | Battery percentage | GPS | Network availability | Is LatLong Resolved | Is Address Resolved | Is Mock Location Enabled | Latitude | Longitude | Address | is Updated on server | " +
                        "Server update DateTime | Actual Location Datetime | Location accuracy | Network Type | App version | OS version | Device Model  | User's Defined Radius| Attempt Count | Remark</b></n/r\n\r\n\r";

                // Html.fromHtml turns the markup into styled text, and the writer appends only its
                // characters, so the file gets the column names without the bold tags.
                Spanned header = Html.fromHtml(String.valueOf(MainHeader));
                // Opened in append mode; the header, a line break and the first entry are written
                // together and flushed before closing.
                FileWriter writer = new FileWriter(newFile, true);
                try {
                    writer.append(header);
                    writer.append("\n\r");
                    writer.append(text);
                    writer.flush();
                } finally {
                    writer.close();
                }

            } else {
                File file = new File(mediaStorageDir, sFileName);
                long fileLengh;
                fileLengh = file.length();
                // Seeking to the measured length places the entry after the existing content; it
                // is encoded as UTF-8 with a leading newline separating it from the previous
                // entry.
                RandomAccessFile raf = new RandomAccessFile(file, "rw");
                try {
                    raf.seek(fileLengh);
                    raf.write(("\n" + text).getBytes("UTF-8"));
                } finally {
                    raf.close();
                }

            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

}
