package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives screen on, screen off and user present (App registers it); keeps whether the screen is on.
 */
public class ScreenStateReceiver extends BroadcastReceiver {
    private static boolean screenOn = true;

    public static boolean isScreenOn() {
        return screenOn;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            screenOn = false;
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            screenOn = true;
        }
    }
}
