/*
 * On a device locale change, resets the calendar settings, but only while no language locale is
 * selected in the player settings.
 */
package tv.perception.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.state.PlayerSettings;
import app.util.CalendarSettings;

/**
 * A receiver for changes of the device locale.
 *
 */

public class LocaleChangedReceiver extends BroadcastReceiver {

    @Override
   public void onReceive(Context context, Intent intent) {

        if (PlayerSettings.getSelectedLanguageLocale() == null) {
            CalendarSettings.reset();
        }
    }
}
