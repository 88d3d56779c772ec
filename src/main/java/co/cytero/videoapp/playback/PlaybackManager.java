package co.cytero.videoapp.playback;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.LoadUrlException;
import co.cytero.common.playback.ClosedCaptionsHelper;
import co.cytero.core.analytics.AnalyticsHelper;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.LiveChannel;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.api.model.progress.IProgressState;
import co.cytero.core.util.DPLog;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;
import co.cytero.videoapp.ads.AdsState;
import co.cytero.videoapp.ads.IAdsManager;
import co.cytero.videoapp.ads.IAdsPlayerConnector;
import co.cytero.videoapp.ads.IAdsSurfaceConnector;
import co.cytero.videoapp.data.DataProvider;
import co.cytero.videoapp.playback.chromecast.CyteroChromecastPlayer;
import co.cytero.videoapp.playback.local.CyteroLocalPlayer;
import co.cytero.videoapp.playback.local.PlayerFactory;
import co.cytero.videoapp.playback.vizbee.VizbeeHelper;
import co.cytero.videoapp.repositories.IPlaybackRepository;
import co.cytero.videoapp.ui.dialog.PlayerSettingsDialog;
import co.cytero.videoapp.ui.fragment.BaseActionBarFragment;
import co.cytero.videoapp.ui.fragment.videos.IVideosFragment;
import co.cytero.videoapp.util.LogTags;
import co.cytero.videoapp.util.PlaybackState;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import tv.vizbee.api.VizbeeContext;
import tv.vizbee.api.session.VizbeeSession;

/**
 * Plays the current video of the selection: on the TV connected through Vizbee when there is one,
 * else on the device of a Chromecast session (where the feed says it plays), else on this device:
 * loads its play url, prepares the local player on the feed's player view, and publishes the
 * playback state to the playback repository and the video feed. A url the server refuses for a
 * bundle opens the subscriptions. The channel's ads (AdsManager) play before a prepared video, over
 * the feed's ads container, pausing and resuming it.
 */
public class PlaybackManager implements ClosedCaptionsHelper, IAdsPlayerConnector, IAdsSurfaceConnector {

    @Inject
    public ICacheRepository mCacheRepository;
    @Inject
    public IAdsManager mAdsManager;
    @Inject
    public IPlaybackRepository mPlaybackRepository;

    private final MainActivity mActivity;
    private final CyteroLocalPlayer mLocalPlayer;
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private final BehaviorSubject<List<HlsMultivariantPlaylist.Rendition>> mSubtitles =
            BehaviorSubject.createDefault(Collections.emptyList());

    /** The uid of the video the local player holds, or null. */
    private String mPreparedUid;
    /** The guide's live channel that the player holds; null once a video is prepared. */
    private LiveChannel mLiveChannel;
    private VideoItem mPreparedVideo;
    private boolean mLoadFailed;
    /** The channel whose ads config the ads manager holds. */
    private Channel mAdsChannel;
    /** The player of the Chromecast session the current video was loaded on, or null. */
    private CyteroChromecastPlayer mChromecastPlayer;

    public PlaybackManager(MainActivity activity) {
        CyteroApplication.getInstance().getAppComponent().inject(this);
        mActivity = activity;
        CastContext.getSharedInstance(activity, ContextCompat.getMainExecutor(activity));
        mLocalPlayer = PlayerFactory.createPlayer(activity, null);
        mLocalPlayer.setOnCompletionListener(() -> {
            saveProgress();
            IVideosFragment fragment = videosFragment();
            if (fragment != null && mAdsManager.onVideoCompleted()) {
                fragment.onVideoCompleted(false);
            }
        });
        mDisposables.add(mAdsManager.onAdsStateChanged().subscribe(state -> {
            IVideosFragment fragment = videosFragment();
            if (fragment != null) {
                fragment.setAdsMode(state == AdsState.LOADING || state == AdsState.LOADED || state == AdsState.CONTENT_PAUSE_REQUESTED);
            }
            if (state == AdsState.CONTENT_PAUSE_REQUESTED) {
                mLocalPlayer.pause();
            } else if (state == AdsState.CONTENT_RESUME_REQUESTED) {
                mLocalPlayer.play();
            } else if (state == AdsState.CONTENT_AND_ADS_COMPLETED && fragment != null) {
                fragment.onVideoCompleted(false);
            }
        }));
        mDisposables.add(mLocalPlayer.onPlaybackStateChanged().subscribe(state -> {
            mPlaybackRepository.getPlaybackState().onNext(state);
            IVideosFragment fragment = videosFragment();
            if (fragment != null) {
                fragment.onPlaybackStateChanged(PlaybackDestination.LOCAL, state);
            }
        }));
        // Watch time counts while the video plays: its play state goes to the analytics, as the
        // TV's player glue reports its own.
        mDisposables.add(mLocalPlayer.onPlaybackStateChanged().map(PlaybackState::isPlaying).distinctUntilChanged().subscribe(playing -> {
            if (playing) {
                AnalyticsHelper.videoPlayingResumed();
            } else {
                AnalyticsHelper.videoPlayingPaused();
            }
        }));
        // The feed follows the video's position: each second while it plays, and on every other
        // state (a moment tagged after the pause takes the time it stopped at). While it plays, its
        // progress goes to the analytics too.
        mDisposables.add(mLocalPlayer.onPlaybackStateChanged()
                .switchMap(state -> state.isPlaying() ? Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()) : Observable.just(0L))
                .subscribe(tick -> {
                    if (mLocalPlayer.getPlaybackState().isPlaying()) {
                        AnalyticsHelper.videoPlayingInProgress(mLocalPlayer.getCurrentPosition(), mLocalPlayer.getDuration());
                    }
                    IVideosFragment fragment = videosFragment();
                    if (fragment != null) {
                        fragment.refreshPosition(mLocalPlayer.getCurrentPosition());
                    }
                }));
    }

    public CyteroLocalPlayer getLocalPlayer() {
        return mLocalPlayer;
    }

    /**
     * Plays the selection's current video: resumes it when the player holds it, else hands it to
     * the connected TV (Vizbee), or loads and prepares it first.
     */
    public void startLocalPlaybackIfNeeded() {
        // While the guide shows (no feed), its prepared live channel plays on.
        if (mLiveChannel != null && videosFragment() == null) {
            if (mLocalPlayer.getPlaybackState().isOneOf(PlaybackState.PREPARED, PlaybackState.PAUSED)) {
                mLocalPlayer.play();
            }
            return;
        }
        VideoItem video = DataProvider.getInstance().getCurrentVideo();
        if (video == null) {
            return;
        }
        CastSession currentSession = castSession();
        boolean castEnded = mPlaybackRepository.getPlaybackDestination().getValue() == PlaybackDestination.CHROMECAST
                && (currentSession == null || !currentSession.isConnected());
        if (video.getUid().equals(mPreparedUid) && !castEnded) {
            // A moment hit on the video the player holds (its item fetched anew) starts at its moment, once.
            if (video != mPreparedVideo && mPreparedVideo != null && mPreparedUid.equals(mPreparedVideo.getUid()) && video.getTimeMarkerMs() > 0) {
                mLocalPlayer.seekTo(video.getTimeMarkerMs());
                video.setTimeMarker(0);
            }
            if (mLocalPlayer.getPlaybackState().isOneOf(PlaybackState.PREPARED, PlaybackState.PAUSED)) {
                mLocalPlayer.play();
            }
            return;
        }
        // The video played before is reported stopped where it was left, before another one starts.
        AnalyticsHelper.videoPlayingStopped(getCurrentPosition(), getCurrentDuration(), true);
        if (VizbeeHelper.tryPlayVizbee(mActivity, video, 0)) {
            forcePause();
            setDestination(PlaybackDestination.VIZBEE);
            return;
        }
        CastSession castSession = castSession();
        if (castSession != null && castSession.isConnected()) {
            castTo(castSession, video);
            return;
        }
        mChromecastPlayer = null;
        mLiveChannel = null;
        setDestination(PlaybackDestination.LOCAL);
        Channel channel = DataProvider.getInstance().getChannel();
        if (channel != mAdsChannel) {
            mAdsChannel = channel;
            mAdsManager.setVideosGroupAdsConfig(channel != null ? channel.getAdsConfig() : null, false);
        }
        mPreparedUid = video.getUid();
        mLoadFailed = false;
        mDisposables.add(mActivity.getPrepareManager().prepare(video)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(prepared -> {
                    if (!prepared.getUid().equals(mPreparedUid)) {
                        return;
                    }
                    mPreparedVideo = prepared;
                    mLocalPlayer.setOnPreparedListener(() -> {
                        prepared.setDuration(mLocalPlayer.getDuration());
                        DataProvider data = DataProvider.getInstance();
                        AnalyticsHelper.videoPlayingInitiated(data.getChannel() != null ? data.getChannel() : data.getPlaylist(), prepared);
                        IVideosFragment fragment = videosFragment();
                        if (fragment != null) {
                            fragment.refreshDuration(mLocalPlayer.getDuration());
                            fragment.onVideoPrepared();
                        }
                        refreshSubtitles();
                        // A player settings dialog opened before now lists the qualities.
                        Fragment actionBar = mActivity.getSupportFragmentManager().findFragmentById(R.id.ab_port);
                        PlayerSettingsDialog settings = actionBar instanceof BaseActionBarFragment ? ((BaseActionBarFragment) actionBar).findPlayerSettingsFragment() : null;
                        if (settings != null && settings.getView() != null) {
                            settings.onPrepared();
                        }
                        // The ads manager starts the video when its ads are done.
                        ViewGroup adsContainer = fragment != null ? fragment.getCurrentAdsContainer() : null;
                        if (mAdsChannel == null || adsContainer == null || !mAdsManager.onVideoPrepared(prepared, mAdsChannel, this, adsContainer)) {
                            mLocalPlayer.play();
                        }
                    });
                    mLocalPlayer.prepare(mActivity, prepared);
                    // A moment hit starts at its moment, else an unfinished video resumes where it was left.
                    IProgressState progress = mActivity.getHistoryProgressRepository().getProgressState(prepared);
                    if (prepared.getTimeMarkerMs() > 0) {
                        mLocalPlayer.seekTo(prepared.getTimeMarkerMs());
                    } else if (progress != null && !progress.isFinished()) {
                        mLocalPlayer.seekTo(progress.getProgressInSec() * 1000);
                    }
                }, error -> {
                    DPLog.et(LogTags.PLAYBACK, error, "Cannot load the play url");
                    if (!video.getUid().equals(mPreparedUid)) {
                        return;
                    }
                    mLoadFailed = true;
                    mPreparedUid = null;
                    // The video played before stops: the refused video's row plays nothing.
                    mLocalPlayer.stop();
                    if (error instanceof LoadUrlException && ((LoadUrlException) error).getData() != null) {
                        mActivity.showSubscriptionScreen((LoadUrlException) error, "player");
                    }
                }));
    }

    /** Loads the video on the Chromecast session's device, from where it was left; this device stops. */
    private void castTo(CastSession session, VideoItem video) {
        forcePause();
        mPreparedUid = video.getUid();
        setDestination(PlaybackDestination.CHROMECAST);
        mDisposables.add(mActivity.getPrepareManager().prepare(video)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(prepared -> {
                    MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
                    metadata.putString(MediaMetadata.KEY_TITLE, prepared.getTitle());
                    IProgressState progress = mActivity.getHistoryProgressRepository().getProgressState(prepared);
                    long position = progress != null && !progress.isFinished() ? progress.getProgressInSec() * 1000 : 0;
                    session.getRemoteMediaClient().load(new MediaInfo.Builder(prepared.getUrl())
                                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                                    .setStreamDuration(prepared.getDuration())
                                    .setMetadata(metadata)
                                    .build(),
                            new MediaLoadOptions.Builder().setAutoplay(true).setPlayPosition(position).build());
                    mChromecastPlayer = new CyteroChromecastPlayer(session.getRemoteMediaClient());
                }, error -> {
                    DPLog.et(LogTags.PLAYBACK, error, "Cannot load the play url");
                    mPreparedUid = null;
                }));
    }

    /** Publishes where the video plays; the feed says so when it is not this device. */
    private void setDestination(PlaybackDestination destination) {
        mPlaybackRepository.getPlaybackDestination().onNext(destination);
        IVideosFragment fragment = videosFragment();
        if (fragment != null) {
            fragment.updateCastingMessage(destination != PlaybackDestination.LOCAL);
        }
    }

    private static CastSession castSession() {
        CastContext castContext = CastContext.getSharedInstance();
        return castContext != null ? castContext.getSessionManager().getCurrentCastSession() : null;
    }

    /** Plays a live channel's stream on the given view. */
    public void initLiveChannelPlayer(Activity activity, PlayerView playerView, LiveChannel channel, String from) {
        mPreparedUid = null;
        mLiveChannel = channel;
        mLocalPlayer.setPlayerView(playerView);
        mLocalPlayer.prepare(activity, channel.url);
    }

    /** Plays the selection's current video, resuming it when the player holds it. */
    public void play() {
        startLocalPlaybackIfNeeded();
    }

    public void pause() {
        if (mLocalPlayer.getPlaybackState().isPlaying()) {
            mLocalPlayer.pause();
            saveProgress();
        }
    }

    /** Stops the current video, saving how far it was watched; the next start loads it again. */
    public void forcePause() {
        saveProgress();
        mLocalPlayer.stop();
        mPreparedUid = null;
    }

    public void setLocalPlayerView(PlayerView playerView) {
        mLocalPlayer.setPlayerView(playerView);
    }

    public boolean isPlaybackError() {
        return mLoadFailed || mLocalPlayer.isLastUrlCheckStatusFailed();
    }

    public long getCurrentPosition() {
        return mChromecastPlayer != null ? mChromecastPlayer.getCurrentPosition() : mLocalPlayer.getCurrentPosition();
    }

    public long getCurrentDuration() {
        return mChromecastPlayer != null ? mChromecastPlayer.getDuration() : mLocalPlayer.getDuration();
    }

    @Override
    public long getDuration() {
        return getCurrentDuration();
    }

    @Override
    public int getVideoPlayerWidth() {
        IVideosFragment fragment = videosFragment();
        return fragment != null && fragment.getCurrentPlayerView() != null ? fragment.getCurrentPlayerView().getWidth() : 0;
    }

    @Override
    public int getVideoPlayerHeight() {
        IVideosFragment fragment = videosFragment();
        return fragment != null && fragment.getCurrentPlayerView() != null ? fragment.getCurrentPlayerView().getHeight() : 0;
    }

    /** The name of the device the video plays on: the Chromecast session's, else the Vizbee TV's. */
    public String getCastingDeviceName() {
        CastSession castSession = castSession();
        if (mPlaybackRepository.getPlaybackDestination().getValue() == PlaybackDestination.CHROMECAST && castSession != null) {
            return castSession.getCastDevice().getFriendlyName();
        }
        VizbeeSession vizbeeSession = VizbeeContext.getInstance().getSessionManager().getCurrentSession();
        return vizbeeSession != null ? vizbeeSession.getVizbeeScreen().getScreenInfo().getFriendlyName() : null;
    }

    /** The action bar's cast button picks a Cast device (a Chromecast session). */
    public void initMediaRouteButton(MediaRouteButton button) {
        CastButtonFactory.setUpMediaRouteButton(mActivity, button);
    }

    public List<Format> getQualities() {
        return mLocalPlayer.getQualities();
    }

    public Integer getSelectedQuality() {
        return mLocalPlayer.getSelectedQuality();
    }

    public void selectQuality(Format format, boolean auto) {
        mLocalPlayer.selectQuality(format, auto);
    }

    @Override
    public Observable<List<HlsMultivariantPlaylist.Rendition>> onSubtitlesChanged() {
        return mSubtitles;
    }

    @Override
    public void refreshSubtitles() {
        Object manifest = mLocalPlayer.getCurrentManifest();
        if (manifest instanceof HlsManifest) {
            mSubtitles.onNext(((HlsManifest) manifest).multivariantPlaylist.subtitles);
        } else {
            mSubtitles.onNext(Collections.emptyList());
        }
    }

    /** Stores the position of the video the player holds in the watch history. */
    private void saveProgress() {
        if (mPreparedUid != null && mPreparedVideo != null && mPreparedUid.equals(mPreparedVideo.getUid())) {
            mActivity.getHistoryProgressRepository().saveProgress(mPreparedVideo, mLocalPlayer.getCurrentPosition() / 1000, false);
        }
    }

    private IVideosFragment videosFragment() {
        return mActivity.getVideosFragment();
    }
}
