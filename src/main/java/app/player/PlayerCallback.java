package app.player;

import android.os.Bundle;
import android.view.View;

import app.media.MediaKind;

import tv.perception.android.library.model.TrackMetadata;

/**
 * What a player engine reports to its host (PlayerManager).
 */
public interface PlayerCallback {
    void onBuffering(boolean buffering);

    void onPlaying(boolean playing);

    void onDurationChanged(long duration);

    void onPlaybackCompleted();

    void onMediaKindChanged(MediaKind playerKind);

    void onBitrateChanged(TrackMetadata videoTrack);

    void onPlaybackError(int errorType, String message, Bundle bundle);

    void onException(Exception ex);

    void onVastAdStarted();

    void onVastAdFinished();

    void onVastAdError(String error);

    View getOverlayView();

    // Notifications that a host may leave unhandled.

    default void onSurfaceCreated() {
    }

    default void reportFirstFrame() {
    }

    default void reportFrameRate(float frameRate) {
    }

    default void reportVideoCleared() {
    }
}
