/*
 * Declares the callbacks through which the player reports to its screen. An implementation must
 * supply the abstract methods; the default methods do nothing, and the view getters return null.
 */
package tv.perception.android.player;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import app.content.PlaybackType;
import app.media.MediaKind;
import app.thumbnail.ThumbnailPresenter;
import tv.perception.android.model.ApiThumbnail;
import tv.perception.android.model.ApiVideoAd;

/**
 * Callbacks the player uses to drive its screen: playback state changes, errors, ads, thumbnails
 * and masks. Screens that have no use for an event leave it unhandled.
 */
public interface PlayerView {
    /**
     * Callers receive null unless a screen overrides this, so they must handle a null view.
     */
    default View getPlayerView() {
        return null;
    }

    default ThumbnailPresenter getControlsOverlay() {
        return null;
    }

    default View getOverlayView() {
        return null;
    }

    void onPlaybackStarted(boolean playing);
    default void onPlayRequested() {
    }
    default void onPlaybackPrepared() {
    }
    default void onPausing(boolean startPlayback) {
    }
    /**
     * Stream errors carry a numeric extra argument, while player errors (onPlayerError) carry a
     * Bundle of extras.
     */
    void onStreamError(int errorType, String errorMessage, long errorArg);
    void onPlayViewChanged(View playView);
    void onLoading(boolean showLoading);
    /**
     * The thumbnail comes with a raw list of captions, the current time (which may be null) and
     * the content type.
     */
    void showThumbnail(ApiThumbnail thumbnail, ArrayList captions, Long currentTime, PlaybackType contentType);
    default void clearThumbnails() {
    }
    void onPlaybackPaused();
    void onPlayerError(int errorType, String errorMessage, Bundle extras);
    default void onPlaybackResumed() {
    }

    default void onPlaybackError() {
    }

    void refreshUi();
    default void onPlaybackEnded() {
    }
    void playAd(ApiVideoAd apiVideoAd);
    default void onAdStateChanged() {
    }

    default void setNoKeepAlive() {
    }
    void onPlaybackCompleted();
    void onContentChanged(MediaKind mediaKind);
    default void showSurfaceOverSurface() {
    }
    default void showPlayer() {
    }
    default void onPlayingViewChanged() {
    }
    /**
     * Receives the mask type and message from MaskController's listener. The boolean is passed
     * through by the implementer of that listener.
     */
    default void showMask(MaskController.MaskType type, String message, boolean onlyHide) {
    }
    default void showSpinner() {
    }
    default void hideSpinner() {
    }
    default void onPlaybackReset() {
    }

    /** The player was stopped for good: the screen closes. */
    default void close() {
    }

    default void showOverlay() {
    }

    default void onSavedPositionChanged() {
    }

    default void onSkipped() {
    }

    default void onSeekStarted() {
    }

    default void onControlsShown() {
    }

    default void onControlsHidden() {
    }

    default void onTracksChanged() {
    }
}
