/*
 * Wraps the NotificationChannel constructor, which exists only from Android O (API 26), so callers
 * must check the SDK level before calling create.
 */
package app.compat;

import android.app.NotificationChannel;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * Builds the app's notification channels (App.onCreate registers them).
 */
public final class NotificationChannels {
    private NotificationChannels() {
    }

    @RequiresApi(Build.VERSION_CODES.O)
    public static NotificationChannel create(String id, String name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
