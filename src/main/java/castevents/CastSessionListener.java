package castevents;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.gson.Gson;

import java.io.IOException;

import app.playback2.ChromecastPlayer;
import app.util.FileLogger;
import chromecast.CastManager;
import chromecast.CastMessenger;
import tv.perception.android.chromecast.models.ReceiverModel;
import tv.perception.android.player.PlayerManager;

/**
 * Hears the cast session: once a session has started or resumed, the receiver is told the app's
 * session, profile and time zone, and its messages on the app's namespace (what it plays, its
 * status and position, the streams it offers) reach the player. What the phone plays as a session
 * starts moves to the device.
 */
public class CastSessionListener implements SessionManagerListener<CastSession>, Cast.MessageReceivedCallback {

    private void listenToReceiver(CastSession session) {
        try {
            session.setMessageReceivedCallbacks("urn:x-cast:tv.perception.cast.channel", this);
        } catch (IOException e) {
            FileLogger.logException(e);
        }
        CastMessenger.initConnection();
    }

    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
        ReceiverModel receiver = new Gson().fromJson(message, ReceiverModel.class);
        if (!CastManager.isReceiverValid(receiver)) {
            return;
        }
        PlayerManager playerManager = PlayerManager.getInstance();
        playerManager.setReceiverModel(receiver);
        // The receiver plays something else than the app shows (another sender, or the app came back).
        if (receiver.getContentId() != null && playerManager.hasCastSession(receiver.getChannelType(), receiver.getContentType(), receiver.getContentId(), receiver.getPosition())) {
            playerManager.applyReceiverModel(receiver);
        }
        if (playerManager.getPlayerHost() instanceof ChromecastPlayer) {
            ChromecastPlayer player = (ChromecastPlayer) playerManager.getPlayerHost();
            if (receiver.getAudioStreams() != null) {
                player.setAudioStreams(receiver.getAudioStreams());
            }
            if (receiver.getSubtitleStreams() != null) {
                player.setSubtitleStreams(receiver.getSubtitleStreams());
            }
            player.onReceiverStatus(receiver);
            player.onPositionUpdate(receiver.getPosition());
        }
    }

    @Override
    public void onSessionStarting(CastSession session) {
    }

    @Override
    public void onSessionStarted(CastSession session, String sessionId) {
        listenToReceiver(session);
        // What plays on the phone moves to the device: the player reopens on the cast player.
        PlayerManager playerManager = PlayerManager.getInstance();
        if (playerManager.isPlayerRunning() && !playerManager.isCasting()) {
            playerManager.reopenPlayer(true, playerManager.getCurrentTime(), null, true, false);
        }
    }

    @Override
    public void onSessionStartFailed(CastSession session, int error) {
        FileLogger.logInfo("[CAST] session start failed: " + error);
    }

    @Override
    public void onSessionEnding(CastSession session) {
    }

    @Override
    public void onSessionEnded(CastSession session, int error) {
    }

    @Override
    public void onSessionResuming(CastSession session, String sessionId) {
    }

    @Override
    public void onSessionResumed(CastSession session, boolean wasSuspended) {
        listenToReceiver(session);
    }

    @Override
    public void onSessionResumeFailed(CastSession session, int error) {
        FileLogger.logInfo("[CAST] session resume failed: " + error);
    }

    @Override
    public void onSessionSuspended(CastSession session, int reason) {
    }
}
