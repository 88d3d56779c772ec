/*
 * Runs subclass work from run() and reports the result as onComplete or onError through a Handler
 * bound to the thread that built the object, so callbacks land on that thread rather than the
 * worker. An optional Timer, started in run(), turns an execute that is still running after the
 * delay into an error. mFinished is set only inside the posted runnables, so the first outcome
 * delivered wins. abort sets mAborted, which stops completion but still lets its own error
 * through.
 */
package com.valbedex.arnage.common;

import android.os.Handler;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public abstract class Action implements Runnable {
    private static final String TAG = "Arnage.Action";

    private boolean             mFinished       = false;
    private boolean             mAborted        = false;
    private Timer               mLoadingTimeout = null;
    private Handler             mHandler;
    private int                 mTimeoutDelay;

    /**
     * A delay of zero or less creates no Timer, so the action never times out; Handler() needs the
     * constructing thread to have a Looper.
     */
    public Action(int timeoutDelay) {
        if (timeoutDelay > 0)
            mLoadingTimeout = new Timer();
        mHandler = new Handler();
        mTimeoutDelay = timeoutDelay;
    }

    public synchronized void abort() {
        try {
            mAborted = true;
            throw new Exception("Action aborted by user.");
        } catch (Throwable e) {
            postError(e);
        }
    }

    public abstract void execute() throws Exception;

    protected abstract void onComplete();

    protected abstract void onError(final Throwable e);

    /**
     * The checks run again inside the posted runnable because an error or abort can arrive between
     * posting and running.
     */
    protected synchronized void postComplete() {
        if (mFinished || mAborted)
            return;

        if (mLoadingTimeout != null)
            mLoadingTimeout.cancel();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mFinished || mAborted)
                    return;

                mFinished = true;
                onComplete();
            }
        });
    }

    /**
     * Unlike postComplete this ignores mAborted, which is how the abort error reaches onError.
     */
    protected synchronized void postError(final Throwable e) {
        if (mFinished)
            return;

        if (mLoadingTimeout != null)
            mLoadingTimeout.cancel();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mFinished)
                    return;

                mFinished = true;
                onError(e);
            }
        });

    }

    public void run() {
        try {
            if (mLoadingTimeout != null)
                mLoadingTimeout.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            // Clearing the field makes the postError below, and any later post,
                            // skip cancelling the timer this task runs on.
                            mLoadingTimeout = null;
                            throw new Exception("Action timeout.");
                        } catch (Throwable e) {
                            postError(e);
                        }
                    }
                }, mTimeoutDelay);
            // execute runs synchronously on the caller's thread; completion is posted only after
            // it returns without throwing.
            execute();
            postComplete();
        } catch (Throwable e) {
            Log.w(TAG, "Action execution failed.", e);
            postError(e);
        }
    }
}
