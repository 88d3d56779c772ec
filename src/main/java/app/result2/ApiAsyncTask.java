package app.result2;

import android.os.AsyncTask;

/**
 * Base of the app's background API tasks: doInBackground runs off the main thread, onPostExecute
 * on it. Active from creation until it finishes or is cancelled.
 */
public abstract class ApiAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public boolean isActive() {
        return getStatus() != Status.FINISHED && !isCancelled();
    }

    public void cancel() {
        cancel(true);
    }
}
