/*
 * Background android-job task that starts ForegroundService when LocationTrackService reports the
 * user as punched in, and does nothing otherwise. It returns SUCCESS in both cases.
 */
package in.qlc.utils;

import android.content.Context;

import com.evernote.android.job.Job;

import in.qlc.fieldsense.LocationTrackService;

public class EvernoteSyncJob extends Job {

    /**
     * EvernoteJobCreator matches this tag to create the job, and onRunJob passes the same text to
     * ForegroundService.start.
     */
    public static final String TAG = "job_demo_tag";

    @Override
    protected Result onRunJob(Params params) {
        Context context = getContext();


        if (LocationTrackService.checkingPunchInStatus(context)) {
            ForegroundService foregroundService = new ForegroundService();
            foregroundService.start(getContext(),"job_demo_tag");

        }
        return Result.SUCCESS;
    }


}
