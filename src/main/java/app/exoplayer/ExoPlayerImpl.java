package app.exoplayer;

import app.state.PlayerSettings;
import app.state.SessionState;
import app.callerel.SubStreamSelector;
import app.util.DeviceInfo;
import app.util.DeviceUtil;
import app.util.FileLogger;

import J0.I;
import J0.W_2;

import playback.MediaKind;
import playback.PlayerCallback;

import playbackstate.AdPlaybackState;

import Q0.w_2;

import android.content.Context;
import android.view.SurfaceHolder;

import androidx.media3.ui.AspectRatioFrameLayout;

import java.util.Iterator;
import java.util.List;

import k1.j_2;

import tv.perception.android.library.model.BaseTrack;
import tv.perception.android.library.player.exo2.Exo2Player;
import tv.perception.android.model.PlaybackReport;
import tv.perception.android.player.StreamQuality;

/**
 * Exo2Player tuned from PlayerSettings. Most overrides read the setting on every call, so changes
 * apply whenever the base class next asks.
 */
public class ExoPlayerImpl extends Exo2Player {

    public ExoPlayerImpl(Context baseContext, PlayerCallback callback, int streamType) {
        super(baseContext, callback, streamType);
    }

    /**
     * Adaptiveness flags pass through DeviceUtil.isEnabled rather than using the stored value
     * directly.
     */
    @Override
    public boolean allowVideoMixedDecoderSupportAdaptiveness() {
        return DeviceUtil.isEnabled(PlayerSettings.getVideoMixedDecoderSupportAdaptiveness());
    }

    @Override
    public boolean allowVideoMixedMimeTypeAdaptiveness() {
        return DeviceUtil.isEnabled(PlayerSettings.getVideoMixedMimeTypeAdaptiveness());
    }

    @Override
    public boolean allowVideoNonSeamlessAdaptiveness() {
        return DeviceUtil.isEnabled(PlayerSettings.getVideoNonSeamlessAdaptiveness());
    }

    @Override
    protected List getTracks(int trackType) {
        List tracks = super.getTracks(trackType);
        Iterator it = tracks.iterator();
        while (it.hasNext()) {
            BaseTrack baseTrack = (BaseTrack) it.next();
            // A language id of 0 is filled from the ISO code. Tracks are changed in place in the
            // list from super. Tracks without an ISO code keep 0.
            if (baseTrack.getLanguageId() == 0) {
                String languageIso = baseTrack.getLanguageIso();
                if (languageIso != null) {
                    baseTrack.setLanguageId(SessionState.findLanguageId(languageIso));
                }
            }
        }
        return tracks;
    }

    @Override
    public boolean isHlsChunklessPreparationEnabled() {
        return PlayerSettings.isHlsChunklessPreparationEnabled();
    }

    @Override
    public boolean isTunnelingEnabled() {
        return PlayerSettings.isTunnelingEnabled();
    }

    @Override
    public int playUrl(String url, long position) {
        FileLogger.logInfo("[EXO] play URL: " + url + " from: " + position);
        // Runs first so the outgoing bitrate estimate is captured before the player is rebuilt.
        // Returns 0 even if no player exists after preparing.
        stopPlayback();
        this.url = url;
        this.startPosition = position;
        preparePlayer(true);
        w_2 exoPlayer = this.player;
        if (exoPlayer != null) {
            exoPlayer.b(1);
            return 0;
        }
        return 0;
    }

    @Override
    protected j_2 createBandwidthMeter(long bitrateEstimate) {
        long currentEstimate = getBitrateEstimate();
        // A non-positive live estimate falls back to the passed value, and headroom is then
        // applied.
        if (currentEstimate <= 0) {
            currentEstimate = bitrateEstimate;
        }
        return super.createBandwidthMeter(StreamQuality.getBitrateHeadroom(currentEstimate));
    }

    @Override
    public PlaybackReport getPlaybackReport() {
        PlaybackReport playbackReport = new PlaybackReport();
        playbackReport.setVideoWidth(this.videoWidth);
        playbackReport.setVideoHeight(this.videoHeight);
        playbackReport.setMaxDeviceBitrate(DeviceInfo.getMaxDeviceBitrate());
        if (player != null) {
            playbackReport.setBufferFull(player.u());
            // Divided by 1000 and truncated, so 125999 reports as 125.
            playbackReport.setContentDuration((int) (player.getDuration() / 1000));
        }
        return playbackReport;
    }

    // Maps the player's scale mode to an AspectRatioFrameLayout resize mode
    private int mapResizeMode() {
        // Values 1 to 4 pass through unchanged. Anything else, such as 5 or -1, becomes 0.
        int mode = scaleMode;
        if (mode != 1) {
            if (mode != 2) {
                return mode != 3 ? mode != 4 ? 0 : 4 : 3;
            }
            return 2;
        }
        return 1;
    }

    @Override
    public void setScaleMode(int mode) {
        super.setScaleMode(mode);
        AspectRatioFrameLayout frameLayout = aspectRatioFrameLayout;
        // The layout may not exist yet. The mode stored by super is reapplied in c() when a video
        // size arrives.
        if (frameLayout != null) {
            frameLayout.setResizeMode(mapResizeMode());
        }
    }

    @Override
    public void c(W_2 videoSize) {
        videoWidth = videoSize.a;
        videoHeight = videoSize.b;
        pixelWidthHeightRatio = videoSize.d;
        FileLogger.logInfo("[EXO] onVideoSizeChanged width=" + videoWidth + " height=" + videoHeight + " ratio=" + pixelWidthHeightRatio);
        if (player != null) {
            // A zero height uses 1.0 to avoid dividing by zero. Example: 1440x1080 with a pixel
            // ratio of 4/3 gives 1920/1080, about 1.78. aspectRatioFrameLayout is used unchecked
            // here and below, so it must exist before this callback.
            aspectRatioFrameLayout.setAspectRatio(videoHeight == 0 ? 1.0f : (videoWidth * pixelWidthHeightRatio) / videoHeight);
            aspectRatioFrameLayout.setResizeMode(mapResizeMode());
        }
        // A zero width or height is treated as audio-only.
        if (videoWidth > 0 && videoHeight > 0) {
            callback.onMediaKindChanged(null);
        } else {
            callback.onMediaKindChanged(MediaKind.AUDIO);
        }
        // Posted so the layout callback runs after the frame layout applies the new ratio.
        aspectRatioFrameLayout.post(() -> onVideoLayoutChanged());
    }

    @Override
    public void stopPlayback() {
        // The estimate is refreshed only from a live, non-idle player, otherwise the previous one
        // is kept. It must run before super clears the player.
        lastBitrateEstimate = (hasPlayer() && !isIdle()) ? getBitrateEstimate() : lastBitrateEstimate;
        super.stopPlayback();
    }

    @Override
    public void onPlaybackStarted() {
        super.onPlaybackStarted();
        SubStreamSelector.selectCalleRelOnStart();
    }

    @Override
    protected float getBandwidthFraction() {
        return PlayerSettings.getBandwidthFraction();
    }

    @Override
    protected j_2 getBandwidthMeter() {
        // The first call builds from initialBitrateEstimate. Later calls rebuild only when a
        // positive live estimate exists, otherwise the cached meter is reused.
        if (sharedBandwidthMeter == null) {
            sharedBandwidthMeter = createBandwidthMeter(initialBitrateEstimate);
        } else if (getBitrateEstimate() > 0) {
            sharedBandwidthMeter = createBandwidthMeter(getBitrateEstimate());
        }
        return sharedBandwidthMeter;
    }

    @Override
    protected AdPlaybackState createAdPlaybackState(long bitrate) {
        // bitrate acts only as a switch: a positive value uses the current estimate, otherwise 0.
        // Its own value is never used.
        return super.createAdPlaybackState(StreamQuality.getBitrateHeadroom(bitrate > 0 ? getBitrateEstimate() : 0L));
    }

    @Override
    protected int getBufferForPlaybackAfterRebufferMs() {
        return PlayerSettings.getBufferForPlaybackAfterRebufferMs();
    }

    @Override
    protected int getBufferForPlaybackMs() {
        return PlayerSettings.getBufferForPlaybackMs();
    }

    @Override
    protected int getSlidingWindowMaxWeight() {
        return PlayerSettings.getSlidingWindowMaxWeight();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        FileLogger.logInfo("[EXO] surface created");
        I playerCore = player;
        if (playerCore != null) {
            playerCore.o(surfaceHolder.getSurface());
        }
        PlayerCallback playerCallback = callback;
        if (playerCallback != null) {
            // The callback is notified after the surface is handed to the player.
            playerCallback.onSurfaceCreated();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        FileLogger.logInfo("[EXO] surfaceDestroyed");
        I playerCore = player;
        if (playerCore != null) {
            // Unlike surfaceCreated, no callback is notified here.
            playerCore.B();
        }
    }

    @Override
    protected int getBufferMaxMs() {
        return PlayerSettings.getBufferMaxMs();
    }

    @Override
    protected int getMaxDurationForQualityDecrease() {
        return PlayerSettings.getMaxDurationForQualityDecrease();
    }

    @Override
    protected int getBufferMinMs() {
        return PlayerSettings.getBufferMinMs();
    }

    @Override
    protected int getMinDurationForQualityIncrease() {
        return PlayerSettings.getMinDurationForQualityIncrease();
    }

    @Override
    public boolean allowAudioMixedChannelCountAdaptiveness() {
        return DeviceUtil.isEnabled(PlayerSettings.getAudioMixedChannelCountAdaptiveness());
    }

    @Override
    protected int getMinDurationToRetainAfterDiscard() {
        return PlayerSettings.getMinDurationToRetainAfterDiscard();
    }

    @Override
    public boolean allowAudioMixedMimeTypeAdaptiveness() {
        return DeviceUtil.isEnabled(PlayerSettings.getAudioMixedMimeTypeAdaptiveness());
    }

    @Override
    public boolean allowAudioMixedSampleRateAdaptiveness() {
        return DeviceUtil.isEnabled(PlayerSettings.getAudioMixedSampleRateAdaptiveness());
    }

}
