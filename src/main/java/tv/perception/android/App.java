/*
 * Application class that sets up process-wide services at start and offers static helpers used
 * across the app. onCreate stores this instance in a static context field that the getters and
 * analytics helpers read, so those helpers need onCreate to have run. It also sets the theme,
 * notification channels, lifecycle and screen receivers, fonts, default language, density, crash
 * reporting and Cast, and it starts a background preferences reset and an asynchronous root check.
 * Every log* helper goes through logEventByResource, which turns resource IDs into names and sends
 * one Firebase Analytics event with an optional typed value.
 */
package tv.perception.android;

import app.compat.NotificationChannels;

import app.ids.ActivityTracker;
import app.ids.ChannelGuard;
import app.ids.ResourceIds2;
import app.ids.Tracker;
import app.ids.UrlConstants;

import app.prefs.PreferencesProvider;

import app.receiver.ScreenStateReceiver;

import app.reporting.EventReporter;
import app.reporting.TrackingEventType;

import app.result2.ApiAsyncTask;

import app.security.RootDetector;

import app.state.PlayerSettings;

import app.system.RootUtil;

import app.util.CalendarSettings;
import app.util.DeviceUtil;
import app.util.FileLogger;
import app.util.FontManager;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;

import chromecast.CastManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import tv.perception.android.data.PlatformService;
import tv.perception.android.model.Promotion;

public class App extends Application {
    /**
     * Set in onCreate from the display metrics; before that it is 0, so dpToPx returns 0 and
     * pxToDp yields infinity or NaN.
     */
    private static float density;

    public static Set pendingIds = new HashSet<>();
    /**
     * getStateCache hands out this same map, so entries put by one screen are visible to every
     * other caller.
     */
    private static final java.util.Map<String, Object> stateCache = new java.util.HashMap<>();
    private static Tracker tracker = new Tracker();

    /**
     * Holds this Application once onCreate has run and is null before that; getContext and
     * getAppContext both return it.
     */
    private static Context appContext;

    static Context getAppContext() {
        return appContext;
    }

    public static void onActivityPaused(Activity activity) {
        // Logged at warning level with the simple class name, for example "[LIFECYCLE]
        // WebViewActivity paused".
        FileLogger.logWarning("[LIFECYCLE] " + activity.getClass().getSimpleName() + " paused");
    }

    public static void onActivityResumed(Activity activity) {
        FileLogger.logWarning("[LIFECYCLE] " + activity.getClass().getSimpleName() + " resumed");
    }

    /**
     * RootDetector runs in doInBackground, and onPostExecute combines its answer with a second
     * check.
     */
    private void checkRootAccess(final Context context) {
        new ApiAsyncTask<Void, Void, Boolean>() {
            @Override
            public Boolean doInBackground(Void... voidArr) {
                return new RootDetector(context).isRooted();
            }

            @Override
            public void onPostExecute(Boolean detectorResult) {
                // A false result from the detector falls through to hasSuBinary, while a true one
                // skips it, so either check alone marks the device as rooted.
                boolean isRooted = DeviceUtil.isTrue(detectorResult) || RootUtil.hasSuBinary();
                FileLogger.logInfo("[APP] Root detection: root=" + isRooted);
                if (isRooted) {
                    // The security category is passed as the event and root_detected as the
                    // fallback, so the event sent is named by root_detected, with int value 1,
                    // when that ID passes isValidResId.
                    logEventWithValue(ResourceIds2.event_category_security, ResourceIds2.event_root_detected, 1);
                }
            }
        }.execute(new Void[0]);
    }

    public static Context getContext() {
        return appContext;
    }

    public static String getApiBaseUrl() {
        return "https://backend.example";
    }

    private static String normalizeEventName(String eventName) {
        // "Page Loaded" becomes "page_loaded". Only spaces are replaced, and toLowerCase uses the
        // root locale.
        return eventName.replace(" ", "_").toLowerCase(Locale.ROOT);
    }

    /**
     * Synchronized on the App class; it fetches the instance and turns collection on again at each
     * call instead of caching it.
     */
    private static synchronized FirebaseAnalytics getAnalytics() {
        FirebaseAnalytics firebaseAnalytics;
        firebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        return firebaseAnalytics;
    }

    public static Tracker getTracker() {
        return tracker;
    }

    public static String getServerUrl() {
        String customUrl = PlayerSettings.getCustomUrl();
        // A null or empty custom URL falls back to getApiBaseUrl.
        return customUrl != null && !customUrl.isEmpty() ? customUrl : getApiBaseUrl();
    }

    public static float dpToPx(float f) {
        // At density 2.0, 8 dp becomes 16 px.
        return f * density;
    }

    public static float pxToDp(float f) {
        return f / density;
    }

    /** Process-wide saved screen state, kept across view recreation. */
    public static java.util.Map<String, Object> getStateCache() {
        return stateCache;
    }

    public static void logActionEvent(int event_id) {
        // The category is the primary ID and event_id the fallback, so the event is named by
        // event_id when it resolves, and it carries no value.
        logEventWithValue(ResourceIds2.event_category_action, event_id, null);
    }

    public static void logCounterEvent(int event_id, long value) {
        // Same naming as logActionEvent, with the count added as a long value parameter.
        logEventWithValue(ResourceIds2.event_category_counter, event_id, Long.valueOf(value));
    }

    public static void logDurationEvent(int event_id, long value) {
        logEventWithValue(ResourceIds2.event_category_duration, event_id, Long.valueOf(value));
    }

    public static void logEvent(int i) {
        // Passes 0 as the fallback resource, so the name comes from i unless 0 passes
        // isValidResId.
        logEventWithValue(i, 0, null);
    }

    public static void logEventWithValue(int resIdWithValue, int resIdAsKey, Object value) {
        // resIdAsKey becomes the fallback, and when it resolves, its name replaces the name of
        // resIdWithValue.
        logEventByResource(resIdWithValue, resIdAsKey, value);
    }

    public static void logLongEvent(int event_id, long value) {
        logEventWithValue(event_id, 0, Long.valueOf(value));
    }

    public static void logObjectEvent(int event_id, Object value) {
        logEventWithValue(event_id, 0, value);
    }

    public static void recordException(Throwable th) {
        // The throwable is sent to Crashlytics as a non-fatal report.
        FirebaseCrashlytics.getInstance().recordException(th);
    }

    private static void logFirebaseEvent(String id, String fallbackId, Object value) {
        // A non-null fallbackId replaces id outright, even when id is already set.
        if (fallbackId != null) {
            id = fallbackId;
        }
        // A null or empty name sends no event at all.
        if (!TextUtils.isEmpty(id)) {
            String normalized = normalizeEventName(id);
            Bundle params = null;
            // Only Long, Integer, String, Float and Double are written, under the key "value"; any
            // other non-null type sends an empty Bundle, and a null value sends none.
            if (value != null) {
                params = new Bundle();
                if (value instanceof Long) {
                    params.putLong("value", (Long) value);
                } else if (value instanceof Integer) {
                    params.putInt("value", (Integer) value);
                } else if (value instanceof String) {
                    params.putString("value", (String) value);
                } else if (value instanceof Float) {
                    params.putFloat("value", (Float) value);
                } else if (value instanceof Double) {
                    params.putDouble("value", (Double) value);
                }
            }
            getAnalytics().logEvent(normalized, params);
        }
    }

    private static void logEventByResource(int resId, int fallbackResId, Object value) {
        // Each ID is turned into a string only when isValidResId accepts it; otherwise its name
        // stays null.
        String eventName = DeviceUtil.isValidResId(resId) ? appContext.getString(resId) : null;
        String fallbackName = DeviceUtil.isValidResId(fallbackResId) ? appContext.getString(fallbackResId) : null;
        logFirebaseEvent(eventName, fallbackName, value);
    }

    private static void logScreenView(String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        getAnalytics().logEvent("screen_view", bundle);
    }

    public static void trackPromotion(TrackingEventType trackingEventType, Promotion promotion) {
        // A null promotion records nothing; otherwise EventReporter may still drop the event
        // through sampling.
        if (promotion != null) {
            EventReporter.getInstance().trackEvent(promotion.getTransactionId(), trackingEventType, promotion.getId(), promotion.getTrackingInfo());
        }
    }

    public static void trackScreen(String screenName) {
        if (screenName == null) {
            return;
        }
        logScreenView(screenName);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because the later setup steps and the static helpers read it through
        // getContext and getAppContext.
        appContext = this;

        //App Theme Settings
        int themeMode = PlayerSettings.getAppThemeMode();
        // Application.onCreate runs before any activity, so the first screen already uses this
        // night mode.
        AppCompatDelegate.setDefaultNightMode(themeMode);

        //Setup Notification Channels for O and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelGuard.ensure();
            // The player channel is created with IMPORTANCE_LOW, so its notifications make no
            // sound; MY_CONTENT uses IMPORTANCE_HIGH.
            NotificationChannel playerChannel = NotificationChannels.create(
                    "tv.perception.android.NOTIFICATION_CHANNEL.PLAYER",
                    getString(ResourceIds2.notification_channel_player),
                    NotificationManager.IMPORTANCE_LOW
            );
            ChannelGuard.ensure();
            NotificationChannel myContentChannel = NotificationChannels.create(
                    "MY_CONTENT",
                    getString(ResourceIds2.notification_channel_my_content),
                    NotificationManager.IMPORTANCE_HIGH
            );

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel that already exists does not fail, so this can run at every
            // process start.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(playerChannel);
                notificationManager.createNotificationChannel(myContentChannel);
            }
        }

        //Track Activity Lifecycle
        ActivityTracker activityTracker = new ActivityTracker();
        // One ActivityTracker receives both the activity lifecycle callbacks and the component
        // callbacks for configuration and memory events.
        registerActivityLifecycleCallbacks(activityTracker);
        registerComponentCallbacks(activityTracker);

        ScreenStateReceiver receiver = new ScreenStateReceiver();
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        // Screen on and off broadcasts reach only receivers registered at runtime, so this one is
        // registered here and is never unregistered in this class.
        registerReceiver(receiver, screenFilter);

        //Override System Fonts
        FontManager.overrideSystemFonts(this);

        //Apply the default language when none is selected yet
        String systemLocale = UrlConstants.defaultLocale;
        // A default is applied only when none is saved yet and the default is non-null, so a
        // language the user chose is never overwritten.
        if (systemLocale != null && PlayerSettings.getSelectedLanguageLocale() == null) {
            PlayerSettings.setSelectedLanguageLocale(systemLocale);
            CalendarSettings.applyLocale(systemLocale);
        }

        PlatformService.schedule(getContext());
        // From here on, dpToPx and pxToDp use the real density.
        density = getResources().getDisplayMetrics().density;

        //Enable Crash Reporting by default
        CrashReportingHolder.enable();

        //Install the HTTP response cache and reset stored values on a background thread
        new Thread() {
            @Override
            public void run() {
                try {
                    // HttpResponseCache is looked up by reflection and installed with a 20 MiB
                    // cache (20971520 bytes) under cacheDir/http; any failure is ignored, so the
                    // preference reset below still runs.
                    File cacheDir = new File(App.this.getCacheDir(), "http");
                    Class<?> cacheClass = Class.forName("android.net.http.HttpResponseCache");
                    Method installMethod = cacheClass.getMethod("install", File.class, Long.TYPE);
                    installMethod.invoke(null, cacheDir, 20971520L);
                } catch (Exception ignored) {
                }
                // putString with null removes the key, so decoder and unique_id are cleared and
                // epg is set false at each start; apply writes in the background.
                SharedPreferences.Editor edit = PreferencesProvider.getPreferences(App.getAppContext()).edit();
                edit.putString("decoder", null);
                edit.putString("unique_id", null);
                edit.putBoolean("epg", false);
                edit.apply();
                // Runs after the reset, on this same background thread.
                PlayerSettings.migrateProfile();
            }
        }.start();

        //Init Cast
        CastManager.initCastContext();

        //Check Root Access asynchronously
        checkRootAccess(this);
    }

    /**
     * Turns Crashlytics collection on each time onCreate runs.
     */
    private static final class CrashReportingHolder {
        static void enable() {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        }
    }
}
