/*
 * Runs the app's main screen as an abstract activity: one fragment container, bottom navigation, a
 * collapsing app bar and a radio player bar, plus startup loading. onCreate wires views and
 * receivers and calls onContentReady, which defers itself until the activity is resumed.
 * onResumeFragments reruns it when work is pending, the container is empty, the session is
 * uninitialized or the TV channel cache has expired, then dispatches the pending resultAction
 * once. onContentReady either starts a ChannelLoadTask through onResult or walks one step of a
 * startup chain: messages, clock-skew dialog, login, profile selection, channel reload or the home
 * tab. A successful ChannelLoadTask calls onContentReady again and notifies the hosted fragments.
 */
package app.ids;

import app.resources.LayoutIds;

import app.base.MessageDialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.greenrobot.eventbus.EventBus;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.ThreadMode;

import app.account.ProfileSelectionFragment;
import app.content.Feature;
import app.content.NavigationTab;
import app.content.ScreenType;
import app.epg.EpgFragment;
import app.home.HomeFragment;
import app.media.MediaButtonReceiver;
import app.mycontent.ReminderManager;
import app.profile.GuidCallback;
import app.pvr.PvrPortalFragment;
import app.pvr2.PvrScheduleEditFragment;
import app.relay.RelayMarker;
import app.reporting.EventReporter;
import app.result2.ApiAsyncTask;
import app.settings.BaseListFragment;
import app.shortcuts.ShortcutsUpdater;
import app.state.TvChannelCache;
import app.state.PlayerSettings;
import app.state.ProfileState;
import app.state.Session;
import app.state.SessionState;
import app.util.FileLogger;
import app.util.ViewUtils;
import telrato.TelraToFragment;
import tv.perception.android.App;
import tv.perception.android.model.Epg;
import tv.perception.android.model.StartupMessage;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.push.PushService;
import tv.perception.android.player.PlayerManager;
import tv.perception.android.radio.RadioPlayer;
import tv.perception.android.radio.RadioPlayerView;
import tv.perception.android.user.login.LoginActivity;
import tv.perception.android.views.bottomNavigation.NavigationController;

// Hosts the main fragment container, bottom navigation, app bar and radio player, and loads startup data
public abstract class MainActivity extends BaseActivity implements
        FragmentManager.OnBackStackChangedListener,
        GuidCallback,
        LoadingListener,
        RadioPlayerView.PlayerListener,
        ReminderManager.ReminderHost {

    /**
     * Static, so it is shared by every instance in the process: the clock-skew dialog in
     * onContentReady appears at most once per process, even after the activity is recreated.
     */
    private static boolean welcomeShown;
    /**
     * active becomes true once onContentReady finds an initialized session or an update broadcast
     * arrives, and it drives the bottom navigation's enabled state. initPending records an
     * onContentReady call that arrived before the activity was resumed.
     */
    private boolean active, initPending;
    /**
     * Here -1 means nothing is pending. The value is set by onActivityResult, onNewIntent or a
     * pending launch intent, read by onContentReady's login check, and dispatched and reset by
     * onResumeFragments.
     */
    private int resultAction = -1;
    /**
     * toolbarCollapsible survives recreation through the saved state. The splash screen stays
     * while startupDelayElapsed is false.
     */
    private boolean toolbarCollapsible = true, startupDelayElapsed = false;
    /**
     * Set only on a fresh start. onContentReady later routes it, or turns its "Result" extra into
     * resultAction, once the session is initialized.
     */
    private Intent pendingIntent;
    private final UpdateReceiver updateReceiver = new UpdateReceiver();
    private final PlaybackReceiver playbackReceiver = new PlaybackReceiver();
    /**
     * Created in onCreate rather than at field initialization, and unregistered in onDestroy.
     */
    private MediaButtonReceiver mediaButtonReceiver;

    public NavigationController bottomNavigation;
    private View bottomNavContainer;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private FloatingActionButton floatingButton;
    private RadioPlayerView radioPlayerView;
    private View progressView;

    @Override
    protected void onCreate(Bundle state) {
        // Installed before super.onCreate so the splash screen is attached before any content is
        // set.
        androidx.core.splashscreen.SplashScreen mSplashScreen = androidx.core.splashscreen.SplashScreen.installSplashScreen(this);
        super.onCreate(state);

        // Keep the splash screen until loading finishes or two seconds pass
        new Handler().postDelayed(this::markStartupDelayElapsed, 2000);
        // The condition is a method reference, so the current flag value is read on each check.
        // Either the two-second timer or onLoading(false) releases the splash.
        mSplashScreen.setKeepOnScreenCondition(this::isStartupDelayPending);

        setContentView(LayoutIds.activity_main);

        appBarLayout = findViewById(ResourceIds.appBarLayout);
        collapsingToolbar = findViewById(ResourceIds.collapsingToolbar);
        floatingButton = findViewById(ResourceIds.floatingButton);
        progressView = findViewById(ResourceIds.progressView);
        // Must exist before updateNavigation, onResumeFragments and the update receiver use it. It
        // is nulled in onDestroy.
        bottomNavigation = new NavigationController(this);
        bottomNavContainer = findViewById(ResourceIds.bottomNavContainer);
        radioPlayerView = findViewById(ResourceIds.radioPlayerView);
        radioPlayerView.setListener(this);

        initToolbar();
        updateNavigation(true);
        // Runs after initToolbar and updateNavigation, so the screen starts without a toolbar
        // navigation icon whatever they set.
        getToolbar().setNavigationIcon(null);
        // Keeps the app bar's expansion and scroll flags matched to whichever fragment is on top
        // after each push or pop.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        if (getIntent() != null)
            FileLogger.logInfo("[LIFECYCLE] onCreate intent getData:" + getIntent().getData() + " getExtras:" + getIntent().getExtras());

        // A recreated activity does not route its launch intent again. It only reapplies the saved
        // collapsible flag.
        if (state == null)
            pendingIntent = getIntent();
        else
            setAppBarCollapsible(state.getBoolean("toolbar_collapsible", true));

        // The activity is never resumed during onCreate, so this call only sets initPending. The
        // real startup then runs from onResumeFragments.
        onContentReady();

        IntentFilter filter = new IntentFilter();
        filter.addAction("update_channel_features");
        // Local broadcasts: "update_channel_features" re-enables navigation, and the
        // playback-state action shows or hides the radio bar.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, filter);
        LocalBroadcastManager.getInstance(this).registerReceiver(playbackReceiver, new IntentFilter("update_playback_state_updated"));

        mediaButtonReceiver = new MediaButtonReceiver();
        IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
        // A high priority so this receiver comes early among receivers of the ordered media-button
        // broadcast.
        mediaFilter.setPriority(999);
        registerReceiver(mediaButtonReceiver, mediaFilter, 2);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Restored in onCreate through setAppBarCollapsible, which also recomputes the scroll
        // flags.
        outState.putBoolean("toolbar_collapsible", toolbarCollapsible);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        FileLogger.logInfo("[LIFECYCLE] onNewIntent intent:" + intent);
        super.onNewIntent(intent);

        // A nonzero "Result" extra is held in resultAction and acted on in onResumeFragments. A missing extra
        // reads as 0 and is routed at once.
        if (intent.getExtras() != null && intent.getExtras().getInt("Result") != 0) {
            // Stored because onResumeFragments reads extras such as extra_epg from getIntent()
            // when it acts on resultAction.
            setIntent(intent);
            resultAction = intent.getExtras().getInt("Result");
            FileLogger.logInfo("[LIFECYCLE] onNewIntent resultAction:" + resultAction);
        } else
            IntentRouter.handleIntent(this, intent, false);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playbackReceiver);
        // Both local receivers are unregistered before bottomNavigation is nulled, so
        // UpdateReceiver can no longer reach the cleared field.
        unregisterReceiver(mediaButtonReceiver);
        PushService.Companion.stopService(this);
        if (bottomNavigation != null) {
            bottomNavigation.onDestroy();
            bottomNavigation = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FileLogger.logInfo("[LIFECYCLE] onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        // The result data becomes the activity intent, because onResumeFragments reads CHANNEL_ID_TAG, POSITION
        // and extra_epg from getIntent(). It may be null.
        setIntent(data);

        if (resultCode == Activity.RESULT_OK) {
            // The request code is the default action, and a nonzero "requestCode" extra overrides
            // it. Example: requestCode 700 with extra requestCode 601 gives resultAction 601 and
            // takes the ringtone branch. The value stays set, so onResumeFragments dispatches it
            // again afterwards.
            resultAction = requestCode;
            if (data != null && data.getExtras() != null) {
                FileLogger.logInfo("[LIFECYCLE] onActivityResult getExtras:" + data.getExtras());
                if (data.getExtras().getInt("requestCode") != 0) {
                    FileLogger.logInfo("[LIFECYCLE] onActivityResult intent.getExtras():" + data.getExtras());
                    resultAction = data.getExtras().getInt("requestCode");
                }
            }
            if (resultAction == 601) {
                FileLogger.logInfo("[LIFECYCLE] onActivityResult ACTION_SELECT_RINGTONE");
                Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                // A null picked URI is stored as an empty string rather than null.
                PlayerSettings.setSound(pickedUri != null ? pickedUri.toString() : "");
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
                if (currentFragment instanceof BaseFragment) {
                    ((BaseFragment) currentFragment).expandHeader();
                }
            } else if (resultAction == 700)
                radioPlayerView.setPlayerVisible(true);
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 700)
            radioPlayerView.setPlayerVisible(false);
    }

    @Override
    public void accept(long time) {
        // The time argument is not used. With a current profile, onResult(-1, null) starts a
        // ChannelLoadTask, and because -1 is not 0 it reloads channels rather than initializing
        // the session.
        if (ProfileState.getCurrentProfile() == null)
            ProfileSelectionFragment.Companion.show(getSupportFragmentManager(), ResourceIds.fragmentContainer);
        else
            onResult(-1, null);
    }

    @Override
    public void onBackStackChanged() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
        if (currentFragment instanceof BaseFragment) {
            ((BaseFragment) currentFragment).expandHeader();
            // Expands the app bar without animation when the new top fragment shows a toolbar, and
            // collapses it otherwise. Only the home, TelraTo and PVR portal fragments make it
            // collapsible.
            getAppBarLayout().setExpanded(((BaseFragment) currentFragment).showsToolbar(), false);
            setAppBarCollapsible(currentFragment instanceof HomeFragment
                    || currentFragment instanceof TelraToFragment
                    || currentFragment instanceof PvrPortalFragment);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);

        // A fragment with a transparent toolbar, or a BaseListFragment with an open panel,
        // swallows the back press completely: nothing is popped.
        boolean consumed = currentFragment instanceof BaseFragment && ((BaseFragment) currentFragment).isTransparentToolbar();

        if (!consumed && !(currentFragment instanceof BaseListFragment && ((BaseListFragment) currentFragment).isPanelOpen())) {
            // Pops the current fragment's child back stack first, then the activity's stack, and
            // only then falls back to the default back handling.
            if (currentFragment != null && currentFragment.getChildFragmentManager().getBackStackEntryCount() > 0)
                currentFragment.getChildFragmentManager().popBackStack();
            else if (getSupportFragmentManager().getBackStackEntryCount() > 0)
                getSupportFragmentManager().popBackStack();
            else {
                super.onBackPressed();
                // Runs after the default handling, so the home tab is selected whenever a back
                // press reaches the root.
                bottomNavigation.selectMenuItemWithoutBundle(NavigationTab.HOME, null, false);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        bottomNavigation.onConfigurationChanged(newConfig);
        // Re-lays out the main layout for the new configuration after the navigation has adapted.
        ViewUtils.updateLayout(this, findViewById(ResourceIds.mainLayout));
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        FileLogger.logInfo("[LIFECYCLE] onResumeFragments initialize():" + SessionState.isUninitialized()
                + " login:" + SessionState.hasFeature(Feature.LOGIN) + " resultAction:" + resultAction);
        boolean needsProfileSelection = false;
        // Any one of these conditions reruns startup. needsProfileSelection is computed only in
        // that case and otherwise stays false.
        if (initPending || isFragmentContainerEmpty() || SessionState.isUninitialized()
                || (SessionState.hasFeature(Feature.TV) && TvChannelCache.isCacheExpired())) {
            initPending = false;
            onContentReady();
            needsProfileSelection = ProfileState.shouldShowProfiles();
        }
        // Called on every resume, whether or not startup ran again.
        bottomNavigation.onResume();

        switch (resultAction) {
            case 101:
                if (Session.isLoggedIn()) {
                    // Defaults of channel 0 and offset 0 apply when the intent or its extras are
                    // missing.
                    int channelId = 0;
                    long offset = 0;
                    if (getIntent() != null && getIntent().getExtras() != null) {
                        channelId = getIntent().getExtras().getInt("CHANNEL_ID_TAG", 0);
                        offset = getIntent().getExtras().getLong("POSITION", 0);
                    }
                    PlayerManager.openChannel(this, channelId, offset, null, false, PlayerManager.OpenMode.FULLSCREEN);
                }
                break;
            case 305:
                // Reloads data with the same request code when profiles must be chosen or a
                // profile already exists. Otherwise it shows profile selection first.
                if (needsProfileSelection || ProfileState.getCurrentProfile() != null)
                    onResult(resultAction, null);
                else
                    ProfileSelectionFragment.Companion.show(getSupportFragmentManager(), ResourceIds.fragmentContainer);
                break;
            case 103:
            case 201:
                bottomNavigation.selectMenuItemWithoutBundle(NavigationTab.HOME, null, true);
                break;
            case 203:
                bottomNavigation.navigateTo(NavigationTab.PVR, null);
                break;
            case 204:
                bottomNavigation.navigateTo(NavigationTab.MY_CONTENT, null);
                break;
            case 401:
                PvrScheduleEditFragment.showForEpg(
                        getSupportFragmentManager(), ResourceIds.fragmentContainer,
                        (Epg) getIntent().getExtras().getSerializable("extra_epg"));
                break;
            case 700:
                radioPlayerView.setPlayerVisible(true);
                break;
            case 701:
                PlayerManager playerManager = PlayerManager.getInstance();
                // The last argument is true unless the cast session is paused.
                RadioPlayer.Launcher.start(this, playerManager.getContentId(), !playerManager.isCastPausedState());
                break;
        }

        // Reset so each result is acted on exactly once, whichever case ran.
        resultAction = -1;
        PlayerManager playerManager = PlayerManager.getInstance();
        // The radio player stays shown only while a radio stream is playing.
        if (playerManager.isRadio() && playerManager.isPlayerRunning()) {
            // Shown only from GONE, so a visible bar is not shown again. Any non-radio or stopped
            // state hides it with animatePlayerVisibility(false, false).
            if (radioPlayerView.getVisibility() == View.GONE)
                radioPlayerView.setPlayerVisible(true);
        } else
            radioPlayerView.animatePlayerVisibility(false, false);
    }

    @Override
    public void onContentReady() {
        FileLogger.logInfo("[LIFECYCLE] onShowFragment isActive:" + isResumed()
                + " needToInitialize:" + SessionState.isUninitialized());
        // Work is deferred until resume. onResumeFragments sees initPending and calls back here.
        if (!isResumed()) {
            initPending = true;
            return;
        }
        // onResult(0) starts a ChannelLoadTask whose request 0 calls ApiClient.initialize. On
        // success the task calls onContentReady again, which now takes the branch below.
        if (SessionState.isUninitialized())
            onResult(0, null);
        else {
            ReminderManager.instance.refreshRemote();
            active = true;

            // Messages come from the list that getRoamingQualities returns. Ids in App.pendingIds
            // are skipped. A show-once message is recorded in PlayerSettings before it is shown,
            // so it appears once. The first message shown returns at once, so only one appears per
            // call, and the rest of the chain, the navigation refresh and the pending-intent
            // handling are skipped for that call.
            if (SessionState.hasFeature(Feature.STARTUP_MESSAGES)
                    && SessionState.getRoamingQualities() != null) {
                for (StartupMessage config : (java.util.List<StartupMessage>) SessionState.getRoamingQualities()) {
                    int code = config.getId();
                    if (!App.pendingIds.contains(code)) {
                        if (config.isShowOnce()) {
                            if (!PlayerSettings.hasMessage(code)) {
                                PlayerSettings.addMessage(code);
                                MessageDialog.showDialogWithEmptyListener(
                                        getSupportFragmentManager(), null, -104, String.valueOf(code), null, config);
                                return;
                            }
                        } else {
                            MessageDialog.showDialogWithEmptyListener(
                                    getSupportFragmentManager(), null, -104, String.valueOf(code), null, config);
                            return;
                        }
                    }
                }
            }
            // Only one branch of this chain runs per call, in this order of priority.
            if (SessionState.isServerClockSkewed() && !welcomeShown) {
                welcomeShown = true;
                MessageDialog.showErrorForFragment(getSupportFragmentManager(), null, -103);
            } else if (isFragmentContainerEmpty() && !Session.isLoggedIn() && PlayerSettings.isNotSkipped()
                    && !initPending && resultAction != 103) {
                Bundle bundle = new Bundle();
                bundle.putInt("action", 103);
                bundle.putBoolean("skip", true);
                LoginActivity.start(this, bundle);
            } else if (ProfileState.shouldShowProfiles()) {
                Fragment current = getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
                // The current fragment's arguments are passed on, and the selection screen is not
                // stacked on itself.
                if (!(current instanceof ProfileSelectionFragment)) {
                    Bundle currentArgs = current != null ? current.getArguments() : null;
                    ProfileSelectionFragment.Companion.showWithArgs(getSupportFragmentManager(), ResourceIds.fragmentContainer, currentArgs);
                }
            } else if (SessionState.hasFeature(Feature.TV) && TvChannelCache.isCacheExpired())
                onResult(1, null);
            else if (isFragmentContainerEmpty())
                bottomNavigation.selectMenuItemWithoutBundle(NavigationTab.HOME, null, true);

            // Runs after whichever branch was taken, so navigation is enabled as soon as the
            // session is initialized.
            bottomNavigation.refreshAndSetEnabled(active);

            if (pendingIntent != null) {
                if (pendingIntent.getExtras() == null || pendingIntent.getExtras().getInt("Result") == 0) {
                    // Only a pending intent without a nonzero "Result" is routed, 50 ms later.
                    // Otherwise it is held in resultAction for onResumeFragments.
                    new Handler(getMainLooper()).postDelayed(this::launchPendingIntent, 50);
                } else {
                    resultAction = pendingIntent.getExtras().getInt("Result");
                    // Cleared so a later onContentReady neither routes it nor reads its result
                    // again.
                    pendingIntent = null;
                    FileLogger.logInfo("[LIFECYCLE] onNewIntent resultAction:" + resultAction);
                }
            }
        }
    }

    private void launchPendingIntent() {
        // The null check covers a second posted callback: if onContentReady runs twice within the
        // 50 ms window, the first callback routes the intent and clears it, and the second does
        // nothing.
        if (pendingIntent != null)
            IntentRouter.handleIntent(this, pendingIntent, true);
        pendingIntent = null;
    }

    private void markStartupDelayElapsed() {
        startupDelayElapsed = true;
    }

    private boolean isStartupDelayPending() {
        return !startupDelayElapsed;
    }

    /**
     * Delivered on the main thread, and only between onStart and onStop, while the bus
     * registration lasts. Any non-null RelayMarker reruns the startup chain.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocaleChangedEvent(RelayMarker event) {
        if (event != null)
            onContentReady();
    }

    @Override
    public void onLoading(boolean active) {
        // The parameter shadows the field: only the splash flag changes, and the active field
        // keeps its value.
        if (!active)
            startupDelayElapsed = true;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        FileLogger.logInfo("ON LOW MEMORY CALLED");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so bus events and reminder hosting reach the
        // activity only while it is started.
        EventBus.getDefault().register(this);
        ReminderManager.instance.setHost(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        ReminderManager.instance.setHost(null);
    }

    @Override
    public void onResult(int requestCode, Bundle args) {
        FileLogger.logInfo("[REQUEST] onRetryConnection id:" + requestCode + " args:" + args);
        // Cancels an active previous task so only the newest load delivers results. The request
        // code becomes the task's single parameter, and args are kept for BaseListFragment
        // callbacks.
        if (pendingJob != null && pendingJob.isActive())
            pendingJob.cancel();
        pendingJob = new ChannelLoadTask(this, args);
        pendingJob.execute(new Integer[]{requestCode});
    }

    @Override
    public BaseActivity getHost() {
        return this;
    }

    @Override
    public boolean hasNavigationIcon() {
        return true;
    }

    @Override
    public void onRootClicked() {
        PlayerManager playerManager = PlayerManager.getInstance();
        // Opens the radio player only for radio content, passing false as the last argument,
        // unlike the 701 case, which derives it from the cast state.
        if (playerManager.isRadio())
            RadioPlayer.Launcher.start(this, playerManager.getContentId(), false);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        ((RelativeLayout.LayoutParams) findViewById(ResourceIds.contentArea).getLayoutParams())
                .addRule(RelativeLayout.ABOVE, visible ? ResourceIds.radioPlayerView : ResourceIds.bottomNavContainer);
    }

    @Override
    public void handleBackAction() {
        Fragment frag = getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
        // Fragments that are BaseFragments with menu items keep the back action. All other
        // fragments get the normal back handling.
        if (!(frag instanceof BaseFragment) || !((BaseFragment) frag).hasMenuItems())
            onBackPressed();
    }

    public void setAppBarElevation(boolean enabled) {
        // Elevation is either the toolbar dimension or 0. bringToFront keeps the app bar drawn
        // above its siblings.
        appBarLayout.setElevation(enabled ? getDimensionValue(DimenRes.toolbar_elevation) : 0);
        appBarLayout.bringToFront();
    }

    public void setAppBarCollapsible(boolean collapsible) {
        toolbarCollapsible = collapsible;
        int flags = 0;
        // Example: a fragment without a toolbar collapses the bar and gets flags 9. If collapsible
        // is true the flags become 21 anyway, but the bar stays collapsed. A toolbar fragment that
        // is not collapsible is expanded with flags 0.
        Fragment f = getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
        boolean forcedExpanded = false;
        if (f instanceof BaseFragment && !((BaseFragment) f).showsToolbar()) {
            appBarLayout.setExpanded(false, false);
            // scroll | enterAlwaysCollapsed
            flags = 9;
            forcedExpanded = true;
        }
        if (!forcedExpanded && !collapsible)
            appBarLayout.setExpanded(true, false);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) getCollapsingToolbar().getLayoutParams();
        // scroll | enterAlways | snap
        flags = collapsible ? 21 : flags;
        // Layout params are written back only when the flags change, which avoids a relayout on
        // every call.
        if (params.getScrollFlags() != flags) {
            params.setScrollFlags(flags);
            getCollapsingToolbar().setLayoutParams(params);
        }
    }

    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    public CollapsingToolbarLayout getCollapsingToolbar() {
        return collapsingToolbar;
    }

    public FloatingActionButton getFloatingButton() {
        return floatingButton;
    }

    public boolean isActive() {
        return active;
    }

    public void updateBottomNavigationVisibility() {
        // Navigation is shown only after the screen has become active.
        setBottomNavigationVisible(active);
    }

    public void setBottomNavigationVisible(boolean visible) {
        bottomNavigation.setNavigationVisible(visible);
        bottomNavContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private boolean isFragmentContainerEmpty() {
        // An empty container means no screen is shown yet. It triggers restartup in
        // onResumeFragments and the login or home steps in onContentReady.
        return getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer) == null;
    }

    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogger.logInfo("[BROADCAST] main activity received update request");
            // Marks the screen active even if onContentReady has not yet done so, and enables the
            // navigation.
            active = true;
            bottomNavigation.refreshAndSetEnabled(active);
        }
    }

    private class PlaybackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the bar for radio content and hides it for anything else on every
            // playback-state broadcast.
            radioPlayerView.setPlayerVisible(PlayerManager.getInstance().isRadio());
        }
    }

    private static class ChannelLoadTask extends ApiAsyncTask {
        /**
         * A weak reference, so a pending load does not keep a finished activity alive.
         * onChannelsLoaded checks for a collected activity.
         */
        private final WeakReference activityRef;
        private final Bundle args;
        /**
         * Written when loading starts and read in onChannelsLoaded to pass the original request
         * code to BaseListFragments.
         */
        private int requestId;

        ChannelLoadTask(MainActivity activity, Bundle args) {
            this.activityRef = new WeakReference<>(activity);
            this.args = args;
        }

        public ApiResponse loadChannels(Integer... params) {
            requestId = params[0];
            // Request 0 initializes the session. Any other code reloads TV channels, then radio
            // channels if the feature is on. The first error response is returned, and a full
            // success returns the radio response when radio is fetched, the TV one otherwise.
            if (params[0] == 0)
                return ApiClient.initialize(true, true, true);
            ApiResponse response = ApiClient.getAllChannels(ScreenType.TV, 0);
            if (response.getErrorType() != 0)
                return response;
            if (SessionState.hasFeature(Feature.RADIO)) {
                response = ApiClient.getAllChannels(ScreenType.RADIO, 0);
                if (response.getErrorType() != 0)
                    return response;
            }
            return response;
        }

        public void onChannelsLoaded(ApiResponse response) {
            MainActivity activity = (MainActivity) activityRef.get();
            if (activity == null)
                return;
            // The progress view is hidden before the null check, so a null response still clears
            // it.
            activity.progressView.setVisibility(View.GONE);

            if (response == null)
                return;

            // Dialog rules: success or skipped handling shows none. Error -1010 shows one. A
            // logged-out user or error -22 shows none. Another error while logged in shows one,
            // unless profiles are offered: then the profile is cleared and startup reruns instead.
            boolean showColdErrorDialog = true;
            if (response.getErrorType() == 0) {
                if (SessionState.isInitialized()) {
                    if (activity.isResumed())
                        PushService.Companion.startService(activity);
                    EventReporter.getInstance().resetUploadSchedule();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
                        new ShortcutsUpdater().update(activity);
                }
                // Reruns the startup chain with fresh data, then tells every EPG fragment to
                // refresh with request 1.
                activity.onContentReady();
                for (Fragment frag : activity.getSupportFragmentManager().getFragments()) {
                    if (frag instanceof EpgFragment)
                        ((EpgFragment) frag).onResult(1, null);
                }
                showColdErrorDialog = false;
            } else if (!response.isSkipErrorHandling()) {
                int errorType = response.getErrorType();
                if (errorType != -1010) {
                    if (Session.isLoggedIn() && errorType != -22) {
                        if (ProfileState.shouldShowProfiles()) {
                            ProfileState.switchProfile(null);
                            activity.onContentReady();
                            showColdErrorDialog = false;
                        }
                    } else
                        showColdErrorDialog = false;
                }
            } else
                showColdErrorDialog = false;

            // Nothing is shown or notified while the activity is not resumed.
            if (activity.isResumed()) {
                if (showColdErrorDialog) {
                    MessageDialog.showErrorForFragment(activity.getSupportFragmentManager(), null, response.getErrorType());
                } else {
                    for (Fragment frag : activity.getSupportFragmentManager().getFragments()) {
                        if (frag instanceof BaseFragment) {
                            BundleResultListener listener = (BundleResultListener) frag;
                            // These three fragment types are skipped here: EPG fragments were
                            // refreshed above, and the others are set up by the startup chain.
                            if (frag instanceof EpgFragment || frag instanceof ProfileSelectionFragment || frag instanceof HomeFragment)
                                continue;
                            // List fragments get the original request code and arguments. Every
                            // other BaseFragment is treated as a BundleResultListener and gets
                            // onResult(0, null).
                            if (frag instanceof BaseListFragment)
                                ((BaseListFragment) frag).onResult(requestId, args);
                            else
                                listener.onResult(0, null);
                        }
                    }
                }
            }
        }

        @Override
        public Object doInBackground(Object[] integers) {
            // Adapts the generic task callbacks: loading uses the integer parameters, and the
            // result is handed to onChannelsLoaded.
            return loadChannels((Integer[]) integers);
        }

        @Override
        public void onPostExecute(Object apiResponse) {
            onChannelsLoaded((ApiResponse) apiResponse);
        }

        @Override
        public void onPreExecute() {
            ((MainActivity) activityRef.get()).progressView.setVisibility(View.VISIBLE);
        }
    }
}
