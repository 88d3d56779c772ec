/*
 * Turns ExoPlayer player callbacks and media source load callbacks into log lines under one tag,
 * implementing both listener interfaces in a single stateless class. Player state changes,
 * discontinuities and errors are logged with their values. Timeline, track, parameter and most
 * load events only log a checkpoint marker. Errors, from the player or from loads, go to the error
 * level with the exception attached. Several callbacks have empty bodies and log nothing.
 */
package co.cytero.videoapp.playback.local.exoplayer;

import co.cytero.core.util.DPLog;
import co.cytero.videoapp.util.LogTags;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

import java.io.IOException;

/**
 * {@link Player.Listener} that logs player and media source events for debug purposes.
 */
public class EventLogger implements Player.Listener,
        MediaSourceEventListener {

    /**
     * Every line this class logs uses this one tag, so all its events can be filtered together.
     */
    private static final String TAG = LogTags.LOCAL_PLAYBACK;

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Logged at verbose level, the lowest used here, since loading flips often during
        // playback.
        DPLog.vt(TAG, "Loading: [%b]", isLoading);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        String status = playbackStateToString(playbackState);
        // playWhenReady is not logged, so a pause that keeps the same playback state shows the
        // same line as before.
        DPLog.it(TAG, "onEventPlayerStateChanged: [%s]", status);
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        DPLog.et(TAG, error, "onPlayerError");
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // The reason is an int formatted with %s, so the log shows its number rather than a name.
        DPLog.wt(TAG, "onPositionDiscontinuity: [%s]", reason);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        // Only a checkpoint marker is logged; the new speed and pitch values are not.
        DPLog.checkpoint(TAG);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    public void onSeekProcessed() {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        DPLog.checkpoint(TAG);
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        DPLog.checkpoint(TAG);
    }

    /**
     * Maps the four ExoPlayer state constants to names; any other value, for example 7, becomes
     * "Unknown state: 7" instead of failing.
     */
    private static String playbackStateToString(int state) {
        switch (state) {
            case ExoPlayer.STATE_BUFFERING:
                return "BUFFERING";
            case ExoPlayer.STATE_ENDED:
                return "ENDED";
            case ExoPlayer.STATE_IDLE:
                return "IDLE";
            case ExoPlayer.STATE_READY:
                return "READY";
            default:
                return "Unknown state: " + state;
        }
    }

    /**
     * Error of a load outside the media source events. It uses the same message as the
     * media-source overload below.
     */
    public void onLoadError(IOException error) {
        DPLog.et(TAG, error, "Load error");
    }

    @Override
    public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        // Load start, completion and cancel only mark a checkpoint; none of the period, load info
        // or media data is written out.
        DPLog.checkpoint(TAG);
    }

    public void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

    }

    public void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

    }

    @Override
    public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        DPLog.checkpoint(TAG);
    }

    @Override
    public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        DPLog.checkpoint(TAG);
    }

    @Override
    public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        // wasCanceled and the load details are dropped, so a cancelled and a non-cancelled failure
        // give identical log lines.
        DPLog.et(TAG, error, "Load error");
    }

    public void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

    }

    @Override
    public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        // Discarded upstream data and format changes are likewise reduced to a checkpoint with no
        // details.
        DPLog.checkpoint(TAG);
    }

    @Override
    public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        DPLog.checkpoint(TAG);
    }
}
