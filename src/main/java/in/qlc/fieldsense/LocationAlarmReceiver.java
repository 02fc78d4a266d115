/*
 * Runs when the location alarm broadcast arrives and keeps background tracking going, but only for
 * a user who is punched in and not yet punched out. On Android 12 (API level S) and later it
 * enqueues BackupWorker as unique periodic work and watches that work's state until it ends. On
 * older versions it starts ForegroundService directly. The punch flags come from the app's saved
 * preferences, and any exception on either path is caught and written to the debug log.
 */
package in.qlc.fieldsense;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import in.qlc.field.sense.DebugFile;
import in.qlc.utils.BackupWorker;
import in.qlc.utils.Constants;
import in.qlc.utils.ForegroundService;
import in.qlc.utils.SharePref;

import java.util.concurrent.TimeUnit;

public class LocationAlarmReceiver extends WakefulBroadcastReceiver {
    public static final String TAG = "LocationAlarmReceiver";
    /**
     * Unique work name: with ExistingPeriodicWorkPolicy.KEEP, a repeat alarm leaves work already
     * queued under this name in place instead of adding a second copy.
     */
    private static final String BACKUP_WORK_NAME = "LocationAlarmReceiverBackupWork";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "LocationAlarmReceiver onReceive()");

        SharedPreferences sharedPref = SharePref.loadSavedPreferences(context);
        // Both flags default to false when absent, so a user with no saved punch state gets no
        // tracking.
        boolean isPunchedIn = sharedPref.getBoolean(Constants.PunchIn, false);
        boolean isPunchedOut = sharedPref.getBoolean(Constants.TimeOut, false);

        try {
            if (isPunchedIn) {
                if (!isPunchedOut) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // Create the work request
                        PeriodicWorkRequest workRequest =
                                new PeriodicWorkRequest.Builder(BackupWorker.class, 1, TimeUnit.MILLISECONDS)
                                .setInitialDelay(6000, TimeUnit.MILLISECONDS)
                                .addTag("BACKUP_WORKER_TAG")
                                .build();
                        WorkManager workManager = WorkManager.getInstance(context);
                        workManager.enqueueUniquePeriodicWork(BACKUP_WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, workRequest);

                        // a receiver has no lifecycle, so the work state is observed without one
                        final LiveData<WorkInfo> workInfoLiveData = workManager.getWorkInfoByIdLiveData(workRequest.getId());
                        workInfoLiveData.observeForever(new Observer<WorkInfo>() {
                            @Override
                            public void onChanged(WorkInfo info) {
                                // WorkManager emits null when no work has this id. That is the
                                // case when KEEP discarded this request because work under the
                                // same name already existed, so the observer is removed rather
                                // than left registered forever.
                                if (info == null) {
                                    workInfoLiveData.removeObserver(this);
                                } else {
                                    WorkInfo.State state = info.getState();
                                    Log.d(TAG, "onChanged: " + state.toString());
                                    // Periodic work reaches a finished state only when cancelled;
                                    // pruneWork then clears finished records from WorkManager's
                                    // store before the observer detaches.
                                    if (state != null && state.isFinished()) {
                                        workManager.pruneWork();
                                        workInfoLiveData.removeObserver(this);
                                    }
                                }
                            }
                        });
                    } else {
                        ForegroundService foregroundService = new ForegroundService();
                        foregroundService.start(context, "LocationAlarmReceiver");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("Exception in starting LocationTrackService from LocationAlarmReceiver = " + e.toString());
        }
    }
}
