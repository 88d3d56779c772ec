/*
 * Holds the engine-independent part of local playback, with a subclass supplying the engine
 * through the abstract hooks. play, pause, stop, seek and prepare delegate to those hooks, while
 * this class keeps the playback state and publishes each change to subscribers. It also remembers
 * the player view and carries a saved position from one player to the next. The first prepare of a
 * video seeks to the saved position once and then drops it, and every prepare reattaches the
 * remembered view. The listeners are only stored here, for the subclass to call.
 */
package co.cytero.videoapp.playback.local;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import co.cytero.core.api.model.VideoItem;
import co.cytero.videoapp.playback.CyteroPlayer;
import co.cytero.videoapp.util.LogTags;
import co.cytero.videoapp.util.PlaybackState;

import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

/**
 * Plays videos on this device. The public calls move the playback state; the engine underneath
 * (ExoPlayer in CyteroExoPlayer) does the work and reports preparing, completion and errors
 * through the listeners.
 */
public abstract class CyteroLocalPlayer implements CyteroPlayer {

    protected static final String TAG = LogTags.LOCAL_PLAYBACK;

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnErrorListener {
        /** True when the error is handled; otherwise the player recovers on its own. */
        boolean handleError(PlaybackException error);
    }

    public interface BufferingListener {
        void onBufferingStateChanged(boolean buffering);
    }

    /**
     * Written in this class only by setPlaybackState, which also emits it, so it and the subject
     * both start at IDLE and move together.
     */
    protected PlaybackState mPlaybackState = PlaybackState.IDLE;
    protected OnPreparedListener mOnPreparedListener;
    protected OnCompletionListener mOnCompletionListener;
    protected OnErrorListener mOnErrorListener;
    protected BufferingListener mBufferingListener;

    /**
     * A BehaviorSubject, so each new subscriber first gets the current state (IDLE before any
     * call) and then every later one.
     */
    private final BehaviorSubject<PlaybackState> playbackStateSubject = BehaviorSubject.createDefault(PlaybackState.IDLE);
    /**
     * Position to resume at, consumed by the first prepare of a video and null afterwards.
     */
    private SavedState mSavedState;
    /**
     * Kept so that each new engine built by prepare is shown on the same view.
     */
    private PlayerView mPlayerView;

    protected CyteroLocalPlayer(@Nullable SavedState savedState) {
        mSavedState = savedState;
    }

    protected abstract SimpleExoPlayer getPlayer();

    public abstract boolean isAlive();

    protected abstract void releasePlayer();

    public abstract List<Format> getQualities();

    public abstract Integer getSelectedQuality();

    public abstract void selectQuality(Format codec, boolean auto);

    public abstract boolean isPlayerReady();

    public abstract boolean isPlayerBuffering();

    public abstract boolean isLastUrlCheckStatusFailed();

    protected abstract void initPlayback(Context context, VideoItem video, String uri, String type);

    public abstract void initRawLoopedPlayback(Context context, int videoResId);

    public abstract void onIMAAdsLoaded(AdsManager adsManager);

    protected abstract void startPlayback();

    protected abstract void stopPlayback();

    protected abstract void pausePlayback();

    protected abstract void seekPlaybackTo(long mSec);

    protected abstract void seekToLiveEdge();

    public abstract void setPlaybackPlayerView(PlayerView playerView);

    @Override
    public abstract long getCurrentPosition();

    @Override
    public abstract long getDuration();

    /**
     * Prepares the video at its loaded url; the first video prepared resumes a position saved with this player.
     */
    public void prepare(Context context, VideoItem video) {
        // Initialise first, because the seek and the view attachment below act on the engine this
        // call sets up.
        initPlayback(context, video, video.getUrl(), video.getUrlType());
        // A position of 0 or less skips the seek; a saved 95000 ms seeks the new engine to 95 s.
        if (mSavedState != null && mSavedState.position > 0) {
            seekPlaybackTo(mSavedState.position);
        }
        // Cleared even when no seek happened, so a second prepare on this player never reapplies
        // the old position.
        mSavedState = null;
        if (mPlayerView != null) {
            setPlaybackPlayerView(mPlayerView);
        }
    }

    /** Prepares a stream that is no video of the catalog (a live channel). */
    public void prepare(Context context, String uri) {
        // Passes no VideoItem and no url type. The saved position is neither applied nor cleared
        // here, so a later prepare of a video still resumes it.
        initPlayback(context, null, uri, null);
        if (mPlayerView != null) {
            setPlaybackPlayerView(mPlayerView);
        }
    }

    /** The manifest of the stream being played (an HLS one lists its subtitles); null without one. */
    @Nullable
    public Object getCurrentManifest() {
        return getPlayer() == null ? null : getPlayer().getCurrentManifest();
    }

    public void play() {
        // Engine first, then state, so subscribers are told PLAYING once startPlayback has
        // returned; pause and stop follow the same order.
        startPlayback();
        setPlaybackState(PlaybackState.PLAYING);
    }

    public void pause() {
        pausePlayback();
        setPlaybackState(PlaybackState.PAUSED);
    }

    public void stop() {
        stopPlayback();
        setPlaybackState(PlaybackState.IDLE);
    }

    /** Stops and lets go of the engine; a later prepare builds a new one. */
    public void release() {
        // Leaves the playback state as it was; only stop resets it to IDLE.
        releasePlayer();
    }

    public void seekTo(long positionMs) {
        seekPlaybackTo(positionMs);
    }

    public void seekToLive() {
        seekToLiveEdge();
    }

    /** Shows the player on this view (and on the views of later players). */
    public void setPlayerView(PlayerView playerView) {
        // Stored before attaching, so that a later prepare reattaches this view to its new engine.
        mPlayerView = playerView;
        setPlaybackPlayerView(playerView);
    }

    protected PlayerView getPlayerView() {
        return mPlayerView;
    }

    public PlaybackState getPlaybackState() {
        return mPlaybackState;
    }

    public Observable<PlaybackState> onPlaybackStateChanged() {
        return playbackStateSubject;
    }

    /**
     * The field is set before the emit, so a subscriber that reads getPlaybackState inside onNext
     * already sees the new state.
     */
    protected void setPlaybackState(PlaybackState state) {
        mPlaybackState = state;
        playbackStateSubject.onNext(state);
    }

    public SavedState getSavedState() {
        // Captures only the current position, in the unit getCurrentPosition returns. prepare
        // later passes the same value to seekPlaybackTo.
        return new SavedState(getCurrentPosition());
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setBufferingListener(BufferingListener listener) {
        mBufferingListener = listener;
    }

    /**
     * Where playback stood, so a new player resumes there.
     */
    public static class SavedState implements Parcelable {
        /**
         * Package-private and final; read only by prepare, which ignores values of 0 or less.
         */
        final long position;

        public SavedState(long position) {
            this.position = position;
        }

        private SavedState(Parcel in) {
            // Reads back the single long that writeToParcel writes; the read order must match the
            // write order if fields are added.
            position = in.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(position);
        }

        /**
         * The Creator that Parcelable requires, which lets the saved state be restored from a
         * Parcel, for example inside a Bundle.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
