/*
 * Runs a task on a shared cached thread pool and reports back through a main-thread Handler.
 * execute sets started, runs onPreExecute on the caller's thread, and runs doInBackground on a
 * worker. It then posts to the main thread, which sets completed and calls either onCancelled or
 * onPostExecute.
 */
package app.result2;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleCoroutineScope;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import kotlinx.coroutines.Job;

/**
 * Runs doInBackground on a worker thread and hands its result to onPostExecute on the main
 * thread, or calls onCancelled instead when the task was cancelled first.
 */
public abstract class ApiAsyncTask<Params, Progress, Result> {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile boolean started;
    private volatile boolean canceled;
    private volatile boolean completed;

    public abstract Result doInBackground(Params... params);

    public void onPreExecute() {
    }

    public void onPostExecute(Result result) {
    }

    public void onCancelled() {
    }

    @SafeVarargs
    public final ApiAsyncTask<Params, Progress, Result> execute(Params... params) {
        started = true;
        onPreExecute();
        EXECUTOR.execute(() -> {
            // A task cancelled before its worker runs skips doInBackground. Because canceled is
            // read again on the main thread, a cancel during doInBackground leaves the work
            // running but drops its result in favour of onCancelled.
            Result result = canceled ? null : doInBackground(params);
            MAIN.post(() -> {
                completed = true;
                if (canceled) {
                    onCancelled();
                } else {
                    onPostExecute(result);
                }
            });
        });
        return this;
    }

    /**
     * As execute, and cancelled when the scope's lifecycle ends.
     */
    @SafeVarargs
    public final ApiAsyncTask<Params, Progress, Result> execute(LifecycleCoroutineScope scope, Params... params) {
        // When the scope has a Job, the task is cancelled once that Job completes for any reason.
        // Without a Job, no cancel hook is installed.
        Job job = scope.getCoroutineContext().get(Job.Key);
        if (job != null) {
            job.invokeOnCompletion(cause -> {
                cancel();
                return kotlin.Unit.INSTANCE;
            });
        }
        return execute(params);
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isActive() {
        return started && !completed && !canceled;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isCompleted() {
        return completed;
    }
}
