/*
 * Plays a short vibration tick only while the system haptic-feedback setting is on, and at most
 * once every 125 ms. start() fetches the vibrator, reads the setting and registers an observer
 * that re-reads the setting on each change. stop() drops the vibrator and unregisters the
 * observer, after which performTick() does nothing until start() runs again.
 */
package app.feedback;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;

public class HapticFeedbackController {
    private final Context context;
    private final ContentObserver settingsObserver;
    private Vibrator vibrator;
    private long lastVibrateTime;
    private boolean hapticEnabled;

    public HapticFeedbackController(Context context) {
        this.context = context;
        settingsObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                // Re-reads the setting on every change while registered, so hapticEnabled follows
                // the user's choice without polling.
                hapticEnabled = readHapticSetting(HapticFeedbackController.this.context);
            }
        };
    }

    private static boolean readHapticSetting(Context context) {
        // The setting counts as enabled only when stored as exactly 1; a missing value falls back
        // to 0, meaning off.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 1;
    }

    public void start() {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        hapticEnabled = readHapticSetting(context);
        Uri hapticSettingUri = Settings.System.getUriFor(Settings.System.HAPTIC_FEEDBACK_ENABLED);
        context.getContentResolver().registerContentObserver(hapticSettingUri, false, settingsObserver);
    }

    public void stop() {
        vibrator = null;
        context.getContentResolver().unregisterContentObserver(settingsObserver);
    }

    public void performTick() {
        if (vibrator != null && hapticEnabled) {
            long now = SystemClock.uptimeMillis();
            // Example: a tick plays at 1000 ms, one at 1100 ms is dropped (100 < 125), and one at
            // 1125 ms plays. lastVibrateTime starts at 0, so the first tick plays once uptime is
            // past 125 ms.
            if (now - lastVibrateTime >= 125L) {
                vibrator.vibrate(5L);
                lastVibrateTime = now;
            }
        }
    }
}
