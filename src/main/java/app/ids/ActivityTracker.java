/*
 * Keeps a weak reference to the most recently resumed activity and clears it when that same
 * activity is destroyed. All the other lifecycle and component callbacks are left empty.
 * getCurrentActivity reads the reference, so it returns null before any activity has resumed,
 * after the held one is destroyed, or once the collector has freed it.
 */
package app.ids;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Registered by App for activity lifecycle and component callbacks; remembers the activity in front.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    /**
     * A weak reference, so the tracker does not by itself keep a finished activity in memory.
     */
    private WeakReference<Activity> current = new WeakReference<>(null);

    public Activity getCurrentActivity() {
        return current.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the held activity clears the reference. For example, if A resumes, then B resumes,
        // then A is destroyed, B stays current.
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
