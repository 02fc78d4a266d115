package in.qlc.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * The periodic work LocationAlarmReceiver enqueues from Android 12 on: while the user is punched in
 * and not timed out, it starts the tracking service, as the receiver itself does on older versions.
 */
public class BackupWorker extends Worker {

    public BackupWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        SharedPreferences sharedPref = SharePref.loadSavedPreferences(context);
        if (sharedPref.getBoolean(Constants.PunchIn, false) && !sharedPref.getBoolean(Constants.TimeOut, false)) {
            new ForegroundService().start(context, "BackupWorker");
        }
        return Result.success();
    }
}
