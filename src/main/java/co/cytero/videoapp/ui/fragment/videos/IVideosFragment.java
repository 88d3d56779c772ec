/*
 * Declares what the video feed exposes to its host and to the playback side: control enabling,
 * loading and ads modes, list updates and scrolling, position and duration refresh, live chat,
 * overlays and queue clearing. Callbacks runs the other way, reporting feed events such as a
 * change of the current index or a replaced player view.
 */
package co.cytero.videoapp.ui.fragment.videos;

import android.view.ViewGroup;
import android.view.Window;

import co.cytero.videoapp.playback.PlaybackDestination;
import co.cytero.videoapp.util.PlaybackState;

import com.google.android.exoplayer2.ui.PlayerView;

/**
 * The channel video feed as its host (MainActivity) and the playback manager drive it. The host
 * implements Callbacks, which VideosFragment takes from its activity on attach.
 */
public interface IVideosFragment {

    void enableVideoControls(boolean isAnimated);

    void disableVideoControls();

    void onVideoUpdated();

    void onParentalGateCompleted(boolean success, int requestCode);

    void setSimulateLandscape(boolean simulateLandscape);

    boolean isLandscape();

    void setKeepScreenOn(boolean keepScreenOn);

    void setAdsMode(boolean isAdsMode);

    /**
     * show controls the loading indicator, and needHidePlayback says whether the player view hides
     * along with it.
     */
    void setLoadingProgressVisible(boolean show, boolean needHidePlayback);

    /**
     * Covers itemCount items starting at fromPosition, and targetIndex names the item to settle on
     * afterwards.
     */
    void onVideosUpdate(int fromPosition, int itemCount, int targetIndex);

    void forceScrollToCurrentPosition();

    void updateCastingMessage(boolean casting);

    void onPlaybackStateChanged(PlaybackDestination destination, PlaybackState newState);

    void onVideoPrepared();

    void gotoVideo(int index);

    void onVideoCompleted(boolean autoPaused);

    PlayerView getCurrentPlayerView();

    ViewGroup getCurrentAdsContainer();

    void refreshPosition(long position);

    void refreshDuration(long duration);

    /**
     * Takes both values in one call, for a caller that has them together.
     */
    void refreshPositionWithDuration(long position, long duration);

    void onTouchUp();

    void onTouchDown();

    void clearCurrentVideoViewHolder();

    void onAuthSuccess();

    void updateLiveChatLayoutIfNeed();

    void hideLiveChat();

    void showSystemUiIfNeed(Window window);

    boolean isCurrentLiveEvent();

    void onOverlayOpened();

    void onOverlayClosed();

    void onQueueCleared();

    boolean isActive();

    interface Callbacks {
        void onPlaybackStateUpdateNeeded();

        void onVideoFragmentStarted();

        void onResumeNeeded();

        void onToggleVideoClick();

        void onCurrentVideoChanged(int index);

        /**
         * Pairs an item index with the PlayerView for that item.
         */
        void onPlayerViewUpdate(int index, PlayerView playerView);

        void onAutoPauseNeeded();

        void onStopCurrentVideoNeeded();
    }
}
