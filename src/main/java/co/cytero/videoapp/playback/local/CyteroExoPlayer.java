/*
 * Wraps an ExoPlayer instance as a local player. Each initPlayback releases any earlier player,
 * checks the URL, builds a new SimpleExoPlayer with a caption-aware track selector and optional
 * Widevine DRM, chooses a DASH, HLS or progressive source, and prepares it. When the URL check
 * does not return CORRECT, a bundled asset clip plays instead and an error message is shown in the
 * view's extra container. Two inner listeners turn player state changes into the base class's
 * playback state, listener callbacks and analytics, and on the first READY they re-apply the
 * stored video quality. mContext, quality, trackSelector and mDrmSessionManager are set by
 * beforeInitPlayback and createPlayer, so those must run before buildMediaSource.
 */
package co.cytero.videoapp.playback.local;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import co.cytero.common.data.DrmConfig;
import co.cytero.common.data.UrlCheckState;
import co.cytero.common.data.UrlUtils;
import co.cytero.common.utils.Prefs;
import co.cytero.core.analytics.AnalyticsHelper;
import co.cytero.core.analytics.FailedReason;
import co.cytero.core.api.model.Playlist;
import co.cytero.core.api.model.VideoGroup;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.util.DPLog;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.data.DataProvider;
import co.cytero.videoapp.playback.closedcaptions.ClosedCaptionsManager;
import co.cytero.videoapp.playback.closedcaptions.CyteroTrackSelector;
import co.cytero.videoapp.playback.local.exoplayer.EventListenerAdapter;
import co.cytero.videoapp.playback.local.exoplayer.EventLogger;
import co.cytero.videoapp.playback.local.exoplayer.VideoQuality;
import co.cytero.videoapp.ui.view.FailedPlaybackTextView;
import co.cytero.videoapp.util.PlaybackState;
import co.cytero.videoapp.util.PlayerUtil;

import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManagerProvider;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.util.Util;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

public class CyteroExoPlayer extends CyteroLocalPlayer {
    /**
     * Asset URI that initPlayback plays in place of any URL whose check did not return CORRECT, so
     * the player still prepares and the error overlay can show over it.
     */
    public static final String STUB_VIDEO_FAIL_PLAYBACK_URL = "asset:///video/failplayback.mp4";
    /**
     * Static, so one meter is shared by every instance. It is passed to the player builder and is
     * also the transfer listener of the HTTP factory, so its estimates come from real media
     * transfers.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter.Builder(CyteroApplication.getInstance()).build();
    @Inject
    public ClosedCaptionsManager mClosedCaptionsManager;
    private Context mContext;
    private SimpleExoPlayer mPlayer;
    private DrmSessionManager mDrmSessionManager;
    private DataSource.Factory mMediaDataSourceFactory;
    private String mUserAgent;
    private Handler mMainHandler;
    private ExtractorsFactory mExtractorsFactory;
    /**
     * These three listeners are created once per instance and attached to every player that
     * createPlayer builds.
     */
    private EventLogger mEventLogger = new EventLogger();
    private StateListener mStateListener = new StateListener();
    private InitListener mInitListener = new InitListener();
    private CyteroTrackSelector trackSelector;
    /**
     * Null while no player exists. 0 means automatic selection, and any other value is a video
     * height in pixels, as stored by selectQuality, for example 720 for a 1280x720 format.
     */
    private Integer quality = null;
    /**
     * Null until the first initPlayback, which isLastUrlCheckStatusFailed treats as not failed.
     */
    private UrlCheckState lastUrlCheckState = null;

    CyteroExoPlayer(Context context, SavedState savedState) {
        super(savedState);

        // Used only for media requests through buildHttpDataSourceFactory. License requests set
        // their own fixed user agent.
        mUserAgent = Util.getUserAgent(context, "ExoDemo");

        // Injection fills mClosedCaptionsManager, which createPlayer needs when it builds the
        // track selector.
        CyteroApplication.getInstance().getAppComponent().inject(this);
        // A Handler built with no Looper argument binds to the calling thread's Looper, so the
        // constructor must run on a Looper thread. Media source events for mEventLogger are
        // delivered on it.
        mMainHandler = new Handler();
        mExtractorsFactory = new DefaultExtractorsFactory();
    }

    @Override
    protected SimpleExoPlayer getPlayer() {
        return mPlayer;
    }

    @Override
    public boolean isAlive() {
        return mPlayer != null;
    }

    @Override
    protected void releasePlayer() {
        // The player is stopped before its listeners are removed and it is released. quality goes
        // back to null only when a player existed, but mContext is cleared in every case, which
        // makes onPlayerError fall back to the completion listener.
        DPLog.itrace(TAG, 5, "Release local player");
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.removeListener(mEventLogger);
            mPlayer.removeListener(mStateListener);
            mPlayer.release();
            mPlayer = null;
            quality = null;
        }
        mContext = null;
    }

    private void createPlayer(DrmConfig drmConfig) {
        // Stored default quality, where a missing value becomes 0 (automatic). It is not applied
        // here; InitListener applies it when the player first reaches READY.
        quality = Prefs.getInt(Prefs.Keys.DefaultVideoQuality, 0);
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();
        trackSelector = new CyteroTrackSelector(mClosedCaptionsManager, videoTrackSelectionFactory);
        // The captions manager gets the same selector, so caption track changes and quality
        // overrides act on one set of selector parameters.
        mClosedCaptionsManager.setSelector(trackSelector);

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(mContext);

        DrmSessionManager drmSessionManager = null;
        if (drmConfig != null) {
            drmSessionManager = createDrmSessionManager(drmConfig);
        }

        // The DRM session manager goes to the media sources that buildMediaSource makes for this
        // player.
        mDrmSessionManager = drmSessionManager;
        mPlayer = new SimpleExoPlayer.Builder(mContext, renderersFactory).setTrackSelector(trackSelector)
                .setLoadControl(new DefaultLoadControl()).setBandwidthMeter(BANDWIDTH_METER).build();
        mPlayer.addListener(mInitListener);
        mPlayer.addListener(mEventLogger);
        mPlayer.addListener(mStateListener);
    }

    private DrmSessionManager createDrmSessionManager(DrmConfig drmConfig) {
        if (drmConfig == null) {
            return null;
        }

        try {
            // License requests send the DRM auth token in a "customdata" request header on every
            // call to the license URL.
            HttpDataSource.Factory licenseDataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent("user-agent");
            licenseDataSourceFactory.setDefaultRequestProperties(Collections.singletonMap("customdata", drmConfig.getAuthToken()));
            HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(drmConfig.getLicenseUrl(), licenseDataSourceFactory);
            MediaDrmCallback mediaDrmCallback = drmCallback;
            UUID uuid = C.WIDEVINE_UUID;
            // Creating and at once releasing a FrameworkMediaDrm throws UnsupportedDrmException on
            // devices without Widevine. The failure is caught below, null is returned, and
            // playback goes ahead with no DRM session manager.
            FrameworkMediaDrm.newInstance(uuid).release();
            return new DefaultDrmSessionManager.Builder()
                    .setUuidAndExoMediaDrmProvider(uuid, FrameworkMediaDrm.DEFAULT_PROVIDER)
                    .build(mediaDrmCallback);
        } catch (UnsupportedDrmException e) {
            DPLog.e("Cannot create DRM session manager", e);
            return null;
        }
    }

    private void beforeInitPlayback(Context context, VideoItem video) {
        // Releasing first means each call builds a fresh player. Quality, listeners and context
        // are then set up again from scratch.
        releasePlayer();
        mContext = context;
        // Built after mContext is set, because the factory reads mContext.
        mMediaDataSourceFactory = buildDataSourceFactory();

        DrmConfig drmConfig = null;
        if (video != null) {
            drmConfig = video.getDrmConfig();
        }
        createPlayer(drmConfig);
    }

    @Override
    public List<Format> getQualities() {
        return PlayerUtil.getQualities(this.mPlayer, this.trackSelector);
    }

    @Override
    public Integer getSelectedQuality() {
        return this.quality;
    }

    @Override
    public void selectQuality(Format codec, boolean auto) {
        // Automatic selection stores 0. A manual choice stores the format's height, so a
        // 1080-pixel format stores 1080.
        this.quality = auto ? 0 : codec.height;
        this.bindTrackSelector(codec, auto);
    }

    @Override
    public boolean isPlayerReady() {
        // lastPlaybackState is written only by StateListener, so this reflects the last state
        // change that StateListener received.
        return mStateListener.lastPlaybackState == Player.STATE_READY;
    }

    @Override
    public boolean isPlayerBuffering() {
        return mStateListener.lastPlaybackState == Player.STATE_BUFFERING;
    }

    private void bindTrackSelector(Format codec, boolean auto) {
        // PlayerUtil maps the format to a renderer index, group index and track. When it returns
        // null, the selector parameters are left unchanged.
        VideoQuality quality = PlayerUtil.getSelectedVideoQuality(this.mPlayer, this.trackSelector, codec);
        if (quality != null) {
            DefaultTrackSelector.Parameters.Builder newParams = this.trackSelector.getParameters().buildUpon();

            if (auto) {
                // Clearing the overrides for the video renderer lets adaptive selection choose
                // again. The else branch pins one track of the group.
                newParams.clearSelectionOverrides(quality.getRenderIndex());
            } else {
                DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(quality.getGroupIndex(), quality.getSelectedTrack());
                newParams.setSelectionOverride(quality.getRenderIndex(), quality.getVideoTrackGroup(), override);
            }
            this.trackSelector.setParameters(newParams.build());
        }
    }

    @Override
    public boolean isLastUrlCheckStatusFailed() {
        // True only after a check that returned something other than CORRECT. Before the first
        // check the state is null and counts as not failed.
        return this.lastUrlCheckState != null && UrlCheckState.CORRECT != this.lastUrlCheckState;
    }

    @Override
    protected void initPlayback(Context context, VideoItem video, String uri, String type) {
        DPLog.d("initPlayback called for url: " + uri);

        // State must be PREPARING before prepare, because both listeners act on the first READY
        // only while the state is still PREPARING.
        setPlaybackState(PlaybackState.PREPARING);

        lastUrlCheckState = UrlUtils.checkUrl(uri);

        if (lastUrlCheckState != UrlCheckState.CORRECT) {
            // Failed-playback analytics are sent only when the check state maps to a reason. A
            // null video falls back to the provider's current video, and the channel falls back to
            // the playlist.
            FailedReason reason = UrlUtils.getFailedReason(lastUrlCheckState);

            if (reason != null) {
                VideoGroup videoGroup = DataProvider.getInstance().getChannel();
                Playlist playlist = DataProvider.getInstance().getPlaylist();
                AnalyticsHelper.failedPlayback(video != null ? video : DataProvider.getInstance().getCurrentVideo(),
                        videoGroup != null ? videoGroup : playlist, reason);
            }
        }

        beforeInitPlayback(context, video);

        // A failing URL is swapped for the stub asset, so the player prepares anyway and the
        // overlay explains the failure.
        Uri urlFixed = (lastUrlCheckState == UrlCheckState.CORRECT) ? Uri.parse(uri) : Uri.parse(STUB_VIDEO_FAIL_PLAYBACK_URL);
        MediaSource mediaSource = buildMediaSource(urlFixed, type);
        mPlayer.prepare(mediaSource);

        // onInitPlayback analytics count only real URLs, never the stub.
        if (UrlCheckState.CORRECT == lastUrlCheckState) {
            AnalyticsHelper.onInitPlayback();
        }

        // The error text and subtitle views sit in video_extra_container under the player view's
        // parent. With no player view, a parent that is not a ViewGroup, or no container, neither
        // view is refreshed.
        ViewParent parent = getPlayerView() != null ? getPlayerView().getParent() : null;

        if (parent instanceof ViewGroup) {
            ViewGroup extraGroup = (ViewGroup) parent;
            FrameLayout extraContainer = extraGroup.findViewById(R.id.video_extra_container);
            if (extraContainer != null) {
                refreshErrorState(lastUrlCheckState, extraContainer);
                initSubtitlesView(extraContainer);
            }
        }
    }

    private void initSubtitlesView(ViewGroup extraContainer) {
        SubtitleView subtitleView = extraContainer.findViewById(R.id.subtitles);
        PlayerUtil.initSubtitleView(mPlayer, subtitleView);
    }

    private void refreshErrorState(UrlCheckState state, ViewGroup extraContainer) {
        DPLog.d("Show error state " + state);
        FailedPlaybackTextView errorTextView = extraContainer.findViewById(R.id.playback_failed);

        // The default branch covers CORRECT and any other state, and hides an error left over from
        // a previous init.
        switch (state) {
            case UNPLAYBLE:
                errorTextView.showError(R.string.playback_failed_unplayble);
                break;
            case PRIVATE:
                errorTextView.showError(R.string.playback_failed_private);
                break;
            case GEOBLOCKING:
                errorTextView.showError(R.string.playback_failed_geoblocking);
                break;
            default:
                errorTextView.hideError();
                break;
        }
    }

    @Override
    public void initRawLoopedPlayback(Context context, int videoResId) {
        // A null video gives a null DrmConfig, so looped raw playback never uses DRM.
        beforeInitPlayback(context, null);

        Uri uri = RawResourceDataSource.buildRawResourceUri(videoResId);

        // The resource is opened and closed once here as a check. The same instance is returned
        // for every createDataSource call. If opening fails, the error is only logged and prepare
        // still runs.
        final RawResourceDataSource dataSource = new RawResourceDataSource(context);
        try {
            dataSource.open(new DataSpec(uri));
            dataSource.close();

        } catch (RawResourceDataSource.RawResourceDataSourceException e) {
            DPLog.e(e);
        }

        // Raw playback reads through the single data source above rather than through
        // mMediaDataSourceFactory.
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(
                new DataSource.Factory() {
                    @Override
                    public DataSource createDataSource() {
                        return dataSource;
                    }
                }, mExtractorsFactory).createMediaSource(MediaItem.fromUri(uri));
        mediaSource.addEventListener(mMainHandler, mEventLogger);

        // REPEAT_MODE_ALL restarts the clip at its end without end, and playWhenReady starts it
        // once ready without a startPlayback call.
        mPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        mPlayer.setPlayWhenReady(true);
        mPlayer.prepare(mediaSource);
    }

    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        DrmSessionManager drmSessionManager = mDrmSessionManager;
        // With DRM configured, the provider returns the same manager for every media item.
        // Otherwise the library's default provider is used.
        DrmSessionManagerProvider drmProvider = drmSessionManager != null ? mediaItem -> drmSessionManager : new DefaultDrmSessionManagerProvider();
        MediaSource mediaSource;
        int type;
        // An explicit "hls" or "dash" type wins. Otherwise the type is inferred from the last path
        // segment, and a non-empty "enc" query parameter replaces that guess; for example
        // ".../play?enc=m3u8" infers ".m3u8", which gives TYPE_HLS, while "/clip.mp4" with no enc
        // gives TYPE_OTHER.
        if ("hls".equalsIgnoreCase(overrideExtension)) {
            type = C.TYPE_HLS;
        } else if ("dash".equalsIgnoreCase(overrideExtension)) {
            type = C.TYPE_DASH;
        } else {
            type = Util.inferContentType(uri.getLastPathSegment());

            String streamExtension = uri.getQueryParameter("enc");
            if (!TextUtils.isEmpty(streamExtension)) {
                type = Util.inferContentType("." + streamExtension);
            }
        }

        switch (type) {
            case C.TYPE_DASH:
                DefaultDashChunkSource.Factory dashChunkSourceFactory =
                        new DefaultDashChunkSource.Factory(mMediaDataSourceFactory);
                // DASH sets a minimum of 3 retries per loadable, while HLS and progressive sources
                // below use 0.
                return new DashMediaSource.Factory(dashChunkSourceFactory, mMediaDataSourceFactory)
                        .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(3))
                        .setDrmSessionManagerProvider(drmProvider)
                        .createMediaSource(MediaItem.fromUri(uri));

            case C.TYPE_HLS:
                DPLog.dt(TAG, "HLS source: [%s]", uri);
                mediaSource = new HlsMediaSource.Factory(mMediaDataSourceFactory)
                        .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(0))
                        .setDrmSessionManagerProvider(drmProvider)
                        .createMediaSource(MediaItem.fromUri(uri));
                mediaSource.addEventListener(mMainHandler, mEventLogger);
                return mediaSource;

            case C.TYPE_OTHER:
                DPLog.dt(TAG, "OTHER source: [%s]", uri);
                mediaSource = new ProgressiveMediaSource.Factory(mMediaDataSourceFactory, mExtractorsFactory)
                        .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(0))
                        .setDrmSessionManagerProvider(drmProvider)
                        .createMediaSource(MediaItem.fromUri(uri));
                mediaSource.addEventListener(mMainHandler, mEventLogger);
                return mediaSource;

            default:
                // Any other inferred type, such as smooth streaming, ends in this exception and
                // not in a fallback.
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    private DataSource.Factory buildDataSourceFactory() {
        return new DefaultDataSourceFactory(mContext, BANDWIDTH_METER, buildHttpDataSourceFactory());
    }

    private HttpDataSource.Factory buildHttpDataSourceFactory() {
        return new DefaultHttpDataSource.Factory().setUserAgent(mUserAgent).setTransferListener(BANDWIDTH_METER);
    }

    @Override
    public void onIMAAdsLoaded(AdsManager adsManager) {
    }

    @Override
    protected void startPlayback() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    protected void stopPlayback() {
        if (mPlayer != null) {
            // Stopping releases the whole player, so later play or seek calls do nothing until
            // initPlayback builds a new one.
            releasePlayer();
        }
    }

    @Override
    protected void pausePlayback() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    protected void seekPlaybackTo(long mSec) {
        if (mPlayer != null) {
            mPlayer.seekTo(mSec);
        }
    }

    @Override
    protected void seekToLiveEdge() {
        if (mPlayer != null) {
            mPlayer.seekToDefaultPosition();
        }
    }

    @Override
    public void setPlaybackPlayerView(PlayerView playerView) {
        if (mPlayer != null) {
            // With no player yet, the view is left untouched; callers must call this again after
            // initPlayback.
            playerView.setPlayer(mPlayer);
        }
    }

    @Override
    public long getCurrentPosition() {
        // Both getters return 0 when no player exists, for example after stopPlayback.
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mPlayer == null ? 0 : mPlayer.getDuration();
    }

    private class StateListener extends EventListenerAdapter {
        /**
         * Starts at 0, which matches none of the Player state constants, so isPlayerReady and
         * isPlayerBuffering are false before the first callback.
         */
        int lastPlaybackState = 0;

        @Override
        public void onTracksChanged(Tracks tracks) {
            DPLog.checkpoint(TAG);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            DPLog.it(TAG, "onLoadingChanged: [%s]", isLoading);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            DPLog.it(TAG, "onPlayerStateChanged: [%s]", playbackStateToString(playbackState));

            switch (playbackState) {
                case Player.STATE_READY:
                    // The switch to PREPARED happens once per init, so the prepared listener fires
                    // once even though READY can be reached many times.
                    if (mPlaybackState == PlaybackState.PREPARING) {
                        setPlaybackState(PlaybackState.PREPARED);
                        if (mOnPreparedListener != null)
                            mOnPreparedListener.onPrepared();
                    }
                    // Resume analytics fire only when leaving buffering or idle while
                    // playWhenReady is set; a READY that follows a pause does not count.
                    if ((lastPlaybackState == Player.STATE_BUFFERING || lastPlaybackState == Player.STATE_IDLE)
                            && getPlayer() != null && getPlayer().getPlayWhenReady()) {
                        AnalyticsHelper.videoPlayingResumed();
                    }

                    if (mBufferingListener != null) {
                        mBufferingListener.onBufferingStateChanged(false);
                    }
                    break;
                case Player.STATE_ENDED:
                    AnalyticsHelper.videoPlayingCompleted(mPlayer.getCurrentPosition(), mPlayer.getDuration());
                    if (mOnCompletionListener != null)
                        mOnCompletionListener.onCompletion();
                    break;
                case Player.STATE_BUFFERING:
                    // Analytics count each buffering period as a pause, matched by the resume
                    // event above.
                    AnalyticsHelper.videoPlayingPaused();

                    if (mBufferingListener != null) {
                        mBufferingListener.onBufferingStateChanged(true);
                    }
                    break;
            }

            // Stored after the switch, so the READY branch compares against the previous state.
            lastPlaybackState = playbackState;
        }

        private String playbackStateToString(int playbackState) {
            switch (playbackState) {
                case Player.STATE_IDLE:
                    return "IDLE";
                case Player.STATE_BUFFERING:
                    return "BUFFERING";
                case Player.STATE_READY:
                    return "READY";
                case Player.STATE_ENDED:
                    return "ENDED";
            }
            return "Unknown state: " + playbackState;
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // The error listener gets the first chance. When it is missing or returns false, a
            // live context restarts playback with a fixed string and no video, which goes through
            // the same URL check. With no context, playback is reported as complete instead.
            if (mOnErrorListener == null
                    || !mOnErrorListener.handleError(error)) {
                if (mContext != null) {
                    initPlayback(mContext, null, "video/unplayable", null);
                } else if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion();
                }
            }
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            DPLog.checkpoint();
        }
    }

    private class InitListener extends EventListenerAdapter {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                case Player.STATE_READY:
                    // The stored quality is applied only on READY while still PREPARING, so later
                    // READY states keep any choice made by the user. Null after a release means
                    // nothing is applied.
                    if (mPlaybackState == PlaybackState.PREPARING && CyteroExoPlayer.this.quality != null) {
                        // A stored 0 is passed as automatic, which clears overrides rather than
                        // pinning a track.
                        bind(CyteroExoPlayer.this.quality, CyteroExoPlayer.this.quality == 0);
                    }
            }
        }

        private void bind(int quality, boolean auto) {
            if (CyteroExoPlayer.this.trackSelector == null) {
                return;
            }

            if (CyteroExoPlayer.this.trackSelector.getParameters() != null) {
                List<Format> qualities = CyteroExoPlayer.this.getQualities();
                // PlayerUtil looks up a format that matches the stored height in the current list.
                // When none is found, the selector keeps its default choice.
                Format best = PlayerUtil.findQuality(quality, qualities);
                if (best != null) {
                    CyteroExoPlayer.this.bindTrackSelector(best, auto);
                }
            }
        }
    }
}
