/*
 * Logs media button presses and does nothing else. Broadcasts with any other action are ignored,
 * and a media button broadcast without a KeyEvent extra writes nothing.
 */
package app.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import app.util.FileLogger;

/**
 * Receives the media button broadcasts (ACTION_MEDIA_BUTTON) that MainActivity registers it for.
 */
public class MediaButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event != null) {
            FileLogger.logInfo("[MEDIA BUTTON] key " + event.getKeyCode() + " action " + event.getAction());
        }
    }
}
