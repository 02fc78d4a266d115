/*
 * Maps job tags to jobs for the android-job library: only EvernoteSyncJob.TAG yields a job, and
 * every other tag yields null. The nested AddReceiver's addJobCreator body is empty, so it
 * registers nothing.
 */
package in.qlc.utils;

import android.content.Context;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;

public class EvernoteJobCreator implements JobCreator {


    @Override
    public Job create(String tag) {
        switch (tag) {
            case EvernoteSyncJob.TAG:
                return new EvernoteSyncJob();


            default:
                // Returning null tells the JobManager that this creator has no job for the tag.
                return null;
        }
    }

    public static final class AddReceiver extends AddJobCreatorReceiver {
        @Override
        protected void addJobCreator(Context context, JobManager manager) {
        }
    }



}
