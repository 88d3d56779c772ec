package app.player;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.ads.VastAd;
import playerbase.MediaChannel;

import tv.perception.android.library.model.PlayerStatus;
import tv.perception.android.library.player.DrmType;

/**
 * A player engine: plays one stream URL at a time into its view and reports to its callback.
 * Buffer settings below 0 mean "unset": the engine picks its own default.
 */
public abstract class BasePlayer implements MediaPlayer.OnCompletionListener {
    protected PlayerCallback callback;
    protected TextView captionTextView;
    protected boolean autoStart;
    protected String displayMode;
    protected int scaleMode;
    /** Buffer fill in percent, as the engine last reported it. */
    protected int bufferPercent;
    /** Places the next picture view over the window; engines clear it once used. */
    protected boolean surfaceOnTop;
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

    /**
     * Plays a stream URL from the given position. Returns 0 when playback was started; an engine
     * that plays no URLs itself (casting: the receiver fetches its own stream) has nothing to start.
     */
    public int playUrl(String streamUrl, long startTimeMs) {
        return 0;
    }

    public abstract void pause();

    public abstract void stop();

    public abstract boolean isPlaying();

    public abstract boolean seekTo(long targetPositionMs);

    public long getCurrentPosition() {
        return 0;
    }

    public void setVolume(int volume) {
    }

    public abstract View getView();

    public void setSurfaceOnTop(boolean surfaceOnTop) {
        this.surfaceOnTop = surfaceOnTop;
    }

    /** A platform player that played to the end reports completion to the host. */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (callback != null) {
            callback.onPlaybackCompleted();
        }
    }

    public void setScaleMode(int mode) {
        scaleMode = mode;
    }

    public void prepare() {
    }

    public void start() {
    }

    public void onStart() {
    }

    public void reset() {
    }

    public void stopRemote() {
    }

    public long getTimeShift() {
        return 0;
    }

    public int getSourceInfo(String source, long bitrate) {
        return 0;
    }

    public void selectVideoTrack(int trackIndex) {
    }

    public void setQuality(int maxStreamQuality) {
    }

    public void setBufferSize(long bufferSizeMS) {
    }

    public void init() {
    }

    public void initCaptions() {
    }

    public void releaseViews() {
    }

    public void release() {
    }

    public void onHostPaused() {
    }

    public void onHostResumed() {
    }

    public boolean isLive() {
        return false;
    }

    public void setStartOffset(long startOffset) {
    }

    public void setSubtitleOffset(int subtitleOffset) {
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

    public void detachView() {
    }

    /** Puts the engine's view into the given container, out of any container it was in. */
    public void attachView(ViewGroup container) {
        View view = getView();
        if (view == null || view.getParent() == container) {
            return;
        }
        removeViewFromParent(view);
        container.addView(view);
    }

    /** The floating player's container is gone: the view leaves it so it can be attached again. */
    public void onFloatingPlayerHidden() {
        View view = getView();
        if (view != null) {
            removeViewFromParent(view);
        }
    }

    private static void removeViewFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    public void setViewVisible(boolean visible) {
        View view = getView();
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Stops drawing pictures while the stream goes on (audio only, or the screen is covered). */
    public void pauseRendering() {
        setViewVisible(false);
    }

    /** True once a stream was handed to the engine and it is not idle. */
    public boolean isPrepared() {
        return false;
    }

    /**
     * Queues a VAST ad for the next stream: a channel ad as an ad break of the live stream, a
     * recording's ad as a clip between its slot's start and end.
     */
    public void playAd(VastAd ad) {
        MediaChannel.Kind kind = ad.getSource() == VastAd.Source.CHANNEL ? MediaChannel.Kind.CHANNEL : MediaChannel.Kind.CLIP;
        channels.add(new MediaChannel(kind, Uri.parse(ad.getUrl()), ad.getStartTime(), ad.getEndTime()));
    }

    public void skipAd() {
    }

    /** Lets media buttons and the system's media controls drive this engine. */
    public void enableMediaSession() {
    }

    public void disableMediaSession() {
    }

    public ViewGroup getAdContainer() {
        return null;
    }

    public void notifyVideoSize() {
    }

    public void clearVideoFrame() {
    }

    public List getAudioTracks() {
        return new ArrayList();
    }

    public List getSubtitleTracks() {
        return new ArrayList();
    }

    public int getAudioTrackCount() {
        return 0;
    }

    public int getSubtitleTrackCount() {
        return 0;
    }

    public void setAudioTrack(int pid) {
    }

    public void setSubtitleTrack(int pid) {
    }

    public void setMaxBitrate(long bitrate) {
    }

    public void clearMaxBitrate() {
    }

    public void setMaxResolution(int maxHeight) {
    }

    public void clearMaxResolution() {
    }

    // Engine tuning; subclasses override from their settings.

    public boolean allowVideoMixedMimeTypeAdaptiveness() {
        return false;
    }

    public boolean allowVideoNonSeamlessAdaptiveness() {
        return false;
    }

    public boolean allowVideoMixedDecoderSupportAdaptiveness() {
        return false;
    }

    public boolean allowAudioMixedMimeTypeAdaptiveness() {
        return false;
    }

    public boolean allowAudioMixedChannelCountAdaptiveness() {
        return false;
    }

    public boolean allowAudioMixedSampleRateAdaptiveness() {
        return false;
    }

    public boolean isHlsChunklessPreparationEnabled() {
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
    protected int getBandwidthMeterSetting() {
        return 2000;
    }

    public boolean useAudioFocus() {
        return true;
    }
}
