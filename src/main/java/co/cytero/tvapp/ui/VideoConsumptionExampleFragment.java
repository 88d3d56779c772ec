/*
 * Plays one video on the TV through a TVPlaybackManager inside a leanback video fragment, and
 * picks what plays next. onViewCreated chooses the source from the host intent: a search reference
 * is resolved from cache or network, otherwise legacy extras are looked up in the cache. Either
 * path stores the item, picks a PlayNextState, creates the manager, wires observers and starts
 * playback at a saved, marker or zero position. Observers link captions, YouTube hand-off, audio
 * focus, keep-screen-on and ad states to the UI; lifecycle callbacks forward to the manager's UI
 * connector.
 */
package co.cytero.tvapp.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.leanback.app.VideoSupportFragment;
import androidx.lifecycle.ViewModelProviders;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.common.playback.tv.TVPlaybackManager;
import co.cytero.common.playback.tv.TVPlaybackManagerCallback;
import co.cytero.common.utils.Optional;
import co.cytero.common.viewmodels.ClosedCaptionsViewModel;
import co.cytero.core.analytics.AnalyticsHelper;
import co.cytero.core.analytics.FailedReason;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.VideoGroup;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.util.DPLog;
import co.cytero.core.util.PlaybackInfoState;
import co.cytero.tvapp.features.search.navigation.MomentRef;
import co.cytero.tvapp.features.search.navigation.SearchRef;
import co.cytero.tvapp.features.search.navigation.VideoRef;
import co.cytero.tvapp.ui.playback.IVideoQueueHandler;
import co.cytero.tvapp.ui.playback.PlayNextEpisodeState;
import co.cytero.tvapp.ui.playback.PlayNextState;
import co.cytero.tvapp.ui.playback.PlayNextVideoFromChannelState;
import co.cytero.tvapp.ui.playback.UndefinedState;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.ads.AdsState;
import co.cytero.videoapp.ads.IAdsManager;

import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.youtube.player.YouTubeIntents;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

/**
 * Handles video playback with media controls.
 */
public class VideoConsumptionExampleFragment extends VideoSupportFragment implements IVideoQueueHandler {

    public static final String TAG = "VideoConsumption";
    /**
     * Milliseconds for subtitle moves when an overlay change is animated; non-animated changes use
     * 0.
     */
    private static final long ANIMATION_DURATION = 300L;
    private static final String CURRENT_POSITION_KEY = "CURRENT_POSITION_KEY";
    /**
     * Multiplied by the fragment view's height to give the subtitle view's y while controls show:
     * a 1080-pixel view gives y = -648.
     */
    private static final float COEFFICIENT_OF_LIFT = -0.6f;
    /**
     * Subtitle alpha while the controls overlay is visible; it returns to 1 when the overlay
     * hides.
     */
    private static final float ALPHA_FOR_TOP_SUBTITLES = 0.7f;

    @Inject public ICacheRepository mCacheRepository;
    @Inject public IDataRepository mDataRepository;
    @Inject public IAdsManager mAdsManager;

    private TVPlaybackManager mPlaybackManager;
    private SubtitleView subtitleView;
    private final CompositeDisposable mDisposeOnDestroy = new CompositeDisposable();
    /**
     * True when playback was running at the last onPause, so onResume restarts only what the pause
     * interrupted.
     */
    private boolean autoPause;
    private VideoItem mVideoItem;
    private Channel mChannel;
    /**
     * Series of the current item, used here only in the analytics payload; the search path never
     * sets it.
     */
    private VideoItem mSeries;
    /**
     * Decides what follows the current item; each state is constructed with this fragment as its
     * IVideoQueueHandler.
     */
    private PlayNextState mPlayNextState;
    /**
     * Null until the first ads event, which leaves the controls overlay unblocked.
     */
    private AdsState mLastAdsState;
    /**
     * Kept so onDestroyView can abandon focus with the same listener instance that requested it.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener;

    @Override
    public void onAttach(Context context) {
        // Injection precedes super.onAttach so the repositories are set before any later callback
        // reads them.
        CyteroApplication.getInstance().getAppComponent().inject(this);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Added to the container passed in, beside the fragment's own view; it must exist before
        // initPlayback hands it to the manager from onViewCreated.
        initSubtitleView(container);

        updateSubtitles(isControlsOverlayVisible(), false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        setBackgroundType(BG_LIGHT);


        Intent intent = requireActivity().getIntent();
        // A search navigation argument selects the asynchronous path; without it every value comes
        // from the legacy extras.
        if (intent.hasExtra("extra_nav_arg_item")) {
            //Video-to-video navigation flow
            SearchRef searchRef = intent.getParcelableExtra("extra_nav_arg_item");

            String channelCode;
            // Any SearchRef that is not a VideoRef is cast to MomentRef, so only these two kinds
            // are accepted.
            if (searchRef instanceof VideoRef) {
                channelCode = ((VideoRef) searchRef).getChannelCode();
            } else {
                channelCode = ((MomentRef) searchRef).getChannelCode();
            }

            // Fallback channel when no cached channel has the code.
            mChannel = Channel.SEARCH;

            // The loop does not stop at a match, so if several channels share a code the last one
            // wins.
            for (Channel channel : mCacheRepository.getChannels()) {
                if (channel.code.equals(channelCode)) {
                    mChannel = channel;
                }
            }

            // The item is taken from the cache and fetched from the data repository only when it
            // is missing. Errors are logged and the screen is closed.
            mDisposeOnDestroy.add(
                    Single.just(new Optional<>(mCacheRepository.getItemByUid(searchRef.getUid())))
                            .flatMap(itemOptional -> {
                                // The cache result arrives wrapped because an RxJava 2 Single
                                // cannot hold null; it is unwrapped here and a miss falls through
                                // to the repository call.
                                VideoItem item = itemOptional.getNullable();
                                if (item != null) {
                                    return Single.just(item);
                                } else {
                                    return mDataRepository.getVideo(searchRef.getUid());
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(item -> {
                                // Runs on the main thread after observeOn; the subscription sits
                                // in mDisposeOnDestroy, so a result arriving after onDestroy is
                                // dropped.
                                setUpPlayback(item, searchRef, savedInstanceState);
                                sendPlaybackPageEvent(item);
                            }, e -> {
                                DPLog.e(e);
                                requireActivity().finish();
                            }));

        } else {
            setUpPlaybackLegacy(savedInstanceState);
        }

    }

    private void setUpPlayback(VideoItem item, SearchRef searchRef, Bundle savedInstanceState) {
        mVideoItem = item;
        // Items opened from search always use UndefinedState, whereas the legacy path may pick an
        // episode or channel state.
        mPlayNextState = new UndefinedState(this);
        // The manager must exist before initObservers, which gives it to the captions model and
        // registers callbacks on it.
        mPlaybackManager = new TVPlaybackManager(this, mVideoItem.isLiveEvent());
        initObservers();

        // Example: a moment with marker 95 starts at 95000.
        if (searchRef instanceof MomentRef) {
            // A moment starts at its time marker (in seconds) and a video at 0. A saved position
            // overrides both unless the item is live.
            initPlayback(savedInstanceState, ((MomentRef) searchRef).getTimemarker() * 1000);
        } else {
            initPlayback(savedInstanceState, 0);
        }
    }

    private void setUpPlaybackLegacy(Bundle savedInstanceState) {
        Intent intent = requireActivity().getIntent();
        // The item must already be cached under the passed uid, as MainActivity.startVideoActivity
        // arranges, since it is dereferenced a few lines below.
        mChannel = mCacheRepository.getChannelByUid(intent.getStringExtra("channelId"));
        mVideoItem = mCacheRepository.getItemByUid(intent.getStringExtra("videoUid"));

        String seriesUid = intent.getStringExtra("seriesUid");
        // An explicit series extra takes precedence over the item's own series uid.
        if (seriesUid != null) {
            mSeries = mCacheRepository.getItemByUid(seriesUid);
        } else if (mVideoItem.getSeriesUid() != null) {
            mSeries = mCacheRepository.getItemByUid(mVideoItem.getSeriesUid());
        }

        // Priority order: a series extra gives an episode state built from that series' cached
        // episodes, else the isVideo flag gives a next-video-from-channel state, else the
        // undefined state. An item with only its own series uid still falls to the later branches.
        if (seriesUid != null) {
            mPlayNextState = new PlayNextEpisodeState(this, mSeries, mCacheRepository.getSeriesEpisodes(seriesUid), mVideoItem);
        } else if (intent.getBooleanExtra("isVideo", false)) {
            mPlayNextState = new PlayNextVideoFromChannelState(this, mChannel, mVideoItem, mCacheRepository);
        } else {
            mPlayNextState = new UndefinedState(this);
        }

        mPlaybackManager = new TVPlaybackManager(this, mVideoItem.isLiveEvent());

        initObservers();
        // Legacy launches start at zero unless a saved position applies.
        initPlayback(savedInstanceState, 0);


    }

    private void initPlayback(Bundle savedInstanceState, long extraPos) {
        // A saved position is used only for non-live items; live events and first launches start
        // at extraPos. Example: a restored on-demand item saved at 42000 resumes there, ignoring
        // any moment marker.
        if (savedInstanceState != null && !mVideoItem.isLiveEvent()) {
            long pos = savedInstanceState.getLong(CURRENT_POSITION_KEY, 0);
            initPlaybackManager(true, pos);
        } else {
            initPlaybackManager(true, extraPos);
        }
        // Subtitles are attached after init, using the view built in onCreateView.
        mPlaybackManager.initSubtitleView(subtitleView);
    }

    private void initObservers() {

        // The captions model is scoped to the host activity, so other fragments of that activity
        // get the same instance and helper.
        ClosedCaptionsViewModel model = ViewModelProviders.of(getActivity()).get(ClosedCaptionsViewModel.class);
        model.setClosedCaptionsHelper(mPlaybackManager);

        mDisposeOnDestroy.add(model.getClosedCaptions()
                .subscribe(result -> {
                    // Captions are shown only when the result's items are non-empty.
                    mPlaybackManager.setClosedCaptionsVisibility(!result.getItems().isEmpty());
                }, e -> DPLog.e(e, "getClosedCaptions crashed")));

        mPlaybackManager.setPlaybackManagerCallback(new TVPlaybackManagerCallback() {
            @Override
            public void handleYoutubeVideo(VideoItem item, VideoGroup videoGroup) {
                // Without an item or a source nothing happens and this screen stays open.
                if (item != null && item.getSource() != null) {
                    String uid = item.getSource().getUid();

                    final Intent playerIntent = YouTubeIntents.createPlayVideoIntentWithOptions(requireContext(), uid == null ? "" : uid, true, true);
                    try {
                        startActivity(playerIntent);
                    } catch (ActivityNotFoundException ex) {
                        DPLog.e(ex);
                        AnalyticsHelper.failedPlayback(item, videoGroup, FailedReason.UNPLAYBLE);
                    }
                    // The screen finishes whether or not the YouTube player started; only the
                    // failure case is reported as unplayable.
                    requireActivity().finish();
                }

            }

            @Override
            public void goToNextVideo() {
                // Delegates to whichever PlayNextState was chosen at setup.
                mPlayNextState.playNext();

            }
        });

        AudioManager audioManager = (AudioManager) requireActivity().getSystemService(Context.AUDIO_SERVICE);
        // Focus changes are ignored; the listener exists only to request focus and later abandon
        // it.
        mAudioFocusListener = focusChange -> {
        };
        int request = audioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // A refused request is only logged; playback setup continues regardless.
        if (request != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.w(TAG, "video player cannot obtain audio focus!");
        }

        // Keeps the screen awake only while playing; updates move to the main thread because they
        // change window flags.
        mDisposeOnDestroy.add(mPlaybackManager
                .onPlayingStateChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::changeKeepScreenOnFlag));

        mDisposeOnDestroy.add(mAdsManager.onAdsStateChanged().subscribe(state -> {
            DPLog.d("TVScreen Ads state changed " + state);
            mLastAdsState = state;
            // Only three states act on the UI; any other state is just recorded in mLastAdsState.
            switch (state) {
                case LOADING:
                    setLoadingProgressVisible(true);
                    break;
                case LOADED:
                    setLoadingProgressVisible(false);
                    break;
                case CONTENT_PAUSE_REQUESTED:
                    // Hides the controls at once; showControlsOverlay then refuses to reopen them
                    // while the state stays in the three ad states.
                    hideControlsOverlay(false);
                    break;
            }
        }));

    }

    @Override
    public void onQueueCompleted() {
        // Leaves the screen through the activity's back handling, and only while the app's
        // activity is visible.
        if (CyteroApplication.isActivityVisible()) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void initRequired(VideoItem videoItem) {
        mVideoItem = videoItem;
        sendPlaybackPageEvent(videoItem);
        // A queued item is loaded with autoPlay false and a null position, unlike the first item,
        // which auto-plays from a computed position.
        initPlaybackManager(false);

    }

    private void initPlaybackManager(boolean autoPlay) {
        mPlaybackManager.init(mVideoItem, mChannel, autoPlay, null);
    }

    private void initPlaybackManager(boolean isAutoPlay, long playbackPosition) {
        mPlaybackManager.init(mVideoItem, mChannel, isAutoPlay, playbackPosition);
    }

    private void sendPlaybackPageEvent(VideoItem videoItem) {
        AnalyticsHelper.sendPlaybackEvent(new PlaybackInfoState.VideoInfo(videoItem, mChannel, mSeries));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The search path creates the manager only after its lookup completes, so nothing is saved
        // before then.
        if (mPlaybackManager != null) {
            outState.putLong(CURRENT_POSITION_KEY, mPlaybackManager.getCurrentPosition());
        }
        super.onSaveInstanceState(outState);
    }

    private void initSubtitleView(ViewGroup parent) {
        subtitleView = new SubtitleView(parent.getContext());
        subtitleView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // A small elevation places it above siblings drawn at zero elevation.
        subtitleView.setElevation(0.1f);
        parent.addView(subtitleView);
    }

    private void setLoadingProgressVisible(boolean isVisible) {
        if (isVisible) {
            getProgressBarManager().show();
        } else {
            getProgressBarManager().hide();
        }
    }

    private void changeKeepScreenOnFlag(boolean isPlaying) {
        if (isPlaying) {
            requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void showControlsOverlay(boolean runAnimation) {
        // While an ad is loading, loaded or has paused content, requests to show controls are
        // ignored, so subtitles are not moved either.
        if (mLastAdsState != AdsState.LOADING && mLastAdsState != AdsState.LOADED && mLastAdsState != AdsState.CONTENT_PAUSE_REQUESTED) {
            updateSubtitles(true, runAnimation);
            super.showControlsOverlay(runAnimation);
        }
    }

    @Override
    public void hideControlsOverlay(boolean runAnimation) {
        updateSubtitles(false, runAnimation);
        super.hideControlsOverlay(runAnimation);
    }

    private void updateSubtitles(boolean isCaptionsVisible, boolean runAnimation) {
        View videoFragmentView = getView();
        // Before the fragment view exists there is no height to measure, so nothing moves.
        if (videoFragmentView == null) {
            return;
        }

        long duration = runAnimation ? ANIMATION_DURATION : 0L;

        if (isCaptionsVisible) {
            // Lifts subtitles clear of the controls; see COEFFICIENT_OF_LIFT for a worked value.
            float elementDisplacement = videoFragmentView.getHeight() * COEFFICIENT_OF_LIFT;
            subtitleView
                    .animate()
                    .y(elementDisplacement)
                    .alpha(ALPHA_FOR_TOP_SUBTITLES)
                    .setDuration(duration)
                    .start();

        } else {
            subtitleView
                    .animate()
                    .y(0)
                    .alpha(1)
                    .setDuration(duration)
                    .start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes only if playback was running at pause; a video the user paused stays paused.
        if (autoPause && mPlaybackManager != null) {
            mPlaybackManager.play();
        }

        if (mVideoItem != null) {
            // The playback page event is sent on every resume, not just on the first load.
            sendPlaybackPageEvent(mVideoItem);
        }
    }

    @Override
    public void onPause() {
        if (mPlaybackManager != null) {
            // Captured before the pause is forwarded to the UI connector.
            autoPause = mPlaybackManager.isPlaying();
            mPlaybackManager.getUiConnector().onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (mPlaybackManager != null) {
            mPlaybackManager.getUiConnector().onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (mAudioFocusListener != null) {
            AudioManager audioManager = (AudioManager) requireContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(mAudioFocusListener);
            // Cleared so a later onDestroyView does not abandon focus a second time.
            mAudioFocusListener = null;
        }
        if (mPlaybackManager != null) {
            mPlaybackManager.getUiConnector().onDestroyView();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // clear disposes every subscription, including the search lookup and the ad observer, so
        // none of their callbacks run after destruction.
        mDisposeOnDestroy.clear();
        if (mPlaybackManager != null) {
            mPlaybackManager.getUiConnector().onDestroy();
        }
        if (mPlayNextState != null) {
            // The chosen play-next state is released once the fragment is destroyed.
            mPlayNextState.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onVideoSizeChanged(int videoWidth, int videoHeight) {
        // Zero sizes are dropped, so the superclass only lays out the surface for a real width and
        // height.
        if (videoWidth != 0 && videoHeight != 0) {
            super.onVideoSizeChanged(videoWidth, videoHeight);
        }
    }

}
