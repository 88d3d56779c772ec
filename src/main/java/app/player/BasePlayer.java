package app.player;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.perception.android.library.model.PlayerStatus;
import tv.perception.android.library.player.DrmType;

/**
 * A player engine: plays one stream URL at a time into its view and reports to its callback.
 * Buffer settings below 0 mean "unset": the engine picks its own default.
 */
public abstract class BasePlayer {
    protected PlayerCallback callback;
    protected TextView captionTextView;
    protected boolean autoStart;
    protected String displayMode;
    protected long startTimeMs;
    protected long cacheDurationThreshold;
    protected int defaultBufferDuration;
    protected int minBufferMs = -1;
    protected int maxBufferMs = -1;
    protected int bufferForPlaybackMs = -1;
    protected int bufferAfterRebufferMs = -1;
    protected int targetBufferBytes = -1;
    protected boolean prioritizeTimeOverSize;
    protected Pair resolutionOverride;
    protected List channels = new ArrayList();
    protected DrmType drmType;
    protected String drmLicenseServer;
    protected String drmMessage;

    /**
     * Plays a stream, protected by the given DRM when drmType is set. Returns 0 when playback was
     * started.
     */
    public int play(String url, long startTimeMs, DrmType drmType, String drmLicenseServer, String drmMessage) {
        this.drmType = drmType;
        this.drmLicenseServer = drmLicenseServer;
        this.drmMessage = drmMessage;
        return playUrl(url, startTimeMs);
    }

    public abstract int playUrl(String streamUrl, long startTimeMs);

    public abstract void pausePlayback();

    public abstract void stop();

    public abstract boolean isPlaying();

    public abstract boolean seekTo(long targetPositionMs);

    public abstract long getCurrentPositionMs();

    public abstract void setVolume(int volume);

    public abstract View getPlayerView();

    public void init() {
    }

    public void initCaptions() {
    }

    public void releaseViews() {
    }

    public void release() {
    }

    public void onPause() {
    }

    public boolean canSeek() {
        return false;
    }

    public boolean isSeeking() {
        return false;
    }

    public PlayerStatus getPlayerStatus() {
        return new PlayerStatus();
    }

    public void detachFromView() {
    }

    public ViewGroup getOverlayContainer() {
        return null;
    }

    public void notifyVideoSize() {
    }

    public void clearVideoFrame() {
    }

    public List getAudioTracks() {
        return new ArrayList();
    }

    public List getSubtitles() {
        return new ArrayList();
    }

    public int getAudioTracksSize() {
        return 0;
    }

    public int getSubtitlesSize() {
        return 0;
    }

    public void selectAudioTrack(int pid) {
    }

    public void selectSubtitle(int pid) {
    }

    public void setMaxBitrate(long bitrate) {
    }

    public void clearMaxBitrate() {
    }

    public void setMaxVideoHeight(int maxHeight) {
    }

    public void clearMaxVideoHeight() {
    }

    // Engine tuning; subclasses override from their settings.

    public boolean allowVideoMixedMimeTypeAdaptiveness() {
        return false;
    }

    public boolean allowVideoNonSeamlessAdaptiveness() {
        return false;
    }

    public boolean allowAudioMixedMimeTypeAdaptiveness() {
        return false;
    }

    public boolean exceedRendererCapabilitiesIfNecessary() {
        return true;
    }

    public boolean exceedVideoConstraintsIfNecessary() {
        return true;
    }

    public boolean exceedAudioConstraintsIfNecessary() {
        return true;
    }

    /** Sliding-window weight of the bandwidth estimate. */
    public int getBandwidthMeterSetting() {
        return 2000;
    }

    public boolean useAudioFocus() {
        return true;
    }
}
