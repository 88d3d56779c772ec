/*
 * Maps action strings from the playback notification onto player manager calls: play, pause,
 * restart, ten-second skips and, for radio only, channel switching. Broadcasts with a null or
 * unknown action are logged and otherwise ignored.
 */
package tv.perception.android.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.state.ChannelCache;
import app.util.FileLogger;

public class PlayerNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        FileLogger.logInfo("[PLAY] Received notification action " + action);

        if (action != null) {
            PlayerManager playerManager = PlayerManager.getInstance();
            switch (action) {
                case "tv.perception.android.PLAY":
                    // Resumes only when the player is not already running, so a repeated play does
                    // nothing.
                    if (!playerManager.isPlayerRunning())
                        playerManager.resumePlayback();
                    break;
                case "tv.perception.android.PAUSE":
                    playerManager.pausePlayback(false);
                    break;
                case "tv.perception.android.STOP":
                    // Stop is handled by restarting playback rather than stopping the player.
                    playerManager.restartPlayback();
                    break;
                case "tv.perception.android.SKIP_BACK":
                    // Skips move 10 000 ms back or forward from the current position.
                    playerManager.seekByDelta(-10000L);
                    break;
                case "tv.perception.android.SKIP_FORWARD":
                    playerManager.seekByDelta(10000L);
                    break;
                case "tv.perception.android.PREVIOUS":
                    // Previous and next switch channels only for radio; other content ignores
                    // them.
                    if (playerManager.isRadio()) {
                        playerManager.switchChannel(ChannelCache.getPreviousChannelId(playerManager.getContentId()));
                    }
                    break;
                case "tv.perception.android.NEXT":
                    if (playerManager.isRadio()) {
                        playerManager.switchChannel(ChannelCache.getNextChannelId(playerManager.getContentId()));
                    }
                    break;
            }
        }
    }
}
