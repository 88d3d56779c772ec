/*
 * Shows the video queue as a RecyclerView of player items: a vertical, centred list in portrait
 * and a horizontal list that snaps one page at a time in landscape, where a LandscapeBehavior
 * handles controls, tutorial and moments. The host activity supplies Callbacks and
 * OnMoreVideosNeededListener, which are cast in onActivityCreated and cleared in onDetach.
 * Playback events come back through the IVideosFragment methods and act on
 * mCurrentVideoViewHolder, which the adapter sets while binding. Position and duration go through
 * two BehaviorSubjects whose latest pair drives the timeline text and seek bar. A scroll listener
 * turns settled scrolls into index changes that update DataProvider, tell the activity and may ask
 * for more videos; share and moment actions pass a parental gate first and continue in
 * onParentalGateCompleted.
 */
package co.cytero.videoapp.ui.fragment.videos;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import co.cytero.common.analytics.ShareType;
import co.cytero.common.data.IDataRepository;
import co.cytero.common.utils.Prefs;
import co.cytero.core.analytics.AnalyticsHelper;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.Playlist;
import co.cytero.core.api.model.VideoGroup;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.util.AppManager;
import co.cytero.core.util.DPLog;
import co.cytero.core.util.WindowUtil;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.chat.ChatApiFactory;
import co.cytero.videoapp.data.DataProvider;
import co.cytero.videoapp.data.Session;
import co.cytero.videoapp.playback.PlaybackDestination;
import co.cytero.videoapp.playback.PlaybackManager;
import co.cytero.videoapp.repositories.IPlaybackRepository;
import co.cytero.videoapp.ui.base.BaseFragment;
import co.cytero.videoapp.ui.chat.ChatFragment;
import co.cytero.videoapp.ui.event.OnMoreVideosNeededListener;
import co.cytero.videoapp.ui.fragment.BaseActionBarFragment;
import co.cytero.videoapp.ui.fragment.videos.adapter.BindVideoItemFunction;
import co.cytero.videoapp.ui.fragment.videos.adapter.IBindVideoItemFunction;
import co.cytero.videoapp.ui.fragment.videos.adapter.VideoViewCallbacks;
import co.cytero.videoapp.ui.fragment.videos.adapter.VideoViewHolder;
import co.cytero.videoapp.ui.fragment.videos.adapter.VideosAdapter;
import co.cytero.videoapp.ui.parental.gate.ParentalGateActivity;
import co.cytero.videoapp.ui.util.AlertHelper;
import co.cytero.videoapp.ui.util.ViewUtil;
import co.cytero.videoapp.ui.view.CustomLayoutManager;
import co.cytero.videoapp.ui.view.WheelListView;
import co.cytero.videoapp.ui.viewmodel.playback.PlaybackControlsViewModel;
import co.cytero.videoapp.util.AnimUtil;
import co.cytero.videoapp.util.AppSettings;
import co.cytero.videoapp.util.FormatUtil;
import co.cytero.videoapp.util.LogTags;
import co.cytero.videoapp.util.PlaybackState;
import co.cytero.videoapp.util.ScreenUtil;
import co.cytero.videoapp.util.ShareUrlHelper;
import co.cytero.videoapp.viewmodels.VideosViewModel;

import com.google.android.exoplayer2.ui.PlayerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.HashSet;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Setup runs in this order: onCreate injects repositories and gets the shared playback controls
 * view model, onCreateView binds views, and onActivityCreated builds the layout manager, adapter,
 * subscriptions and orientation layout. Most other methods read fields set there.
 */
public class VideosFragment extends BaseFragment implements IVideosFragment {

    protected static final String TAG = "OrientationVideosScreen";

    private static final String SHARE_VIDEO_KEY = "share_video_key";

    /**
     * Request codes handed to the parental gate and matched again in onParentalGateCompleted. The
     * pending action is known only by its code, plus mShareVideo for sharing.
     */
    private static final int SHOW_SHARE_MOMENT_REQUEST = 2002;
    private static final int SHOW_ADD_MOMENT_REQUEST = 2003;
    private static final int SHARE_VIDEO_REQUEST = 2004;

    private static final long PLAYBACK_TOGGLE_AUTO_HIDE_INTERVAL = TimeUnit.SECONDS.toMillis(3);
    /**
     * Delay of 5000 ms before ShadeItemsRunnable applies a scheduled shading change.
     */
    private static final long SHADE_INTERVAL = TimeUnit.SECONDS.toMillis(5);

    /**
     * Tag under which the live chat fragment is added to and looked up in the child fragment
     * manager.
     */
    private static final String LIVE_CHAT_FRAGMENT_KEY = "LIVE_CHAT_FRAGMENT_KEY";

    protected VideosAdapter mVideosAdapter;

    protected DataProvider mData;

    /**
     * Is we are in Ads mode.
     */
    protected boolean mIsAdsMode;

    /**
     * Screen density in dpi, set only on a fresh start: density 2.0 gives 320.
     */
    protected int mDpi;

    /**
     * Marks "no index": no forced index in getCurrentViewIndex, and no active live position in the
     * adapter; centerVideo returns early on it.
     */
    private static final int INDEX_NONE = -1;

    /**
     * Height of one list item, read from the first child's measured height on the first centring
     * that needs it and kept after that. centerVideo assumes every item has this height.
     */
    private int mItemHeight;

    private CustomLayoutManager mLayoutManager;

    private Unbinder mUnbinder;

    /**
     * The seek bar counts whole seconds, so milliseconds are divided by 1000 on the way in and
     * multiplied on the way out.
     */
    private static final int TIMELINE_FACTOR = 1000;

    /**
     * Tied to the looper of the thread that constructs the fragment. It runs the delayed shading,
     * the posted notifications and the delayed live chat layout.
     */
    protected Handler mHandler = new Handler();

    protected ShadeItemsRunnable mShadeItemsRunnable = new ShadeItemsRunnable();
    protected Callbacks mCallbacks;
    protected OnMoreVideosNeededListener mOnMoreVideosNeededListener;

    protected boolean mVideoInfoEnabled;

    protected boolean mShowChannelThumbnails;

    /**
     * Set by gotoVideo in portrait so that getCurrentViewIndex keeps reporting the target while
     * the smooth scroll is still moving. It is dropped as soon as the computed index differs.
     */
    private int mForcedCurrentVideoIndex;

    protected String mVideoTimeFormat;
    protected boolean mIsLiveEvent = false;

    protected boolean mKeepScreenOn = false;

    /**
     * The holder of the video now playing, set by the adapter through setCurrentVideoViewHolder
     * and cleared by clearCurrentVideoViewHolder. It can be null at any time, so every use checks
     * it first.
     */
    protected VideoViewHolder mCurrentVideoViewHolder;

    /**
     * Attached to the list in landscape so that a fling moves one full-screen item. It is detached
     * by passing null in portrait.
     */
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private VideosScrollListener videosScrollListener = new VideosScrollListener();

    private BehaviorSubject<Boolean> scheduleHideControls = BehaviorSubject.createDefault(false);
    private Runnable mHidePlaybackToggleRunnable;

    protected Session mSession;

    private int mVideoHeight;

    /**
     * Makes isLandscape report true whatever the configuration. onConfigurationChanged resets it,
     * so it lasts until the next real configuration change.
     */
    private boolean simulateLandscape = false;
    /**
     * Landscape-only logic, given the activity as its context and this fragment as its owner.
     * getActivity returns null while the fragment is detached.
     */
    LandscapeBehavior landscapeBehavior = new LandscapeBehavior() {

        @Override
        Context getContext() {
            return getActivity();
        }

        @Override
        VideosFragment getVideosFragment() {
            return VideosFragment.this;
        }
    };

    @BindView(R.id.no_moments)
    protected View mMomentsEmptyView;

    @BindView(android.R.id.empty)
    protected View mEmptyView;
    @BindView(R.id.share_moment)
    protected View mShareMomentButton;
    @BindView(R.id.moments_wheel)
    protected WheelListView mMomentsWheel;

    @BindView(R.id.right_pane)
    protected View mRightPane;

    @BindView(R.id.live_chat_container)
    protected FrameLayout mLiveChatContainer;

    @BindView(R.id.list)
    protected RecyclerView mRecyclerView;
    @BindView(co.cytero.videoapp.R.id.progress)
    protected View mLoadingView;

    private LinearSmoothScroller mSmoothScroller;

    private VideosViewModel mVideosViewModel;
    private VideosScreenController mVideosScreenController;
    public PlaybackControlsViewModel mPlaybackControlsViewModel;

    private VideoItem mShareVideo;

    @Inject
    public IPlaybackRepository mPlaybackRepository;

    @Inject
    public IDataRepository mDataRepository;

    /**
     * Both subjects start at 0, so the combineLatest in observeTimelineBlock emits a first (0, 0)
     * pair as soon as it subscribes.
     */
    public VideosFragment() {
        mPositionSubject = BehaviorSubject.createDefault(0L);
        mDurationSubject = BehaviorSubject.createDefault(0L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come first, because the subscriptions and callbacks set up later read
        // mPlaybackRepository and mDataRepository.
        CyteroApplication.getInstance().getAppComponent().inject(this);

        FragmentActivity activity = getActivity();
        // Scoped to the activity, so other fragments of the same activity share this instance and
        // its hide lock, touch and visibility state.
        mPlaybackControlsViewModel = ViewModelProviders.of(activity).get(PlaybackControlsViewModel.class);
        // Auto-hide requests from the view model are delivered on the main thread and hide the
        // landscape controls with animation. The subscription is handed to disposeOnDetach.
        disposeOnDetach(mPlaybackControlsViewModel
            .onAutoHideControlsRequired()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(value -> landscapeBehavior.setPlaybackControlsVisibility(false, true)));

        mData = DataProvider.getInstance();
        // Receives configuration changes and video info clicks from this fragment.
        mVideosScreenController = new VideosScreenController(this);
    }

    private BehaviorSubject<Long> mPositionSubject;
    private BehaviorSubject<Long> mDurationSubject;

    public boolean isAdsMode() {
        return mIsAdsMode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DPLog.checkpoint(LogTags.LIFECYCLE);
        View rootView = inflater.inflate(R.layout.fragment_videos, container, false);
        // The unbinder is kept so that onDestroyView can release the bound views.
        mUnbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Switches the shared layout manager to horizontal, jumps straight to the current index,
     * attaches the snap helper, enters immersive fullscreen and removes the bottom padding that
     * portrait adds. Video controls are enabled only outside ads mode.
     */
    protected void landscapeInitialization(boolean visibilityChanged) {
        ((CustomLayoutManager) mRecyclerView.getLayoutManager()).setOrientation(RecyclerView.HORIZONTAL);
        scrollToPosition(mData.getCurrentVideoIndex(), ScrollType.MANAGER);
        snapHelper.attachToRecyclerView(mRecyclerView);
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
        mRecyclerView.setPadding(0,0,0,0);

        if (!isAdsMode()){
            enableVideoControls(true);
        }
    }

    @Override
    public void enableVideoControls(boolean isAnimated) {
        // Acts only in landscape: the view model's hide lock is released first, then the behavior
        // shows and wires the controls.
        if (isLandscape()) {
            mPlaybackControlsViewModel.unlockHiding();
            landscapeBehavior.enableVideoControlsBehavior(isAnimated);
        }
    }

    @Override
    public void disableVideoControls() {
        // Locking hiding in the view model keeps auto-hide from firing while controls are
        // disabled, for example during ads.
        if (isLandscape()) {
            mPlaybackControlsViewModel.lockHiding();
            landscapeBehavior.disableVideoControlsBehavior();
        }
    }

    /**
     * adjustHeightNeeded is false on first setup and true after a configuration change;
     * visibilityChanged is whether the fragment is active. Only when both are true does it ask the
     * activity to resend playback state and, in landscape, re-select the current index.
     */
    protected void initializeByOrientation(final boolean adjustHeightNeeded, boolean visibilityChanged) {
        if (isLandscape()) {
            // Landscape does not shade inactive items, so any pending shading change is dropped
            // before switching.
            mShadeItemsRunnable.cancel();
            landscapeInitialization(visibilityChanged);
        } else {
            portraitInitialization(visibilityChanged);
            hideLandscapeViews();
        }
        // The moment buttons act on the video that the landscape side holds: they show in landscape only.
        int moments = isLandscape() ? View.VISIBLE : View.GONE;
        mShareMomentButton.setVisibility(moments);
        getView().findViewById(R.id.fab).setVisibility(moments);

        // The layout manager's movie or series flag follows the adapter's current channel.
        checkVideoContentType();

        if (adjustHeightNeeded && visibilityChanged) {
            if (mCallbacks != null)
                mCallbacks.onPlaybackStateUpdateNeeded();
        }

        if (mCurrentVideoViewHolder != null) {
            // The current holder rebuilds its own views for the new orientation and the live flag.
            mCurrentVideoViewHolder.refreshByOrientation(mIsLiveEvent);
        }

        // The subjects' last values are applied again, because the current holder may have changed
        // or been rebuilt.
        refreshTimelineBlock();

        if (isLandscape() && adjustHeightNeeded && visibilityChanged) {
            // The same index is passed again with the second argument true, so the behavior
            // refreshes the current item after rotation.
            landscapeBehavior.onCurrentVideoIndexChanged(mData.getCurrentVideoIndex(),true);
        }
        mPlaybackControlsViewModel.onVideoSelected();
        if(mHidePlaybackToggleRunnable != null && isLandscape()){
            mHandler.removeCallbacks(mHidePlaybackToggleRunnable);
        }
    }

    /**
     * Used in portrait and whenever the info screen becomes active. It hides landscape controls
     * without animation, stops the tutorial and hides the loading view.
     */
    private void hideLandscapeViews() {
        landscapeBehavior.setPlaybackControlsVisibility(false, false);
        landscapeBehavior.cancelTutorial();
        hideLoadingProgress();
    }

    /**
     * The scroll listener added here is removed by removeEvents in onDestroyView.
     */
    protected void setupEvents() {
        mRecyclerView.addOnScrollListener(videosScrollListener);
       landscapeBehavior.setupEvents();
    }

    private void removeEvents(){
        mRecyclerView.removeOnScrollListener(videosScrollListener);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners are removed before unbind, because unbinding clears the bound view fields,
        // mRecyclerView among them.
        removeEvents();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    @Override
    public void onVideoUpdated() {
        DPLog.d("onVideoUpdated called");
        landscapeBehavior.bindVideoInfo(mData.getCurrentVideo());
    }

    @SuppressWarnings("UnusedParameters")
    @OnClick(R.id.share_moment)
    protected void showShareMoment() {
        requestAutoPause();
        openParentalGateScreen(SHOW_SHARE_MOMENT_REQUEST);
    }

    @SuppressWarnings("UnusedParameters")
    @OnClick(R.id.fab)
    protected void showAddMoment() {
        requestAutoPause();
        openParentalGateScreen(SHOW_ADD_MOMENT_REQUEST);
    }

    /**
     * The gate opens only when the context implements ParentalGateActivity; otherwise the request
     * is dropped and no result comes back.
     */
    private void openParentalGateScreen(int requestCode) {
        Context context = getContext();
        if(context instanceof ParentalGateActivity){
            ((ParentalGateActivity) context).openParentalGateScreen(requestCode);
        }
    }

    @Override
    public void onParentalGateCompleted(boolean success, int requestCode) {
        if (success){
            switch (requestCode){
                case SHOW_ADD_MOMENT_REQUEST:
                    landscapeBehavior.showAddMomentBehavior();
                    break;
                case SHOW_SHARE_MOMENT_REQUEST:
                    landscapeBehavior.showShareMomentBehavior();
                    break;
                case SHARE_VIDEO_REQUEST:
                    if (mShareVideo != null) {
                        doShareVideo(mShareVideo);
                        mShareVideo = null;
                    }
                    break;
            }
        } else {
            onResumeNeeded();
        }
    }

    void onTogglePlaybackClicked() {
        // Clicks are ignored while the player is preparing, so a toggle cannot reach it mid-setup.
        if (getPlaybackState() == PlaybackState.PREPARING) {
            // Don't do anything.
            return;
        }
        // For local playback the thumbnail is hidden so the player surface shows once playback
        // toggles; the activity then does the actual toggle.
        if (mPlaybackRepository.isPlayingLocally()) {
            if (mCurrentVideoViewHolder != null) {
                mCurrentVideoViewHolder.setVideoThumbVisibility(/*visible*/false);
            }
        }

        if (mCallbacks != null) {
            mCallbacks.onToggleVideoClick();
        }
    }

    /**
     * Portrait passes null, so the playback overlay toggles from its current state; landscape lets
     * the behavior decide. The view model is told either way.
     */
    protected void onVideoContainerClicked() {
        if (isLandscape()) {
            landscapeBehavior.onVideoContainerClickedBehavior();
        } else {
            changePlaybackVisibility(null, true);
        }
        mPlaybackControlsViewModel.onSurfaceClicked();
    }

    protected void bindLandscapeItem(VideoItem item, VideoViewHolder holder, int index){

        // Only the current item in landscape is bound here. Its video info is fetched if missing,
        // and the bind function asks the fragment for orientation when it runs, not when it is
        // made.
        if (isLandscape() && mData.isCurrentIndex(index)) {
            landscapeBehavior.onVideoSelected(item, false);
            requestVideoInfoIfNeeded(index, new BindVideoItemFunction(index, holder) {
                @Override
                protected boolean isLandscape() {
                    return VideosFragment.this.isLandscape();
                }
            });
            holder.updateThumbVisibility(getPlaybackDestination(), getPlaybackState());
            mPlaybackControlsViewModel.onVideoSelected();
        }
    }

    /**
     * Centring is posted so that it runs after the vertical relayout. Bottom padding of half the
     * screen width lets the last items reach the centre: a 1080 px wide screen gives 540 px. The
     * shading refresh is posted for the same reason.
     */
    protected void portraitInitialization(boolean visibilityChanged) {
        ((CustomLayoutManager) mRecyclerView.getLayoutManager()).setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.post(() -> {
            centerVideo(mData.getCurrentVideoIndex(), ScrollType.BASE);
        });
        snapHelper.attachToRecyclerView(null);
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        int deviceWidth = ScreenUtil.getScreenWidth(getActivity());
        mRecyclerView.setPadding(0, 0, 0, deviceWidth / 2);
        mHandler.post(() -> notifyVisibleItemsChanged("shade_and_playback"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mVideosScreenController.onConfigurationChanged(newConfig);
        // The simulated flag is cleared before initialisation, so isLandscape reads the real new
        // orientation.
        simulateLandscape = false;
        initializeByOrientation(true, isActive());
        Activity activity = getActivity();
        // Landscape hides system UI, closes the chat keyboard and hides the chat container, since
        // chat shows only in portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (activity != null) {
                WindowUtil.hideSystemUiForce(activity.getWindow());
            }
            Fragment fragment = getLiveFragment();
            if (fragment instanceof ChatFragment && fragment.isAdded()) {
                ((ChatFragment) fragment).hideKeyboard();
            }
            mLiveChatContainer.setVisibility(View.INVISIBLE);
        } else {
            // Portrait hides system UI first and shows it again only for live events. After a 150
            // ms delay the chat layout is updated, but only when the player is playing, prepared
            // or paused and reports no error.
            if (activity != null) {
                WindowUtil.hideSystemUiForce(activity.getWindow());
                showSystemUiIfNeed(activity.getWindow());
            }
            mHandler.postDelayed(() -> {
                PlaybackState state = mPlaybackRepository.getPlaybackState().getValue();
                boolean isPlaying = (state == PlaybackState.PLAYING ||
                    state == PlaybackState.PREPARED ||
                    state == PlaybackState.PAUSED);
                boolean isPlaybackError = getPlaybackManager().isPlaybackError();
                if (isPlaying && !isPlaybackError) {
                    updateLiveChatLayoutIfNeed();
                }
            }, 150);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        DPLog.checkpoint(LogTags.LIFECYCLE);

        // The behavior's setup runs before the superclass call, then the host activity's
        // interfaces are picked up.
        landscapeBehavior.onActivityCreatedBahavior();
        super.onActivityCreated(savedInstanceState);
        DPLog.it(LogTags.LIFECYCLE, "onActivityCreated [%s]", DPLog.asString(this));

        final FragmentActivity activity = getActivity();

        // The host activity has to implement both interfaces, or these casts throw
        // ClassCastException.
        mCallbacks = (Callbacks) activity;
        mOnMoreVideosNeededListener = (OnMoreVideosNeededListener) activity;

        mVideosViewModel = ViewModelProviders.of(activity).get(VideosViewModel.class);

        // A null or false state is ignored; only true hides the landscape views.
        disposeOnDetach(mVideosViewModel.onInfoActiveState().subscribe(infoActiveState -> {
            if (infoActiveState != null && infoActiveState) {
                hideLandscapeViews();
            }
        }));

        observeTimelineBlock();

        // Each change to the moments preference is turned into the current setting, which shows or
        // hides the wheel with animation and tells the view model to reapply settings.
        disposeOnDetach(Prefs.onKeyChanged(Prefs.Keys.MomentsEnabled)
                .map(key -> AppSettings.isMomentsEnabled())
                .subscribe(enabled -> {
                    landscapeBehavior.refreshWheelVisibility(enabled, true);
                    mPlaybackControlsViewModel.onSettingsApplied();
                }));

        mSession = Session.getInstance();

        mVideoTimeFormat = getString(R.string.video_time_format);

        if (savedInstanceState == null) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // dpi is density times the 160 dpi baseline: density 2.75 gives 440.
            mDpi = (int) (metrics.density * 160);
            DPLog.d("Device screen density: [%s]", mDpi);

        } else {
            // A video waiting for the gate survives recreation, so a gate result that arrives
            // afterwards can still share it.
            mShareVideo = (VideoItem) savedInstanceState.getSerializable(SHARE_VIDEO_KEY);
        }

        // The layout manager is created here, and the scroll, notify and content-type helpers rely
        // on it from this point on.
        mLayoutManager = new CustomLayoutManager(getActivity());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);

        // disable blink animation on items
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        // The change animation is switched off so that payload refreshes such as "shade" or
        // "ads_mode" rebind items in place without a cross-fade.
        if (itemAnimator instanceof SimpleItemAnimator) {
            final SimpleItemAnimator animator = (SimpleItemAnimator) itemAnimator;
            animator.setSupportsChangeAnimations(false);
        } 

        final int width = ScreenUtil.getScreenWidth(getActivity());
        final int height = ScreenUtil.getScreenHeight(getActivity());
        // The shorter side is used in either orientation: on 2340 x 1080 the width becomes 1080
        // and mVideoHeight 1080 * 9 / 16 = 607 with integer division.
        final int deviceWidth = width > height ? height : width;
        final int paneWidth = deviceWidth;
        mVideoHeight = paneWidth * 9 / 16;

        // The adapter has to exist before checkVideoContentType, which reads its data.
        resetAdapter();


        checkVideoContentType();

        mRecyclerView.setLayoutManager(mLayoutManager);

        DPLog.d("Init scroll position: [%s]", mData.getCurrentVideoIndex());

        // The initial jump comes before the first layout pass, so that the portrait centring
        // posted below measures from the current video.
        scrollToPosition(mData.getCurrentVideoIndex(), ScrollType.BASE);

        // Loading more videos can start right away when the restored index is already near the end
        // of the queue.
        requireMoreVideosIfNeeded(mData.getCurrentVideoIndex());

        // adjustHeightNeeded is false, so first setup neither asks the activity for state nor
        // re-selects the landscape index.
        initializeByOrientation(false, isActive());
        setupEvents();
        mShowChannelThumbnails = AppSettings.getShowChannelThumbnails(Objects.requireNonNull(getActivity()));
        mVideoInfoEnabled = AppSettings.isVideoInfoEnabled();
        // Used only by FORCE scrolls; it snaps the target item to the start edge on both axes.
        mSmoothScroller = new LinearSmoothScroller(getActivity()) {

            @Override
            protected int getHorizontalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null value is saved when no share is pending, and it reads back as null.
        outState.putSerializable(SHARE_VIDEO_KEY, mShareVideo);
    }

    private void resetAdapter() {
        // A new adapter is made and set on the list, and the old one has its callbacks cleared
        // first.
        recreateAdapter();
        mRecyclerView.setAdapter(mVideosAdapter);
    }

    @Override
    public void setSimulateLandscape(boolean simulateLandscape) {
        this.simulateLandscape = simulateLandscape;
    }

    @Override
    public boolean isLandscape() {
        if (simulateLandscape) {
            return true;
        }
        // The application's configuration, as the base reads it: the playback manager reaches a feed
        // not yet attached when the guide it replaces stops its preview.
        return super.isLandscape();
    }

    @Override
    public void onStart() {
        DPLog.checkpoint(LogTags.LIFECYCLE);
        super.onStart();

        DPLog.it(LogTags.LIFECYCLE, "onStart [%s]", DPLog.asString(this));
        if (mCallbacks != null) {
            mCallbacks.onPlaybackStateUpdateNeeded();
        }

        // A full range change makes bound items apply their layout params again.
        if (mVideosAdapter != null) {
            // update layout params
            mVideosAdapter.notifyItemRangeChanged(0, mVideosAdapter.getItemCount());
        }
        // This call does not check mCallbacks for null, unlike the one above it.
        if (isLandscape()) {
            mCallbacks.onVideoFragmentStarted();
        }

        if(mCurrentVideoViewHolder != null) {
            // The chat fragment gets the current item's height so it can size itself below the
            // video.
            setLiveContentHeight(mCurrentVideoViewHolder.itemView.getHeight());
        }
    }

    @Override
    public void onResume() {

        DPLog.checkpoint(LogTags.LIFECYCLE);

        super.onResume();

        // No resume is requested in ads mode.
        if (mCallbacks != null && !mIsAdsMode) {
            mCallbacks.onResumeNeeded();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        DPLog.it(LogTags.LIFECYCLE, "onPause [%s]", DPLog.asString(this));
        if (isLandscape()){
            landscapeBehavior.onPauseBehavior();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        DPLog.it(LogTags.LIFECYCLE, "onStop [%s]", DPLog.asString(this));
    }

    @Override
    public void onDetach() {
        DPLog.it(LogTags.LIFECYCLE, "onDetach [%s]", DPLog.asString(this));
        super.onDetach();
        // With these cleared, the null-checked calls elsewhere become no-ops until the next
        // onActivityCreated.
        mCallbacks = null;
        mOnMoreVideosNeededListener = null;

        if(isLandscape()){
            landscapeBehavior.onDetachBehavior();
        }
    }

    protected PlaybackManager getPlaybackManager() {
        // Casts the host to MainActivity; null when detached.
        MainActivity m = (MainActivity) getActivity();
        if (m != null) {
            return m.getPlaybackManager();
        }
        return null;
    }

    protected PlaybackDestination getPlaybackDestination() {
        return mPlaybackRepository.getPlaybackDestination().getValue();
    }

    protected String getCastingDeviceName() {
        PlaybackManager m = getPlaybackManager();
        if (m != null) {
            return m.getCastingDeviceName();
        }
        return null;
    }

    @Override
    public void setKeepScreenOn(boolean keepScreenOn) {
        mKeepScreenOn = keepScreenOn;
        applyKeepScreenOn();
    }

    protected void applyKeepScreenOn() {
        final View playerView = getCurrentPlayerView();
        if (playerView != null) {
            DPLog.it(LogTags.PLAYBACK, "Keep screen on: [%s]", mKeepScreenOn);
            playerView.setKeepScreenOn(mKeepScreenOn);
        }
    }

    @Override
    public void setAdsMode(boolean isAdsMode) {
        // The flag is always stored, but the UI changes only if the fragment is added. Later reads
        // use the stored value.
        mIsAdsMode = isAdsMode;
        if (isAdded()) {
            onAdsModeChanged();
        }
    }

    @Override
    public void setLoadingProgressVisible(boolean show, boolean needHidePlayback) {
        if (show) {
            showItemLoadingProgress(needHidePlayback);
        } else {
            hideItemLoadingProgress();
        }
    }

    /**
     * With needHidePlayback false the seek bar is hidden while loading. Landscape fades the
     * spinner in and portrait shows it at once.
     */
    private void showItemLoadingProgress(boolean needHidePlayback) {
        if(mCurrentVideoViewHolder != null && !needHidePlayback) {
            mCurrentVideoViewHolder.timeline.setVisibility(View.INVISIBLE);
        }
        if(isLandscape()){
            if(mCurrentVideoViewHolder != null)
                AnimUtil.showWithFade(mCurrentVideoViewHolder.progress);
        }else{
            if(mCurrentVideoViewHolder != null)
                mCurrentVideoViewHolder.progress.setVisibility(View.VISIBLE);
        }
    }

    private void hideItemLoadingProgress() {
        // Hides the screen-wide loading view and the current item's spinner.
        hideLoadingProgress();
        if (mCurrentVideoViewHolder != null) {
            mCurrentVideoViewHolder.progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVideosUpdate(final int fromPosition, final int itemCount, int targetIndex) {
        if (isAdded()) {
            // fromPosition 0 means a full reload. For example, fromPosition 20 with itemCount 10
            // only rebinds items 20 to 29 and keeps the scroll position. A full reload refreshes
            // or rebuilds the adapter, scrolls to targetIndex after layout and may ask for more
            // videos.
            final boolean initializing = (fromPosition == 0);

            if (mVideosAdapter != null && mRecyclerView.getAdapter() != null && !initializing) {
                mVideosAdapter.notifyItemRangeChanged(fromPosition, itemCount);
            } else {
                if (mVideosAdapter != null && mRecyclerView.getAdapter() != null) {
                    mVideosAdapter.notifyDataSetChanged();
                } else {
                    resetAdapter();
                }
                postScrollToPosition(targetIndex, ScrollType.BASE);
                requireMoreVideosIfNeeded(targetIndex);
            }

            // The empty view follows the item count after every update.
            mEmptyView.setVisibility(mVideosAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

            hideLoadingProgress();

            PlaybackManager playbackManager = getPlaybackManager();
            if (playbackManager != null) {
                // The timeline is reset to the playback manager's position and duration, since
                // rebinding may have replaced the current holder.
                refreshPositionWithDuration(playbackManager.getCurrentPosition(), playbackManager.getCurrentDuration());
            }

        } else {
            DPLog.w("Fragment not added");
        }
    }

    @Override
    public void forceScrollToCurrentPosition() {
        final int index = mData.getCurrentVideoIndex();
        // Negative indexes are skipped; FORCE snaps the item to the start edge.
        if (index >= 0) {
            scrollToPosition(index, ScrollType.FORCE);
        }
    }

    /**
     * @param show     if null, we "toggle" current visibility (show if hidden, hide if visible)
     */
    public void changePlaybackVisibility(final Boolean show, boolean debounce) {
        if (mCurrentVideoViewHolder != null) {

            // Toggling uses the marker's visibility as the current state: a visible marker means
            // hide.
            final Boolean actualShow = (show == null) ? (mCurrentVideoViewHolder.marker.getVisibility() != View.VISIBLE) : show;

            mCurrentVideoViewHolder.changePlaybackVisibility(actualShow, debounce, mIsLiveEvent, isLandscape());
        }
    }

    private void scrollToPosition(int index, ScrollType scrollType) {
        // Scroll rules in the layout manager are turned off before every kind of scroll, and
        // nothing here turns them back on.
        mLayoutManager.setIgnoreScrollRules(true);
        switch (scrollType) {
            // BASE jumps at once through the RecyclerView, SMOOTH animates, MANAGER jumps through
            // the layout manager directly, and FORCE uses the start-snapping smooth scroller.
            case BASE:
                mRecyclerView.scrollToPosition(index);
                break;
            case SMOOTH:
                mRecyclerView.smoothScrollToPosition(index);
                break;
            case MANAGER:
                mLayoutManager.scrollToPosition(index);
                break;
            case FORCE:
                mSmoothScroller.setTargetPosition(index);
                mLayoutManager.startSmoothScroll(mSmoothScroller);
                break;
            default:
                break;
        }
    }

    /**
     * Posted so the scroll runs after any pending layout. Portrait centres the item instead of
     * aligning it to the edge.
     */
    private void postScrollToPosition(int index, ScrollType scrollType){
        if(isLandscape()){
            mRecyclerView.post(() -> {
                scrollToPosition(index, scrollType);
            });
        }else{
            mRecyclerView.post(() -> {
                centerVideo(index, scrollType);
            });
        }
    }

    @Override
    public void updateCastingMessage(boolean casting) {
        if (mCurrentVideoViewHolder != null) {
            // The first argument is always true, so only the casting state varies.
            mCurrentVideoViewHolder.updateCastingMessage(true, casting);

        }
    }

    @Override
    public void onPlaybackStateChanged(PlaybackDestination destination, PlaybackState newState) {
        DPLog.d("Update for playback state [%s]", newState);
        if (mCurrentVideoViewHolder != null) {
            // The behavior is told the state only when a current holder exists; the toggle icon
            // then shows play or pause.
            landscapeBehavior.setPlaybackState(newState);

            mCurrentVideoViewHolder.updateTogglePlaybackImage(newState.isPlaying());

        }
        // In landscape, remote playback hides the spinner because no local player loads.
        if(isLandscape()){
            VideoViewHolder viewHolder = getCurrentViewHolder();
            if(viewHolder != null){
                viewHolder.updateThumbVisibility(destination, newState);
                if(destination != PlaybackDestination.LOCAL)
                    hideItemLoadingProgress();
            }else{
                DPLog.w("No view holder to update");
            }
        }else {
            if (mCurrentVideoViewHolder != null) {
                // Portrait keeps the thumbnail for remote playback and shows it locally only
                // before playback starts. When not playing, any pending toggle hide is cancelled,
                // and the shading of neighbours is scheduled.
                if (destination != PlaybackDestination.LOCAL) {
                    mCurrentVideoViewHolder.progress.setVisibility(View.GONE);
                    mCurrentVideoViewHolder.setVideoThumbVisibility(/*visible*/true);
                } else {
                    mCurrentVideoViewHolder.setVideoThumbVisibility(newState.isNotStarted());
                }
                if (!newState.isPlaying()) {
                    cancelHideTogglePlayback();
                }
                mShadeItemsRunnable.schedule(true);
            } else {
                DPLog.e("Current video view holder is null");
            }
        }
    }

    @Override
    public void onVideoPrepared() {
        // Once local playback is prepared the thumbnail gives way to the player surface, and
        // landscape may start its tutorial.
        if (mCurrentVideoViewHolder != null && mPlaybackRepository.isPlayingLocally()) {
            mCurrentVideoViewHolder.setVideoThumbVisibility(/*visible*/false);
        }
        if(isLandscape()){
            landscapeBehavior.scheduleTutorialIfNeeded();
        }
    }

    @Override
    public void gotoVideo(int index) {
        postScrollToPosition(index, ScrollType.SMOOTH);
        if(!isLandscape()) {
            mForcedCurrentVideoIndex = index;
            mVideosAdapter.setShadeInactiveVideos(false);
            onCurrentVideoIndexChanged(mForcedCurrentVideoIndex);
            if (!mRecyclerView.isAnimating() && !mRecyclerView.isComputingLayout()) {
                mVideosAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onVideoCompleted(boolean autoPaused) {
        final VideoItem currentVideo = mData.getCurrentVideo();

        if (currentVideo != null) {
            // Auto-pause, the end of the queue or a live event closes the screen through the back
            // action; otherwise play moves on, so current index 4 goes to gotoVideo(5). Open
            // settings dialogs are dismissed either way.
            if (autoPaused || mData.isEndOfQueue() || currentVideo.isLiveEvent()) {
                getActivity().onBackPressed();
            } else {
                final int index = mData.getCurrentVideoIndex() + 1;
                DPLog.dt(LogTags.PLAYBACK, "Auto switch to item [%d]", index);
                gotoVideo(index);
            }
            hideSettingsDialog();
        }
    }

    private void hideSettingsDialog(){
        FragmentActivity activity = getActivity();
        if(activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            findAndHideSettingDialog(fm, "action_bar_land_fragment_tag");
            findAndHideSettingDialog(fm, "action_bar_port_fragment_tag");
        }
    }

    /**
     * Both orientations' action bar fragments are checked by tag; a tag with no fragment is
     * skipped.
     */
    private void findAndHideSettingDialog(FragmentManager fm, String tag){
        BaseActionBarFragment actionFragment = (BaseActionBarFragment) fm.findFragmentByTag(tag);
        if(actionFragment != null)
            actionFragment.dismissSettingsDialog();
    }

    @Override
    public PlayerView getCurrentPlayerView() {
        if (mCurrentVideoViewHolder != null) {
            return mCurrentVideoViewHolder.playerView;
        } else {
            return null;
        }
    }

    @Override
    public ViewGroup getCurrentAdsContainer() {
        if (mCurrentVideoViewHolder != null) {
            return mCurrentVideoViewHolder.adsContainer;
        } else {
            return null;
        }
    }

    /**
     * Visible items rebind with the "ads_mode" payload. In landscape, entering ads hides and locks
     * the controls and leaving ads enables them without animation.
     */
    public void onAdsModeChanged() {
        notifyVisibleItemsChanged("ads_mode");
        if(isLandscape()) {
            if (mIsAdsMode){
                landscapeBehavior.setPlaybackControlsVisibility(false, false);
                disableVideoControls();
            }else {
                landscapeBehavior.enableVideoControlsBehavior(false);
            }
        }
    }

    private void centerVideo(int index, ScrollType scrollType) {
        // Returns for INDEX_NONE or an index past the item count.
        if(index == INDEX_NONE || index > mRecyclerView.getAdapter().getItemCount()) {
            return ;
        }

        DPLog.dtrace(4, "Centering video [%d]", index);

        if (index == 0) {
            // first one, we can't scroll up
            scrollToPosition(0, scrollType);
            return;
        }

        // If the height is unknown and nothing is laid out yet, it falls back to scrolling to the
        // top instead of centring.
        if (mItemHeight <= 0) {
            View firstChild = mRecyclerView.getChildAt(0);
            if(firstChild == null){
                scrollToPosition(0, scrollType);
                return;
            }
            mItemHeight = firstChild.getMeasuredHeight();
        }

        final int currentScroll = mRecyclerView.computeVerticalScrollOffset();

        // Centres the item in the list: with mItemHeight 600, index 3 and a list height of 1800,
        // targetOffset = 1800 - (1800 - 600) / 2 = 1200, so item 3 sits between 600 and 1200. dy
        // is measured from the current offset.
        final int targetOffset = mItemHeight * index - (mRecyclerView.getMeasuredHeight() - mItemHeight) / 2;
        final int dy = targetOffset - currentScroll;

        DPLog.d("Current scroll position: [%d], item height: [%d], target offset [%d], dy=[%d]",
                currentScroll, mItemHeight, targetOffset, dy);

        mRecyclerView.smoothScrollBy(0, dy);
    }

    protected void onCurrentVideoIndexChanged(int index) {
        // Landscape hands the change to the behavior; portrait updates DataProvider itself, but
        // only when the index differs. The view model hears of a selection in both cases.
        if(isLandscape()){
            landscapeBehavior.onCurrentVideoIndexChanged(index, false);
        }else{
            final int oldIndex = mData.getCurrentVideoIndex();
            DPLog.dt(LogTags.PLAYBACK, "Change current video index: %s -> %s", oldIndex, index);
            if (oldIndex != index) {
                // first we need set fake state of video progress
                refreshPositionWithDuration(0,0);

                mData.setCurrentVideoIndex(index);

                // For thumbnail
                notifyVisibleItemsChanged("shade_and_playback");

                if (mCallbacks != null) {
                    mCallbacks.onCurrentVideoChanged(index);
                }

                requireMoreVideosIfNeeded(index);
            }
        }
        mPlaybackControlsViewModel.onVideoSelected();
    }

    private void requireMoreVideosIfNeeded(int index) {
        // Only channels that are not movies load more. With 50 items, index 41 or above triggers
        // it because 41 > 50 - 10; the call repeats for each qualifying index.
        if (mOnMoreVideosNeededListener != null && mData.isChannelSelected() &&
            !mData.isMovieSelected() && (index > (mVideosAdapter.getItemCount() - 10))) {
            mOnMoreVideosNeededListener.onMoreVideosNeeded();
        }
    }

    protected void notifyVisibleItemsChanged(String updatePayload) {
        if(mLayoutManager != null && mRecyclerView != null) {
            final int firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
            // The range runs from the first visible position over the attached child count: first
            // 3 with 2 children gives positions 3 to 5.
            final int lastVisiblePosition = firstVisiblePosition + mRecyclerView.getChildCount();

            DPLog.d("Visible items: (%d - %d), payload [%s]", firstVisiblePosition, lastVisiblePosition, updatePayload);

            // Skipped while the list is laying out or animating, because RecyclerView rejects
            // adapter notifications during layout.
            if (!mRecyclerView.isComputingLayout() && !mRecyclerView.isAnimating()) {
                mVideosAdapter.notifyItemRangeChanged(firstVisiblePosition, lastVisiblePosition - firstVisiblePosition + 1, updatePayload);
            }
        }
    }


    protected int getCurrentVideoIndex() {
        return mData.getCurrentVideoIndex();
    }

    /**
     * Works out which item the user is on from the first visible child. If its top is off screen
     * the next item is the candidate: first 2 with top -400 and bottom 200 gives 3, kept because
     * 400 > 200. With top -100 and bottom 500 it returns 2, unless 3 is already current or forced.
     */
    protected int getCurrentViewIndex() {
        final int firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
        int index = firstVisiblePosition;

        View child0 = mRecyclerView.getChildAt(0);
        if (child0 == null) {
            DPLog.w("First item in RecyclerView is null");
        }

        int top = (child0 == null ? 0 : child0.getTop());
        int bottom = (child0 == null ? 0 : child0.getBottom());

        if (top < 0) { // if top is off screen
            index++;
        }

        // A forced index set by gotoVideo wins only while the candidate matches it; the first
        // mismatch clears it for good.
        if (mForcedCurrentVideoIndex != INDEX_NONE) {
            if (index == mForcedCurrentVideoIndex) {
                return mForcedCurrentVideoIndex;
            } else {
                // forget it
                mForcedCurrentVideoIndex = INDEX_NONE;
            }
        }

        if (index == getCurrentVideoIndex()) {
            return index;
        }

        if (Math.abs(top) > Math.abs(bottom)) {
            return index;
        }

        return firstVisiblePosition;
    }


    protected void sendVideoPlayerViewUpdate(int videoIndex, PlayerView playerView) {
        if (mCallbacks != null) {
            mCallbacks.onPlayerViewUpdate(videoIndex, playerView);
        }
    }

    @Override
    protected View getLoadingProgressView() {
        return mLoadingView;
    }

    protected void requestAutoPause() {
        // Any tutorial is stopped in landscape before the activity pauses playback.
        if(isLandscape()){
            landscapeBehavior.cancelTutorial();
        }
        if (mCallbacks != null) {
            mCallbacks.onAutoPauseNeeded();
        }
    }

    protected void onResumeNeeded() {
        if (mCallbacks != null) {
            mCallbacks.onResumeNeeded();
        }
    }

    protected PlaybackState getPlaybackState() {
        // Null when the host is not a MainActivity.
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            return ((MainActivity) activity).getPlaybackState();
        }
        return null;
    }

    private void cancelHideTogglePlayback() {
        // Both removes the pending runnable and forgets it, so a later cancel does nothing.
        if (mHidePlaybackToggleRunnable != null) {
            mHandler.removeCallbacks(mHidePlaybackToggleRunnable);
            mHidePlaybackToggleRunnable = null;
        }
    }

    protected String getCurrentVideoUid() {
        // Null when there is no DataProvider or no current video.
        return (mData != null && mData.getCurrentVideo() != null ? mData.getCurrentVideo().getUid() : null);
    }

    public VideoViewHolder getCurrentViewHolder() {
        return mCurrentVideoViewHolder;
    }

    protected String getUserId() {
        return mSession.getUserId();
    }

    protected boolean isAnonymous() {
        return mSession.isAnonymous();
    }

    private void checkVideoContentType() {
        // Tells the layout manager whether the adapter's channel is a movie or series.
        // mLayoutManager has to be set, so this runs only after onActivityCreated creates it.
        if(null!=mVideosAdapter&&
                null!=mVideosAdapter.getData() &&
                null!=mVideosAdapter.getData().getChannel() &&
                (mVideosAdapter.getData().getChannel().isMovie() ||
                        mVideosAdapter.getData().getChannel().isSeries())) {
            mLayoutManager.setContentMovieOrSeries(true);
        } else {
            mLayoutManager.setContentMovieOrSeries(false);
        }
    }

    /**
     * Integer division drops the sub-second part: 59999 ms becomes 59, and timelineToMillis(59)
     * gives back 59000.
     */
    protected int millisToTimeline(long progress) {
        return (int) (progress / TIMELINE_FACTOR);
    }

    protected int timelineToMillis(int progress) {
        // The multiplication is done in int and overflows past Integer.MAX_VALUE / 1000 steps.
        return progress * TIMELINE_FACTOR;
    }

    protected void setTimelineMax(SeekBar seekBar, long durationMillis) {
        if (seekBar != null) {
            seekBar.setMax(millisToTimeline(durationMillis));
        }
    }

    @Override
    public void refreshPosition(long position) {
        // In landscape the behavior also gets each position directly, besides the subject.
        DPLog.d("Refresh timeline block: refreshPosition " + position);
        mPositionSubject.onNext(position);
        if (isLandscape()) {
            landscapeBehavior.updateByVideoPosition(position);
        }
    }

    @Override
    public void refreshDuration(long duration) {
        DPLog.d("Refresh timeline block: refreshDuration " + duration);
        mDurationSubject.onNext(duration);
    }

    @Override
    public void refreshPositionWithDuration(long position, long duration) {
        DPLog.d("Refresh timeline block: refreshPositionWithDuration " + position + " " + duration);
        // Duration goes out first, so combineLatest emits an in-between pair: going from (30000,
        // 120000) to (0, 0) emits (30000, 0) and then (0, 0). Both fall into the hide branch of
        // refreshTimelineBlock.
        mDurationSubject.onNext(duration);
        mPositionSubject.onNext(position);
    }

    public void observeTimelineBlock() {
        // Subscribed once in onActivityCreated. Equal values in a row are dropped, and each new
        // latest pair redraws the timeline on the main thread.
        disposeOnDetach(Observable.combineLatest(mPositionSubject.distinctUntilChanged(),
                mDurationSubject.distinctUntilChanged(), Pair::new)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> refreshTimelineBlock(pair.first, pair.second)));
    }

    private void refreshTimelineBlock() {
        refreshTimelineBlock(mPositionSubject.getValue(), mDurationSubject.getValue());
    }

    /**
     * Draws only when the current holder has all three views. Live events show the live label and
     * hide forward 15. Otherwise time and seek bar update once the player is past IDLE and
     * PREPARING and the duration is positive; any other case hides the playback overlay.
     */
    private void refreshTimelineBlock(long position, long duration) {
        final PlaybackState playbackState = getPlaybackState();
        final TextView timeText = mCurrentVideoViewHolder != null ? mCurrentVideoViewHolder.timeText : null;
        final SeekBar timeline = mCurrentVideoViewHolder != null ? mCurrentVideoViewHolder.timeline : null;
        final ImageView forward15Button = mCurrentVideoViewHolder != null ? mCurrentVideoViewHolder.forward15Button : null;

        if (timeText != null && timeline != null && forward15Button != null) {
            DPLog.d("Refresh timeline block: %s from %s ms, playback state [%s]", position, duration, playbackState);
            if (mIsLiveEvent) {
                timeText.setText(R.string.live);
                forward15Button.setVisibility(View.GONE);
            } else if (!playbackState.isOneOf(PlaybackState.IDLE, PlaybackState.PREPARING) && duration > 0) {
                timeline.setProgress(millisToTimeline(position));
                timeline.setMax(millisToTimeline(duration));
                String positionText = FormatUtil.formatTimeInMs(position);
                String durationText = FormatUtil.formatTimeInMs(duration);
                // The time format from resources takes the position text and the duration text and
                // is shown as HTML.
                ViewUtil.showHtmlText(timeText, String.format(mVideoTimeFormat, positionText, durationText));
            } else {
                changePlaybackVisibility(false, false);
            }
        }
    }

    private void recreateAdapter() {
        // The old adapter's callbacks are cleared so it stops reaching into this fragment after it
        // is replaced.
        if (mVideosAdapter != null) {
            mVideosAdapter.clearCallbacks();
        }
        // The constructor callbacks feed item sizing and state, while the overrides below route
        // clicks, binding, touches and live chat back to the fragment.
        mVideosAdapter = new VideosAdapter(new VideoViewCallbacks() {

            @Override
            public int getVideoHeight() {
                return mVideoHeight;
            }

            @Override
            public boolean isLive() {
                return mIsLiveEvent;
            }

            @Override
            public int getCurrentVideoIndex() {
                return VideosFragment.this.getCurrentVideoIndex();
            }

            @Override
            public String getCastingDeviceName() {
                return VideosFragment.this.getCastingDeviceName();
            }

            @Override
            public void onVideoUpdated() {
                VideosFragment.this.onVideoUpdated();
            }

            @Override
            public void onTouchUp() {
                VideosFragment.this.onTouchUp();
            }

            @Override
            public void onTouchDown() {
                VideosFragment.this.onTouchDown();
            }
        }) {
            // Belongs to each adapter instance, so rebuilding the adapter forgets which position
            // holds the chat.
            private int activeLivePosition = INDEX_NONE;

            @Override
            protected void onStartTrackingTouch() {
                // While the seek bar is dragged, hiding is locked so the controls stay visible.
                mPlaybackControlsViewModel.lockHiding();
            }

            @Override
            protected void onStopTrackingTouch() {
                mPlaybackControlsViewModel.unlockHiding();
            }

            @Override
            public void shareVideo(VideoItem videoItem) {
                VideosFragment.this.shareVideo(videoItem);
            }

            @Override
            public DataProvider getData() {
                return mData;
            }

            @Override
            public boolean isAdsMode() {
                return VideosFragment.this.isAdsMode();
            }

            @Override
            public void sendVideoPlayerViewUpdate(int position, PlayerView playerView) {
                VideosFragment.this.sendVideoPlayerViewUpdate(position, playerView);
            }

            @Override
            public void applyKeepScreenOn() {
                VideosFragment.this.applyKeepScreenOn();
            }

            @Override
            public void requestVideoInfoIfNeeded(int position, IBindVideoItemFunction bindFunction) {
                VideosFragment.this.requestVideoInfoIfNeeded(position, bindFunction);
            }

            @Override
            public boolean isShowChannelThumbnails() {
                return mShowChannelThumbnails;
            }

            @Override
            public VideoViewHolder getCurrentVideoViewHolder() {
                return VideosFragment.this.mCurrentVideoViewHolder;
            }

            @Override
            public void setCurrentVideoViewHolder(VideoViewHolder viewHolder) {
                // Each new current holder gets its casting message set from whether playback is
                // remote.
                VideosFragment.this.mCurrentVideoViewHolder = viewHolder;
                if (viewHolder != null) {
                    viewHolder.updateCastingMessage(true, getPlaybackDestination() != PlaybackDestination.LOCAL);
                }
            }

            @Override
            public Callbacks getCallbacks() {
                return VideosFragment.this.mCallbacks;
            }

            @Override
            public void onTooglePLaybackClicked() {
                VideosFragment.this.onTogglePlaybackClicked();
            }

            @Override
            public void onVideoContainerClicked() {
                VideosFragment.this.onVideoContainerClicked();
            }

            @Override
            public View.OnClickListener onInactiveAreaClickListener() {
                // Tapping a neighbour's inactive area centres the current video again instead of
                // switching.
                return v -> centerVideo(VideosFragment.this.getCurrentVideoIndex(), ScrollType.SMOOTH);
            }

            @Override
            public View.OnClickListener onGoToVideoClickListener(int position) {
                return v -> gotoVideo(position);
            }

            @Override
            public View.OnClickListener onInfoClicked(final int position, final VideoItem video) {
                // A playlist takes precedence over a channel; both are read when the item binds,
                // not when it is clicked.
                final Playlist playlist = mData.getPlaylist();
                final Channel channel = mData.getChannel();
                VideoGroup videoGroup = playlist != null ? playlist : channel;
                return v -> mVideosScreenController.onVideoInfoClicked(videoGroup, video);
            }

            @Override
            public boolean isPreparing() {
                return mPlaybackRepository.getPlaybackState().getValue() == PlaybackState.PREPARING;
            }

            @Override
            public void bindLandscapeItem(VideoItem item, VideoViewHolder viewHolder, int index) {
                VideosFragment.this.bindLandscapeItem(item, viewHolder, index);
            }

            @Override
            protected boolean isFragmentActive() {
                return VideosFragment.this.isActive();
            }

            @Override
            public void onViewAttachedToWindow(VideoViewHolder holder) {
                super.onViewAttachedToWindow(holder);
                // Positions below 0 mean the holder is not tied to an adapter item and are
                // skipped.
                int position = holder.getAdapterPosition();
                if (position >= 0) {
                    VideoItem video = mData.getQueuedVideo(position);
                    VideoItem currentVideo = mData.getCurrentVideo();
                    // Only one chat is opened at a time: the first attached item that is the very
                    // same object as the current video and is live. Its chat channel is built from
                    // the current video.
                    if (activeLivePosition == INDEX_NONE && video != null && video == currentVideo && video.isLiveEvent()) {
                        activeLivePosition = position;
                        String chatChannel = ChatApiFactory.createChannel(mData.getCurrentVideo());
                        addLiveChatFragment(chatChannel);
                    }
                }
            }

            @Override
            public void onViewDetachedFromWindow(VideoViewHolder holder) {
                super.onViewDetachedFromWindow(holder);
                // The chat closes when the holder at the recorded live position leaves the window.
                int position = holder.getAdapterPosition();
                if (position == activeLivePosition) {
                    activeLivePosition = INDEX_NONE;
                    removeLiveChatFragment();
                }
            }

        };
    }

    @Override
    public void onTouchUp(){
        mPlaybackControlsViewModel.onTouchUp();
    }

    @Override
    public void onTouchDown(){
        mPlaybackControlsViewModel.onTouchDown();
    }

    @Override
    public void clearCurrentVideoViewHolder() {
        mCurrentVideoViewHolder = null;
    }

    private void setLiveContentHeight(int height) {
        // Applies only when the tagged fragment is a ChatFragment.
        Fragment fragment = getLiveFragment();
        if (fragment instanceof ChatFragment) {
            ((ChatFragment) fragment).setContentHeight(height);
        }
    }

    private Fragment getLiveFragment() {
        FragmentManager fm = getChildFragmentManager();
        return fm.findFragmentByTag(LIVE_CHAT_FRAGMENT_KEY);
    }

    private void updateLiveChatLayout() {
        // Height 0 when no holder exists, which hides the chat.
        int height = mCurrentVideoViewHolder != null ? mCurrentVideoViewHolder.itemView.getHeight() : 0;
        updateLiveChatLayout(height);
    }

    private void updateLiveChatLayout(int height) {
        // Chat shows only in portrait, with the chat setting on and a positive height. The
        // activity's assist helper is switched off while chat shows, and the chat always gets the
        // height.
        final boolean needVisibleLiveChat = !isLandscape() && AppSettings.isPubNubEnabled() && height > 0;
        mLiveChatContainer.setVisibility(needVisibleLiveChat ? View.VISIBLE : View.INVISIBLE);
        MainActivity activity = ((MainActivity) getActivity());
        if (activity != null) {
            activity.assistActivity.setEnabled(!needVisibleLiveChat);
        }
        setLiveContentHeight(height);
    }

    @Override
    public void onAuthSuccess() {
        // Passes RESULT_OK with request code 1086 and no data to the fragment found under
        // LIVE_CHAT_FRAGMENT_KEY.
        getLiveFragment().onActivityResult(1086, Activity.RESULT_OK, null);
    }

    @Override
    public void updateLiveChatLayoutIfNeed() {
        // Only live events have a chat layout to update.
        final VideoItem currentVideo = mData.getCurrentVideo();
        if(currentVideo != null && currentVideo.isLiveEvent()){
            updateLiveChatLayout();
        }
    }

    @Override
    public void hideLiveChat() {
        // Height 0 makes updateLiveChatLayout hide the container.
        updateLiveChatLayout(0);
    }

    @Override
    public void showSystemUiIfNeed(Window window) {
        final VideoItem currentVideo = mData.getCurrentVideo();
        if(currentVideo != null && currentVideo.isLiveEvent()){
            WindowUtil.showSystemUi(window);
        }
    }

    @Override
    public boolean isCurrentLiveEvent() {
        final VideoItem currentVideo = mData.getCurrentVideo();
        return currentVideo != null && currentVideo.isLiveEvent();
    }

    private void addLiveChatFragment(String channel) {
        Fragment fragment = getLiveFragment();
        // A chat that is already added is never added twice; the commit runs asynchronously.
        if (fragment == null || !fragment.isAdded()) {
            getChildFragmentManager().beginTransaction().add(mLiveChatContainer.getId(),
                    ChatFragment.newInstance(channel), LIVE_CHAT_FRAGMENT_KEY).commit();
        }
    }

    private void removeLiveChatFragment() {
        Fragment fragment = getLiveFragment();
        // Removal is committed only while resumed, because committing after state is saved throws
        // IllegalStateException.
        if (fragment != null && fragment.isAdded() && getResumed()) {
            getChildFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    @Override
    public void onOverlayOpened(){
        // Overlays stop the landscape tutorial, and closing one lets it be scheduled again.
        if(isLandscape()){
            DPLog.checkpoint(LogTags.LIFECYCLE);
            landscapeBehavior.cancelTutorial();
        }
    }

    @Override
    public void onOverlayClosed(){
        if(isLandscape()){
            DPLog.checkpoint(LogTags.LIFECYCLE);
            landscapeBehavior.scheduleTutorialIfNeeded();
        }
    }

    private enum ScrollType {
        BASE,
        SMOOTH,
        MANAGER,
        FORCE
    }

    /**
     * Holds the shading wanted for inactive neighbours. schedule applies it after SHADE_INTERVAL,
     * applyShadeNow posts it at once, and run writes it to the adapter and rebinds visible items
     * with the "shade" payload.
     */
    public class ShadeItemsRunnable implements Runnable {

        private boolean mShadeInactiveVideos = true;

        public void schedule(boolean shadeInactiveVideos) {
            // Compares against what the adapter shows now, not what is pending. A pending change
            // is cancelled and replaced, so only the last request within the delay takes effect.
            if (shadeInactiveVideos == mVideosAdapter.areInactiveVideosShaded()) {
                DPLog.v("Shading inactive videos is already set to [%b]", shadeInactiveVideos);
            } else {
                cancel();
                DPLog.v("Schedule shade inactive videos: [%b], now [%b]", shadeInactiveVideos, mShadeInactiveVideos);
                mShadeInactiveVideos = shadeInactiveVideos;
                mHandler.postDelayed(this, SHADE_INTERVAL);
            }
        }

        private void cancel() {
            DPLog.v("Cancel schedule shade inactive videos");
            mHandler.removeCallbacks(this);
        }

        public void applyShadeNow(boolean shadeInactiveVideos) {
            if (mShadeInactiveVideos != shadeInactiveVideos) {
                // In landscape only unshading is applied immediately; a request to shade is
                // ignored.
                if(!shadeInactiveVideos || !isLandscape()){
                    DPLog.v("applyShadeNow: [%b]", shadeInactiveVideos);
                    mShadeInactiveVideos = shadeInactiveVideos;
                    cancel();
                    mHandler.post(this);
                }
            }
        }

        @Override
        public void run() {
            mVideosAdapter.setShadeInactiveVideos(mShadeInactiveVideos);

            notifyVisibleItemsChanged("shade");
        }
    }

    protected void shareVideo(final VideoItem videoItem) {
        // Kept through the gate and across state saves until onParentalGateCompleted shares it.
        mShareVideo = videoItem;
        requestAutoPause();
        openParentalGateScreen(SHARE_VIDEO_REQUEST);
    }

    private void doShareVideo(VideoItem videoItem) {
        String shareVideoUrl = mData.getShareVideoUrl(getResources(), videoItem);
        // An empty share URL or group tag shows an error toast and stops before playback pauses or
        // the loading view appears.
        if (TextUtils.isEmpty(shareVideoUrl)) {
            AlertHelper.toast(getActivity(), R.string.share_error);
            return;
        }
        String currentGroupTag = mData.getCurrentGroupTag();
        if (TextUtils.isEmpty(currentGroupTag)) {
            AlertHelper.toast(getActivity(), R.string.share_error);
            return;
        }

        requestAutoPause();
        showLoadingProgress();
        String shareText = getString(R.string.share_video_text_format, currentGroupTag, getString(R.string.app_name), getString(R.string.share_app_url));
        ShareUrlHelper shareUrlHelper = new ShareUrlHelper();
        // The loading view stays until the shortened URL emits. The analytics event below is sent
        // right away, using the channel or else the playlist.
        disposeOnDetach(shareUrlHelper.shareShortenedUrl(getActivity(), 1083, shareVideoUrl, shareText)
            .subscribe(shortUrl -> hideLoadingProgress()));

        VideoGroup videoGroup = mData.getChannel() == null ? mData.getPlaylist() : mData.getChannel();
        AnalyticsHelper.shareEvent(videoGroup, null, ShareType.VIDEO, videoItem);
    }

    private void requestVideo(final int index, final IBindVideoItemFunction bindFunction, String uid) {
        // The uid is marked as in flight before the request and unmarked on success or error, so
        // one uid is never fetched twice at once.
        mLoadingVideoUids.add(uid);
        disposeOnDetach(mDataRepository.getVideo(uid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(video -> {
                // The result is stored by the index given when the request started, then bound
                // through the function if one was given.
                mData.updateVideoInfo(index, video);
                if (bindFunction != null) {
                    bindFunction.bind(video);
                }
                mLoadingVideoUids.remove(uid);
            }, throwable -> mLoadingVideoUids.remove(uid)));
    }

    protected void requestVideoInfoIfNeeded(int index, IBindVideoItemFunction bindFunction) {
        // Fetches only queued videos that report missing info and are not already loading.
        VideoItem queuedVideo = mData.getQueuedVideo(index);
        if (queuedVideo != null && queuedVideo.needInfo()) {
            String uid = queuedVideo.getUid();
            if (!mLoadingVideoUids.contains(uid)) {
                requestVideo(index, bindFunction, uid);
            }
        }
    }

    @Override
    public void onQueueCleared() {
        // A fresh adapter drops every bound holder and the live chat position before the behavior
        // resets.
        resetAdapter();
        landscapeBehavior.onQueueCleared();
    }

    @Override
    public boolean isActive() {
        // Active means added and with a visible container.
        return isAdded() && getContainerVisibility();
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Screen visibility goes to the app-wide playback info state and the shared view model.
        AppManager.getPlaybackInfoState().setVisibility(visible);
        mPlaybackControlsViewModel.setVideosScreenVisibility(visible);
    }

    /**
     * Uids now being fetched; removal runs on the main thread through observeOn.
     */
    protected HashSet<String> mLoadingVideoUids = new HashSet<>();

    public class VideosScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Scroll state changes are ignored while the screen is hidden or detached.
            if (getContainerVisibility() && isAdded()) {
                // When a scroll settles, the video in view becomes current and portrait schedules
                // shading. When a scroll starts, portrait lifts shading at once so neighbours are
                // clear while moving.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onCurrentVideoIndexChanged(getCurrentViewIndex());
                    if (!isLandscape()) {
                        mShadeItemsRunnable.schedule(true);
                    }
                } else {
                    if (!isLandscape()) {
                        mShadeItemsRunnable.applyShadeNow(false);
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Motion only across the list's axis is ignored: dx in landscape, dy in portrait.
            if (isLandscape() && dx == 0) {
                return;
            } else if (!isLandscape() && dy == 0) {
                return;
            }
            int currentVideoIndex = getCurrentVideoIndex();
            int newIndex = getCurrentViewIndex();

            if (newIndex != currentVideoIndex) {
                DPLog.vt(LogTags.PLAYBACK, "New index: [%d], current index [%d], scroll state [%s]",
                    newIndex, currentVideoIndex, recyclerView.getScrollState());
                // The switch happens here only for scrolls reported while idle, and the old video
                // is stopped first. Drags and flings switch in onScrollStateChanged when they
                // settle.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mCallbacks != null) {
                        mCallbacks.onStopCurrentVideoNeeded();
                    }
                    onCurrentVideoIndexChanged(newIndex);
               }
           }
       }
    }
}
