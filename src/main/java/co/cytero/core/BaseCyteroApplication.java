/*
 * onCreate publishes the instance and registers lifecycle callbacks that count started activities,
 * and isActivityVisible reads that count. Both are static, so they belong to the process.
 * getBaseInstance returns null until onCreate has run.
 */
package co.cytero.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * The base of the video app's Application: keeps the instance, the cookie store and whether one of
 * the app's activities is on screen.
 */
public abstract class BaseCyteroApplication extends Application {

    private static BaseCyteroApplication baseInstance;

    /**
     * Counts started minus stopped activities. If A starts (1), B starts (2) and A stops (1), the
     * app still counts as visible; the count reaches 0 only when every started activity has
     * stopped.
     */
    private static int startedActivities;

    /**
     * A null store makes CookieManager use its own in-memory store, and ACCEPT_ORIGINAL_SERVER
     * accepts only cookies whose domain matches the server that sent them.
     */
    private final CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER);

    public static BaseCyteroApplication getBaseInstance() {
        return baseInstance;
    }

    public static boolean isActivityVisible() {
        return startedActivities > 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        baseInstance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public CookieManager getCookieManager() {
        return cookieManager;
    }
}
