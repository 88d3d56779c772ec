package castevents;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

import app.util.FileLogger;
import chromecast.CastMessenger;

/**
 * Hears the cast session: once a session has started or resumed, the receiver is told the app's
 * session, profile and time zone.
 */
public class CastSessionListener implements SessionManagerListener<CastSession> {

    @Override
    public void onSessionStarting(CastSession session) {
    }

    @Override
    public void onSessionStarted(CastSession session, String sessionId) {
        CastMessenger.initConnection();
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
        CastMessenger.initConnection();
    }

    @Override
    public void onSessionResumeFailed(CastSession session, int error) {
        FileLogger.logInfo("[CAST] session resume failed: " + error);
    }

    @Override
    public void onSessionSuspended(CastSession session, int reason) {
    }
}
