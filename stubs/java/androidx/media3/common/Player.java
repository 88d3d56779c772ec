// Stand-in for androidx.media3.common.Player (media3 is not served): the constants and listener the project uses; ExoPlayer (the stand-in) hands ExoPlayer 2's events on to the listener.
package androidx.media3.common;

import androidx.media3.common.text.CueGroup;

public interface Player {
    int STATE_IDLE = com.google.android.exoplayer2.Player.STATE_IDLE;
    int STATE_BUFFERING = com.google.android.exoplayer2.Player.STATE_BUFFERING;
    int STATE_READY = com.google.android.exoplayer2.Player.STATE_READY;
    int STATE_ENDED = com.google.android.exoplayer2.Player.STATE_ENDED;
    int DISCONTINUITY_REASON_SEEK = com.google.android.exoplayer2.Player.DISCONTINUITY_REASON_SEEK;

    void setVideoSurface(android.view.Surface surface);

    void clearVideoSurface();

    /**
     * Keeps only the item index and position, while media3's PositionInfo also has period, ad and
     * content-position fields.
     */
    final class PositionInfo {
        public final int mediaItemIndex;
        public final long positionMs;

        public PositionInfo(com.google.android.exoplayer2.Player.PositionInfo exo) {
            this.mediaItemIndex = exo.mediaItemIndex;
            this.positionMs = exo.positionMs;
        }
    }

    interface Listener {
        default void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason) {
        }

        default void onPlaybackStateChanged(int playbackState) {
        }

        default void onIsLoadingChanged(boolean isLoading) {
        }

        default void onPlayerError(PlaybackException error) {
        }

        default void onVideoSizeChanged(VideoSize videoSize) {
        }

        default void onRenderedFirstFrame() {
        }

        default void onCues(CueGroup cueGroup) {
        }
    }
}
