/*
 * Callback interface through which a player engine reports buffering, position, errors, VAST ad
 * progress and track changes to its host. The abstract methods must be implemented by every host.
 * The default methods do nothing, so a host overrides only the screen, session and engine events
 * it needs. BasePlayer keeps one such callback and, as a MediaPlayer completion listener, forwards
 * onCompletion to onPlaybackCompleted when a callback is set.
 */
package app.player;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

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

    /**
     * The end position is a boxed Long, so a caller can pass null.
     */
    void onPlaybackEnded(Long playEndedPosition);

    void onCastPositionChanged(long position);

    void onMetadata(int currentPosition, Object data);

    void onMediaKindChanged(MediaKind playerKind);

    void onBitrateChanged(TrackMetadata videoTrack);

    void onPlaybackError(int errorType, String message, Bundle bundle);

    void onException(Exception ex);

    void onVastAdStarted();

    void onVastAdFinished();

    void onVastAdError(String error);

    /**
     * The only abstract member that hands something back to the engine instead of reporting an
     * event.
     */
    View getOverlayView();

    // Events of the player's screen and session that a host may leave unhandled.

    default void onOverlayRequested() {
    }

    default void onControlsShown() {
    }

    default void onControlsHidden() {
    }

    default void onSeekStarted() {
    }

    default void onSkip(long delta) {
    }

    default void onPlaybackResumed() {
    }

    default void onTracksChanged() {
    }

    default void onVolumeChanged(float volume) {
    }

    default void onIdle() {
    }

    default void onReleased() {
    }

    default void onConditionsChanged(ArrayList conditions) {
    }

    default void onFatalError(int errorType, String message, Bundle bundle) {
    }

    // Notifications of the engine that a host may leave unhandled.

    default void onSurfaceCreated() {
    }

    default void reportFirstFrame() {
    }

    default void reportFrameRate(float frameRate) {
    }

    default void reportVideoCleared() {
    }
}
