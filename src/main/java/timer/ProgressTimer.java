package timer;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import app.playback.PlaybackStatus;
import app.util.FileLogger;

/**
 * Times the player session: when it was last active, whether it is paused, the view it plays in
 * and the last status event reported for it.
 */
public class ProgressTimer {
    private long lastActiveTime;
    private boolean paused;
    private View playerView;
    private View overlayView;
    private PlaybackStatus.Event lastEvent;

    public ProgressTimer() {
        reset();
    }

    public void markActive() {
        lastActiveTime = SystemClock.elapsedRealtime();
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    public void reset() {
        lastActiveTime = SystemClock.elapsedRealtime();
        paused = false;
        lastEvent = null;
    }

    public void attachView(View playerView, View overlayView) {
        this.playerView = playerView;
        this.overlayView = overlayView;
    }

    public void reportEvent(PlaybackStatus.Event event, int code, String message, Bundle extras) {
        lastEvent = event;
        FileLogger.logInfo("[SESSION] event:" + event + " code:" + code + " message:" + message + " extras:" + extras);
    }
}
