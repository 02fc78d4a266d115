/*
 * Registers a caller-supplied receiver for connectivity-change broadcasts, choosing the
 * registration call by Android version. Exceptions from registration are printed and swallowed.
 */
package in.qlc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

public class NetworkChangeDetection {
    public static void registerBroadcast(BroadcastReceiver broadcastReceiver, Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 24) {


                // Above API 33, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from the
                // system and this app.
                if (Build.VERSION.SDK_INT > 33) {
                    context.registerReceiver(broadcastReceiver,
                            new IntentFilter(
                                    ConnectivityManager.CONNECTIVITY_ACTION),
                            Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(broadcastReceiver,
                            new IntentFilter(
                                    ConnectivityManager.CONNECTIVITY_ACTION));
                }
            } else {


                // Below API 24 the filter also accepts the app-defined "INTERNET_RECEIVED_ACTION",
                // so a broadcast with that action also fires the receiver.
                IntentFilter filter = new IntentFilter(
                        ConnectivityManager.CONNECTIVITY_ACTION);
                filter.addAction("INTERNET_RECEIVED_ACTION");

                context.registerReceiver(broadcastReceiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
