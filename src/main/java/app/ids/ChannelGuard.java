package app.ids;

import android.os.Build;

/**
 * Guards the creation of notification channels, which exist from Android O on.
 */
public final class ChannelGuard {
    private ChannelGuard() {
    }

    public static void ensure() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            throw new IllegalStateException("Notification channels need Android O or later");
        }
    }
}
