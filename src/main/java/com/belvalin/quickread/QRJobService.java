/*
 * schedule() registers a periodic job under a fixed id; each run only queues the quick-read start
 * refresh and returns at once.
 */
package com.belvalin.quickread;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

/**
 * From API 21: a job every 30 minutes that runs the quick-read start again
 * (QuickReadNotifier.scheduleStartRefresh), so the notification comes back when it is allowed but
 * its service is no longer running, for example after the system ended the app's process.
 */
@TargetApi(21)
public class QRJobService extends JobService {

    /**
     * Fixed so that every schedule() call targets the same job; it must differ from any other job
     * id the app schedules.
     */
    private static final int JOB_ID = 286361703;
    /**
     * 30 minutes in milliseconds: 30 × 60 × 1000 = 1,800,000.
     */
    private static final long PERIOD = 30 * 60 * 1000;

    /**
     * Scheduling again replaces the job scheduled before.
     */
    public static void schedule(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, QRJobService.class))
                .setPeriodic(PERIOD)
                .build();
        scheduler.schedule(job);
    }

    /**
     * The work is only queued here, so the job is done at once.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        QuickReadNotifier.scheduleStartRefresh();
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False means this run is not retried; the periodic job still runs at its next period.
        return false;
    }
}
