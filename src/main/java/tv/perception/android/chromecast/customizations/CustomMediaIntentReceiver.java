/*
 * Handles Cast media notification buttons by passing them on to the app's local PlayerManager
 * singleton. Each handler first lets MediaIntentReceiver perform its default action on the Cast
 * session, logs the event, then seeks or toggles the local player. Forward seeks only when
 * canSeekForward allows it, rewind only when hasRemainingContent is true, and play/pause depends
 * on whether the player is running.
 */
package tv.perception.android.chromecast.customizations;

import app.util.FileLogger;

import com.google.android.gms.cast.framework.Session;

import com.google.android.gms.cast.framework.media.MediaIntentReceiver;

import tv.perception.android.player.PlayerManager;

public class CustomMediaIntentReceiver extends MediaIntentReceiver {

    @Override
    protected void onReceiveActionForward(Session session, long timeSec) {
        // The super call runs first, so the framework's own handling of the button is kept and the
        // local seek is applied in addition.
        super.onReceiveActionForward(session, timeSec);
        FileLogger.logInfo("[CAST] CustomMediaIntentReceiver.onReceiveActionForward");
        PlayerManager playerManager = PlayerManager.getInstance();
        if (playerManager.canSeekForward()) {
            playerManager.seekByDelta(timeSec);
        }
    }

    @Override
    protected void onReceiveActionRewind(Session session, long timeSec) {
        super.onReceiveActionRewind(session, timeSec);
        FileLogger.logInfo("[CAST] CustomMediaIntentReceiver.onReceiveActionRewind");
        PlayerManager playerManager = PlayerManager.getInstance();
        if (playerManager.hasRemainingContent()) {
            // seekByDelta takes a signed offset, so a rewind of 30 becomes seekByDelta(-30).
            playerManager.seekByDelta(-timeSec);
        }
    }

    @Override
    protected void onReceiveActionTogglePlayback(Session session) {
        super.onReceiveActionTogglePlayback(session);
        FileLogger.logInfo("[CAST] CustomMediaIntentReceiver.onReceiveActionTogglePlayback");
        PlayerManager playerManager = PlayerManager.getInstance();
        // Running playback pauses; otherwise it resumes.
        if (playerManager.isPlayerRunning()) {
            playerManager.pausePlayback(false);
        } else {
            playerManager.resumePlayback();
        }
    }
}
