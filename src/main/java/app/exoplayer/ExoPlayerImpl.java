/*
 * Adapts the Exo2Player base to this app by answering its configuration hooks from PlayerSettings,
 * with each allow-adaptiveness flag first passed through DeviceUtil.isTrue. The hooks cover buffer
 * sizes, quality-switch durations, the bandwidth fraction and those flags. playUrl stops the
 * current playback before recording the new URL and start position, and stop saves the bandwidth
 * estimate in lastBandwidth before the base class tears down. Bandwidth meters and bitrate floors
 * are built from the current estimate, scaled through StreamQuality.getBitrateHeadroom. Video size
 * events and setScaleMode both update aspectLayout, and the surface callbacks attach or clear the
 * player's video surface.
 */
package app.exoplayer;

import app.state.PlayerSettings;
import app.state.SessionState;
import app.callerel.SubStreamSelector;
import app.util.DeviceInfo;
import app.util.DeviceUtil;
import app.util.FileLogger;

import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;

import app.media.MediaKind;
import app.player.PlayerCallback;

import playerext.BitrateFloor;

import androidx.media3.exoplayer.ExoPlayer;

import android.content.Context;
import android.view.SurfaceHolder;

import androidx.media3.ui.AspectRatioFrameLayout;

import java.util.Iterator;
import java.util.List;

import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;

import tv.perception.android.library.model.BaseTrack;
import tv.perception.android.library.player.exo2.Exo2Player;
import tv.perception.android.model.PlaybackReport;
import tv.perception.android.player.StreamQuality;

public class ExoPlayerImpl extends Exo2Player {

    public ExoPlayerImpl(Context baseContext, PlayerCallback callback, int streamType) {
        super(baseContext, callback, streamType);
    }

    @Override
    public boolean allowVideoMixedDecoderSupportAdaptiveness() {
        // Each allow* override hands the raw setting to DeviceUtil.isTrue, so how a setting value
        // maps to true or false is decided there for all six flags.
        return DeviceUtil.isTrue(PlayerSettings.getVideoMixedDecoderSupportAdaptiveness());
    }

    @Override
    public boolean allowVideoMixedMimeTypeAdaptiveness() {
        return DeviceUtil.isTrue(PlayerSettings.getVideoMixedMimeTypeAdaptiveness());
    }

    @Override
    public boolean allowVideoNonSeamlessAdaptiveness() {
        return DeviceUtil.isTrue(PlayerSettings.getVideoNonSeamlessAdaptiveness());
    }

    /**
     * Fills in language ids that the base class left at 0. A track with id 0 and a non-null ISO
     * code gets the id SessionState.findLanguageId returns for that code, while a track with a
     * null code keeps 0. The tracks are changed in place and the same list from super is returned.
     */
    @Override
    protected List getTracksOfType(int trackType) {
        List tracks = super.getTracksOfType(trackType);
        Iterator it = tracks.iterator();
        while (it.hasNext()) {
            BaseTrack baseTrack = (BaseTrack) it.next();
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

    /**
     * stop() runs first so the old playback ends and its bandwidth estimate is saved before
     * streamUrl and startTimeMs are overwritten. Both paths return 0, so the result never tells
     * whether a player existed. setVideoScalingMode is applied only when this.player is non-null
     * after stop().
     */
    @Override
    public int playUrl(String url, long position) {
        FileLogger.logInfo("[EXO] play URL: " + url + " from: " + position);
        stop();
        this.streamUrl = url;
        this.startTimeMs = position;
        setPlayWhenReady(true);
        ExoPlayer exoPlayer = this.player;
        if (exoPlayer != null) {
            exoPlayer.setVideoScalingMode(1);
            return 0;
        }
        return 0;
    }

    /**
     * Uses the live estimate when it is positive and falls back to the argument when the estimate
     * is 0 or negative, then scales the chosen value with getBitrateHeadroom. Example: estimate 0
     * and argument 4000000 give super.createBandwidthMeter(getBitrateHeadroom(4000000)), while an
     * estimate of 6000000 ignores the argument.
     */
    @Override
    protected DefaultBandwidthMeter createBandwidthMeter(long bitrateEstimate) {
        long currentEstimate = getBandwidthEstimate();
        if (currentEstimate <= 0) {
            currentEstimate = bitrateEstimate;
        }
        return super.createBandwidthMeter(StreamQuality.getBitrateHeadroom(currentEstimate));
    }

    /**
     * Builds a new report on each call. Width and height are whatever onVideoSizeChanged last
     * stored, and buffer and duration are filled only while a player exists. Duration is
     * milliseconds divided by 1000 and cast to int, so 125900 ms becomes 125. Media3 reports an
     * unknown duration as C.TIME_UNSET, which goes through the same division.
     */
    @Override
    public PlaybackReport getPlayerStatus() {
        PlaybackReport playbackReport = new PlaybackReport();
        playbackReport.setVideoWidth(this.videoWidth);
        playbackReport.setVideoHeight(this.videoHeight);
        playbackReport.setMaxDeviceBitrate(DeviceInfo.getMaxDeviceBitrate());
        if (player != null) {
            playbackReport.setBufferFull(player.getBufferedPercentage());
            playbackReport.setContentDuration((int) (player.getDuration() / 1000));
        }
        return playbackReport;
    }

    // Maps the player's scale mode to an AspectRatioFrameLayout resize mode
    private int mapResizeMode() {
        // Scale modes 1 to 4 map to the same number, and every other value, including 0 and
        // negatives, maps to 0. Example: mode 3 fails the 1 and 2 tests and the ternary yields 3,
        // while mode 7 yields 0.
        int mode = scaleMode;
        if (mode != 1) {
            if (mode != 2) {
                return mode != 3 ? mode != 4 ? 0 : 4 : 3;
            }
            return 2;
        }
        return 1;
    }

    /**
     * super.setScaleMode runs first so that mapResizeMode, which reads scaleMode, sees the newly
     * stored mode.
     */
    @Override
    public void setScaleMode(int mode) {
        super.setScaleMode(mode);
        AspectRatioFrameLayout frameLayout = aspectLayout;
        // The layout may not exist yet. The mode stored by super is reapplied in onVideoSizeChanged() when a video
        // size arrives.
        if (frameLayout != null) {
            frameLayout.setResizeMode(mapResizeMode());
        }
    }

    /**
     * Stores the new size and pixel ratio. If a player exists, it sets the layout's aspect ratio
     * to width times pixel ratio over height, using 1.0 when height is 0 to avoid dividing by
     * zero. Example: 1440x1080 with ratio 1.3333 gives 1920/1080, about 1.78.
     */
    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        videoWidth = videoSize.width;
        videoHeight = videoSize.height;
        pixelRatio = videoSize.pixelWidthHeightRatio;
        FileLogger.logInfo("[EXO] onVideoSizeChanged width=" + videoWidth + " height=" + videoHeight + " ratio=" + pixelRatio);
        if (player != null) {
            aspectLayout.setAspectRatio(videoHeight == 0 ? 1.0f : (videoWidth * pixelRatio) / videoHeight);
            aspectLayout.setResizeMode(mapResizeMode());
        }
        // Only a size with both dimensions positive counts as video and reports a null kind; any
        // zero dimension reports MediaKind.AUDIO.
        if (videoWidth > 0 && videoHeight > 0) {
            callback.onMediaKindChanged(null);
        } else {
            callback.onMediaKindChanged(MediaKind.AUDIO);
        }
        // refresh() is posted to the layout's view queue rather than called here, so it runs on
        // the UI thread after this callback returns.
        aspectLayout.post(() -> refresh());
    }

    @Override
    public void stop() {
        // The estimate is read before super.stop() while the player still reports a non-idle
        // state. With no player, or one already idle, lastBandwidth keeps its earlier value.
        lastBandwidth = (player != null && player.getPlaybackState() != Player.STATE_IDLE) ? getBandwidthEstimate() : lastBandwidth;
        super.stop();
    }

    @Override
    public void onRenderedFirstFrame() {
        super.onRenderedFirstFrame();
        // SubStreamSelector.selectCalleRelOnStart runs after the base handling on every call of
        // this method.
        SubStreamSelector.selectCalleRelOnStart();
    }

    @Override
    protected float getBandwidthFraction() {
        return PlayerSettings.getBandwidthFraction();
    }

    /**
     * Creates the shared meter on first use, passing cacheDurationThreshold as the fallback that
     * createBandwidthMeter uses only when the estimate is not positive. Later calls replace the
     * meter with a new instance whenever the estimate is positive and otherwise return the
     * existing one. A caller that kept an older meter does not see the replacement.
     */
    @Override
    protected DefaultBandwidthMeter getBandwidthMeter() {
        if (sharedBandwidthMeter == null) {
            sharedBandwidthMeter = createBandwidthMeter(cacheDurationThreshold);
        } else if (getBandwidthEstimate() > 0) {
            sharedBandwidthMeter = createBandwidthMeter(getBandwidthEstimate());
        }
        return sharedBandwidthMeter;
    }

    /**
     * The argument acts only as a switch: a positive bitrate sends the current bandwidth estimate
     * through getBitrateHeadroom, and anything else sends 0. Example: bitrate 3000000 with
     * estimate 8000000 gives super.getBitrateFloor(getBitrateHeadroom(8000000)), and the 3000000
     * itself is not passed on.
     */
    @Override
    protected BitrateFloor getBitrateFloor(long bitrate) {
        return super.getBitrateFloor(StreamQuality.getBitrateHeadroom(bitrate > 0 ? getBandwidthEstimate() : 0L));
    }

    @Override
    protected int getBufferAfterRebufferMs() {
        return PlayerSettings.getBufferForPlaybackAfterRebufferMs();
    }

    @Override
    protected int getBufferForPlaybackMs() {
        return PlayerSettings.getBufferForPlaybackMs();
    }

    /**
     * The value supplied as the meter setting is the sliding-window maximum weight from
     * PlayerSettings.
     */
    @Override
    protected int getBandwidthMeterSetting() {
        return PlayerSettings.getSlidingWindowMaxWeight();
    }

    /**
     * Attaches the holder's surface when a player exists, then notifies the callback, which
     * happens even without a player.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        FileLogger.logInfo("[EXO] surface created");
        Player playerCore = player;
        if (playerCore != null) {
            playerCore.setVideoSurface(surfaceHolder.getSurface());
        }
        PlayerCallback playerCallback = callback;
        if (playerCallback != null) {
            playerCallback.onSurfaceCreated();
        }
    }

    /**
     * Clears the player's surface so it stops drawing to a surface the holder is destroying.
     * Unlike surfaceCreated, it does not notify the callback.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        FileLogger.logInfo("[EXO] surfaceDestroyed");
        Player playerCore = player;
        if (playerCore != null) {
            playerCore.clearVideoSurface();
        }
    }

    @Override
    protected int getMaxBufferMs() {
        return PlayerSettings.getBufferMaxMs();
    }

    @Override
    protected int getMaxDurationForDecreaseMs() {
        return PlayerSettings.getMaxDurationForQualityDecrease();
    }

    @Override
    protected int getMinBufferMs() {
        return PlayerSettings.getBufferMinMs();
    }

    @Override
    protected int getMinDurationForIncreaseMs() {
        return PlayerSettings.getMinDurationForQualityIncrease();
    }

    @Override
    public boolean allowAudioMixedChannelCountAdaptiveness() {
        return DeviceUtil.isTrue(PlayerSettings.getAudioMixedChannelCountAdaptiveness());
    }

    /**
     * The value supplied as the minimum rebuffer time is the setting for the minimum duration to
     * retain after a discard.
     */
    @Override
    protected int getMinRebufferMs() {
        return PlayerSettings.getMinDurationToRetainAfterDiscard();
    }

    @Override
    public boolean allowAudioMixedMimeTypeAdaptiveness() {
        return DeviceUtil.isTrue(PlayerSettings.getAudioMixedMimeTypeAdaptiveness());
    }

    @Override
    public boolean allowAudioMixedSampleRateAdaptiveness() {
        return DeviceUtil.isTrue(PlayerSettings.getAudioMixedSampleRateAdaptiveness());
    }

}
