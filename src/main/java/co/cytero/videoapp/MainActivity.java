/*
 * Gets its dependencies from the app component before super.onCreate, builds the router, playback
 * manager, audio service helper and app loader, and adds the menu and action bar fragments on a
 * fresh start. Every content screen (feed, movie grid, discover page, guide) goes into the videos
 * container under one tag, so each one replaces the last, and getVideosFragment returns it only
 * when it is a feed. Chosen channels and titles are written to DataProvider's shared selection
 * before the feed is shown. The playback state comes from the playback repository, and playback
 * moves to the audio service in onStop and back in onStart.
 */
package co.cytero.videoapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import butterknife.ButterKnife;
import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.common.data.LoadUrlException;
import co.cytero.common.data.PrepareManager;
import co.cytero.common.data.UrlData;
import co.cytero.common.utils.Prefs;
import co.cytero.core.api.model.Category;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.LeftMenuItem;
import co.cytero.core.api.model.SearchOptions;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.data.entity.search.SearchItem;
import co.cytero.core.ui.viewmodel.search.VideoItemLoaded;
import co.cytero.core.util.DPLog;
import co.cytero.videoapp.ads.IAdsManager;
import co.cytero.videoapp.data.DataProvider;
import co.cytero.videoapp.domain.auth.AuthInteractorPhone;
import co.cytero.videoapp.playback.PlaybackManager;
import co.cytero.videoapp.playback.audio.AudioServiceHelper;
import co.cytero.videoapp.repositories.IPlaybackRepository;
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository;
import co.cytero.videoapp.ui.IRouterActivity;
import co.cytero.videoapp.ui.MainRouter;
import co.cytero.videoapp.ui.MainRouterMobileImpl;
import co.cytero.videoapp.ui.activity.movie.MovieInfoFragment;
import co.cytero.videoapp.ui.event.ChannelSelectedListener;
import co.cytero.videoapp.ui.event.OnMoreVideosNeededListener;
import co.cytero.videoapp.ui.event.TutorialNeededListener;
import co.cytero.videoapp.ui.fragment.BaseOverlayFragment;
import co.cytero.videoapp.ui.fragment.LeftMenuFragment;
import co.cytero.videoapp.ui.fragment.MoviesGridFragment;
import co.cytero.videoapp.ui.fragment.PortraitActionBarFragment;
import co.cytero.videoapp.ui.fragment.SearchFragment;
import co.cytero.videoapp.ui.fragment.SettingsFragment;
import co.cytero.videoapp.ui.fragment.discover.DiscoverFragment;
import co.cytero.videoapp.ui.fragment.epg.EpgFragment;
import co.cytero.videoapp.ui.fragment.subscriptions.ConfirmSubscriptionFragment;
import co.cytero.videoapp.ui.fragment.subscriptions.ManageSubscriptionsFragment;
import co.cytero.videoapp.ui.fragment.videos.IVideosFragment;
import co.cytero.videoapp.ui.fragment.videos.VideosFragment;
import co.cytero.videoapp.ui.liveevent.inactive.LiveEventInactiveFragment;
import co.cytero.videoapp.ui.parental.gate.ParentalGateActivity;
import co.cytero.videoapp.ui.userinfo.view.UserInfoFragment;
import co.cytero.videoapp.remote.config.model.CustomLink;
import co.cytero.videoapp.ui.util.AndroidBug5497Workaround;
import co.cytero.videoapp.ui.viewmodel.movieinfo.SelectedItem;
import co.cytero.videoapp.ui.viewmodel.movieinfo.SelectionViewModel;
import co.cytero.videoapp.ui.viewmodel.navigation.NavigationState;
import co.cytero.videoapp.ui.viewmodel.navigation.NavigationViewModel;
import co.cytero.videoapp.ui.viewmodel.search.ISearchRepository;
import co.cytero.videoapp.ui.viewmodel.search.SearchRepository;
import co.cytero.videoapp.util.AppLoader;
import co.cytero.videoapp.util.AppSettings;
import co.cytero.videoapp.util.PlaybackState;

import com.google.android.exoplayer2.ui.PlayerView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;

/**
 * The phone's main screen: the left menu, the action bars, a channel's video feed with its player,
 * the guide, search and the overlay screens (settings, subscriptions). Opened by SplashActivity,
 * WelcomeActivity and PayWallActivity with the launch extras, which AppLoader turns into the
 * first selection.
 */
public class MainActivity extends ParentalGateActivity implements BaseOverlayFragment.OverlayCallbacks,
        LeftMenuFragment.Callbacks, TutorialNeededListener, ChannelSelectedListener, OnMoreVideosNeededListener,
        IVideosFragment.Callbacks, SearchFragment.OnSearchCallback, AppLoader.Callback, IRouterActivity<MainRouter> {

    /**
     * Fragments are found again by these tags, including after recreation. VIDEOS_FRAGMENT_TAG is
     * shared by the feed, the movie grid, the discover page and the guide.
     */
    private static final String LEFT_MENU_FRAGMENT_TAG = "left_menu_fragment_tag";
    private static final String ACTION_BAR_PORT_FRAGMENT_TAG = "action_bar_port_fragment_tag";
    private static final String VIDEOS_FRAGMENT_TAG = "videos_fragment_tag";
    private static final String SEARCH_FRAGMENT_TAG = "search_fragment_tag";
    private static final String OVERLAY_FRAGMENT_TAG = "overlay_fragment_tag";
    private static final String CONFIRM_FRAGMENT_TAG = "confirm_fragment_tag";

    /**
     * Set by inject(this) at the start of onCreate; all of these are null before that.
     */
    @Inject
    IAdsManager mAdsManager;
    @Inject
    ISearchRepository searchRepository;
    @Inject
    IHistoryProgressRepository historyProgressRepository;
    @Inject
    ICacheRepository mCacheRepository;
    @Inject
    IDataRepository mDataRepository;
    @Inject
    AuthInteractorPhone authInteractorPhone;
    @Inject
    PrepareManager mPrepareManager;
    @Inject
    IPlaybackRepository mPlaybackRepository;

    View contentView;
    FrameLayout mOverlayContainer;
    View mSearchContainer;
    View mShadeView;
    View mVideosContainer;
    View actionBarPortraitContainer;
    View actionBarLandscapeContainer;
    /**
     * Shown by showLoadingView and hidden when a selection is shown or a load fails through
     * onFailed.
     */
    View loadingView;
    View bottomView;

    public AndroidBug5497Workaround assistActivity;

    private MainRouter mRouter;
    /**
     * Both are created per activity instance in onCreate and handed to fragments through the
     * getters below.
     */
    private PlaybackManager mPlaybackManager;
    private AudioServiceHelper mAudioServiceHelper;
    private AppLoader mAppLoader;
    private NavigationViewModel mNavigationViewModel;
    /**
     * True only from onShowInfoClicked until the next onStart or clearToSkipAudioServiceProperty;
     * while it is true, onStop does not start the audio service.
     */
    private boolean mSkipRunningAudioService;
    /**
     * Set in onCreate when the launch intent has a contentType extra. The next
     * onLeftMenuItemSelected call clears it and does nothing else.
     */
    private boolean mSkipFirstMenuSelection;
    /**
     * Both subscriptions are made in onCreate and disposed in onDestroy.
     */
    private io.reactivex.disposables.Disposable mSearchStateSubscription;
    private io.reactivex.disposables.Disposable mSelectionSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate so the fields are already set when fragments
        // restored during that call reach this activity through its getters.
        CyteroApplication.getInstance().getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
        // ButterKnife.bind needs the layout in place, so setContentView must come first.
        setContentView(R.layout.activity_cytero_main);
        ButterKnife.bind(this);

        assistActivity = AndroidBug5497Workaround.assistActivity(this);
        mRouter = new MainRouterMobileImpl(this);
        mPlaybackManager = new PlaybackManager(this);
        // Background playback needs the feature on and the settings' switch on.
        mAudioServiceHelper = new AudioServiceHelper(this, () -> AppSettings.isBackgroundPlaybackEnabled()
                && Prefs.defaultPrefs().getBoolean(Prefs.Keys.BackgroundPlayback.toString(), true));
        mAppLoader = new AppLoader(this);
        // The view model is scoped to this activity, so the same NavigationViewModel comes back
        // after a configuration change, and the observer is tied to the activity's lifecycle.
        mNavigationViewModel = ViewModelProviders.of(this).get(NavigationViewModel.class);
        // The left menu shows over the content while it is the current navigation state.
        mNavigationViewModel.getCurrentState().observe(this, state ->
                findViewById(R.id.left_menu).setVisibility(state == NavigationState.LEFT_MENU ? View.VISIBLE : View.GONE));

        // This runs only on a fresh start. After recreation the fragment manager restores these
        // fragments itself, and adding them again would put a second copy in each container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.left_menu, new LeftMenuFragment(), LEFT_MENU_FRAGMENT_TAG)
                    .add(R.id.ab_port, PortraitActionBarFragment.newInstance(new SearchOptions(), null), ACTION_BAR_PORT_FRAGMENT_TAG)
                    .commit();
            // Content the app was opened on stays; the menu's first item is not opened over it.
            mSkipFirstMenuSelection = getIntent().getStringExtra("contentType") != null;
            // AppLoader got this activity as its callback when it was built, and onNewIntent
            // repeats this call for every later intent.
            mAppLoader.handleOnStartAction(getIntent());
            // Opened after a sign-up on the welcome screen, whose result's extras this intent carries.
            if (getIntent().getBooleanExtra(EmailAuthActivity.EXTRA_SHOW_PROFILE, false)) {
                // Both extras default to false when absent, so an ordinary launch shows no
                // profile.
                mRouter.replaceToFragment(UserInfoFragment.newInstance(true, getIntent().getBooleanExtra(EmailAuthActivity.EXTRA_SHOW_NOTIFICATION_DIALOG, false)));
            }
        } else if (getSupportFragmentManager().findFragmentByTag(OVERLAY_FRAGMENT_TAG) != null) {
            // A restored overlay shows in its container again, as showOverlay shows it.
            mOverlayContainer.setVisibility(View.VISIBLE);
        }
        // Each change of search state makes onSearchStateChanged add or remove the search
        // fragment.
        mSearchStateSubscription = searchRepository.onFeatureStateChanged().subscribe(this::onSearchStateChanged);
        // Selections made on the movie screen reach onItemSelected through this activity-scoped
        // view model.
        mSelectionSubscription = ViewModelProviders.of(this).get(SelectionViewModel.class).onPublishItemSelected().subscribe(this::onItemSelected);
        DPLog.checkpoint();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The left menu's view exists once the activity has started: it lists the consumer's menu
        // and opens its first item.
        LeftMenuFragment leftMenu = (LeftMenuFragment) getSupportFragmentManager().findFragmentByTag(LEFT_MENU_FRAGMENT_TAG);
        // The fragment is null only when it is absent. The consumer's items are copied into a new
        // LinkedList, so the menu gets its own list rather than the consumer's.
        if (leftMenu != null) {
            leftMenu.setCustomItems(new LinkedList<>(DataProvider.getInstance().getConsumer().getLeftMenuItems()));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as those in removeExtras, act on the new
        // intent rather than the launch one.
        setIntent(intent);
        mAppLoader.handleOnStartAction(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The skip set for the info page holds only for the stop that page caused.
        mSkipRunningAudioService = false;
        // Back in front: the player comes back from the background audio service to the feed.
        IVideosFragment videos = getVideosFragment();
        // While the guide is shown there is no feed, so a null player view is passed.
        mAudioServiceHelper.stopAudioService(mPlaybackManager, videos != null ? videos.getCurrentPlayerView() : null);
    }

    @Override
    protected void onStop() {
        // Sent to the background while the feed plays: the sound goes on in the audio service.
        IVideosFragment videos = getVideosFragment();
        PlaybackState state = getPlaybackState();
        // No audio service starts when the feed is absent, when the repository holds no state yet,
        // or when the info page caused this stop.
        if (videos != null && state != null && !mSkipRunningAudioService) {
            mAudioServiceHelper.startAudioServiceIfNeed(state, videos.getCurrentPlayerView(), DataProvider.getInstance().getCurrentVideo());
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ads manager hears resume after super.onResume and pause before super.onPause, so it
        // is active only between the two.
        mAdsManager.onActivityResume();
    }

    @Override
    protected void onPause() {
        mAdsManager.onActivityPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Both were created in onCreate, so neither is null here.
        mSearchStateSubscription.dispose();
        mSelectionSubscription.dispose();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Order matters: search closes first, then a menu open over a screen closes, then the menu
        // opens from a feed, and only otherwise does the activity go back normally. For example,
        // with search idle, no screen shown and the navigation state VIDEOS, back opens the menu
        // instead of leaving.
        if (searchRepository.isActive()) {
            searchRepository.idle();
        } else if (isScreenShown() && mNavigationViewModel.isLeftMenuOpened()) {
            // The menu open over a screen chosen in it (the profile) closes first.
            mNavigationViewModel.toggleLeftMenu(false);
        } else if (!isScreenShown() && mNavigationViewModel.isCurrentState(NavigationState.VIDEOS)) {
            // Back from a feed, grid or discover page opens the menu they are chosen in.
            mNavigationViewModel.toggleLeftMenu(true);
        } else {
            super.onBackPressed();
        }
    }

    /** Whether a screen shows over the content: the profile, a title's details, an overlay or the parental gate. */
    private boolean isScreenShown() {
        // A visible fragment in any container other than the menu, action bar, videos and search
        // counts as a screen. So a feed on its own gives false, and a visible profile in another
        // container gives true.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            int id = fragment.getId();
            if (fragment.isVisible() && id != R.id.left_menu && id != R.id.ab_port && id != R.id.videos && id != R.id.search) {
                return true;
            }
        }
        return false;
    }

    /** The search screen is shown while search is active (opened from the action bar) and goes when it ends. */
    private void onSearchStateChanged(SearchRepository.FeatureState state) {
        // Any state other than ACTIVE hides the search container.
        boolean active = state == SearchRepository.FeatureState.ACTIVE;
        mSearchContainer.setVisibility(active ? View.VISIBLE : View.GONE);
        Fragment search = getSupportFragmentManager().findFragmentByTag(SEARCH_FRAGMENT_TAG);
        // The tag check adds a search fragment only when none exists and removes one only when it
        // is there, so there is never a second one.
        if (active && search == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.search, new SearchFragment(), SEARCH_FRAGMENT_TAG).commit();
        } else if (!active && search != null) {
            getSupportFragmentManager().beginTransaction().remove(search).commit();
        }
    }

    /**
     * Plays what the movie screen chose in the video feed: the movie, or an episode or extra within
     * its list, in the chosen item's channel (else the channel whose grid it came from).
     */
    private void onItemSelected(SelectedItem item) {
        // Unselect changes nothing, not even the loading view.
        if (item.getType() == SelectedItem.Type.Unselect) {
            return;
        }
        hideLoadingView();
        // A movie becomes a one-item queue. Any other type queues the whole season array, and the
        // item's index picks the episode to play.
        List<VideoItem> queue = item.getType() == SelectedItem.Type.Movie ? Collections.singletonList(item.getVideo()) : Arrays.asList(item.getSeason());
        // If the item has no channel, the channel already selected in DataProvider is kept.
        Channel channel = item.getChannel() != null ? item.getChannel() : DataProvider.getInstance().getChannel();
        DataProvider.getInstance().setChannelSelection(null, channel, queue, item.getIndex());
        // A new feed replaces whatever the videos container holds, even a feed that is already
        // there.
        getSupportFragmentManager().beginTransaction().replace(R.id.videos, new VideosFragment(), VIDEOS_FRAGMENT_TAG).commit();
        mNavigationViewModel.onChannelSelected();
    }

    //region Members the fragments and routers call
    public PlaybackManager getPlaybackManager() {
        return mPlaybackManager;
    }

    public PlaybackState getPlaybackState() {
        // Null while the repository holds no value yet, and callers check for that.
        return mPlaybackRepository.getPlaybackState().getValue();
    }

    public IHistoryProgressRepository getHistoryProgressRepository() {
        return historyProgressRepository;
    }

    public PrepareManager getPrepareManager() {
        return mPrepareManager;
    }

    /** The video feed when it is shown (the guide takes its place otherwise). */
    public IVideosFragment getVideosFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(VIDEOS_FRAGMENT_TAG);
        // Null when no fragment has the tag, or when the one that has it is not a feed.
        return fragment instanceof IVideosFragment ? (IVideosFragment) fragment : null;
    }

    public AudioServiceHelper getAudioServiceHelper() {
        return mAudioServiceHelper;
    }

    public void clearToSkipAudioServiceProperty() {
        mSkipRunningAudioService = false;
    }

    public boolean isSkipRunningAudioService() {
        return mSkipRunningAudioService;
    }

    @Override
    public MainRouter getRouter() {
        return mRouter;
    }

    public void onShowInfoClicked() {
        // InfoActivity covers this screen; the audio service is not started for that pause.
        mSkipRunningAudioService = true;
    }

    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    public void showSubscriptionScreen(LoadUrlException urlException, String from) {
        UrlData data = urlException.getData();
        // When the exception carries no data, the screen gets an empty bundle list and an empty
        // recommended id instead of nulls.
        String[] bundleIds = data != null && data.getBundleIds() != null ? data.getBundleIds() : new String[0];
        String recommendedBundleId = data != null && data.getRecommendedBundleId() != null ? data.getRecommendedBundleId() : "";
        SubscriptionsActivity.show(this, bundleIds, recommendedBundleId, from);
    }

    /** The settings' subscriptions row: the user's own subscriptions, to see and cancel. */
    public void showSubscriptionScreenFromSettings() {
        showOverlay(new ManageSubscriptionsFragment());
    }

    public void showConfirmSubscriptionScreen(ConfirmSubscriptionFragment fragment, boolean isAnimOpen) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Animations apply only when asked for. The last two play when the back stack pops the
        // confirmation.
        if (isAnimOpen) {
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                    R.anim.slide_in_right, R.anim.slide_out_right);
        }
        // The named back-stack entry lets back remove the confirmation and bring back the previous
        // fragment.
        transaction.replace(R.id.fragment_container, fragment, CONFIRM_FRAGMENT_TAG)
                .addToBackStack(CONFIRM_FRAGMENT_TAG)
                .commit();
    }

    public void onOverlayDialogDismiss() {
        // Only the shade is hidden; the overlay container keeps its visibility.
        mShadeView.setVisibility(View.GONE);
    }
    //endregion

    private void showOverlay(Fragment fragment) {
        // The container becomes visible before the fragment is added, and
        // onIncompatibleOverlayOrientation hides it again.
        mOverlayContainer.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, OVERLAY_FRAGMENT_TAG)
                .addToBackStack(OVERLAY_FRAGMENT_TAG)
                .commit();
    }

    /**
     * Hides the loading view and writes the selection to DataProvider before touching any
     * fragment, because the update branch reads the new queue size from it. It then shows the
     * grid, makes a new feed, or updates the feed already shown.
     */
    private void showVideos(Category category, Channel channel, int position, List<VideoItem> channelVideos) {
        hideLoadingView();
        DataProvider.getInstance().setChannelSelection(category, channel, channelVideos, position);
        mNavigationViewModel.onChannelSelected();
        FragmentManager manager = getSupportFragmentManager();
        // Movie and series channels get the grid, built from the given list. A null channel goes
        // down the feed branches.
        if (channel != null && (channel.isMovie() || channel.isSeries())) {
            manager.beginTransaction()
                    .replace(R.id.videos, MoviesGridFragment.newInstance(channel, channelVideos), VIDEOS_FRAGMENT_TAG)
                    .commit();
        } else if (!(manager.findFragmentByTag(VIDEOS_FRAGMENT_TAG) instanceof VideosFragment)) {
            // A new feed is made only when none is shown, for example when coming from the guide
            // or the grid.
            manager.beginTransaction()
                    .replace(R.id.videos, new VideosFragment(), VIDEOS_FRAGMENT_TAG)
                    .commit();
        } else {
            // The shown feed lists the new selection and plays its current video.
            getVideosFragment().onVideosUpdate(0, DataProvider.getInstance().getQueueSize(), position);
            onCurrentVideoChanged(position);
        }
    }

    //region OverlayCallbacks
    @Override
    public void onIncompatibleOverlayOrientation() {
        // The inclusive pop removes the overlay entry and every entry above it, such as a
        // confirmation.
        getSupportFragmentManager().popBackStack(OVERLAY_FRAGMENT_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        mOverlayContainer.setVisibility(View.GONE);
    }
    //endregion

    //region LeftMenuFragment.Callbacks
    @Override
    public void onSignInClick() {
        startActivity(new Intent(this, EmailAuthActivity.class));
    }

    @Override
    public void onSettingsClick() {
        mNavigationViewModel.toggleLeftMenu(false);
        // The menu closes before the settings overlay opens, and the settings fragment receives
        // AppSettings.isIapEnabled().
        showOverlay(SettingsFragment.newInstance(AppSettings.isIapEnabled()));
    }

    @Override
    public void onSubscribeClick() {
        // The subscriptions screen opens with no bundle ids, an empty recommended id and the
        // left-menu origin.
        SubscriptionsActivity.show(this, new String[0], "", "from_left_menu");
    }

    @Override
    public void onSignOutClick() {
        // The server's session ends, the local one is cleared and an anonymous session starts.
        authInteractorPhone.logout().observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            // This runs on the main thread after logout completes, so the menu's user views are
            // refreshed from the new session. An error is only logged, and the menu stays as it
            // was.
            LeftMenuFragment leftMenu = (LeftMenuFragment) getSupportFragmentManager().findFragmentByTag(LEFT_MENU_FRAGMENT_TAG);
            if (leftMenu != null) {
                leftMenu.updateUserViews();
            }
        }, error -> DPLog.e(error));
    }

    @Override
    public void onProfileClicked() {
        mRouter.replaceToFragment(UserInfoFragment.newInstance(false, false));
    }

    @Override
    public void onLeftMenuItemSelected(LeftMenuItem item, int tabIndex) {
        // Consumed once: only the first selection after a launch with content is dropped.
        if (mSkipFirstMenuSelection) {
            mSkipFirstMenuSelection = false;
            return;
        }
        // The literal comes first in the comparison, so a null type falls through to the channel
        // branch. An item that matches no branch does nothing.
        if ("epg".equals(item.getType())) {
            selectEpg(item, tabIndex, null, null);
        } else if ("discover".equals(item.getType())) {
            // The tab at tabIndex must exist, as in selectEpg, or get throws.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.videos, DiscoverFragment.newInstance(item.getTabs().get(tabIndex)), VIDEOS_FRAGMENT_TAG)
                    .commit();
            mNavigationViewModel.onChannelSelected();
        } else if (item.getChannelId() != null) {
            openChannelDetails(item.getChannelId());
        }
    }

    @Override
    public void onCustomLinkMenuItemSelected(CustomLink customLink) {
        startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(customLink.getUrl())));
    }
    //endregion

    //region TutorialNeededListener
    @Override
    public void onTutorialNeeded() {
        startActivity(new Intent(this, TutorialActivity.class));
    }
    //endregion

    //region ChannelSelectedListener
    @Override
    public void onChannelSelected(Category category, Channel channel, int position, List<VideoItem> channelVideos) {
        showVideos(category, channel, position, channelVideos);
    }

    @Override
    public void onChannelSelected(Category category, Channel channel, VideoItem videoItem, List<VideoItem> channelVideos) {
        // A video missing from the list gives indexOf -1, which Math.max turns into 0, so the feed
        // starts at the first item.
        showVideos(category, channel, Math.max(channelVideos.indexOf(videoItem), 0), channelVideos);
    }

    @Override
    public void onChannelSelected(Category category, Channel channel, VideoItem videoItem) {
        // The video alone becomes the queue and plays from index 0.
        showVideos(category, channel, 0, Collections.singletonList(videoItem));
    }

    @Override
    public void onMovieSelected(Channel channel, VideoItem videoItem) {
        openMovieOrSeriesDetails(videoItem, channel);
    }

    @Override
    public void onLiveEventSelected(Channel channel, VideoItem videoItem) {
        selectLiveEvent(channel, videoItem);
    }
    //endregion

    //region OnMoreVideosNeededListener
    @Override
    public void onMoreVideosNeeded() {
        Channel channel = DataProvider.getInstance().getChannel();
        // With no channel selected, no request is made.
        if (channel != null) {
            mDataRepository.loadMoreChannelItemsIfNeeded(channel);
        }
    }
    //endregion

    //region IVideosFragment.Callbacks
    @Override
    public void onPlaybackStateUpdateNeeded() {
        // Pushes the current value again so every observer receives it once more, with no change
        // of state.
        mPlaybackRepository.getPlaybackState().onNext(mPlaybackRepository.getPlaybackState().getValue());
    }

    @Override
    public void onVideoFragmentStarted() {
        mPlaybackManager.startLocalPlaybackIfNeeded();
    }

    @Override
    public void onResumeNeeded() {
        mPlaybackManager.startLocalPlaybackIfNeeded();
    }

    @Override
    public void onToggleVideoClick() {
        PlaybackState state = getPlaybackState();
        // No state yet counts as not playing, so the toggle plays.
        if (state != null && state.isPlaying()) {
            mPlaybackManager.pause();
        } else {
            mPlaybackManager.play();
        }
    }

    @Override
    public void onCurrentVideoChanged(int index) {
        DataProvider.getInstance().setCurrentVideoIndex(index);
        mPlaybackManager.play();
    }

    @Override
    public void onPlayerViewUpdate(int index, PlayerView playerView) {
        mPlaybackManager.setLocalPlayerView(playerView);
    }

    @Override
    public void onAutoPauseNeeded() {
        mPlaybackManager.pause();
    }

    @Override
    public void onStopCurrentVideoNeeded() {
        mPlaybackManager.forcePause();
    }
    //endregion

    //region SearchFragment.OnSearchCallback
    @Override
    public void onSearchCloseClicked() {
        searchRepository.idle();
    }

    @Override
    public void onSearchItemSelected(VideoItemLoaded item) {
        // Search goes to waiting while the video loads. On success the feed or the details open;
        // on failure only the loading view is hidden.
        searchRepository.waiting();
        mDataRepository.getVideo(item.getSearchItem().getUid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(video -> {
                    if (item.getSearchItem() instanceof SearchItem.Video) {
                        // A video hit keeps the time marker from the search result and opens as a
                        // one-item feed. Any other hit opens the details.
                        video.setTimeMarker(((SearchItem.Video) item.getSearchItem()).getTimeMarker());
                        onChannelSelected(null, item.getChannel(), video);
                    } else {
                        openMovieOrSeriesDetails(video, item.getChannel());
                    }
                }, error -> onFailed());
    }
    //endregion

    //region AppLoader.Callback
    @Override
    public void selectEpisode(VideoItem[] videoItemsArray, int index, VideoItem seriesByEpisode) {
        onItemSelected(SelectedItem.selectEpisode(videoItemsArray, index, seriesByEpisode));
    }

    /** Opens the channel's feed at the given video (a pushed one), else at its first. */
    @Override
    public void selectChannel(Channel channel, VideoItem video) {
        // Only the channel's first loaded list is used. If the stream ends without one, or fails,
        // onFailed runs.
        mDataRepository.onChannelItemsLoaded(channel)
                .firstOrError()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videos -> showVideos(null, channel, indexOf(videos, video), videos), error -> onFailed());
    }

    /**
     * Returns the position of the video by uid, or 0 when the video is null or not listed. For
     * example, uids a, b, c and video c give 2.
     */
    private static int indexOf(List<VideoItem> videos, VideoItem video) {
        for (int i = 0; video != null && i < videos.size(); i++) {
            if (video.getUid().equals(videos.get(i).getUid())) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void selectEpg(LeftMenuItem leftMenuItem, int tabIndex, String epgUid, String epgChannelUid) {
        hideLoadingView();
        // The tab at tabIndex must exist, or get throws. The guide then replaces whatever the
        // videos container held, under the shared tag.
        Category category = leftMenuItem.getTabs().get(tabIndex);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.videos, EpgFragment.newInstance(category, epgChannelUid), VIDEOS_FRAGMENT_TAG)
                .commit();
        mNavigationViewModel.onChannelSelected();
    }

    @Override
    public void selectLiveEvent(Channel channel, VideoItem video) {
        // A started event, or any call without a channel such as one from onVizbeeVideo, plays at
        // once as a one-item feed.
        if (video.isLiveEventStarted() || channel == null) {
            showVideos(null, channel, 0, Collections.singletonList(video));
        } else {
            // An event not on air yet shows its page, which reads the event and channel from the cache.
            mCacheRepository.putItem(video);
            mCacheRepository.putItem(channel);
            mRouter.replaceToFragment(LiveEventInactiveFragment.newInstance(channel.getChannelId(), video.getUid()));
        }
    }

    @Override
    public void openMovieOrSeriesDetails(VideoItem videoItem, Channel channel) {
        // A null item opens nothing.
        if (videoItem != null) {
            MovieInfoFragment.show(this, channel, videoItem);
        }
    }

    @Override
    public void openChannelDetails(String channelId) {
        // A channel not in the cache yet is loaded (and cached) first.
        Channel channel = mCacheRepository.getChannelByUid(channelId);
        // Either way, selectChannel gets no video, so the feed opens at the channel's first video.
        if (channel != null) {
            selectChannel(channel, null);
        } else {
            // A failed load only hides the loading view.
            mDataRepository.getChannelDetails(channelId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(details -> selectChannel(details, null), error -> onFailed());
        }
    }

    @Override
    public void onVizbeeVideo(VideoItem vizbeeVideo, long vizbeePlaybackPosition) {
        if (vizbeeVideo != null) {
            // A null video is ignored. Because the channel passed is null, selectLiveEvent always
            // takes its feed branch.
            selectLiveEvent(null, vizbeeVideo);
        }
    }

    @Override
    public void removeExtras(String... keys) {
        // Works on the current intent, which onNewIntent replaces, so later code that reads
        // getIntent no longer sees the removed keys.
        Intent intent = getIntent();
        for (String key : keys) {
            intent.removeExtra(key);
        }
    }

    @Override
    public void onFailed() {
        hideLoadingView();
    }
    //endregion

    @Override
    public void onParentalGateCompleted(boolean isCompleted, int requestCode) {
        // Success is logged, and then the result is forwarded, pass or fail, to whichever of the
        // settings overlay, the feed and the movie info fragment are present.
        if (isCompleted) {
            DPLog.d("Parental gate passed for request " + requestCode);
        }
        Fragment overlay = getSupportFragmentManager().findFragmentByTag(OVERLAY_FRAGMENT_TAG);
        if (overlay instanceof SettingsFragment) {
            ((SettingsFragment) overlay).onParentalGateCompleted(isCompleted, requestCode);
        }
        if (getVideosFragment() != null) {
            getVideosFragment().onParentalGateCompleted(isCompleted, requestCode);
        }
        Fragment movieInfo = getSupportFragmentManager().findFragmentByTag(MovieInfoFragment.getFRAGMENT_TAG());
        if (movieInfo instanceof MovieInfoFragment) {
            ((MovieInfoFragment) movieInfo).onParentalGateCompleted(isCompleted, requestCode);
        }
    }
}
