package tv.perception.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.mycontent.ReminderManager;

/**
 * Receiver called when the device starts; refreshes the reminders.
 */


public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

        // The intent is not inspected, so any broadcast delivered here triggers the refresh.
        ReminderManager.instance.refreshRemote();
	}
}
