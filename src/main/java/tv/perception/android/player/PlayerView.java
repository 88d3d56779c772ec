package tv.perception.android.player;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import app.content.PlaybackType;
import app.media.MediaKind;
import app.ui.Loading;
import tv.perception.android.model.ApiThumbnail;
import tv.perception.android.model.ApiVideoAd;

/**
 * Callbacks the player uses to drive its screen: playback state changes, errors, ads, thumbnails
 * and masks.
 */
public interface PlayerView {
    View getPlayerView();
    Loading getControlsOverlay();

    void onPlaybackStarted();
    void onPlayRequested();
    void onPlaybackPrepared();
    void onPausing(boolean startPlayback);
    void onStreamError(int errorType, String errorMessage, long errorArg);
    void onPlayViewChanged(View playView);
    void onLoading(boolean showLoading);
    void showThumbnail(ApiThumbnail thumbnail, ArrayList captions, Long currentTime, PlaybackType contentType);
    void onPlaybackPaused();
    void onPlayerError(int errorType, String errorMessage, Bundle extras);
    void onPlaybackResumed();

    void onPlaybackError();

    void refreshUi();
    void onPlaybackEnded();
    void playAd(ApiVideoAd apiVideoAd);

    void setNoKeepAlive();
    void onPlaybackCompleted();
    void onContentChanged(MediaKind mediaKind);
    void showSurfaceOverSurface();
    void showPlayer();
    void onPlayingViewChanged();
    /**
     * The third argument is handed through unchanged from the caller.
     */
    void showMask(MaskController.MaskType type, String message, boolean onlyHide);
    void hideSpinner();
}
