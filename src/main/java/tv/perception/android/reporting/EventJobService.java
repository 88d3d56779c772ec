/*
 * Schedules and runs one JobScheduler job under a fixed ID that uploads stored events through
 * EventUploadJobFactory on the io scheduler. schedule turns a target time into a minimum delay,
 * and a new schedule call under the same ID replaces a pending one. onStartJob keeps the
 * subscription so onStopJob can unsubscribe it when the system stops the job early.
 */
package tv.perception.android.reporting;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import app.reporting.EventUploadJobFactory;
import app.util.FileLogger;
import rx.Emitter;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;
import tv.perception.android.App;
import tv.perception.android.reporting.persistence.EventStore;

/**
 * Uploads the stored tracking events when Android runs the job: at once, or from the last sync.
 */
public class EventJobService extends JobService {
    static final int JOB_ID = 7301;

    private Subscription upload;

    /** Schedules the upload to run from the given time (the last sync, in milliseconds); a past time runs it now. */
    public static void schedule(long notBeforeMillis) {
        Context context = App.getContext();
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, EventJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setMinimumLatency(Math.max(0L, notBeforeMillis - System.currentTimeMillis()))
                .build();
        context.getSystemService(JobScheduler.class).schedule(job);
    }

    public static void cancel() {
        App.getContext().getSystemService(JobScheduler.class).cancel(JOB_ID);
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        upload = new EventUploadJobFactory().createJob(new EventStore(), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        jobFinished(params, false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        FileLogger.logInfo("[EVENT][JOB] upload failed: " + e);
                        // true asks JobScheduler to reschedule the job with its backoff.
                        jobFinished(params, true);
                    }

                    @Override
                    public void onNext(Object response) {
                    }
                });
        // true tells JobScheduler the work goes on off the main thread until jobFinished is
        // called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (upload != null) {
            upload.unsubscribe();
        }
        // true asks the system to run the job again later.
        return true;
    }
}
