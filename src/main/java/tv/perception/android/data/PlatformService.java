/*
 * Refreshes the API session in the background on a timer. schedule registers a repeating wake-up
 * alarm that starts this service every 4 hours. Each onStartCommand cancels any running LoginTask
 * and starts a new one that calls ApiClient.initialize, so only the newest task is tracked.
 * createPendingIntent builds the same service intent and request code every time, which lets
 * cancelSchedule match the alarm that schedule set. Removing the app's task cancels the login, the
 * alarm and the service itself.
 */
package tv.perception.android.data;

import app.content.Feature;

import app.util.FileLogger;
import app.util.PendingIntentFlags;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import app.result2.ApiAsyncTask;

import java.util.Calendar;

import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;

import app.state.SessionState;

public class PlatformService extends Service {
    /**
     * Holds the latest started login task, or null before the first start, and is replaced on
     * every onStartCommand.
     */
    private PlatformService.LoginTask loginTask;

    private static PendingIntent createPendingIntent(Context context) {
        Intent intent = new Intent(context, PlatformService.class);
        // schedule and cancelSchedule must use the same request code and intent, or the cancel
        // would not match the registered alarm.
        return PendingIntent.getService(context, 1099, intent, PendingIntentFlags.immutableFlag());
    }

    private void cancelLoginTask() {
        ApiAsyncTask task = this.loginTask;
        // Only a task that is still active is cancelled, and a finished one is left as it is.
        if (task != null && task.isActive()) {
            this.loginTask.cancel();
        }
    }

    public static void schedule(Context context) {
        Calendar calendar = Calendar.getInstance();
        // 14400000 ms is 4 hours, so the first run is 4 hours
        // from now.
        calendar.add(Calendar.MILLISECOND, 14400000);
        PendingIntent pendingIntent = createPendingIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
        // Wall-clock time, waking the device, then repeating every 4 hours.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 14400000L, pendingIntent);
    }

    public void cancelSchedule() {
        PendingIntent pendingIntent = createPendingIntent(this);
        // Both the PendingIntent and the alarm that uses it are cancelled, so the schedule starts
        // the service no more.
        pendingIntent.cancel();
        AlarmManager alarmManager = (AlarmManager) getSystemService("alarm");
        alarmManager.cancel(pendingIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        FileLogger.logInfo("[PlatformService] onBind");
        // Binding is not supported, so the service works only through start commands.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FileLogger.logInfo("[PlatformService] onConfigurationChanged newConfig:" + newConfig);
    }

    @Override
    public void onCreate() {
        FileLogger.logInfo("[PlatformService] onCreate");
    }

    @Override
    public void onDestroy() {
        FileLogger.logInfo("[PlatformService] onDestroy");
        this.cancelLoginTask();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FileLogger.logInfo("[PlatformService] onStartCommand intent:" + intent + " flags:" + flags + " startId:" + startId);
        this.cancelLoginTask();
        this.loginTask = new PlatformService.LoginTask();
        this.loginTask.execute(new Void[0]);
        // The system may recreate the service after killing it and call this
        // again with a null intent.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        FileLogger.logInfo("[PlatformService] onTaskRemoved");
        this.cancelLoginTask();
        this.cancelSchedule();
        this.stopSelf();
    }

    private static class LoginTask extends ApiAsyncTask {
        public ApiResponse login(Void... params) {
            FileLogger.logInfo("[PlatformService] doInBackground");
            // This runs on the task's background thread, and the first argument is whether the
            // LOGIN feature is enabled for the session.
            return ApiClient.initialize(SessionState.hasFeature(Feature.LOGIN), true, true);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return login((Void[]) params);
        }
    }
}
