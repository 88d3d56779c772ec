/*
 * Wraps a media3 ExoPlayer behind the BasePlayer contract. playUrl stores the URL and start time,
 * then setPlayWhenReady calls prepareIfNeeded, which builds the DRM session manager, load control,
 * track selector, player and media sources only when no player exists. The player, trackSelector
 * and mediaSources are created together there and dropped together in stop, so the methods that
 * use them check for null first. Events from the player, media sources, IMA ads loader, surface
 * holder and audio-capabilities receiver are turned into PlayerCallback calls. Position and
 * duration are summed across timeline windows so clipped multi-item playlists look like one
 * stream, and one DefaultBandwidthMeter is shared by all instances through a static field.
 */
package tv.perception.android.library.player.exo2;

import androidx.media3.common.AdOverlayInfo;
import androidx.media3.session.MediaSession;
import androidx.media3.common.AdViewProvider;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.VideoSize;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Clock;
import androidx.media3.common.util.Util;

import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;

import app.player.BasePlayer;
import playerbase.MediaChannel;
import app.media.MediaKind;
import app.player.PlayerCallback;
import playerbase.PlayerException;

import playerext.AdMediaSourceFactory;
import playerext.BitrateFloor;
import playerext.DefaultDecoderSelector;
import playerext.CaptionsHelper;
import playerext.PlayerLayout;
import playerext.PlayerViewIds;

import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;

import androidx.media3.exoplayer.audio.AudioCapabilities;
import androidx.media3.exoplayer.audio.AudioCapabilitiesReceiver;

import androidx.media3.exoplayer.drm.DefaultDrmSessionManager;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.drm.FrameworkMediaDrm;
import androidx.media3.exoplayer.drm.HttpMediaDrmCallback;

import androidx.media3.exoplayer.ima.ImaAdsLoader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.SubtitleView;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;

import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import androidx.media3.exoplayer.source.TrackGroupArray;

import tv.perception.android.library.player.exo2.BitrateLimitingTrackSelection;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;

import androidx.media3.exoplayer.upstream.DefaultAllocator;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;

import androidx.media3.exoplayer.source.ads.AdsLoader;

import androidx.media3.ui.CaptionStyleCompat;

import androidx.media3.common.text.Cue;
import androidx.media3.common.text.CueGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import tv.perception.android.library.model.AudioTrackModel;
import tv.perception.android.library.model.BaseTrack;
import tv.perception.android.library.model.PlayerStatus;
import tv.perception.android.library.model.SubtitleTrackModel;
import tv.perception.android.library.model.TrackMetadata;
import tv.perception.android.library.player.DrmType;

import app.media.AppIdentity;
import app.media.DebugLog;
import app.media.MediaCapabilities;

import com.google.common.collect.ImmutableList;

/**
 * The instance registers itself as listener in several places: with the surface holder and the ads
 * loader in the constructor, with the audio capabilities receiver in init, with the player in
 * prepareIfNeeded, and with each media source on a new Handler.
 */
public class Exo2Player extends BasePlayer implements SurfaceHolder.Callback, Player.Listener, AudioCapabilitiesReceiver.Listener, MediaSourceEventListener, AdEvent.AdEventListener, AdErrorEvent.AdErrorListener{

    protected TextureView textureView;
    protected SurfaceView surfaceView;
    /**
     * Root view returned by getView; inflated once in the constructor and holding the surface,
     * texture, subtitle and ad container views, so these outlive any single player.
     */
    protected AspectRatioFrameLayout aspectLayout;
    protected SubtitleView subtitleView;
    /**
     * Ad view group handed to the ads loader through the AdViewProvider in buildMediaSources; stop
     * removes all its children.
     */
    protected ViewGroup overlayContainer;

    /**
     * Null whenever no playback is set up; created only in prepareIfNeeded, and released and set
     * to null in stop.
     */
    protected ExoPlayer player;
    /**
     * Raw list of MediaSource built for the current URL: one entry for a plain stream, two or more
     * for clipped ad-channel playlists.
     */
    protected List mediaSources;
    /**
     * Created with each player by createTrackSelector; later limit and track changes go through
     * buildUponParameters on this object.
     */
    protected DefaultTrackSelector trackSelector;
    /**
     * Registered in init and unregistered in release.
     */
    protected AudioCapabilitiesReceiver audioCapsHelper;

    protected Context context;
    protected CaptionsHelper captions;
    /**
     * Kept between calls so playUrl can leave a ready player running when the same URL is
     * requested again.
     */
    protected String streamUrl;
    /**
     * Name of the content type inferred from streamUrl, passed on to the CaptionsHelper.
     */
    protected String adaptiveType;
    /**
     * Last size seen by onVideoSizeChanged; notifyVideoSize replays it and getPlayerStatus reports
     * it.
     */
    protected int videoWidth;
    protected int videoHeight;
    protected float pixelRatio;
    /**
     * URI of the last completed load whose track type passes the check in onLoadCompleted,
     * forwarded to the captions helper.
     */
    private Uri currentUri;
    /**
     * Set true when a new player is built and by handleError; cleared once media sources are set
     * and prepare has been called.
     */
    protected boolean pendingStart;

    /**
     * True from player creation until the first STATE_READY, which then seeks to startTimeMs if it
     * is positive.
     */
    protected boolean awaitingInitialSeek;
    protected boolean resumeAfterDiscontinuity; // set when a seek caused a position discontinuity
    /**
     * Scratch Timeline.Window reused by computeDurationMs, allWindowsKnown and seekTo; its
     * contents are only meaningful right after getWindow has filled it.
     */
    private final Timeline.Window window;

    /**
     * Start of the current window within the summed duration, in ms, rewritten by every
     * computeDurationMs call.
     */
    private long currentWindowStartMs;
    /**
     * Set from the text format's MIME type in onDownstreamFormatChanged; when true, onCues
     * rebuilds cues from their text only.
     */
    private boolean isVttSubtitle;
    /**
     * -1 means no frame rate reported yet, so the next differing rate from
     * onDownstreamFormatChanged is reported; stop and onHostPaused reset it.
     */
    private float lastFrameRate = -1;
    /**
     * Wall-clock ms of the last STATE_READY; getBandwidthEstimate and onHostPaused only act more
     * than 6000 ms after it.
     */
    private long readyTimeMs = 0;

    /**
     * Limits read when createTrackSelector builds a selector; Integer.MAX_VALUE stands for no
     * limit.
     */
    protected long maxBitrate = Integer.MAX_VALUE;
    protected int maxVideoHeight = Integer.MAX_VALUE;
    protected int maxVideoWidth = Integer.MAX_VALUE;
    /**
     * One ImaAdsLoader for the whole instance, given each new player in prepareIfNeeded and
     * released in release.
     */
    private final ImaAdsLoader adsLoader;
    /**
     * True from a seekTo that reaches player.seekTo until the next STATE_READY.
     */
    private boolean seeking;
    /**
     * Survives player rebuilds, while mediaSession belongs to the current player and is closed in
     * stop.
     */
    private boolean mediaSessionEnabled;
    private MediaSession mediaSession;
    /**
     * Created lazily by getBitrateFloor and handed to the track selection factory, which keeps the
     * same object while its limit is changed.
     */
    protected BitrateFloor bitrateFloor;
    /**
     * Estimate captured in onHostPaused and returned by getBandwidthEstimate while not playing.
     */
    protected long lastBandwidth;
    /**
     * Static, so its estimate carries over between players and between instances;
     * getBandwidthMeter may replace it with a new one.
     */
    protected static DefaultBandwidthMeter sharedBandwidthMeter;

    /**
     * Inflates the layout, looks up its child views and builds the ads loader before init runs;
     * init has to come last because it styles subtitleView and registers the receiver with the
     * context set here.
     */
    @SuppressLint("InflateParams")
    public Exo2Player(Context context, PlayerCallback callback, long cacheDurationThreshold) {
        this.context = context;
        this.cacheDurationThreshold = cacheDurationThreshold;
        this.defaultBufferDuration = 2000;
        this.callback = callback;

        window = new Timeline.Window();

        // Inflated without a parent; the host attaches it through getView, and onVideoSizeChanged
        // later sizes it against that parent.
        aspectLayout = (AspectRatioFrameLayout) LayoutInflater.from(context).inflate(PlayerLayout.LAYOUT, null);
        captionTextView = aspectLayout.findViewById(PlayerViewIds.TEXT_VIEW_ID);
        surfaceView = aspectLayout.findViewById(PlayerViewIds.SURFACE_VIEW_ID);
        // The holder callback only reports surface creation; the player is attached to surfaceView
        // later, in prepareIfNeeded.
        surfaceView.getHolder().addCallback(this);
        textureView = aspectLayout.findViewById(PlayerViewIds.TEXTURE_VIEW_ID);
        subtitleView = aspectLayout.findViewById(PlayerViewIds.SUBTITLE_VIEW_ID);
        overlayContainer = aspectLayout.findViewById(PlayerViewIds.CONTAINER_VIEW_ID);

        adsLoader = new ImaAdsLoader.Builder(context).setAdEventListener(this).setAdErrorListener(this).setDebugModeEnabled(false).build();
        init();
    }


    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    private long computePositionMs() {
        // Called only for its side effect. It recomputes currentWindowStartMs, which the return
        // adds to player.getCurrentPosition(); without it the offset from an earlier call or an earlier timeline
        // would be used.
        computeDurationMs();
        return player != null ? currentWindowStartMs + player.getCurrentPosition() : 0;
    }

    /**
     * Sums window durations in microseconds and converts once to ms. When allWindowsKnown holds,
     * every window is summed and currentWindowStartMs becomes the sum of windows before
     * getCurrentPeriodIndex(); otherwise only that one window counts and the start stays 0.
     * Example: windows of 10 s, 20 s and 30 s with index 1 give 60000 ms and a start of 10000 ms.
     * Returns 0 without a player or with an empty timeline.
     */
    private long computeDurationMs() {
        if(player == null){
            return 0;
        }
        Timeline timeline = player.getCurrentTimeline();
        boolean windowsAreSeekable = allWindowsKnown(timeline, window);
        currentWindowStartMs = 0;
        long durationUs = 0;
        if (!timeline.isEmpty()) {
            int periodIndex = player.getCurrentPeriodIndex();
            int firstWindowIndex = windowsAreSeekable ? 0 : periodIndex;
            int lastWindowIndex = windowsAreSeekable ? timeline.getWindowCount() - 1 : periodIndex;
            for (int i = firstWindowIndex; i <= lastWindowIndex; i++) {
                if (i == periodIndex) {
                    // Taken before window i is added, so it holds the total of the preceding
                    // windows only.
                    currentWindowStartMs = Util.usToMs(durationUs);
                }
                timeline.getWindow(i, window);
                // With all windows known this cannot happen, which the assertion checks; in the
                // single-window case an unset duration stops the loop and 0 is returned.
                if (window.durationUs == C.TIME_UNSET) {
                    Assertions.checkState(!windowsAreSeekable);
                    break;
                }
                durationUs += window.durationUs;
            }
        }
        return Util.usToMs(durationUs);
    }

    /**
     * Returns false as soon as any window has an unset duration. It also needs a player whose getDuration()
     * is positive. The passed window is reused as scratch space, so afterwards it holds the last
     * window read.
     */
    private boolean allWindowsKnown(Timeline timeline, Timeline.Window window) {
        int windowCount = timeline.getWindowCount();
        for (int i = 0; i < windowCount; i++) {
            if (timeline.getWindow(i, window).durationUs == C.TIME_UNSET) {
                return false;
            }
        }
        return player != null && player.getDuration() > 0;
    }


    /**
     * Passed to AdMediaSourceFactory.setEnableAds in buildMediaSources; subclasses can override
     * it.
     */
    public boolean useAdsPlayback(){
        return false;
    }

    @Override
    public boolean canSeek() {
        return true;
    }

    @Override
    public boolean isSeeking() {
        return seeking;
    }

    /**
     * Checks only the READY state and that no ad is running, not whether playback is paused;
     * playUrl uses it to decide whether the current player may be kept.
     */
    public boolean isReadyAndPlaying() {
        return player != null && player.getPlaybackState() == Player.STATE_READY && !player.isPlayingAd();
    }

    /**
     * Video size fields come from the last onVideoSizeChanged and are filled even without a
     * player; buffer percentage and duration only when one exists. Duration is truncated to whole
     * seconds, so 95500 ms becomes 95.
     */
    @Override
    public PlayerStatus getPlayerStatus(){
        PlayerStatus status = new PlayerStatus();
        status.setVideoWidth(videoWidth);
        status.setVideoHeight(videoHeight);
        if(player != null) {
            status.setBufferFull(player.getBufferedPercentage());
            status.setContentDuration((int) (getContentDurationMs() / 1000));
        }
        return status;
    }

    @Override
    public View getView() {
        DebugLog.log("[EXO] getPlayerView");
        return aspectLayout;
    }

    @Override
    public void detachView(){
        DebugLog.log("[EXO] detachFromView");
    }

    @Override
    public ViewGroup getAdContainer(){
        return overlayContainer;
    }

    /**
     * Recomputed from the timeline on each call, which also refreshes currentWindowStartMs as a
     * side effect.
     */
    public long getContentDurationMs() {
        return computeDurationMs();
    }

    @Override
    public long getCurrentPosition() {
        return computePositionMs();
    }

    /**
     * Replays the stored size through onVideoSizeChanged so the layout params are computed again
     * against the parent's current size; rotation is passed as 0.
     */
    @Override
    public void notifyVideoSize() {
        if(player != null) {
            onVideoSizeChanged(new VideoSize(videoWidth, videoHeight, 0, pixelRatio));
        }
    }

    /**
     * Builds the player first when needed; if prepareIfNeeded returns false after a DRM setup
     * failure, nothing else happens. Volume is set to full on every call, including the pause from
     * onHostPaused.
     */
    protected void setPlayWhenReady(boolean playWhenReady) {
        if (prepareIfNeeded() && player != null) {
            setVolume(100);
            player.setPlayWhenReady(playWhenReady);
        }
    }

    /**
     * Returns false only when DRM settings are incomplete or the type is unsupported, after
     * handleError has stopped playback. It returns true in the other cases, even when media
     * sources could not be built and handleError already ran. With an existing player it only
     * clears resumeAfterDiscontinuity.
     */
    protected boolean prepareIfNeeded(){
        // Cleared on every call, including the one onPlaybackStateChanged makes to resume after a
        // seek, so each seek discontinuity causes at most one resume.
        resumeAfterDiscontinuity = false;

        if (player == null) {
            HttpMediaDrmCallback drmCallback = null;

            UUID drmSchemeUuid =  null;
            boolean useDrm = drmType != null ;
            boolean hasDrmLicenseServer = !TextUtils.isEmpty(drmLicenseServer);
            boolean hasDrmAxinomLicenseMessage = !TextUtils.isEmpty(drmMessage);

            if (useDrm) {
                // Every DRM type other than clear key needs the license message, and every type
                // needs a license server URL; either gap aborts before any player is built.
                if (drmType != DrmType.CLEAR_KEY && !hasDrmAxinomLicenseMessage) {
                    Log.e("[EXO][DRM]", "DRM type is present but hasDrmAxinomLicenseMessage is not!");
                    handleError(new PlayerException("[PLAYER][EXO] DRM type is present but hasDrmAxinomLicenseMessage is not!"));
                    return false;
                }
                if (!hasDrmLicenseServer) {
                    Log.e("[EXO][DRM]", "DRM type is present but hasDrmLicenseServer is not!");
                    handleError(new PlayerException("[PLAYER][EXO] DRM type is present but hasDrmLicenseServer is not!"));
                    return false;
                }

                String userAgent = AppIdentity.getAppId();
                // License requests go over HTTP to drmLicenseServer with the app id as user agent;
                // for the two keyed types the message is added below as a request header.
                drmCallback = new HttpMediaDrmCallback(drmLicenseServer, (new DefaultHttpDataSource.Factory().setUserAgent(userAgent)));
                switch (drmType) {
                    case CLEAR_KEY:
                        Log.d("[EXO][DRM]", "initializing Clear Key DRM");
                        drmSchemeUuid = C.CLEARKEY_UUID;
                        break;
                    case WIDEVINE:
                        Log.d("[EXO][DRM]", "initializing Widevine DRM");
                        drmCallback.setKeyRequestProperty("X-AxDRM-Message", drmMessage);
                        drmSchemeUuid = C.WIDEVINE_UUID;
                        break;
                    case PLAY_READY:
                        Log.d("[EXO][DRM]", "initializing PlayReady DRM");
                        drmCallback.setKeyRequestProperty("X-AxDRM-Message", drmMessage);
                        drmSchemeUuid = C.PLAYREADY_UUID;
                        break;
                    default:
                        Log.e("[EXO][DRM]", "initializing DRM... type " + drmType + " is not supported!");
                        handleError(new PlayerException("[PLAYER][EXO] DRM type " + drmType + "is not supported!"));
                        return false;
                }
            }

            DefaultDrmSessionManager drmSessionManager = null;
            // Without DRM the manager stays null, and buildMediaSources then installs no DRM
            // provider.
            if (drmSchemeUuid != null) {
                drmSessionManager = new DefaultDrmSessionManager.Builder().setUuidAndExoMediaDrmProvider(drmSchemeUuid, FrameworkMediaDrm.DEFAULT_PROVIDER).build(drmCallback);
            }

            // Buffer durations are given in milliseconds
            DefaultLoadControl.Builder loadControlBuilder = new DefaultLoadControl.Builder()
                    .setAllocator(new DefaultAllocator(true, 65536));
            // If a call throws, the builder keeps only what was set before it; for example a
            // rejected back buffer skips setBufferDurationsMs completely, so the builder's default
            // durations remain.
            try {
                loadControlBuilder
                        .setBackBuffer(getTargetBufferBytes(), getPrioritizeTimeOverSize())
                        .setBufferDurationsMs(getMinBufferMs(), getMaxBufferMs(), getBufferForPlaybackMs(), getBufferAfterRebufferMs());
            } catch (IllegalArgumentException e) {
                // rejected values are ignored
            }
            DefaultLoadControl loadControl = loadControlBuilder.build();

            // Has to run before the player is built because the selector goes into the builder; it
            // also recomputes the size limits for the two device names listed there.
            trackSelector = createTrackSelector();

            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context);
            renderersFactory.setMediaCodecSelector(new DefaultDecoderSelector());

            player = new ExoPlayer.Builder(/* context= */ context, renderersFactory)
                    .setTrackSelector(trackSelector)
                    .setLoadControl(loadControl)
                    .setBandwidthMeter(getBandwidthMeter())
                    .setReleaseTimeoutMs(5000L)
                    .build();

            // Passing true to setAudioAttributes makes the player handle audio focus itself with
            // these attributes.
            if (useAudioFocus()) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(1).setContentType(3).build();
                player.setAudioAttributes(audioAttributes, true);
            }

            player.addListener(this);
            player.setVideoSurfaceView(surfaceView);

            // Fresh flags for the new player: the initial seek is pending until the first READY,
            // and the VTT flag is reset until a text format arrives.
            pendingStart = true;
            awaitingInitialSeek = true;
            isVttSubtitle = false;

            if (streamUrl != null) {
                mediaSources = null;
                // Util.inferContentType works on the URI alone, so the type name reflects the URL
                // and not the served content.
                adaptiveType = FormatDescriptions.adaptiveTypeName(Util.inferContentType(Uri.parse(streamUrl)));
                try {
                    // An IllegalStateException while building leaves mediaSources null, which is
                    // reported below as an initialization failure.
                    mediaSources = buildMediaSources(Uri.parse(streamUrl), drmSessionManager);
                }
                catch (IllegalStateException e) {
                    // handled below as a missing media source
                }

                if (mediaSources != null) {
                    for(MediaSource ms : (List<MediaSource>) mediaSources) {
                        // A Handler created with no arguments uses the calling thread's Looper, so
                        // these source events arrive on that thread.
                        ms.addEventListener(new Handler(), this); // callbacks on MediaSourceEventListener
                    }

                    // The IMA ads loader needs its player set before ad-configured items are
                    // prepared.
                    adsLoader.setPlayer(player);
                    // Opens a session for the new player only if enableMediaSession was called
                    // earlier.
                    openMediaSession();

                    // The player starts at startTimeMs inside item 0; the first STATE_READY then
                    // calls seekTo(startTimeMs), which maps the same value across all windows.
                    player.setMediaSources(mediaSources, 0, startTimeMs);
                    player.prepare();
                    pendingStart = false;
                }
                else {
                    handleError(new PlayerException("[PLAYER][EXO] playback initialization failed, mediaSource is null"));
                }
            }

            // Captions start here only with autoStart; otherwise initCaptions must be called once
            // the player exists.
            if (autoStart) {
                initCaptions();
            }
        }
        return true;
    }


    /**
     * Builds a selector whose adaptive selection comes from BitrateLimitingTrackSelection.Factory,
     * fed by the overridable threshold and fraction getters and the shared bitrate floor, then
     * applies the stored limits. The call getBitrateFloor(cacheDurationThreshold) also sets the
     * shared floor's limit to that threshold until the next READY resets it to 0.
     */
    protected DefaultTrackSelector createTrackSelector() {
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context,
                new BitrateLimitingTrackSelection.Factory(
                        getMinRebufferMs(),
                        getMinDurationForIncreaseMs(),
                        getMaxDurationForDecreaseMs(),
                        getBandwidthFraction(),
                        getBufferFraction(),
                        Clock.DEFAULT,
                        getBitrateFloor(cacheDurationThreshold)
                )
        );
        DefaultTrackSelector.Parameters.Builder builder = new DefaultTrackSelector.Parameters.Builder(context);
        builder.setTunnelingEnabled(isTunnelingEnabled());

        // On the two listed device names video is capped at 1280x720. Otherwise only the width cap
        // is lifted; maxVideoHeight keeps whatever setMaxResolution stored.
        switch (android.os.Build.DEVICE) {
            case "hammerhead":
            case "flo":
                maxVideoHeight = 720;
                maxVideoWidth = 1280;
                break;
            default:
                maxVideoWidth = Integer.MAX_VALUE;
                break;
        }

        // maxBitrate is read only here, so setMaxBitrate and clearMaxBitrate take effect when the
        // next player is built.
        builder.setMaxVideoBitrate((int)maxBitrate);
        builder.setMaxVideoSize(maxVideoWidth, maxVideoHeight);
        builder.setAllowVideoMixedMimeTypeAdaptiveness(allowVideoMixedMimeTypeAdaptiveness());
        builder.setAllowVideoNonSeamlessAdaptiveness(allowVideoNonSeamlessAdaptiveness());
        builder.setAllowAudioMixedMimeTypeAdaptiveness(allowAudioMixedMimeTypeAdaptiveness());
        builder.setExceedRendererCapabilitiesIfNecessary(exceedRendererCapabilitiesIfNecessary());
        builder.setExceedVideoConstraintsIfNecessary(exceedVideoConstraintsIfNecessary());
        builder.setExceedAudioConstraintsIfNecessary(exceedAudioConstraintsIfNecessary());

        if (resolutionOverride != null) {
            // resolutionOverride holds width then height; false marks the viewport orientation as
            // fixed.
            builder.setViewportSize((Integer) resolutionOverride.first, (Integer) resolutionOverride.second, false);
        }

        trackSelector.setParameters(builder.build());
        return trackSelector;
    }

    /**
     * Lists handled tracks from every renderer of the requested type, one model per track; only
     * audio and text types produce entries. A track's id is its group index unless a DVB subtitle
     * id yields a PID, and it is marked selected when the renderer's current selection has the
     * same format id. Returns an empty list before the player has mapped its tracks.
     */
    protected List getTracksOfType(int renderType) {
        DebugLog.log("[EXO] getTracks: renderType=" + FormatDescriptions.trackTypeName(renderType));
        List tracks = new ArrayList<>();

        if (player == null || trackSelector == null) {
            return tracks;
        }

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return tracks;
        }

        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
            if (trackGroups.length == 0) {
                continue;
            }

            // The renderer type comes from the player, so renderer indexes here line up with
            // mappedTrackInfo and getCurrentTrackSelections.
            if (player.getRendererType(rendererIndex) != renderType) {
                continue;
            }

            for (int groupIndex=0; groupIndex < trackGroups.length; groupIndex++) {
                TrackGroup group = trackGroups.get(groupIndex);
                for (int trackIndex=0; trackIndex < group.length; trackIndex++) {
                    // Tracks the renderer cannot play are left out and so can never be selected
                    // through selectTrack.
                    if ( mappedTrackInfo.getTrackSupport(rendererIndex, groupIndex, trackIndex) != C.FORMAT_HANDLED ) {
                        continue;
                    }

                    Format format = group.getFormat(trackIndex);

                    BaseTrack track = null;
                    switch (renderType) {
                        case C.TRACK_TYPE_AUDIO:
                            AudioTrackModel audioTrack = new AudioTrackModel();
                            audioTrack.setSurround(format.channelCount > 2);
                            // Either of the two role flag bits marks the audio track as visually
                            // impaired.
                            audioTrack.setVisuallyImpaired((format.roleFlags & 0x200) > 0 || (format.roleFlags & 0x2000) > 0);
                            track = audioTrack;
                            break;
                        case C.TRACK_TYPE_TEXT:
                            SubtitleTrackModel subtitlesTrack = new SubtitleTrackModel();
                            // Any of the three role flag bits marks the subtitle track as hearing
                            // impaired.
                            subtitlesTrack.setHearingImpaired((format.roleFlags & 0x1000) > 0 || (format.roleFlags & 0x400) > 0 || (format.roleFlags & 0x100) > 0);
                            track = subtitlesTrack;
                            break;
                        default:
                            break;
                    }
                    if (track != null) {
                        // Null when the renderer has nothing selected, for example after
                        // selectTrack disabled it; then no track of this renderer is marked
                        // selected.
                        ExoTrackSelection selection = player.getCurrentTrackSelections().get(rendererIndex);
                        boolean isSelected =  selection != null && TextUtils.equals(selection.getSelectedFormat().id, format.id);

                        //Get pid out of element
                        Integer pid = null;
                        // For DVB subtitles, an id with exactly one slash yields the digits after
                        // it as PID: an id "3/pid 201" gives 201. Ids without a slash or with more
                        // than one keep the group index as id.
                        if ("application/dvbsubs".equals(format.sampleMimeType)) {
                            String id = format.id;
                            if(id != null){
                                String[] idParts = id.split("/");
                                if(idParts.length == 2) {
                                    pid = Integer.parseInt(idParts[1].replaceAll("[^0-9]", ""));
                                }
                            }
                        }

                        // trackIndexInPlayer holds the group index, which selectTrack uses as the
                        // override group; the override then always takes track 0 of that group.
                        track.setTrackIndexInPlayer(groupIndex);
                        track.setId(pid != null ? pid : groupIndex);
                        track.setTrackIdInPlayer(format.id);
                        track.setLanguageIso(FormatDescriptions.describeLanguage(format));
                        track.setFallbackName(FormatDescriptions.describe(format));
                        track.setSelected(isSelected);
                        track.setFormat(format.sampleMimeType);
                        tracks.add(track);
                    }
                }
            }
        }
        return tracks;
    }


    @Override
    public List getAudioTracks() {
        DebugLog.log("[EXO] getAudioTracks");
        return getTracksOfType(C.TRACK_TYPE_AUDIO);
    }

    @Override
    public List getSubtitleTracks() {
        DebugLog.log("[EXO] getSubtitles");
        return getTracksOfType(C.TRACK_TYPE_TEXT);
    }

    @Override
    public int getAudioTrackCount() {
        DebugLog.log("[EXO] getAudioTracksSize");
        return countTracks(C.TRACK_TYPE_AUDIO);
    }

    @Override
    public int getSubtitleTrackCount(){
        DebugLog.log("[EXO] getSubtitlesSize");
        return countTracks(C.TRACK_TYPE_TEXT);
    }

    /**
     * Builds the full track list just to count it, so it costs as much as getTracksOfType.
     */
    protected int countTracks(int trackType) {
        List tracks = getTracksOfType(trackType);
        return tracks.size();
    }


    // Media Source
    protected List buildMediaSources(Uri uri, DefaultDrmSessionManager drmSessionManager) {

        // One source per MediaItem. With no channels a single plain item is built. With one
        // channel of kind CHANNEL a single item carries its ad tag; with one channel of another
        // kind two items are built, the first ending at the channel's end and the second starting
        // at its start with the ad tag.
        List mediaSources = new ArrayList<>();

        String userAgent = AppIdentity.getAppId();
        DefaultHttpDataSource.Factory httpDataSourceFactoryBuilder = new DefaultHttpDataSource.Factory().setUserAgent(userAgent);

        // Transfers are reported to the static bandwidth meter, which is how its estimate follows
        // this stream.
        DefaultDataSource.Factory defaultDataSourceFactoryBuilder =
                (new DefaultDataSource.Factory(context, httpDataSourceFactoryBuilder))
                        .setTransferListener(sharedBandwidthMeter)
        ;

        AdMediaSourceFactory mediaSourceFactory = new AdMediaSourceFactory(defaultDataSourceFactoryBuilder);
        mediaSourceFactory.setEnableAds(useAdsPlayback());
        if (drmSessionManager != null) {
            mediaSourceFactory.setDrmSessionProvider(mediaInfo -> wrapDrmProvider(drmSessionManager, mediaInfo));
        }

        if (channels != null && !channels.isEmpty()) {
            // The single IMA loader serves every ads configuration, and ads are drawn into
            // overlayContainer.
            mediaSourceFactory.setAdsLoaderProvider((adsConfiguration) -> getAdsLoader(adsConfiguration), new AdViewProvider() {
                @Override
                public ViewGroup getAdViewGroup() {
                    return overlayContainer;
                }

                @Override
                public List getAdOverlayInfos() {
                    // The host's overlay view, when present, is declared to the ad SDK as an
                    // overlay on top of the ad; without one the list is empty.
                    if(callback.getOverlayView() != null){
                        return ImmutableList.of(new AdOverlayInfo.Builder(callback.getOverlayView(), 4).build());
                    }else{
                        return ImmutableList.of();
                    }
                }
            });

            if (channels.size() > 1) {
                List<MediaItem> mediaItems = new ArrayList<>();
                // With more than one channel the list is one leading item without an ads
                // configuration, then one item per channel with its ad tag as ads id. Each
                // channel item gets the next channel's getEndMs(), or Long.MIN_VALUE for the
                // last one. Example: 3 channels give 4 sources.
                mediaItems.add((new MediaItem.Builder()).setUri(uri).setClippingConfiguration(new MediaItem.ClippingConfiguration.Builder().setEndPositionMs(((MediaChannel) channels.get(0)).getEndMs()).build()).build());
                for (int i = 0; i < channels.size(); i++) {
                    MediaChannel channel = (MediaChannel) channels.get(i);
                    MediaChannel nextChannel = ((i + 1) < channels.size()) ? (MediaChannel) channels.get(i + 1) : null;
                    mediaItems.add((new MediaItem.Builder())
                            .setUri(uri)
                            .setAdsConfiguration((new MediaItem.AdsConfiguration.Builder(channel.getAdTagUri())).build())
                            .setClippingConfiguration(new MediaItem.ClippingConfiguration.Builder().setStartPositionMs(channel.getStartMs()).setEndPositionMs(nextChannel != null ? nextChannel.getEndMs() : Long.MIN_VALUE).build())
                            .build());
                }

                for (MediaItem mediaItem : mediaItems) {
                    mediaSources.add(mediaSourceFactory.createMediaSource(mediaItem));
                }
            }
            else {
                MediaChannel channel = (MediaChannel) channels.get(0);
                // A CHANNEL kind needs no clipping: the whole stream is one item with the ad tag.
                if (channel.getKind() == MediaChannel.Kind.CHANNEL) {
                    mediaSources.add(mediaSourceFactory.createMediaSource((new MediaItem.Builder())
                            .setUri(uri)
                            .setAdsConfiguration((new MediaItem.AdsConfiguration.Builder(channel.getAdTagUri())).build())
                            .build()));
                }
                else {
                    List<MediaItem> mediaItems = new ArrayList<>();
                    mediaItems.add((new MediaItem.Builder()).setUri(uri).setClippingConfiguration(new MediaItem.ClippingConfiguration.Builder().setEndPositionMs(channel.getEndMs()).build()).build());
                    mediaItems.add((new MediaItem.Builder())
                            .setUri(uri)
                            .setAdsConfiguration((new MediaItem.AdsConfiguration.Builder(channel.getAdTagUri())).build())
                            .setClippingConfiguration(new MediaItem.ClippingConfiguration.Builder().setStartPositionMs(channel.getStartMs()).build())
                            .build());

                    for (MediaItem mediaItem : mediaItems) {
                        mediaSources.add(mediaSourceFactory.createMediaSource(mediaItem));
                    }
                }
            }
            // Clearing means a later rebuild, even for the same URL, gives one plain source unless
            // channels are set again.
            channels.clear();
        }
        else {
            mediaSources.add(mediaSourceFactory.createMediaSource((new MediaItem.Builder()).setUri(uri).build()));
        }
        return mediaSources;
    }

    /**
     * Hands every item the same manager; mediaItem is not read.
     */
    private static DrmSessionManager wrapDrmProvider(DefaultDrmSessionManager dsm, MediaItem mediaItem){
        return dsm;
    }

    /**
     * One loader for all configurations; adsConfiguration is not read.
     */
    private AdsLoader getAdsLoader(MediaItem.AdsConfiguration adsConfiguration) {
        return adsLoader;
    }


    // Commands

    @Override
    public int playUrl(String streamUrl, long startTimeMs) {
        DebugLog.log("[EXO] play URL: " + streamUrl);

        // An existing player is torn down unless it is ready and playing the same URL.
        // prepareIfNeeded builds a player only when none exists.
        if (!isReadyAndPlaying() || !TextUtils.equals(this.streamUrl, streamUrl)) {
            stop();
        }

        // Stored after any stop so prepareIfNeeded builds with the new URL and start; when the
        // player is kept, only these fields change and setPlayWhenReady resumes it. The method
        // returns 0 in every case.
        this.streamUrl = streamUrl;
        this.startTimeMs = startTimeMs;
        setPlayWhenReady(true);

        return 0;
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void release() {
        // Views and captions go first, then the receiver, then the player through stop, and the
        // ads loader last; adsLoader is final and created only in the constructor, so it stays
        // released afterwards.
        DebugLog.log("[EXO] release()");
        releaseViews();
        audioCapsHelper.unregister();
        stop();
        adsLoader.release();
        super.release();
    }

    @Override
    public boolean isPrepared() {
        // A player built without a URL stays IDLE, so it counts as not prepared.
        return player != null && player.getPlaybackState() != Player.STATE_IDLE;
    }

    /** The session follows the player: each new player gets one while media sessions are on. */
    @Override
    public void enableMediaSession() {
        mediaSessionEnabled = true;
        openMediaSession();
    }

    @Override
    public void disableMediaSession() {
        mediaSessionEnabled = false;
        closeMediaSession();
    }

    private void openMediaSession() {
        // Needs a player, so a session requested before playback is opened later from
        // prepareIfNeeded.
        if (mediaSessionEnabled && player != null && mediaSession == null) {
            mediaSession = new MediaSession.Builder(context, player).build();
        }
    }

    private void closeMediaSession() {
        if (mediaSession != null) {
            mediaSession.release();
            mediaSession = null;
        }
    }

    public boolean isTunnelingEnabled() {
        return false;
    }

    @Override
    public void stop() {
        DebugLog.log("[EXO] stop()");
        // Calling it with no player only resets the frame rate and removes ad views. With a player
        // it is muted before release, and trackSelector and mediaSources are dropped with it.
        lastFrameRate = -1.0f;

        if (overlayContainer != null) { //Remove alternative AD VIEWS
            overlayContainer.removeAllViews();
        }
        if (player != null) {
            closeMediaSession();
            player.setVolume(0.0f);
            player.release();
            player = null;
            mediaSources = null;
            trackSelector = null;
        }
    }

    @Override
    public void setVolume(int volume) {
        if (player != null) {
            // Maps the 0 to 100 scale onto the player's 0.0 to 1.0 range; 50 becomes 0.5f.
            player.setVolume(volume / 100.0f);
        }
    }

    // Playback Listener events


    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        // Other discontinuity reasons leave the flag as it is.
        if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            resumeAfterDiscontinuity = true;
        }
    }

    /**
     * READY does the bookkeeping. On the first READY with a positive startTimeMs it only seeks and
     * leaves the duration and playing callbacks to the READY after the seek; otherwise it reports
     * duration, playing and media kind. Both paths clear seeking and awaitingInitialSeek, record
     * readyTimeMs and set the bitrate floor limit to 0.
     */
    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // Used only for logging; 0 without a player or meter.
        long bitrate = player != null && sharedBandwidthMeter != null ? sharedBandwidthMeter.getBitrateEstimate() : 0;
        switch (playbackState) {
            case Player.STATE_ENDED:
                DebugLog.log("[EXO][STATE] STATE_ENDED ended player bitrate:" + bitrate);
                callback.onPlaybackCompleted();
                break;
            case Player.STATE_BUFFERING:
                DebugLog.log("[EXO][STATE] STATE_BUFFERING buffering player bitrate:" + bitrate);
                // awaitingInitialSeek is true only before this player's first READY.
                callback.onBuffering(awaitingInitialSeek);
                break;
            case Player.STATE_READY:
                DebugLog.log("[EXO][STATE] STATE_READY ready player bitrate:" + bitrate);

                if (awaitingInitialSeek && startTimeMs > 0) {
                    // Initial seek to start time
                    DebugLog.log("[EXO][STATE] STATE_READY performing initial seek - startTime=" +  startTimeMs);
                    seekTo(startTimeMs);
                } else {
                    // Resumes after a seek discontinuity; setPlayWhenReady clears the flag again
                    // through prepareIfNeeded.
                    if (isReadyAndPlaying() && resumeAfterDiscontinuity) {
                        setPlayWhenReady(true);
                    }
                    callback.onDurationChanged(getContentDurationMs());
                    callback.onPlaying(true);
                    callback.onMediaKindChanged(currentMediaKind());
                }

                seeking = false;
                awaitingInitialSeek = false;
                readyTimeMs = System.currentTimeMillis();
                // Sets the floor limit to 0, replacing the cacheDurationThreshold set when the
                // selector was built.
                getBitrateFloor(0);
                break;
            case Player.STATE_IDLE:
                DebugLog.log("[EXO][STATE] IDLE idle player bitrate:" + bitrate);
                break;
            default:
                DebugLog.log("[EXO][STATE] playbackState=" + playbackState);
                break;
        }
    }

    /**
     * A negative field means unset, and 50000, 50000, 2500 and 5000 ms are used by these four
     * getters; minBufferMs = -1 gives 50000.
     */
    protected int getMinBufferMs() {
        return minBufferMs < 0 ? 50000 : minBufferMs;
    }

    protected int getMaxBufferMs() {
        return maxBufferMs < 0 ? 50000 : maxBufferMs;
    }

    protected int getBufferForPlaybackMs() {
        return bufferForPlaybackMs < 0 ? 2500 : bufferForPlaybackMs;
    }

    protected int getBufferAfterRebufferMs() {
        return bufferAfterRebufferMs < 0 ? 5000 : bufferAfterRebufferMs;
    }

    /**
     * Fixed thresholds and fractions handed to the track selection factory in createTrackSelector;
     * subclasses override them to tune adaptation.
     */
    protected int getMinDurationForIncreaseMs() {
        return 25000;
    }

    protected int getMaxDurationForDecreaseMs() {
        return 25000;
    }

    protected int getMinRebufferMs() {
        return 10000;
    }

    /**
     * Negative maps to 0. The result goes to setBackBuffer as back buffer duration in ms, and
     * getPrioritizeTimeOverSize as its keyframe flag.
     */
    protected int getTargetBufferBytes() {
        return targetBufferBytes < 0 ? 0 : targetBufferBytes;
    }

    protected boolean getPrioritizeTimeOverSize() {
        return prioritizeTimeOverSize;
    }

    protected float getBandwidthFraction() {
        return 0.7f;
    }

    protected float getBufferFraction() {
        return 0.75f;
    }

    // Seek

    @Override
    public boolean seekTo(long targetPositionMs)  {
        // Without a player the target becomes the start time and a player is built, so the
        // position is applied by the initial seek at READY.
        if(player == null){
            this.startTimeMs = targetPositionMs;
            setPlayWhenReady(true);
            return true;
        }

        // Duration is reported before any check, so the callback gets it even when the seek is
        // refused.
        long durationMs = getContentDurationMs();
        callback.onDurationChanged(durationMs);

        if (targetPositionMs < 0) {
            return false;
        }
        // Target position content longer than duration
        if (targetPositionMs > durationMs) {
            // Targets past the duration are not clamped: playback stops and code -405 is reported.
            DebugLog.log("[EXO] Seek time longer than content duration. Show black screen.");
            stop();
            callback.onPlaybackError(-405,null,null);
            return false;
        }

        DebugLog.log("[EXO] Seek to: " + targetPositionMs + " of duration: " + durationMs);
        // Cleared at the next STATE_READY.
        seeking = true;
        int windowIndex;
        Timeline timeline = player.getCurrentTimeline();
        boolean windowsAreSeekable = allWindowsKnown(timeline, window) && !timeline.isEmpty();
        // Without seekable windows the target is used as an offset inside the window at getCurrentPeriodIndex(). This
        // matches computeDurationMs, which counts only that window in that case.
        if (!windowsAreSeekable) {
            windowIndex = player.getCurrentPeriodIndex();
        } else {
            // Walks the windows subtracting each duration until the rest fits. With windows of
            // 10000 and 20000 ms, a target of 25000 ms ends in window 1 at 15000 ms; a target of
            // 40000 ms lands at 20000 ms in the last window.
            int numWindows = timeline.getWindowCount();
            windowIndex = 0;
            while (true) {
                long windowDurationMs = timeline.getWindow(windowIndex,  window).getDurationMs();
                if (targetPositionMs < windowDurationMs) {
                    break;
                } else if (windowIndex == numWindows - 1) {
                    // Seeking past the end of the last window is not allowed.
                    targetPositionMs = windowDurationMs;
                    break;
                } else {
                    targetPositionMs -= windowDurationMs;
                    windowIndex++;
                }
            }
        }
        player.seekTo(windowIndex, targetPositionMs);
        return true;
    }


    // Track selection

    protected void selectTrack(int rendererType, int trackId) {
        // Maps the external id to a group index through getTracksOfType, then, for each renderer
        // of that type, disables it when the id was not found, or enables it with an override on
        // that group's first track. setSubtitleTrack(-1) finds no track, so every text renderer is
        // disabled and its overrides cleared.
        if (player == null || trackSelector == null) {
            DebugLog.log("[EXO] selectTrack: player or track selector is null!");
            return;
        }

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            DebugLog.log("[EXO] selectTrack: mappedTrackInfo is null!");
            return;
        }

        int trackIndex=-1;
        List tracks = getTracksOfType(rendererType);
        for(Object obj : tracks) {
            BaseTrack t = (BaseTrack)obj;
            if (t.getId() == trackId) {
                trackIndex = t.getTrackIndexInPlayer();
                break;
            }
        }

        DebugLog.log("[EXO] selectTrack: renderType=" + FormatDescriptions.trackTypeName(rendererType) + ";" + " pid=" + trackId + "; indexInPlayer=" + trackIndex);

        if (trackIndex >= getTracksOfType(rendererType).size()) {
            DebugLog.log("[EXO] selectTrack: renderType=" + FormatDescriptions.trackTypeName(rendererType) + "; trackIndex out of bounds");
            return;
        }
        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
            if (trackGroups.length == 0) {
                continue;
            }

            if (player.getRendererType(rendererIndex) != rendererType) {
                continue;
            }

            if (trackIndex == -1) {
                trackSelector.setParameters(trackSelector.buildUponParameters().setRendererDisabled(rendererIndex, true).clearSelectionOverrides(rendererIndex));
            } else {
                // Two separate updates: the renderer is enabled first, then the override is built
                // on those updated parameters.
                trackSelector.setParameters(trackSelector.buildUponParameters().setRendererDisabled(rendererIndex, false));
                DefaultTrackSelector.SelectionOverride selection = new DefaultTrackSelector.SelectionOverride(trackIndex, 0);
                trackSelector.setParameters(trackSelector.buildUponParameters().setSelectionOverride(rendererIndex, trackGroups, selection));
            }
        }
    }

    @Override
    public void setAudioTrack(int pid) {
        DebugLog.log("[EXO] selectAudioTrack");
        selectTrack(C.TRACK_TYPE_AUDIO, pid);
    }

    @Override
    public void setSubtitleTrack(int pid){
        DebugLog.log("[EXO] selectSubtitle");
        selectTrack(C.TRACK_TYPE_TEXT, pid);
        // A negative pid also empties the subtitle view right away through onCues.
        if(pid < 0){
            onCues(CueGroup.EMPTY_TIME_ZERO);//disable subtitles
        }
    }

    @Override
    public void clearMaxResolution() {
        DebugLog.log("[EXO] clearMaxVideoHeight");
        // Unlike the bitrate limit, size limits reach a live selector at once;
        // clearVideoSizeConstraints lifts both width and height.
        maxVideoHeight = Integer.MAX_VALUE;
        if (trackSelector != null) {
            trackSelector.setParameters(trackSelector.buildUponParameters().clearVideoSizeConstraints().build());
        }
    }

    @Override
    public void clearMaxBitrate() {
        DebugLog.log("[EXO] clearMaxBitrate");
        maxBitrate = Integer.MAX_VALUE;
    }

    @Override
    public void setMaxResolution(int maxHeight) {
        DebugLog.log("[EXO] setMaxVideoHeight: " + maxHeight);
        // The live selector gets unlimited width, while maxVideoWidth keeps its value for the next
        // createTrackSelector.
        maxVideoHeight = maxHeight;
        if (trackSelector != null) {
            trackSelector.setParameters(trackSelector.buildUponParameters().setMaxVideoSize(Integer.MAX_VALUE, maxHeight).build());
        }
    }

    @Override
    public void setMaxBitrate(long bitrate) {
        DebugLog.log("[EXO] setMaxBitrate = " + bitrate);
        maxBitrate = bitrate;
    }


    // Caption settings

    @Override
    public void initCaptions() {
        // Replaces any earlier helper with one bound to the current player, so it must run after
        // prepareIfNeeded has built that player; without a player only the base class runs.
        super.initCaptions();
        if(player != null) {
            captionTextView.setVisibility(View.VISIBLE);

            if (captions != null) {
                captions.release();
                captions = null;
            }

            // Starts with the last URI from onLoadCompleted, which keeps it updated afterwards.
            captions = new CaptionsHelper(player, sharedBandwidthMeter, drmType,  adaptiveType, captionTextView);
            captions.setCurrentUri(currentUri);
            captions.start();
        }
    }

    @Override
    public void releaseViews() {
        // The caption view is hidden only when a helper existed.
        super.releaseViews();
        if (captions != null) {
            captions.release();
            captions = null;
            captionTextView.setVisibility(View.GONE);
        }
    }


    // Player preparation

    @Override
    public void init() {
        // Called for its side effect: creates or replaces the static bandwidth meter before any
        // player exists.
        getBandwidthMeter();
        // Capability changes call onAudioCapabilitiesChanged until release unregisters the
        // receiver.
        audioCapsHelper = new AudioCapabilitiesReceiver(context, this, AudioAttributes.DEFAULT, null);
        audioCapsHelper.register();
        displayMode = "PLAYER_DISPLAY_MODE_LETTER_BOX";

        subtitleView.setUserDefaultStyle();
        subtitleView.setUserDefaultTextSize();
        // This explicit style and a text size of 0.06 of the view height replace the user defaults
        // applied just above; embedded cue styles are ignored.
        CaptionStyleCompat style = new CaptionStyleCompat(-1, 0, 0, 1, Color.BLACK, null);
        subtitleView.setStyle(style);
        subtitleView.setFractionalTextSize(0.06f, true);
        subtitleView.setApplyEmbeddedStyles(false);
        subtitleView.setBottomPaddingFraction(0.05f);

        super.init();
    }


    // Player lifecycle

    @Override
    public void onHostPaused() {
        // Keeps an estimate only when isPlaying is true but isReadyAndPlaying is false, more than
        // 6000 ms after the last READY; getBandwidthEstimate returns it while playback is stopped.
        if (isPlaying() && !isReadyAndPlaying() && (System.currentTimeMillis() - readyTimeMs) > 6000) {
            lastBandwidth = getBandwidthEstimate();
        }
        lastFrameRate = -1.0f;
        if (player != null) {
            // Pausing goes through setPlayWhenReady, which would build a player if none existed;
            // the null check prevents that.
            setPlayWhenReady(false);
        }
    }


    /**
     * Video takes precedence when both types are present; null without a player or before any
     * track is known.
     */
    private MediaKind currentMediaKind(){
        if(player != null){
            if(player.getCurrentTracks().containsType(C.TRACK_TYPE_VIDEO)){
                return MediaKind.VIDEO;
            }
            if(player.getCurrentTracks().containsType( C.TRACK_TYPE_AUDIO)){
                return MediaKind.AUDIO;
            }
        }
        return null;
    }


    // Bandwidth

    public long getBandwidthEstimate() {
        // Returns 0 within 6000 ms of the last READY, then lastBandwidth while not playing, else
        // the live meter estimate. With READY at t, a query at t+4000 gives 0, and at t+7000 while
        // playing the meter's value. Before any READY readyTimeMs is 0, so that wait has already
        // passed.
        long bandwidth = 0;
        if ((System.currentTimeMillis() - readyTimeMs) > 6000) {
            if (!isPlaying()) {
                bandwidth = lastBandwidth;
            } else if (sharedBandwidthMeter != null) {
                bandwidth = sharedBandwidthMeter.getBitrateEstimate();
            }
        }

        DebugLog.log("[EXO] getBandwidth = " + bandwidth);
        return bandwidth;
    }

    /**
     * The first call creates the static meter, seeded with cacheDurationThreshold when positive.
     * Later calls build a new seeded meter whenever cacheDurationThreshold exceeds
     * getBandwidthEstimate(); the new meter starts without the old one's measurements.
     */
    protected DefaultBandwidthMeter getBandwidthMeter() {
        if (sharedBandwidthMeter == null) {
            if (cacheDurationThreshold > 0){
                sharedBandwidthMeter = createBandwidthMeter(cacheDurationThreshold);
            }else{
                sharedBandwidthMeter = createBandwidthMeter(-1L);
            }
        }else{
            if(cacheDurationThreshold > getBandwidthEstimate()){
                sharedBandwidthMeter = createBandwidthMeter(cacheDurationThreshold);
            }
        }
        return sharedBandwidthMeter;
    }

    /**
     * A non-positive value keeps the builder's default initial estimate; both paths use
     * getBandwidthMeterSetting as the sliding window's maximum weight.
     */
    protected DefaultBandwidthMeter createBandwidthMeter(long initialBitrateEstimate) {
        if(initialBitrateEstimate > 0){
            return newBandwidthMeterBuilder().setInitialBitrateEstimate(initialBitrateEstimate).setSlidingWindowMaxWeight(getBandwidthMeterSetting()).build();
        }else{
            return newBandwidthMeterBuilder().setSlidingWindowMaxWeight(getBandwidthMeterSetting()).build();
        }
    }

    protected DefaultBandwidthMeter.Builder newBandwidthMeterBuilder(){
        return new DefaultBandwidthMeter.Builder(context);
    }


    // AdsEventListener callback

    @Override
    public void onAdEvent(AdEvent adEvent) {
        // AD_PROGRESS arrives repeatedly while an ad plays, so it is kept out of the log.
        if(adEvent.getType() != AdEvent.AdEventType.AD_PROGRESS) {
            DebugLog.log("[EXO][ADS] onAdEvent: " + adEvent.getType());
        }
        switch (adEvent.getType()) {
            case STARTED:
                if (callback != null) callback.onVastAdStarted();
                if (subtitleView != null) {
                    // Content subtitles on screen are cleared when an ad starts.
                    subtitleView.setCues(null);
                }
                break;
            case RESUMED:
                if (callback != null) callback.onVastAdStarted();
                break;
            case ALL_ADS_COMPLETED:
                if (callback != null) callback.onVastAdFinished();
                break;
            // Skipping an ad pauses the player.
            case SKIPPED:
                pause();
                break;
            case AD_BREAK_FETCH_ERROR:
                if (callback != null) callback.onVastAdError("Ad break fetch error: onAdEvent:AD_BREAK_FETCH_ERROR");
                break;
            default:
                break;
        }
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        String err = adErrorEvent.getError().toString();
        DebugLog.log("[EXO][ADS] onAdError: " + err);
        if (callback != null) {
            callback.onVastAdError(err);
        }
    }

    // Video frame

    @Override
    public void clearVideoFrame(){
        // Clears subtitles and notifies the callback before blanking the surface; an exception
        // while blanking is swallowed, after the callback has already been told.
        DebugLog.log("[EXO] clearVideoFrame");
        if (subtitleView != null) {
            subtitleView.setCues(null);
        }

        if (callback != null) callback.reportVideoCleared();
        if (surfaceView != null && surfaceView.getHolder() != null && surfaceView.getHolder().getSurface() != null) {
            try {
                clearSurfaceDisplay(surfaceView.getHolder().getSurface());
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * Overridable hook; the base version delegates to MediaCapabilities.clearSurface.
     */
    protected void clearSurfaceDisplay(Surface surface) {
        MediaCapabilities.clearSurface(surface);
    }

    /**
     * Only surface creation is forwarded to the callback; changes and destruction are just logged.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        DebugLog.log("[EXO] surface created");
        if (callback != null) callback.onSurfaceCreated();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        DebugLog.log("[EXO] surfaceChanged to width: " + width +" and height "+height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        DebugLog.log("[EXO] surfaceDestroyed");
    }


    // Captions

    @Override
    public void onCues(CueGroup cueGroup) {
        // For VTT text each cue is rebuilt with its text only, dropping position, alignment and
        // styling, so VTT cues use the subtitle view's default placement. Cues without text are
        // passed through unchanged.
        List<Cue> cueList = cueGroup.cues;
        if (isVttSubtitle) {
            List<Cue> newCues = new ArrayList<>();
            for (Cue cue : cueList) {
                if (cue.text != null) {
                    Cue newCue = (new Cue.Builder()).setText(cue.text).build();
                    newCues.add(newCue);
                } else {
                    newCues.add(cue);
                }
            }
            cueList = newCues;
        }
        subtitleView.setCues(cueList);
    }


    // MediaSourceEventListener

    @Override
    public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        // Reports each new downstream format's size, bitrates, frame rate and codecs. The frame
        // rate is reported only when it differs from the last one; a load without a format counts
        // as 0.
        DebugLog.log("[EXO] onDownstreamFormatChanged");

        float frameRate = 0f;
        if (mediaLoadData.trackFormat != null) {
            frameRate = mediaLoadData.trackFormat.frameRate;
            TrackMetadata tm = new TrackMetadata();
            tm.setWidth(mediaLoadData.trackFormat.width);
            tm.setHeight(mediaLoadData.trackFormat.height);
            tm.setAverageBitrate(mediaLoadData.trackFormat.averageBitrate);
            tm.setBitrate(mediaLoadData.trackFormat.bitrate);
            tm.setPeakBitrate(mediaLoadData.trackFormat.peakBitrate);
            tm.setFrameRate(mediaLoadData.trackFormat.frameRate);
            tm.setCodecs(mediaLoadData.trackFormat.codecs);
            callback.onBitrateChanged(tm);
            // Only text formats update the flag, so audio and video formats leave it unchanged.
            if (mediaLoadData.trackType == C.TRACK_TYPE_TEXT) {
                isVttSubtitle = "text/vtt".equals(mediaLoadData.trackFormat.sampleMimeType);
            }
        }

        if (lastFrameRate != frameRate) {
            callback.reportFrameRate(frameRate);
            lastFrameRate = frameRate;
        }
    }

    // AudioCapsListener

    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities caps) {
        DebugLog.log("[EXO] onAudioCapabilitiesChanged");

        if (player != null) {
            // Calls prepare on the existing player only; with no player nothing is built.
            player.prepare();
        }
    }


    // VideoListener

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        // Sizes aspectLayout inside its parent: letterbox mode fits the video's display ratio,
        // width times pixel ratio over height, and full-screen mode fills the parent. A 1920x1080
        // video with pixel ratio 1 in a 1000x1000 parent has surfaceRatio 1.0 below videoRatio
        // 1.78, giving width 1000 and height 562.
        int width = videoSize.width;
        int height = videoSize.height;
        float pixelWidthHeightRatio = videoSize.pixelWidthHeightRatio;
        // Height 0 falls back to a ratio of 1 instead of dividing by zero.
        float videoAspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;

        DebugLog.log("[EXO] onVideoSizeChanged width=" + width + " height=" + height + " ratio=" + pixelWidthHeightRatio);

        int surfaceWidth = ((View)aspectLayout.getParent()).getWidth();
        int surfaceHeight = ((View)aspectLayout.getParent()).getHeight();

        if ("PLAYER_DISPLAY_MODE_FULL_SCREEN".equals(displayMode)) {
            // Full-screen uses the parent's own ratio, so the frame stretches the video to the
            // parent.
            videoAspectRatio = height == 0 ? 1 : (float) surfaceWidth / (float) surfaceHeight;
        }

        aspectLayout.setAspectRatio(videoAspectRatio);

        // Stored for getPlayerStatus and notifyVideoSize even when a size is zero.
        this.videoWidth = width;
        this.videoHeight = height;
        this.pixelRatio = pixelWidthHeightRatio;

        // Zero sizes skip the layout change but still report the media kind.
        if (width > 0 && height > 0 && aspectLayout != null && aspectLayout.getParent() != null) {

            final FrameLayout.LayoutParams lParam = (FrameLayout.LayoutParams) aspectLayout.getLayoutParams();

            float videoRatio = (float) width / height * pixelWidthHeightRatio;
            float surfaceRatio = (float) surfaceWidth / surfaceHeight;

            if ("PLAYER_DISPLAY_MODE_FULL_SCREEN".equals(displayMode)) {
                lParam.height = surfaceHeight;
                lParam.width = surfaceWidth;
            } else {
                // A parent wider than the video gets full height with a scaled width; otherwise
                // full width with a scaled height.
                if (surfaceRatio > videoRatio) {
                    lParam.height = surfaceHeight;
                    lParam.width = (int) (surfaceHeight * videoRatio);
                } else {
                    lParam.width = surfaceWidth;
                    lParam.height = (int) (surfaceWidth / videoRatio);
                }
            }

            aspectLayout.requestLayout();

            callback.onMediaKindChanged(currentMediaKind());
        }else{
            callback.onMediaKindChanged(currentMediaKind());
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        DebugLog.log("[EXO] first frame rendered");
        if (callback != null) callback.reportFirstFrame();
    }

    // PlayerEventListener callback

    @Override
    public void onPlayerError(final PlaybackException error) {
        // Any playback error goes to handleError, which stops and releases the player.
        DebugLog.log("[EXO] error: " + error.getMessage());
        handleError(error);
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        // Each time loading stops, duration, playing state and media kind are reported again, so
        // these callbacks also repeat outside READY transitions.
        if (!isLoading && player != null) {
            callback.onDurationChanged(getContentDurationMs());
            callback.onPlaying(true);
            callback.onMediaKindChanged(currentMediaKind());
        }
    }


    // MediaSource loading callbacks

    @Override
    public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        // Only loads of the two numeric track types checked here update the URI; other loads leave
        // it as it was.
        if(mediaLoadData.trackType == 2 || mediaLoadData.trackType == 0){
            currentUri = loadEventInfo.uri;
            if(captions != null) {
                captions.setCurrentUri(currentUri);
            }
        }
    }


    // Error

    protected void handleError(Exception e) {
        // Marks the start as pending again and stops playback, then reports code -404 and, when
        // given, the exception itself.
        pendingStart = true;
        stop();

        callback.onPlaybackError(-404, null, null);
        if(e != null) callback.onException(e);
    }

    // Hook for subclasses; does nothing by default.
    protected void refresh() {
    }

    /**
     * One floor object is created lazily and shared. Each call overwrites its bitrate limit,
     * and getBitrateFloor(0) on READY resets it to 0.
     */
    protected BitrateFloor getBitrateFloor(long bitrate) {
        if(bitrateFloor == null){
            bitrateFloor = new BitrateFloor();
        }
        bitrateFloor.setBitrateLimit(bitrate);
        return bitrateFloor;
    }
}
