package co.cytero.videoapp.playback;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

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

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Plays the current video of the selection: on the TV connected through Vizbee when there is one,
 * else on this device: loads its play url, prepares the local player on the feed's player view,
 * and publishes the playback state to the playback repository and the video feed. A url the server
 * refuses for a bundle opens the subscriptions. The channel's ads (AdsManager) play before a
 * prepared video, over the feed's ads container, pausing and resuming it.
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
    private VideoItem mPreparedVideo;
    private boolean mLoadFailed;
    /** The channel whose ads config the ads manager holds. */
    private Channel mAdsChannel;

    public PlaybackManager(MainActivity activity) {
        CyteroApplication.getInstance().getAppComponent().inject(this);
        mActivity = activity;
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
        // The feed follows the video's position: each second while it plays, and on every other
        // state (a moment tagged after the pause takes the time it stopped at).
        mDisposables.add(mLocalPlayer.onPlaybackStateChanged()
                .switchMap(state -> state.isPlaying() ? Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()) : Observable.just(0L))
                .subscribe(tick -> {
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
        VideoItem video = DataProvider.getInstance().getCurrentVideo();
        if (video == null) {
            return;
        }
        if (video.getUid().equals(mPreparedUid)) {
            if (mLocalPlayer.getPlaybackState().isOneOf(PlaybackState.PREPARED, PlaybackState.PAUSED)) {
                mLocalPlayer.play();
            }
            return;
        }
        if (VizbeeHelper.tryPlayVizbee(mActivity, video, 0)) {
            forcePause();
            mPlaybackRepository.getPlaybackDestination().onNext(PlaybackDestination.VIZBEE);
            return;
        }
        mPlaybackRepository.getPlaybackDestination().onNext(PlaybackDestination.LOCAL);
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
                    // An unfinished video resumes where it was left.
                    IProgressState progress = mActivity.getHistoryProgressRepository().getProgressState(prepared);
                    if (progress != null && !progress.isFinished()) {
                        mLocalPlayer.seekTo(progress.getProgressInSec() * 1000);
                    }
                }, error -> {
                    DPLog.et(LogTags.PLAYBACK, error, "Cannot load the play url");
                    mLoadFailed = true;
                    mPreparedUid = null;
                    if (error instanceof LoadUrlException && ((LoadUrlException) error).getData() != null) {
                        mActivity.showSubscriptionScreen((LoadUrlException) error, "player");
                    }
                }));
    }

    /** Plays a live channel's stream on the given view. */
    public void initLiveChannelPlayer(Activity activity, PlayerView playerView, LiveChannel channel, String from) {
        mPreparedUid = null;
        mLocalPlayer.setPlayerView(playerView);
        mLocalPlayer.prepare(activity, channel.url);
    }

    public void play() {
        if (mPreparedUid != null && mLocalPlayer.getPlaybackState().isOneOf(PlaybackState.PREPARED, PlaybackState.PAUSED)) {
            mLocalPlayer.play();
        } else {
            startLocalPlaybackIfNeeded();
        }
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
        return mLocalPlayer.getCurrentPosition();
    }

    public long getCurrentDuration() {
        return mLocalPlayer.getDuration();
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

    /** The name of the device cast to; the Vizbee SDK keeps it to itself, so none is known here. */
    public String getCastingDeviceName() {
        return null;
    }

    /** With no cast route available the button stays hidden. */
    public void initMediaRouteButton(MediaRouteButton button) {
        button.setVisibility(View.GONE);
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
