/*
 * Drives one shared playback session for TV channels (live and timeshifted), radio, VOD, PVR
 * recordings, promo clips, custom URLs and casting. Static open* calls restart or reuse the
 * singleton and record what to play, then launchPlayer opens the player screen, floating service
 * or login. Once a view attaches, resumePlayback stops the engine and runs UrlFetchTask, which
 * fetches the stream URL in the background, then sets up ads, tracks, masks and previews and
 * starts the BasePlayer. Engine callbacks update status, suspended and paused flags and position,
 * and lead to retries, errors or completion. For channels, position is the wall-clock moment shown
 * and playStartOffset its distance behind live.
 */
package tv.perception.android.player;

import app.account.AccountNeededDialog;

import ads.AdManager;
import ads.AdTracker;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.ids.AnimIds;
import app.ids.BaseActivity;
import app.ids.DimenRes;
import app.ids.IntegerRes;
import app.ids.StringRes;

import chromecast.CastMessenger;
import chromecast.CastManager;
import chromecast.CastTasks;

import app.state.TvChannelCache;
import app.state.EpgCache;
import app.state.PlaybackPositions;
import app.state.PlayerSettings;
import app.state.ChannelCache;
import app.state.SessionState;
import app.state.Session;

import app.base.MessageDialog;

import app.player.BasePlayer;
import app.media.MediaKind;
import app.player.PlayerCallback;

import app.model2.TypedId;

import app.exoplayer.ExoPlayerImpl;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.HashSet;

import launch.LaunchState;

import network.ConnectivityReceiver;

import app.playback2.ChromecastPlayer;
import app.playback2.PlayerFactory;

import preview.PreviewTimer;

import app.playback.CurrentlyPlaying;
import app.playback.PromoClipQueue;
import app.playback.TimeOffsets;
import session.SessionGuard;

import app.result2.ApiAsyncTask;

import app.thumbnail.ThumbnailSettings;

import timer.ProgressTimer;

import app.callerel.SubStreamSelector;

import tv.perception.android.App;
import tv.perception.android.chromecast.enums.ChromecastChannelType;
import tv.perception.android.chromecast.enums.ChromecastContentType;
import tv.perception.android.chromecast.enums.ChromecastStatus;
import tv.perception.android.chromecast.models.ReceiverModel;
import tv.perception.android.library.model.TrackMetadata;
import tv.perception.android.library.player.DrmType;
import tv.perception.android.model.ApiProtocolInfo;
import tv.perception.android.model.ApiVideoAd;
import tv.perception.android.model.Blackout;
import tv.perception.android.model.Bookmark;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Content;
import tv.perception.android.model.ContentRestriction;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PromoClip;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.UrlResponse;
import tv.perception.android.radio.RadioPlayer;
import tv.perception.android.user.login.LoginActivity;
import tv.perception.clients.mobile.android.Harrow;

import app.content.ChannelGroup;
import app.content.Feature;
import app.content.ListingCategory;
import app.content.PlaybackType;

import app.util.DeviceUtil;
import app.util.DisplayUtils;
import app.media.DebugLog;
import app.util.ToastHelper;
import app.util.PermissionHelper;

public class PlayerManager implements MaskController.MaskListener, PingScheduler.PingListener, PlayerCallback,
        NextContentScheduler.PlaybackListener, CastTasks.VodListener, CastTasks.RecordingsListener,
        PreviewTimer.Listener, AdManager.AdListener {
    /**
     * The shared manager. getInstance creates it on first use. A terminating stopPlayerAndRelease
     * sets it back to null, so the next call builds a new manager with fresh helpers and a new
     * connectivity receiver.
     */
    private static PlayerManager instance;
    /**
     * Wall-clock time of the last launch that reached a logged-in start. launchPlayer and
     * startRadioPlayback ignore a launch that comes within 1000 ms of it. The field is static, so
     * it outlives the reset of instance.
     */
    private static long lastOpenTime;
    private final BookmarkScheduler bookmarkScheduler;
    private final PingScheduler eventReporter;
    private final PromoClipQueue previewState;
    private final AdManager adController;
    private final NextContentScheduler pollingController;
    private final MaskController playerController;
    private final ProgressTimer inactivityTimer;
    private final SessionGuard sessionGuard;
    private final Handler progressHandler;
    private final Runnable progressRunnable;
    private final ThumbnailSettings segmentInfo;
    /**
     * Runs pollRunnable, which pushes the stored bitrate and resolution caps to the engine.
     * schedulePolling drops any run still pending before it posts a new one.
     */
    public Handler pollHandler = new Handler();
    /**
     * Holds the wait between a fetch result that was overtaken by a newer request and the next
     * attempt; see loadingRunnable.
     */
    public Handler loadingHandler;
    public Runnable pollRunnable = this::syncPlaybackPosition;
    /**
     * Posted one second after handleResult throws away a result because resumePlayback was called
     * again while the fetch ran. If yet another request arrived during the wait, the loading state
     * stays and it waits one more second. Otherwise it clears fetchStarted so that resumePlayback
     * starts a real fetch. Example: requests at 0 s and 0.3 s, result at 0.5 s: the engine is
     * stopped, the runnable runs at 1.5 s, finds no newer request and resumes.
     */
    public Runnable loadingRunnable = new Runnable() {
        @Override
        public void run() {
            if (lastRequestTime != 0) {
                lastRequestTime = 0;
                if (listener != null) {
                    listener.onLoading(true);
                }
                loadingHandler.postDelayed(this, 1000);
            } else {
                fetchStarted = false;
                resumePlayback();
            }
        }
    };
    /**
     * A channel moment to return to. It is kept through pause, buffering and errors, written by
     * setPendingSeekTimestamp and used once by takePendingSeek. Null means nothing is pending.
     */
    private Long pendingSeekTimestamp;
    /**
     * The playback engine from PlayerFactory. attachListener creates it lazily and reopenPlayer
     * replaces it. stopPlayerAndRelease releases it and sets it to null when asked to clear
     * content.
     */
    private BasePlayer playerHost;
    /**
     * The screen or service that currently shows playback. It receives the UI callbacks and is
     * dropped when the screen finishes or the session terminates.
     */
    private PlayerView listener;
    /**
     * When content is null, RADIO makes the session radio and any other value, null included,
     * makes it a TV channel; see isRadio and isChannel.
     */
    private ListingCategory playerType;
    /**
     * Non-null for VOD, PVR and custom-URL sessions. Channel and radio sessions keep it null, and
     * that is how they are told apart.
     */
    private Content content;
    private int channelId;
    /**
     * For channels, how many ms behind live the picture is. 0 means live. -1 means not known yet,
     * and getPosition then derives it from position.
     */
    private long playStartOffset;
    private long seekPosition;
    private long savedPosition;   // PLTV position loaded for the channel being watched
    private long lastSaveTime;    // Time when savedPosition was loaded
    /**
     * For channels, the wall-clock time of the frame shown; for content, the offset into it in ms.
     * Example: at 12:00:00 a channel 60 s behind live has position 11:59:00 and playStartOffset
     * 60,000.
     */
    private long position;
    private PreviewTimer previewSession;
    private boolean adPlaying;
    private boolean trackingPosition;
    private boolean paused;
    private boolean autoPlay;
    private boolean retryAllowed;
    /**
     * True from an open call until resumePlayback finishes. onCastPositionChanged ignores receiver
     * updates while it is set.
     */
    private boolean loading;
    private MediaKind castState;
    /**
     * setStatus is called with 0 on launch, 1 while buffering, 2 while playing, 3 when the engine
     * reports an end and 4 on completion.
     */
    private int status;
    private boolean switchingChannel;
    private long lastCastPosition = 0;
    /**
     * Makes the next channel fetch save and report the moment being resumed. It is set when a
     * channel opens or seeks off live, and the fetch clears it.
     */
    private boolean resumeRequested;
    /**
     * Last known cast receiver state. When it is null, isCastPausedState falls back to the
     * suspended flag.
     */
    private ReceiverModel chromecastReceiver;
    private BaseActivity activity;
    /**
     * Set while playback is stopped or held: paused, buffering, ended, or an ad on a channel.
     * setSuspended(false) also clears paused.
     */
    private boolean suspended;
    private boolean keepSession;
    private boolean retainSession;
    private boolean casting;
    /**
     * True while a UrlFetchTask started by resumePlayback is running, so that a second call does
     * not start another fetch.
     */
    private boolean fetchStarted;
    private boolean mediaActive;
    private boolean castPaused;
    private boolean overlayVisible;
    private boolean floatingShown;
    /**
     * Non-zero when resumePlayback was called while a fetch was already running. The running fetch
     * then discards its result and retries through loadingRunnable.
     */
    private long lastRequestTime;
    /**
     * At most one loader of each kind is held. A new cast request cancels the previous loader
     * before it starts its own.
     */
    private CastTasks.VodLoader vodTask;
    private CastTasks.RecordingsLoader pvrTask;
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Set by playCustomUrl. The fetch plays this URL directly when content is the empty VodContent
     * with id 0.
     */
    private String customUrl;
    private boolean audioOnly;

    /**
     * Builds each helper around this manager so their callbacks arrive here. It also registers the
     * connectivity receiver on the application context, where it stays until a terminating stop
     * unregisters it.
     */
    private PlayerManager() {
        this.inactivityTimer = new ProgressTimer();
        this.loadingHandler = new Handler();
        this.progressHandler = new Handler();
        // Repeats every 300 ms while playing, but acts only for live VodContent. Once the computed
        // time reaches the content duration, it cancels all progress posts and completes playback.
        // The next run is posted before the check, so the cancel also removes that repost.
        // onPlaying starts it; end, error, completion and termination remove it.
        this.progressRunnable = new Runnable() {
            @Override
            public void run() {
                long pos = getCurrentTime();
                progressHandler.postDelayed(this, 300);
                if (content instanceof VodContent && ((VodContent) content).isLive() && pos >= content.getDuration()) {
                    progressHandler.removeCallbacksAndMessages(null);
                    onPlaybackCompleted();
                }
            }
        };
        this.pollingController = new NextContentScheduler(this, this);
        this.previewState = new PromoClipQueue(this);
        this.bookmarkScheduler = new BookmarkScheduler(this);
        this.eventReporter = new PingScheduler(this);
        this.adController = new AdManager(this);
        this.playerController = new MaskController(this);
        this.sessionGuard = new SessionGuard(this);
        this.segmentInfo = new ThumbnailSettings();
        previewSession = null;
        adPlaying = false;

        // Register BroadcastReceiver for connectivity and wifi state changes
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        connectivityReceiver = new ConnectivityReceiver();
        App.getContext().registerReceiver(connectivityReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Stores the moment after passing it through TimeOffsets.removeDelayFromNow. takePendingSeek
     * and getPendingSeekOffset pass it back through applyDelayToNow before they use it.
     */
    private void setPendingSeekTimestamp(long argSavedPosition) {
        pendingSeekTimestamp = TimeOffsets.removeDelayFromNow(argSavedPosition);
    }

    /**
     * Applies the stored quality caps to the engine. A bitrate cap of 0, or one not below
     * PlayerPreferences.getBitrateCeiling(), clears the limit. A resolution cap above 0 is set,
     * and any other value clears it. Without an engine nothing happens.
     */
    private void syncPlaybackPosition() {
        long savedPosition = PlayerPreferences.getMaxBitrate();
        int savedSeek = PlayerPreferences.getMaxResolution();

        if (getPlayerHost() != null) {
            if (savedPosition != 0 && savedPosition < PlayerPreferences.getBitrateCeiling()) {
                getPlayerHost().setMaxBitrate(savedPosition);
            } else {
                getPlayerHost().clearMaxBitrate();
            }
            if (savedSeek > 0) {
                getPlayerHost().setMaxResolution(savedSeek);
            } else {
                getPlayerHost().clearMaxResolution();
            }
        }
    }

    /**
     * Lazily builds the shared manager. Static open calls run prepareOpen first, so a restart
     * there makes this return a fresh instance.
     */
    public static PlayerManager getInstance() {
        if (instance == null) instance = new PlayerManager();
        return instance;
    }

    /**
     * The floating player is stopped when nothing plays locally and nothing is cast.
     */
    private void updateServiceState()
    {
        boolean stopService = !isCasting() && !isPlayerRunning();
        applyServiceState(stopService);
    }

    private void setStatus(int state) {
        status = state;
    }

    /**
     * Switches the session to content (channel id 0, no type) and loads the recording named by the
     * cast receiver; the result arrives in onRecordingsReady. An earlier loader is cancelled and
     * replaced first, so only the newest request is held.
     */
    private void startPvrPlayback(Context context, ReceiverModel pvr, int selected, long position, boolean autoplay) {
        channelId = 0;
        playerType = null;

        ArrayList<Integer> pvrs = new ArrayList<>();
        pvrs.add(pvr.getContentId());

        if (pvrTask != null) {
            pvrTask.cancel();
            pvrTask = null;
        }
        pvrTask = new CastTasks.RecordingsLoader(context, pvrs, App.getContext().getResources().getDimensionPixelOffset(DimenRes.pvr_page_size), selected, position, pvr, autoplay, this);
        pvrTask.execute(new Void[0]);
    }

    /**
     * Takes over a radio channel from the cast receiver. A radio or service listener is refreshed
     * in place. A PlayerActivity listener is closed and dropped together with the activity.
     */
    private void playRadio(ReceiverModel radio) {
        channelId = radio.getContentId();
        playerType = ListingCategory.RADIO;
        setContent(null);
        if (listener instanceof RadioPlayer || listener instanceof PlayerService) {
            listener.refreshUi();
        } else if (listener instanceof PlayerActivity) {
            listener.close();
            listener = null;
            activity = null;
        }
    }

    /**
     * Takes over a TV channel from the cast receiver, the mirror of playRadio: an activity or
     * service listener is refreshed, and a RadioPlayer listener is closed and dropped.
     */
    private void playLinearChannel(ReceiverModel channel) {
        channelId = channel.getContentId();
        playerType = ListingCategory.LINEAR;
        setContent(null);
        if (listener instanceof PlayerActivity || listener instanceof PlayerService) {
            listener.refreshUi();
        } else if (listener instanceof RadioPlayer) {
            listener.close();
            listener = null;
        }
    }

    /**
     * Works like startPvrPlayback, but loads a VOD title; the result arrives in onVodReady.
     */
    private void startVodPlayback(Context context, ReceiverModel vod, int selected, long position, boolean autoplay) {
        channelId = 0;
        playerType = null;

        HashSet<Integer> vods = new HashSet<>();
        vods.add(vod.getContentId());

        if (vodTask != null) {
            vodTask.cancel();
            vodTask = null;
        }
        vodTask = new CastTasks.VodLoader(context, vods, selected, position, vod, autoplay, this);
        vodTask.execute(new Void[0]);
    }

    /**
     * Decides whether resumePlayback must start a new cast session instead of resuming. It does
     * when there is no receiver state or the receiver reports an error. Otherwise channels and
     * radio compare channel details and content compares type and id.
     */
    private boolean shouldRequestCast(ReceiverModel model) {
        if (model == null || model.getError() != null)
        {
            return true;
        }
        // check if new session should be started
        else if (isLiveOrTimeshift()) {
            return shouldReloadCastChannel(model);
        } else {
            return shouldReloadCastContent(model);
        }
    }

    /**
     * Runs before getInstance in each static open call. A different id, a different position or a
     * minimized PlayerActivity triggers restartPlayback, which terminates the session and nulls
     * the singleton, so the getInstance call that follows works on a fresh manager. Example:
     * reopening id 42 at 0 while 42 plays at 0 in fullscreen keeps the session.
     */
    private static void prepareOpen(int contentId, long pos) {
        PlayerManager pm = PlayerManager.getInstance();
        PlayerView pv = pm.getListener();

        // restart if content or position changed, or the player is minimized
        if ((contentId != pm.getContentId()) || (contentId == pm.getContentId() && pos != pm.getPosition()) || ((pv instanceof PlayerActivity) && (((PlayerActivity) pv).isMinimized()))) {
            pm.restartPlayback();
        }
    }

    /**
     * Reloads when the receiver is idle or failed, when a channel session faces non-channel cast
     * content, when the channel id or the group name (ignoring case) differs, or when the expected
     * offset is more than 5 s from the last cast position. Example: offset 60,000 against last
     * cast 52,000 is 8,000 apart, so it reloads; against 57,000 it reuses.
     */
    private boolean shouldReloadCastChannel(ReceiverModel model) {
        boolean shouldReload = isChromecastIdle();

        if (!shouldReload && isChannel() && model.getContentType() != ChromecastContentType.CHANNEL) {
            shouldReload = true;
        }
        if (!shouldReload) {
            shouldReload = channelId != model.getContentId().intValue() || !getMediaType().toString().equalsIgnoreCase(model.getChannelType().toString());
        }
        if (!shouldReload) // check cast progress so seek works with cast
        {
            shouldReload = Math.abs(getPosition() - lastCastPosition) > 5000; // force full reload if expected position differs from the cast position
        }
        return shouldReload;
    }

    /**
     * Same check for content: an idle or failed receiver, a different content type name or id, or
     * a gap of more than 5 s between the expected and the last cast position forces a reload.
     */
    private boolean shouldReloadCastContent(ReceiverModel model) {
        boolean shouldReload = isChromecastIdle();

        if (!shouldReload) {
            shouldReload = !getContentType().toString().equalsIgnoreCase(model.getContentType().toString()) || getContentId() != model.getContentId().intValue();
        }
        if (!shouldReload) // check cast progress so seek works with cast
        {
            shouldReload = Math.abs(getPosition() - lastCastPosition) > 5000; // force full reload if expected position differs from the cast position
        }

        return shouldReload;
    }

    /**
     * setMediaActive acts on the current playerHost, so the stored flag is applied again once the
     * new engine is in place.
     */
    private BasePlayer createPlayerHost() {
        BasePlayer newPlayer = PlayerFactory.create(App.getContext(), this);
        playerHost = newPlayer;
        setMediaActive(mediaActive);
        return newPlayer;
    }

    /**
     * Updates the ad state and lets the listener refresh. notifyAdStateWithAd instead hands the ad
     * itself to the listener's playAd.
     */
    private void notifyAdState(ApiVideoAd.PlaybackState state) {
        if (adController != null) {
            adController.setPlaybackState(state);
        }
        if (listener != null) {
            listener.onAdStateChanged();
        }
    }

    /**
     * Detaches the play view from its current host before the floating player is shown or stopped.
     */
    private void applyServiceState(boolean stop)
    {
        if (playerHost != null) {
            playerHost.detachView();
        }
        PlayerService.showFloatingPlayer(stop, 4);
    }

    /**
     * For LIVE and PLTV, a positive position is taken as a wall-clock moment and turned into its
     * distance from now; 0 stays 0 (live). Radio returns 0, and other types pass through
     * unchanged. Example: now 1,000,000 and position 940,000 give 60,000.
     */
    public static long adjustPosition(PlaybackType contentType, long position) {
        switch (contentType) {
            case LIVE:
            case PLTV:
                if (position > 0L) {
                    return Math.abs(System.currentTimeMillis() - position);
                }
                return position;

            case RADIO:
                return 0L;

            default:
                return position;
        }
    }

    private void notifyAdStateWithAd(ApiVideoAd ad, ApiVideoAd.PlaybackState state) {
        if (adController != null) {
            adController.setPlaybackState(state);
        }
        if (listener != null) {
            listener.playAd(ad);
        }
    }

    /**
     * The content open path that plays from a position, without bookmark or highlights.
     */
    public static void openContent(FragmentActivity activity, Content content, long position, boolean autoplay, OpenMode openMode) {
        prepareOpen(content.getId(), position);
        getInstance().openContentInternal(activity, content, position, autoplay, openMode, null);
    }

    public static void openContentWithView(FragmentActivity activity, Content content, long o, boolean b, OpenMode openMode, View expandable) {
        prepareOpen(content.getId(), o);
        getInstance().openContentInternal(activity, content, o, b, openMode, expandable);
    }

    /**
     * Opens content and passes the highlights list to startContentPlayback, with no bookmark.
     */
    public static void openHighlights(FragmentActivity activity, Content content, long openPosition, ArrayList highlights, boolean autoplay, OpenMode openMode, View expandable) {
        prepareOpen(content.getId(), openPosition);
        getInstance().startContentPlayback(activity, content, openPosition, null, highlights, autoplay, openMode, expandable);
    }

    /**
     * Dereferences chromecastReceiver directly. It is reached only from the reload checks, which
     * run after shouldRequestCast has seen a non-null model returned by getReceiverModel, the same
     * field.
     */
    private boolean isChromecastIdle() {
        ChromecastStatus status = chromecastReceiver.getStatus();
        return status == ChromecastStatus.IDLE || status == ChromecastStatus.ERROR;
    }

    /**
     * Opens content together with a bookmark that goes into the player bundle.
     */
    public static void openBookmark(FragmentActivity activity, Content content, long position, Bookmark bookmark, boolean autoplay, OpenMode openMode, View expandable) {
        prepareOpen(content.getId(), position);
        getInstance().startContentPlayback(activity, content, position, bookmark, null, autoplay, openMode, expandable);
    }

    /**
     * Shared tail of the content and channel open paths. It sets status 0. If the session guard
     * allows a start, it arms the single retry and stops any floating service. Logged-in users get
     * the player in the requested mode. Others get the account-needed dialog or the login screen,
     * with the same bundle. The ad tracker records a playback start every time the guard passes,
     * launched or not.
     */
    private void launchPlayer(FragmentActivity activity, Bundle bundle, View sourceView) {
        // prevent possible short start of local player
        if (isCasting()) {
            LaunchState.skipLocalStart = true;
        }

        setStatus(0);

        if (!sessionGuard.start()) {
            return;
        }
        loading = true;
        retryAllowed = true;

        PlayerService.requestStopService();

        // Example: a launch at t=10,000 after one at t=9,500 is dropped, while one at t=10,600
        // goes ahead. lastOpenTime is cleared first and set again only for logged-in launches, so
        // after a login prompt the next attempt is not held back.
        if (lastOpenTime + 1000 < System.currentTimeMillis()) {
            lastOpenTime = 0;

            setCasting(CastManager.isCastConnected());

            if (Session.isLoggedIn()) {
                lastOpenTime = System.currentTimeMillis();

                // Without a mode the player opens fullscreen. HIDDEN or NONE opens nothing here.
                OpenMode openMode = (OpenMode) bundle.getSerializable("OPEN_PLAYER_MODE");
                if (openMode != null) {
                    if (OpenMode.MINIMIZED.equals(openMode)) {
                        // Minimized playback draws over other apps. Without that permission, it is
                        // requested with request code 1, and handlePermissionResult handles the
                        // answer.
                        if (DeviceUtil.canDrawOverlays()) {
                            PlayerService.startPlayerService();
                        } else {
                            PermissionHelper.requestPermission((BaseActivity) activity, null, 1, false);
                        }
                    } else if (OpenMode.FULLSCREEN.equals(openMode)) {
                        PlayerActivity.startWithAction(activity, bundle, "tv.perception.android.player.ACTION_START_PLAYBACK", sourceView);
                    }
                } else {
                    PlayerActivity.startWithAction(activity, bundle, "tv.perception.android.player.ACTION_START_PLAYBACK", sourceView);
                }
            } else if (bundle.getBoolean("showAccountNeeded")) {
                AccountNeededDialog.show(activity.getSupportFragmentManager(), bundle);
            } else {
                LoginActivity.start(activity, bundle);
            }
        }
        AdTracker.instance.trackPlaybackStart(getContentId(), getMediaType());
    }

    /**
     * Records the content, autoplay flag and position, then hands the mode and bookmark to
     * launchPlayer. setPlaybackPositionTracking reads content, so setContent must run before it.
     */
    private void startContentPlayback(FragmentActivity activity, Content content, long position, Bookmark bookmark, ArrayList bookmarks, boolean autoPlay, OpenMode openMode, View sourceView) {
        if (!sessionGuard.start()) {
            return;
        }
        loading = true;
        channelId = 0;
        playerType = null;

        setContent(content);

        this.autoPlay = autoPlay;

        this.position = position;
        setPlaybackPositionTracking(true);
        // Resuming mid-title drops the queued promo clips. Starting at 0 keeps them queued ahead
        // of the title.
        if (position != 0) {
            previewState.clear();
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("OPEN_PLAYER_MODE", openMode);
        bundle.putSerializable("Bookmark", bookmark);

        launchPlayer(activity, bundle, sourceView);
    }

    public static void openChannel(FragmentActivity activity, int channelId, long position, Bookmark bookmark, boolean forcedLogin, OpenMode openMode) {
        openChannelWithView(activity, channelId, position, bookmark, forcedLogin, openMode, null);
    }

    private void openContentSimple(FragmentActivity activity, Content content, long position, boolean autoPlay, OpenMode openMode) {
        openContentInternal(activity, content, position, autoPlay, openMode, null);
    }

    public static void openChannelWithView(FragmentActivity activity, int channelId, long position, Bookmark bookmark, boolean forcedLogin, OpenMode openMode, View sourceView) {
        prepareOpen(channelId, position);
        getInstance().openChannelInternal(activity, channelId, position, bookmark, forcedLogin, openMode, sourceView);
    }

    private void openContentInternal(FragmentActivity activity, Content content, long position, boolean autoPlay, OpenMode openMode, View sourceView) {
        startContentPlayback(activity, content, position, null, null, autoPlay, openMode, sourceView);
    }

    public static void openChannelForced(FragmentActivity activity, int channelId, long position, Bookmark bookmark, boolean forcePlay, boolean showLogin, OpenMode openMode, View sourceView) {
        prepareOpen(channelId, position);
        getInstance().openChannelSimpleForced(activity, channelId, position, bookmark, null, forcePlay, showLogin, openMode, sourceView);
    }

    public static void openChannelHighlights(FragmentActivity activity, int channel, long openPosition, ArrayList highlights, boolean autoplay, OpenMode openMode, View expandable) {
        prepareOpen(channel, openPosition);
        getInstance().openChannelHighlightsInternal(activity, channel, openPosition, highlights, autoplay, openMode, expandable);
    }

    private void openChannelHighlightsInternal(FragmentActivity activity, int channelId, long position, ArrayList highlights, boolean forcedLogin, OpenMode openMode, View sourceView) {
        openChannelSimpleForced(activity, channelId, position, null, highlights, forcedLogin, false, openMode, sourceView);
    }

    /**
     * The channel open path. A channel id of 0 or less picks the first playable channel. If there
     * is none (-1), it shows error -301 and clears the launch debounce. The type comes from the
     * channel cache and content is cleared. p is taken as a wall-clock moment: 0 means live,
     * anything else sets offset = now - p and makes the fetch record the resumed position.
     */
    private void openChannelSimpleForced(FragmentActivity activity, int c, long p, Bookmark bookmark, ArrayList highlights, boolean autoPlay, boolean forcedLogin, OpenMode openMode, View sourceView) {
        if (!sessionGuard.start()) {
            return;
        }
        loading = true;

        int channelId = c;
        if (channelId <= 0) {
            channelId = TvChannelCache.getPlayableId(0);
            if (channelId == -1) {
                MessageDialog.showErrorForFragment(activity.getSupportFragmentManager(), null, -301);
                lastOpenTime = 0;
                return;
            }
        }

        this.channelId = channelId;
        playerType = TvChannelCache.getChannelById(channelId).getType();

        setContent(null);

        this.position = p;
        this.autoPlay = autoPlay;

        setPlaybackPositionTracking(true);

        if (this.position == 0) {
            playStartOffset = 0;
        } else {
            // Example: p = 11:59:00 at 12:00:00 gives an offset of 60,000, one minute behind live.
            playStartOffset = System.currentTimeMillis() - this.position;
            resumeRequested = true;
        }

        // The bundle carries the channel, position, login flag, mode, bookmark and highlights for
        // whichever screen launchPlayer opens.
        Bundle bundle = new Bundle();
        bundle.putInt("action", 101);
        bundle.putInt("CHANNEL_ID_TAG", channelId);
        bundle.putLong("POSITION", p);
        bundle.putBoolean("showAccountNeeded", forcedLogin);
        bundle.putSerializable("OPEN_PLAYER_MODE", openMode);
        bundle.putSerializable("Bookmark", bookmark);
        bundle.putSerializable("highlights", highlights);

        launchPlayer(activity, bundle, sourceView);
    }

    /**
     * Passes on the manager's current autoPlay value instead of taking one from the caller;
     * openChannelSimple does the same.
     */
    private void openChannelInternal(FragmentActivity activity, int channelId, long position, Bookmark bookmark, boolean forcedLogin, OpenMode openMode, View sourceView) {
        openChannelSimpleForced(activity, channelId, position, bookmark, null, autoPlay, forcedLogin, openMode, sourceView);
    }

    private void openChannelSimple(FragmentActivity activity, int channelId, long position, boolean forcedLogin, OpenMode openMode, View sourceView) {
        openChannelSimpleForced(activity, channelId, position, null, null, autoPlay, forcedLogin, openMode, sourceView);
    }

    /**
     * Returns null when nothing is pending. Otherwise it returns the delay-adjusted moment and
     * clears it, so each pending seek is applied at most once.
     */
    private Long takePendingSeek() {
        Long delaySeek = pendingSeekTimestamp;
        if (delaySeek != null) {
            delaySeek = TimeOffsets.applyDelayToNow(pendingSeekTimestamp);
            clearPendingSeek();
        }
        return delaySeek;
    }

    /**
     * Before a seek from the guide or a bookmark, a channel's pending seek becomes its position, as
     * seekBy does, so the new seek starts from the moment on screen.
     */
    public void prepareForSeek() {
        Long seek = takePendingSeek();
        if (seek != null) {
            this.position = seek;
        }
    }

    @Override
    public void onOverlayRequested() {
        if (listener != null) {
            listener.showOverlay();
        }
    }

    /**
     * At live (offset 0) this returns 0. When behind live, or partway into content, it returns
     * getCurrentTime(), which for channels is the wall-clock moment shown. hasCastSession compares
     * it with the receiver position.
     */
    public long getLivePosition() {
        long pos = getPosition();
        return pos > 0 ? getCurrentTime() : pos;
    }

    /**
     * True when either seek direction is currently open; see canSeekForward and
     * hasRemainingContent.
     */
    public boolean isSeeking() {
        return canSeekForward() || hasRemainingContent();
    }

    public void setBookmarkCallback(BookmarkScheduler.BookmarkCallback c_) {
        bookmarkScheduler.setCallback(c_);
    }

    /**
     * On channels, the moment shown is frozen into position, with offset -1, and the session is
     * suspended. With no receiver state, getPosition then reports now minus that moment, so the
     * distance behind live grows while the ad plays.
     */
    @Override
    public void onVastAdStarted() {
        DebugLog.log("[PLAY][ADS] onVastAdStarted");
        adPlaying = true;
        notifyAdStateWithAd(adController.getCurrentAd(), ApiVideoAd.PlaybackState.STARTED);
        if (isLiveOrTimeshift()) {
            position = getCurrentTime();
            playStartOffset = -1;
            setSuspended(true);
        }
    }

    /**
     * The EPG entry at the moment shown. Radio and content get null.
     */
    public Epg getCurrentEpg() {
        return isChannel() ? EpgCache.getEpg(channelId, getCurrentTime()) : null;
    }

    public boolean isOverlayVisible() {
        return overlayVisible;
    }

    /**
     * The engine is stopped while a mask covers the picture, and the full flag is passed on to the
     * view.
     */
    @Override
    public void showMask(MaskController.MaskType type, String action, boolean full) {
        playerHost.stop();
        if (listener != null) {
            listener.showMask(type, action, full);
        }
    }

    /** The mask is gone: the stream it stopped starts again. */
    @Override
    public void hideMask(long elapsedMs) {
        resumePlayback();
    }

    public ProgressTimer getSessionTimer() {
        return inactivityTimer;
    }

    /**
     * True when the current TV channel's listing category is VOD. Such channels step to their next
     * item on completion and on error -405, instead of showing a live error.
     */
    public boolean isVodOrPvr() {
        return TvChannelCache.getChannelById(channelId).getType() == ListingCategory.VOD;
    }

    /**
     * The first attach creates the engine and later attaches reuse it. The play view is returned
     * only when asked for, so a caller can attach without taking the view.
     */
    public View attachListener(PlayerView listener, boolean getPlayView) {
        DebugLog.log("[PLAY] setListener: " + listener);
        this.listener = listener;

        if (playerHost == null) {
            playerHost = createPlayerHost();
        }

        View res = null;
        if (getPlayView) {
            res = playerHost.getView();
        }
        return res;
    }

    /**
     * Sets status 3. The session is suspended when there is no receiver state or the receiver
     * reports paused, and then a given end position is kept for a later resume. The session guard
     * pauses and the progress loop stops.
     */
    @Override
    public void onPlaybackEnded(Long playEndedPosition) {
        setStatus(3);
        setSuspended(chromecastReceiver == null || chromecastReceiver.getStatus() == ChromecastStatus.PAUSED);
        if (suspended) {
            if (playEndedPosition != null) {
                position = playEndedPosition;
            }
            if (listener != null) {
                listener.onPlaybackPaused();
            }
        }
        sessionGuard.pause();
        progressHandler.removeCallbacksAndMessages(null);
    }

    public PreviewTimer getPreviewSession() {
        return previewSession;
    }

    public void markAutoPlay() {
        autoPlay = true;
    }

    @Override
    public void onReleased() {
    }

    /**
     * Leaving the suspended state also clears paused, so getPosition stops deriving a growing
     * channel offset from the frozen moment.
     */
    public void setSuspended(boolean suspended) {
        if (!suspended) {
            paused = false;
        }
        this.suspended = suspended;
    }

    /**
     * Receiver progress is stored as the last cast position and applied with seekTo without
     * resuming. While an open is still loading it is ignored, so the position set by the open call
     * is kept.
     */
    @Override
    public void onCastPositionChanged(long position) {
        if (!this.loading) {
            // keep last cast position in sync with the actual cast position
            lastCastPosition = position;
            seekTo(position, false, false);
        } else {
            DebugLog.log("[CAST] onCastPositionChanged skipping!!!");
        }
    }

    public MediaKind getCastState() {
        return castState;
    }

    /**
     * true waits 10 s and false runs at once. Any earlier pending run is dropped, so only one is
     * queued.
     */
    public void schedulePolling(boolean shouldPoll) {
        pollHandler.removeCallbacksAndMessages(null);
        pollHandler.postDelayed(pollRunnable, shouldPoll ? 10000 : 0);
    }

    @Override
    public void onBitrateChanged(TrackMetadata videoTrack) {
    }

    public long getLastCastPosition() {
        return lastCastPosition;
    }

    public void setActivity(BaseActivity currentActivity) {
        activity = currentActivity;
    }

    /**
     * Only non-VAST ads get FINISHED here; VAST ads get it in onVastAdFinished. On a linear
     * channel, an ad that finished, failed or was skipped with a resume timestamp moves playback.
     * 0 means live. Otherwise the delay-adjusted moment becomes an offset behind now, which falls
     * back to live when it is beyond the channel's timeshift span or the PLTV limit. Example: span
     * 3,600,000 and a return point 2 h ago give 7,200,000, so playback goes live.
     */
    @Override
    public void onAdFinished(ApiVideoAd ad) {
        if (!ad.isVast()) {
            notifyAdState(ApiVideoAd.PlaybackState.FINISHED);
        }
        Long returnPoint = ad.getContentResumeTimestamp();
        Long seekTo = null;
        if (returnPoint != null && (ad.getPlaybackState() == ApiVideoAd.PlaybackState.FINISHED || ad.getPlaybackState() == ApiVideoAd.PlaybackState.ERROR || ad.getPlaybackState() == ApiVideoAd.PlaybackState.SKIPPED) && isChannel() && isLinearPlayback()) {
            if (returnPoint == 0) {
                seekTo = 0L;
            } else {
                returnPoint = TimeOffsets.applyDelayToNow(returnPoint);
                seekTo = Math.max(System.currentTimeMillis() - returnPoint, 0L);

                long timeshiftLimit = getTimeshiftSpan();
                long epgLimit = SessionState.getMaxPltvTimespan(true);
                if (seekTo > timeshiftLimit || seekTo > epgLimit) {
                    seekTo = 0L;
                }
            }
        }

        // The ad views are removed before the content seek, so the ad container does not stay over
        // the resumed stream.
        if (playerHost.getAdContainer() != null) {
            playerHost.getAdContainer().removeAllViews();
        }
        DebugLog.log("[PLAY][ADS] onAdFinished - resume content offset = " + seekTo);
        if (seekTo != null) {
            seekTo(seekTo, true, true);
        }
    }

    public PlayerView getListener() {
        return listener;
    }

    public void setSeekPosition(long position) {
        seekPosition = position;
    }

    /**
     * Outside channels there is no timeshift window, so this is 0.
     */
    public long getTimeshiftSpan() {
        return isChannel() ? TvChannelCache.getChannelById(channelId).getPltvTimespan() : 0;
    }

    public void setOverlayVisible(boolean visible) {
        overlayVisible = visible;
    }

    public PingScheduler getEventReporter() {
        return eventReporter;
    }

    public int getStatus() {
        return status;
    }

    public BasePlayer getPlayerHost() {
        return playerHost;
    }

    /**
     * Returns false, and changes nothing, when no ad is playing. Otherwise the engine skips the ad
     * and the session leaves suspension.
     */
    public boolean skipAd() {
        if (adPlaying) {
            playerHost.skipAd();
            setSuspended(false);
            return true;
        }
        return false;
    }

    /**
     * Without an engine the answer is NONE. A service listener is MINIMIZED with a floating player
     * and HIDDEN without one; an activity is MINIMIZED or FULLSCREEN. Any other listener gives
     * NONE.
     */
    public OpenMode getOpenMode() {
        if (playerHost != null) {
            if (listener instanceof PlayerService) {
                if (((PlayerService) listener).floatingPlayer != null) {
                    return OpenMode.MINIMIZED;
                }
                return OpenMode.HIDDEN;
            }
            if (listener instanceof PlayerActivity) {
                if (((PlayerActivity) listener).isMinimized()) {
                    return OpenMode.MINIMIZED;
                }
                return OpenMode.FULLSCREEN;
            }
        }
        return OpenMode.NONE;
    }

    /**
     * When casting, only the remote player stops. Locally, the next-content timer, pings, masks
     * and engine stop. Either way the view shows loading, but nothing here starts a new stream.
     */
    public void reloadPlayback() {
        if (isCasting()) {
            playerHost.stopRemote();
        } else {
            pollingController.resetAfterNewStream(0L, null);
            eventReporter.stop();
            playerController.clear();
            if (playerHost != null) {
                playerHost.stop();
            }
        }
        if (listener != null) {
            listener.onLoading(true);
        }
    }

    /**
     * For channels, the ms into the current programme, capped at its length. requireNonNull throws
     * when no EPG entry covers the moment. Example: a programme from 20:00 lasting 3,600,000,
     * shown at 20:10, gives 600,000. Content returns its current time.
     */
    public long getProgramPosition() {
        if (isChannel()) {
            Epg epg = getCurrentEpg();
            Objects.requireNonNull(epg);
            return Math.min(getCurrentTime() - epg.getStart(), epg.getDuration());
        }
        return getCurrentTime();
    }

    /**
     * Only ExoPlayerImpl engines take a media session. For other engines neither the flag nor the
     * session changes.
     */
    public void setMediaActive(boolean mediaActive) {
        if (playerHost instanceof ExoPlayerImpl) {
            this.mediaActive = mediaActive;
            if (mediaActive) {
                playerHost.enableMediaSession();
            } else {
                playerHost.disableMediaSession();
            }
        }
    }

    public long getSeekPosition() {
        return seekPosition;
    }

    /**
     * Called when the player screen finishes. FORCE_PLAY keeps the listener and activity, and
     * other states drop them. For local playback, FORCE_STOP terminates the session. IF_ENABLED
     * stops and releases the engine without terminating when background playback is off or nothing
     * plays. While casting, playback is left as it is.
     */
    public void handleFinishState(PlayerActivity.FinishState finishState) {
        if (finishState != PlayerActivity.FinishState.FORCE_PLAY) {
            listener = null;
            activity = null;
        }
        if (!isCasting()) {
            if (finishState == PlayerActivity.FinishState.FORCE_STOP) {
                stopPlayer(true, true, false);

            } else if (finishState == PlayerActivity.FinishState.IF_ENABLED
                    && (!PlayerSettings.isBackgroundPlayback() || !isPlayerRunning())) {
                stopPlayer(true, false, false);
            }
        }
    }

    public void seekByDelta(long delta) {
        seekBy(delta, true, true);
    }

    public ThumbnailSettings getSegmentInfo() {
        return segmentInfo;
    }

    /**
     * Moves playback to the floating service when forced, when background playback is on with an
     * engine that is not suspended, or when casting. The view is detached first so the service can
     * take it. Otherwise playback pauses, with paused set only when the cast state is not paused,
     * and the notification is hidden.
     */
    public void handleFinishStateAndPlay(PlayerActivity.FinishState finishState) {
        if (finishState == PlayerActivity.FinishState.FORCE_PLAY
                || ((finishState == PlayerActivity.FinishState.IF_ENABLED && playerHost != null && !suspended) && PlayerSettings.isBackgroundPlayback())
                || isCasting()) {
            if (playerHost != null) {
                playerHost.detachView();
            }
            PlayerService.startPlayerService();
        } else {
            pausePlayback(!isCastPausedState());
            PlaybackNotification.hide();
        }
    }

    /**
     * Bookmark stepping stops first, and radio ignores seeks. On channels, delta counts toward
     * live: a pending seek is applied first, then the new offset is the current offset minus
     * delta. Example: 120,000 behind live with delta 30,000 gives 90,000. Content moves by delta
     * from its current time.
     */
    public void seekBy(long delta, boolean resume, boolean stopCount) {
        stopBookmarks();
        if (isRadio()) { /* no op */ } else if (isChannel()) {
            Long seek = takePendingSeek();
            if (seek != null) {
                this.position = seek;
            }

            seekTo(getPosition() - delta, resume, stopCount);

        } else {
            seekTo(getCurrentTime() + delta, resume, stopCount);
        }
    }

    /**
     * Content length, or the current programme's length for channels, or 0. getDuration differs in
     * that it prefers a playing promo clip.
     */
    public long getTotalDuration() {
        if (content != null) {
            return content.getDuration();
        } else if (getCurrentEpg() != null) {
            return getCurrentEpg().getDuration();
        }
        return 0;
    }

    public void stopServiceAndScheduleMasks() {
        PlayerService.requestStopService();
        playerController.resumeMasks();
    }

    /**
     * Long.MAX_VALUE when bookmark stepping is not running, so the answer never looks like a
     * nearby step.
     */
    public long getNextBookmarkDelay() {
        return bookmarkScheduler.isRunning() ? bookmarkScheduler.getNextDelay() : Long.MAX_VALUE;
    }

    /**
     * Derived from getContentType. Any type not listed in the switch stays TV.
     */
    public ChannelGroup getMediaType() {
        PlaybackType type = getContentType();
        ChannelGroup group = ChannelGroup.TV;

        switch (type) {
            case RADIO:
                group = ChannelGroup.RADIO;
                break;
            case LIVE:
            case PLTV:
                group = ChannelGroup.TV;
                break;
            case VOD:
                group = ChannelGroup.VOD;

                break;
            case PVR:
                group = ChannelGroup.PVR;
                break;

        }

        return group;
    }

    public void stopPlayerDisplay() {
        if (playerHost != null) {
            playerHost.pauseRendering();
        }
    }

    public void startHighlights(ArrayList highlights) {
        startHighlightsAt(highlights, 0);
    }

    public View getPlayerView() {
        if (playerHost != null) {
            playerHost.setViewVisible(true);
            return playerHost.getView();
        }
        return null;
    }

    public void clearAutoPlay() {
        autoPlay = false;
    }

    /**
     * The bound and the list are set before restart, so the restarted scheduler starts with both.
     */
    public void startHighlightsAt(ArrayList highlights, long startPosition) {

        bookmarkScheduler.setMinTimestamp(startPosition);
        bookmarkScheduler.setBookmarks(highlights);
        bookmarkScheduler.restart();
    }

    // CHROMECAST START

    /**
     * Checks if temporary object of a ReceiverModel with new data provided
     * can be matched against ReceiverModel lastPlayedContent
     *
     * @return true if temporary model has new content, false if should reuse last content
     */
    public boolean hasCastSession(ChromecastChannelType type, ChromecastContentType ottotContentType, final int contentId, final long position) {
        // Example: local live position 600,000 against receiver 603,000 is within 5 s, so the id
        // and the kind checks decide. A type outside the four listed returns false, meaning the
        // last content is reused.
        if (Math.abs(getLivePosition() - position) > 5000)
        {
            return true;
        }
        if (getContentId() != contentId) {
            return true;
        }
        if (isChannel()) {
            return (type != ChromecastChannelType.TV) || (ottotContentType != ChromecastContentType.CHANNEL);
        } else if (isRadio()) {
            return (type != ChromecastChannelType.RADIO) || (ottotContentType != ChromecastContentType.CHANNEL);
        } else if (getContentType() == PlaybackType.VOD) {
            return (ottotContentType != ChromecastContentType.VOD);
        } else if (getContentType() == PlaybackType.PVR) {
            return (ottotContentType != ChromecastContentType.PVR);
        }
        return false;
    }

    // CHROMECAST END

    public void resetAutoPlay() {
        autoPlay = false;
    }

    /**
     * Starts the Harrow activity on top of a cleared task, with the open flag, content id,
     * position and content in the extras. HAS_PASSWORD is always true here.
     */
    public void launchHarrow(Context context, int contentId, long position, Content passContent) {
        Intent intent = new Intent(context, Harrow.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle bundle = new Bundle();

        bundle.putBoolean("OPEN_PLAYER", true);
        bundle.putInt("CONTENT_ID", contentId);
        bundle.putLong("POSITION", position);
        bundle.putSerializable("CONTENT", passContent);
        bundle.putBoolean("HAS_PASSWORD", true);

        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    /**
     * True only for a preview timer whose duration is positive.
     */
    public boolean hasPreviewTime() {
        return previewSession != null && DeviceUtil.toLong(previewSession.getDurationMs()) > 0;
    }

    /**
     * Shows thumbnails with the given conditions and the server time, or clears them when the
     * response has none. Without a player view nothing happens.
     */
    public void handleThumbnails(UrlResponse result, ArrayList conditionSet, PlayerView player, PlaybackType contentType) {
        if (result.getThumbnails() != null) {
            if (player != null) {
                player.showThumbnail(result.getThumbnails(), conditionSet, result.getCurrentServerTime(), contentType);
            }
        } else if (player != null) {
            player.clearThumbnails();
        }
    }

    /**
     * Stops without preserving the playback session; see stopPlayerAndRelease.
     */
    public void stopPlayer(boolean clearContentAndSuspendState, boolean terminatePlayer, boolean isCasting) {
        stopPlayerAndRelease(clearContentAndSuspendState, terminatePlayer, isCasting, false);
    }

    /**
     * Needs the TIMESHIFT feature and a PlayerActivity whose controls and timeline exist, and not
     * radio. Channels also need a positive timeshift span; content qualifies without one.
     */
    public boolean hasTimeshift() {
        boolean hasFeature = SessionState.hasFeature(Feature.TIMESHIFT);
        if (hasFeature && getListener() instanceof PlayerActivity) {
            PlaybackType playerType = getContentType();

            return ((((PlayerActivity) getListener()).getControls() != null)
                    && playerType != PlaybackType.RADIO
                    && (!isChannel() || (getTimeshiftSpan() > 0))
                    && ((((PlayerActivity) getListener()).getControls().getTimeline()) != null));
        }

        return false;
    }

    /**
     * Resumes the engine's host state, then clears a saved position once it is more than 15 s old.
     */
    public void resetPlayback() {
        if (playerHost != null) {
            playerHost.onHostResumed();
        }
        resetPlaybackSafe(true);
    }

    /**
     * Stops in layers: clearContentAndSuspendState also detaches and releases the engine, and
     * terminatePlayer ends the whole session. The flags are stored first, terminatePlayer as
     * retainSession and preservePlaybackSession as keepSession.
     */
    public void stopPlayerAndRelease(boolean clearContentAndSuspendState, boolean terminatePlayer, boolean isCasting, boolean preservePlaybackSession) {
        if (previewSession != null) {
            previewSession.reset();
            previewSession = null;
        }

        this.retainSession = terminatePlayer;
        this.keepSession = preservePlaybackSession;

        if (playerHost != null) {
            // The server is told playback stopped only for local playback that is really playing.
            if (!isCasting() && playerHost.isPlaying()) {
                ApiClient.stop(content, getContentType(), getMediaType(), getContentId(), getCurrentTime());
            }

            // The next-content switch is cancelled for local playback, and also when the caller
            // passes isCasting true while the field says casting.
            if (!isCasting() || isCasting) {
                pollingController.cancelPendingSwitch();
            }

            eventReporter.stop();
            adController.stopAndClear();

            notifyAdState(ApiVideoAd.PlaybackState.FINISHED);
            playerController.clear();
            playerHost.stop();

            if (clearContentAndSuspendState) {
                playerHost.detachView();
                playerHost.release();
                playerHost = null;
            }
        }

        if (terminatePlayer) { // stop analytics and clear all data
            AdTracker.instance.trackPlaybackEnd(getContentId(), getMediaType());

            stopBookmarks();

            if (isCasting()) {
                CastMessenger.stopPlayback();
            }

            // An activity paired with the floating service is finished and removed from recents,
            // so no empty task is left behind.
            if (activity != null && listener instanceof PlayerService) {
                activity.finishAndRemoveTask();
                activity = null;
            }

            if (listener != null) {
                listener.close();
                listener = null;
            }
            PlaybackNotification.hide();

            // unregister connectivity state change
            if (connectivityReceiver != null) {
                App.getContext().unregisterReceiver(connectivityReceiver);
                connectivityReceiver = null;
            }

            // Once the singleton is cleared, the next getInstance builds a new manager with its
            // own helpers and receiver.
            instance = null;
            chromecastReceiver = null;
            lastCastPosition = 0;

            loading = false;
            content = null;
            channelId = -1;
            sessionGuard.stop();
            this.progressHandler.removeCallbacksAndMessages(null);

            CurrentlyPlaying.clear();
            SubStreamSelector.clearAudioStreams();
        }
    }

    /**
     * With seek false the saved position is always cleared. With seek true it is cleared only when
     * it was loaded more than 15 s ago. A queued promo clip keeps it in both cases. Example:
     * loaded at t, a reset at t+10 s keeps it and one at t+20 s clears it. The listener hears of
     * the change either way.
     */
    public void resetPlaybackSafe(boolean seek) {
        if (!seek || (lastSaveTime != 0 && lastSaveTime + 15000 < System.currentTimeMillis())) {
            if (!isPlayingPromo()) {
                savedPosition = 0;
                lastSaveTime = 0;
            }
        }

        if (listener != null) {
            listener.onSavedPositionChanged();
        }
    }

    /**
     * Pauses the engine's host state, then applies the same 15 s rule to the saved position.
     */
    public void resetPlaybackFromCast() {
        if (playerHost != null) {
            playerHost.onHostPaused();
        }
        resetPlaybackSafe(true);
    }

    public boolean isPlayingAd() {
        return adPlaying;
    }

    /**
     * Request code 1 is the overlay permission asked for in launchPlayer. On grant, a
     * PlayerActivity finishes with FORCE_PLAY and the exit animation, so handleFinishState keeps
     * the listener and the floating player takes over. On denial a toast is shown.
     */
    public void handlePermissionResult(FragmentActivity fragment, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            DebugLog.log("[PERMISSION] request:" + requestCode + " grantResults[0]:" + grantResults[0]);
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The service state updates 100
                // ms before the exit animation ends.
                new Handler().postDelayed(() -> updateServiceState(), (fragment.getResources().getInteger(IntegerRes.animation_duration) - 100));
                if (fragment instanceof PlayerActivity) {
                    ((PlayerActivity) fragment).finishWith(PlayerActivity.FinishState.FORCE_PLAY);
                    fragment.finishAndRemoveTask();
                    fragment.overridePendingTransition(0, AnimIds.player_exit);
                }
            } else {
                ToastHelper.getInstance().showText(StringRes.overlay_permission_denied, 1);
            }
        }
    }

    public boolean isCasting() {
        return casting;
    }

    /**
     * A null bundle leaves the state unchanged. The keys match the ones restoreState writes.
     */
    public void readSavedState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            channelId = savedInstanceState.getInt("CHANNEL_ID_TAG");
            setContent((Content) savedInstanceState.getSerializable("CONTENT_ID"));
        }
    }

    /**
     * Writes the channel id and content under the keys that readSavedState reads back.
     */
    public void restoreState(Bundle outState) {
        outState.putInt("CHANNEL_ID_TAG", channelId);
        outState.putSerializable("CONTENT_ID", content);
    }

    /**
     * For PVR, the skip is added to position, and reaching the duration completes playback. For
     * other types the short-circuit leaves position unchanged, and playback resumes from it.
     */
    @Override
    public void onSkip(long delta) {
        if (getContentType() == PlaybackType.PVR && (position += delta) >= getDuration()) {
            onPlaybackCompleted();
            return;
        }
        if (listener != null) {
            listener.onSkipped();
        }
        resumePlayback();
    }

    /** The user is using the player's controls: the inactivity countdown starts over. */
    public void notifyUserInteraction() {
        if (inactivityTimer != null) {
            inactivityTimer.reset();
        }
    }

    @Override
    public void onControlsShown() {
        if (inactivityTimer != null) {
            inactivityTimer.reset();
        }
        if (listener != null && !isCasting()) {
            listener.onControlsShown();
        }
    }

    public boolean isAudioOnly() {
        return audioOnly;
    }

    public void onPlayerMessage(int type, String message, long time) {
        if (listener != null) {
            listener.onStreamError(type, message, time);
        }
    }

    /** The free preview ran out: playback ends with the free-preview error. */
    @Override
    public void onExpired() {
        if (previewSession != null) {
            previewSession.showFreePreviewError();
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onWarning() {
        if (listener != null) {
            listener.refreshUi();
        }
    }

    /** Stops playback and shows the error on the player's screen. */
    public void showError(int errorType, String message, Bundle bundle) {
        // pausePlayback only pauses an ad or a cast player, so the engine is then stopped outright
        // before the error is shown.
        pausePlayback(true);
        if (playerHost != null) {
            playerHost.stop();
        }
        if (listener != null) {
            listener.onPlayerError(errorType, message, bundle);
        }
    }

    /** A failed fetch of the next programme's stream counts as a playback error. */
    @Override
    public void onError(int errorType, String errorMessage, Bundle bundle) {
        onPlaybackError(errorType, errorMessage, bundle);
    }

    public void stopPreviewTimer() {
        if (previewSession != null) {
            previewSession.stop();
        }
    }

    /**
     * The preview clock is scheduled again whenever playback resumes.
     */
    @Override
    public void onPlaybackResumed() {
        if (previewSession != null) {
            previewSession.schedule();
        }
        if (listener != null) {
            listener.onPlaybackResumed();
        }
    }

    /**
     * True for both radio and TV channel sessions, that is, whenever content is null.
     */
    public boolean isLiveOrTimeshift() {
        return isChannel() || isRadio();
    }

    public void stopBookmarks() {
        bookmarkScheduler.stop();
    }

    @Override
    public void onSeekStarted() {
        if (listener != null) {
            listener.onSeekStarted();
        }
    }

    public boolean isPvrRecording() {
        return content instanceof PvrRecording;
    }

    @Override
    public void onControlsHidden() {
        if (inactivityTimer != null) {
            inactivityTimer.reset();
        }
        if (listener != null && !isCasting()) {
            listener.onControlsHidden();
        }
    }

    /**
     * Radio needs no content and a RADIO player type. isChannel covers every other session without
     * content.
     */
    public boolean isRadio() {
        return content == null && playerType == ListingCategory.RADIO;
    }

    /**
     * Called by the engine, by seeks past the end and by the progress loop.
     */
    @Override
    public void onPlaybackCompleted() {
        if (listener != null) {
            listener.clearThumbnails();
        }
        // pollNext runs first, so the promo queue advances even while casting. Only local playback
        // then restarts at 0 with what comes next.
        if (previewState.pollNext() && !isCasting()) {
            position = 0;
            resumePlayback();
        } else {
            setStatus(4);
            stopBookmarks();
            // A VOD-type channel steps to its next item. A linear channel reaching its end reports
            // -404 to the listener. Content tells the server it stopped at 0 and resets position
            // to 0.
            if (isChannel() && isVodOrPvr()) {
                pollingController.playNextContentIfDue();
            } else if (isChannel() && TvChannelCache.getChannelById(channelId).getType() == ListingCategory.LINEAR) {
                position = 0;
                setSuspended(true);
                eventReporter.stop();
                playerController.clear();
                if (listener != null) {
                    listener.onPlayerError(-404, null, null);
                }
            } else {
                ApiClient.stop(content, getContentType(), getMediaType(), getContentId(), 0L);
                if (!isCasting()) {
                    setSuspended(true);
                    eventReporter.stop();
                    playerController.clear();
                    playerHost.stop();
                } else {
                    // While casting, the flags are cleared instead of stopping, so the receiver
                    // state is not held as paused.
                    setCastPaused(false);
                    setSuspended(false);
                }
                position = 0;
                if (listener != null) {
                    listener.onPlaybackCompleted();
                }
            }
            sessionGuard.stop();
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * When casting this is true only while an ad plays. Locally it is false during promo clips and
     * for live VodContent. It gates both seek directions.
     */
    public boolean shouldKeepPlaying() {
        return isCasting() ? isPlayingAd() : (!isPlayingPromo() && !isLiveContent());
    }

    public boolean isChannel() {
        return content == null && playerType != ListingCategory.RADIO;
    }

    /**
     * The cast kind wins. VIDEO, or no kind with the audio-only preference off, shows video;
     * anything else shows audio.
     */
    @Override
    public void onMediaKindChanged(MediaKind playerKind) {

        castState = playerKind;

        if (listener != null) {
            if (castState == MediaKind.CASTING) {
                listener.onContentChanged(MediaKind.CASTING);
            }

            else if (castState == MediaKind.VIDEO || (castState == null && !PlayerPreferences.isAudioOnly())) {
                listener.onContentChanged(MediaKind.VIDEO);
            }

            else {
                listener.onContentChanged(MediaKind.AUDIO);
            }
        }
    }

    /**
     * Allows one retry per start. Promo clips never retry, and a retry needs the network and error
     * -404 or -101. A true answer uses up the allowance, which onPlaying and each launch arm
     * again.
     */
    public boolean shouldRetryPlayback(int playErrorType) {
        if (previewState.peek() != null) {
            return false;
        }
        if (!retryAllowed ||
                !DeviceUtil.isOnline() ||
                ((playErrorType != -404) && (playErrorType != -101))) {
            return false;
        }

        retryAllowed = false;
        return true;
    }

    public boolean isVodContent() {
        return content instanceof VodContent;
    }

    /**
     * While casting, a fetch starts at once for the receiver. A FragmentActivity in MINIMIZED mode
     * opens the content in place; any other context goes through the Harrow activity.
     */
    public void startContentFromContext(Context context, Content passContent, int contentId, long contentViewPosition, OpenMode openMode) {
        if (isCasting()) {
            UrlFetchTask playCast = new UrlFetchTask();
            playCast.execute(new Void[0]);
        }

        if ((context instanceof FragmentActivity) && OpenMode.MINIMIZED.equals(openMode)) {
            openContentSimple((FragmentActivity) context, passContent, contentViewPosition, autoPlay, openMode);
        } else {
            launchHarrow(context, contentId, contentViewPosition, passContent);
        }
    }

    // gateway to VAST player
    @Override
    public void onAdStarted(ApiVideoAd ad) {
        // The tracker says whether an ad should play, and if it says no, this is the grace period.
        // A VAST ad plays in the engine only with an engine, no active ad and no grace period.
        // Otherwise the listener gets the ad with GRACE_PERIOD or STARTED.
        boolean gracePeriod = !AdTracker.instance.shouldPlayAd(getContentId(), getMediaType());
        boolean start = (playerHost != null && !adController.isAdActive() && !gracePeriod);

        DebugLog.log("[PLAY][ADS] onAdStarted - gracePeriod=" + gracePeriod + " isVast=" + ad.isVast() + " start=" + start);

        if (!start || !ad.isVast()) {
            notifyAdStateWithAd(ad, gracePeriod ? ApiVideoAd.PlaybackState.GRACE_PERIOD : ApiVideoAd.PlaybackState.STARTED);
            return;
        }

        playerHost.playAd(ad.getVastAdForPlayer(getContentType()));
        resumePlayback();
    }

    /**
     * For channels, true while the timeshift span is larger than the current offset, leaving room
     * to go further back. For content, true once the current time is past 0. Example: span
     * 3,600,000 and offset 3,500,000 give true. An active ad blocks it.
     */
    public boolean hasRemainingContent() {
        boolean playing = shouldKeepPlaying();
        if (playing) {
            playing = isChannel() ? (getTimeshiftSpan() > getPosition()) : (!isRadio() && getCurrentTime() > 0);
        }

        if (hasAdController()) {
            playing = playing && !adController.isAdActive();
        }

        return playing;
    }

    public boolean isSessionRetained() {
        return retainSession;
    }

    /**
     * Stores the receiver model, then routes it: VOD and PVR go to their loaders with autoplay,
     * and channels go to radio or TV, opened in place for a FragmentActivity or through a new task
     * otherwise.
     */
    public void playCastModel(Context context, ReceiverModel model, int contentId, long position, OpenMode openMode) {
        setReceiverModel(model);

        if (model != null) {
            if (model.getContentType() == ChromecastContentType.VOD) {
                startVodPlayback(context, model, contentId, position, true);
            } else if (model.getContentType() == ChromecastContentType.PVR) {
                startPvrPlayback(context, model, contentId, position, true);
            } else {
                if (isCasting()) {
                    UrlFetchTask playCast = new UrlFetchTask();
                    playCast.execute(new Void[0]);
                }

                // A context that is not a FragmentActivity, or HIDDEN mode, cannot open the player
                // in place, so radio starts in a new task and TV goes through Harrow.
                if (!(context instanceof FragmentActivity) || OpenMode.HIDDEN.equals(openMode)) {
                    if (model.getChannelType() == ChromecastChannelType.RADIO) {
                        RadioPlayer.Launcher.startInNewTask(context);
                    } else {
                        launchHarrow(context, contentId, position, content);
                    }
                } else {
                    if (model.getChannelType() == ChromecastChannelType.RADIO) {
                        startRadioPlayback((FragmentActivity) context, contentId, false, false, openMode);
                    } else {
                        openChannelSimple((FragmentActivity) context, contentId, position, false, openMode, null);
                    }
                }
            }
        }
    }

    /**
     * Stops and releases the engine, sets the casting flag and builds a new engine whose view goes
     * to the listener, which must be non-null. A playing state then seeks to the adjusted
     * position: without resuming when isCasting is set, with resuming otherwise. A stopped state
     * pauses.
     */
    public void reopenPlayer(boolean playing, long position, Long duration, boolean casting, boolean isCasting) {
        stopPlayer(true, false, isCasting);

        setCasting(casting);

        if (duration != null) {
            onDurationChanged(duration);
        }
        if (casting) {
            setSuspended(false);
        }

        playerHost = createPlayerHost();
        listener.onPlayViewChanged(playerHost.getView());

        if (playing) {
            long adjustedPos = adjustPosition(getContentType(), position);
            if (isCasting) {
                seekTo(adjustedPos, false, false);
            } else {
                seekTo(adjustedPos, true, false);
            }
        } else {
            pausePlayback(false);
        }
    }

    @Override
    public void onPingError(int errorType, String url, Bundle bundle) {
        if (listener != null) {
            listener.onPlayerError(errorType, url, bundle);
        }
    }

    /**
     * For channels, true while behind live (offset above 0). For content, true while more than 10
     * s remain. Example: duration 600,000 at 595,000 gives false. An active ad blocks it.
     */
    public boolean canSeekForward() {
        boolean playing = shouldKeepPlaying();
        if (playing) {
            playing = isChannel() ? (getPosition() > 0) : (!isRadio() && getCurrentTime() < getDuration() - 10000);
        }

        if (hasAdController()) {
            playing = playing && !adController.isAdActive();
        }

        return playing;
    }

    /** Skip and seek buttons are offered outside radio and ads. */
    public boolean hasTransportControls() {
        return !isRadio() && !isPlayingAd();
    }

    /** Channels and radio step to the neighbouring channel. */
    public boolean hasPrevious() {
        return isLiveOrTimeshift();
    }

    public boolean hasNext() {
        return isLiveOrTimeshift();
    }

    /**
     * True when a preview timer exists and its skipped flag is set.
     */
    public boolean isCastingPending() {
        return previewSession != null && DeviceUtil.isTrue(previewSession.getSkipped());
    }

    /**
     * The radio launch path, which repeats launchPlayer's steps with action 701 and opens
     * RadioPlayer, or the floating service for MINIMIZED. The same 1000 ms debounce and login
     * handling apply.
     */
    public void startRadioPlayback(FragmentActivity activity, int channelId, boolean autoPlay, boolean forcedLogin, OpenMode openMode) {
        if (!sessionGuard.start()) {
            return;
        }
        loading = true;
        this.channelId = channelId;
        playerType = ListingCategory.RADIO;
        setContent(null);
        position = 0;
        this.autoPlay = autoPlay;
        setPlaybackPositionTracking(true);
        if (position == 0) {
            playStartOffset = 0;
        } else {
            playStartOffset = System.currentTimeMillis() - position;
            resumeRequested = true;
        }
        if (isCasting()) {
            LaunchState.skipLocalStart = true;
        }
        setStatus(0);
        if (!sessionGuard.start()) {
            return;
        }
        loading = true;
        retryAllowed = true;
        PlayerService.requestStopService();
        Bundle bundle = new Bundle();
        bundle.putInt("action", 701);
        bundle.putInt("CHANNEL_ID_TAG", channelId);
        bundle.putBoolean("showAccountNeeded", forcedLogin);
        bundle.putSerializable("OPEN_PLAYER_MODE", openMode);
        if (lastOpenTime + 1000 < System.currentTimeMillis()) {
            lastOpenTime = 0;
            setCasting(CastManager.isCastConnected());
            if (!Session.isLoggedIn()) {
                if (bundle.getBoolean("showAccountNeeded")) {
                    AccountNeededDialog.show(activity.getSupportFragmentManager(), bundle);
                } else {
                    LoginActivity.start(activity, bundle);
                }
            } else {
                lastOpenTime = System.currentTimeMillis();
                if (openMode == OpenMode.MINIMIZED) {
                    PlayerService.startPlayerService();
                } else {
                    RadioPlayer.Launcher.start(activity, channelId, true);
                }
            }
        }
        AdTracker.instance.trackPlaybackStart(getContentId(), getMediaType());
    }

    /**
     * Changes the channel within the same player and goes live. Ad tracking ends for the old
     * channel and starts for the new one, and the old channel's moment is saved as a position.
     * Saved state is cleared and tracking restarts for the new channel before seekTo(0).
     * sameChannel is passed as stopCount.
     */
    public void switchChannel(int channelId) {
        AdTracker tracker = AdTracker.instance;
        tracker.trackPlaybackEnd(getContentId(), getMediaType());
        PlaybackPositions.createSavePosition(getCurrentTime(), getContentType(), this.channelId, null);
        switchingChannel = true;
        boolean sameChannel = this.channelId == channelId;
        this.channelId = channelId;
        setContent(null);
        position = 0;
        trackingPosition = false;
        savedPosition = 0;
        lastSaveTime = 0;
        setPlaybackPositionTracking(true);
        seekTo(0L, true, sameChannel);
        tracker.trackPlaybackStart(getContentId(), getMediaType());
    }

    /**
     * A channel keeps the moment it failed at as a pending seek, so the next resume returns there.
     */
    @Override
    public void onPlaybackError(int errorType, String message, Bundle bundle) {
        if (isChannel()) {
            setPendingSeekTimestamp(getCurrentTime());
        }
        sessionGuard.stop();
        progressHandler.removeCallbacksAndMessages(null);
        // -405 only moves a VOD-type channel on. Then come the single retry and skipping a failed
        // promo clip. Any other error pauses, unless the cast state is paused or playback already
        // ended, and is shown.
        if (errorType == -405) {
            if (isChannel() && isVodOrPvr()) {
                pollingController.playNextContentIfDue();
            }
        } else if (shouldRetryPlayback(errorType)) {
            resumePlayback();
        } else if (previewState.peek() != null) {
            previewState.skipCurrentOnError();
            resumePlayback();
        } else {
            if (!isCastPausedState() && !isPlayerEnded()) {
                pausePlayback(true);
            }
            if (errorType == -402) {
                playerHost.stop();
            }
            if (listener != null) {
                listener.onPlayerError(errorType, message, bundle);
            }
        }
    }

    public boolean isAudioPlayback() {
        return isRadio();
    }

    public boolean isPreviewExpired() {
        return previewSession != null && previewSession.isExpired();
    }

    /** True while the playback position is tracked (and saved) for this content. */
    public boolean isProgressTracking() {
        return trackingPosition;
    }

    /**
     * Radio is never tracked. Starting loads the saved position (PLTV for channels, per title for
     * content) when the feature is on. It is kept only if positive, no promo clip is queued and,
     * for channels, the channel has a timeshift window. Anything else clears the saved state.
     * Stopping turns tracking off.
     */
    public void setPlaybackPositionTracking(boolean start) {
        if (isRadio()) {
            return;
        }
        if (start) {
            trackingPosition = true;
        }
        if (trackingPosition) {
            if (start && SessionState.hasFeature(Feature.PLAYBACK_POSITIONS)) {
                long saved;
                if (isChannel()) {
                    saved = PlaybackPositions.getPltvPosition(channelId);
                } else {
                    saved = PlaybackPositions.getSavedPosition(content);
                }
                if (saved > 0 && previewState.peek() == null && (!isChannel() || TvChannelCache.getChannelById(channelId).getPltvTimespan() != 0)) {
                    savedPosition = saved;
                    lastSaveTime = System.currentTimeMillis();
                    return;
                }
            }
            resetPlaybackSafe(false);
        }
        if (!start) {
            trackingPosition = false;
        }
    }

    /**
     * On a channel during an ad, the session stays suspended. Otherwise playback counts as
     * running, the retry is armed again, the session guard starts and the progress loop is posted.
     */
    @Override
    public void onPlaying(boolean playing) {
        if (!isLiveOrTimeshift() || !adPlaying) {
            setSuspended(false);
        }
        // Only the start is counted, not the reports that repeat while it plays: the step to the
        // next highlight is posted once, after the current one's length.
        if (status != 2) {
            getNextBookmarkDelay();
        }
        setStatus(2);
        if (listener != null) {
            listener.onPlaybackStarted(playing);
        }
        retryAllowed = true;
        sessionGuard.start();
        progressHandler.postDelayed(progressRunnable, 300);
    }

    public boolean isRadioPlayback() {
        return isRadio();
    }

    public boolean isPreviewRunning() {
        return previewSession != null && previewSession.isRunning();
    }

    @Override
    public View getOverlayView() {
        return listener.getOverlayView();
    }

    /**
     * Channel content is adopted directly. VOD and PVR go through their loaders without autoplay,
     * so the result only updates content.
     */
    public void applyReceiverModel(ReceiverModel model) {
        if (model.getContentType() == ChromecastContentType.CHANNEL) {
            if (model.getChannelType() == ChromecastChannelType.TV) {
                playLinearChannel(model);
            } else {
                playRadio(model);
            }
        }
        if (model.getContentType() == ChromecastContentType.VOD) {
            startVodPlayback(null, model, model.getContentId(), model.getPosition(), false);
        } else if (model.getContentType() == ChromecastContentType.PVR) {
            startPvrPlayback(null, model, model.getContentId(), model.getPosition(), false);
        }
    }

    public boolean hasCastError() {
        return bookmarkScheduler.isRunning();
    }

    @Override
    public void onTracksChanged() {
        if (listener != null) {
            listener.onTracksChanged();
        }
    }

    public void clearPendingSeek() {
        pendingSeekTimestamp = null;
    }

    public boolean isLinearPlayback() {
        return TvChannelCache.getChannelById(channelId).getType() == ListingCategory.LINEAR;
    }

    @Override
    public void onVolumeChanged(float volume) {
    }

    /**
     * Terminates the session without preserving the playback session; prepareOpen uses it before a
     * different open.
     */
    public void restartPlayback() {
        stopPlayerAndRelease(true, true, isCasting(), false);
    }

    public boolean isLiveContent() {
        Content content = this.content;
        return content instanceof VodContent && ((VodContent) content).isLive();
    }

    /**
     * Unlike the other open paths, this one is not held back by the 1000 ms debounce, but it still
     * stamps lastOpenTime.
     */
    public void playCustomUrl(FragmentActivity activity, String url, long position) {
        if (!sessionGuard.start()) {
            return;
        }
        this.customUrl = url;
        channelId = 0;
        playerType = null;
        // An empty VodContent (id 0) classifies the session as content. The URL fetch asks the
        // server nothing for it and plays customUrl.
        setContent(new VodContent());
        autoPlay = false;
        this.position = position;
        setPlaybackPositionTracking(true);
        retryAllowed = true;
        PlayerService.requestStopService();
        Bundle bundle = new Bundle();
        bundle.putString("CUSTOM_URL_TAG", url);
        bundle.putLong("CUSTOM_POSITION_TAG", position);
        lastOpenTime = System.currentTimeMillis();
        PlayerActivity.startCustom(activity, bundle, "tv.perception.android.player.ACTION_START_CUSTOM_PLAYBACK");
    }

    @Override
    public void onIdle() {
    }

    /**
     * Terminates like restartPlayback, but passes preservePlaybackSession as true.
     */
    public void stopPreservingSession() {
        stopPlayerAndRelease(true, true, isCasting(), true);
    }

    /**
     * The channel's lock is checked first; content is checked only when there is no channel.
     */
    public boolean isLockedContent() {
        Channel channel = getChannel();
        if (channel != null) {
            return channel.isLocked();
        }
        Content content = this.content;
        if (content != null) {
            return content.isLocked();
        }
        return false;
    }

    /**
     * While an ad plays with an engine, only the ad pauses. Otherwise bookmark steps and the
     * preview stop, the server hears of the stop for local playing, and the moment is captured
     * with offset -1 so getPosition derives it again. Cast players pause and other engines stop. A
     * channel keeps the moment as a pending seek.
     */
    public void pausePlayback(boolean paused) {
        if (adPlaying) {
            BasePlayer player = playerHost;
            if (player != null) {
                player.pause();
                setSuspended(true);
                if (listener != null) {
                    listener.onPlaybackPaused();
                }
                return;
            }
        }
        bookmarkScheduler.cancelScheduled();
        if (previewSession != null) {
            previewSession.stop();
        }
        if (playerHost != null && playerHost.isPlaying() && !isCasting()) {
            ApiClient.stop(content, getContentType(), getMediaType(), getContentId(), getCurrentTime());
        }
        position = getCurrentTime();
        this.paused = paused;
        playStartOffset = -1;
        setSuspended(true);
        pollingController.resetAfterNewStream(0L, null);
        eventReporter.stop();
        playerController.clear();
        if (playerHost != null) {
            if (!isRadio()) {
                if (playerHost instanceof ChromecastPlayer) {
                    playerHost.pause();
                } else {
                    playerHost.stop();
                }
            } else {
                playerHost.stop();
            }
        }
        if (listener != null) {
            listener.onPlaybackPaused();
        }
        if (isChannel()) {
            setPendingSeekTimestamp(getCurrentTime());
        }
    }

    /**
     * When getPosition is not 0, the moment is frozen like a pause. A channel that stops buffering
     * while not running also stores it as a pending seek.
     */
    @Override
    public void onBuffering(boolean buffering) {
        if (!isPlayerEnded()) {
            if (!buffering && !isPlayerRunning() && isChannel()) {
                setPendingSeekTimestamp(getCurrentTime());
            }
            position = getCurrentTime();
            playStartOffset = -1;
            paused = true;
            setSuspended(true);
        }
        setStatus(1);
        if (listener != null) {
            listener.onLoading(buffering);
        }
    }

    public boolean isMaskActive() {
        return playerController.isMaskActive();
    }

    /**
     * Starts or restarts the current stream. A pending logout ends with error -402. Otherwise
     * helpers and engine stop, the quality caps are applied and a fetch or cast starts. Each
     * branch ends with the notification shown and loading cleared.
     */
    public void resumePlayback() {
        adPlaying = false;
        if (previewSession != null) {
            previewSession.reset();
        }
        if (PlayerPreferences.isLogoutPending()) {
            if (listener != null) {
                listener.refreshUi();
                listener.onPlayerError(-402, null, null);
            }
            eventReporter.stop();
            playerController.clear();
            if (playerHost != null) {
                playerHost.stop();
            }
            return;
        }
        Long pendingSeek = takePendingSeek();
        // A pending seek becomes the position only for channels that are not VOD-type.
        if (pendingSeek != null && isChannel() && !isVodOrPvr()) {
            position = pendingSeek;
        }
        if (!isCasting()) {
            pollingController.resetAfterNewStream(0L, null);
        }
        eventReporter.stop();
        playerController.clear();
        if (playerHost != null && !(playerHost instanceof ChromecastPlayer)) {
            playerHost.stop();
        }
        // The chosen quality's bitrate and height caps reach the engine before the new stream.
        schedulePolling(false);
        // Unlocked content clears autoPlay when not casting. Locked content keeps it, so an
        // autoplay request can pass the lock check below.
        if (!isCasting() && !isLockedContent()) {
            autoPlay = false;
        }
        if (listener != null) {
            listener.refreshUi();
        }
        // While casting, either a new cast session starts (with the last cast position reset) or a
        // paused one continues, and a fetch runs for the receiver either way.
        if (isCasting() && playerHost instanceof ChromecastPlayer) {
            if (switchingChannel) {
                switchingChannel = false;
            }
            if (shouldRequestCast(getReceiverModel())) {
                DebugLog.log("[PLAY] play() shouldStartCasting=true");
                lastCastPosition = 0;
                ((ChromecastPlayer) playerHost).startCasting(false);
            } else if (isCastPausedState()) {
                DebugLog.log("[PLAY] play() shouldStartCasting=false");
                ((ChromecastPlayer) playerHost).startCasting(true);
            }
            new UrlFetchTask().execute(new Void[0]);
            setSuspended(false);
        } else if (isLockedContent() && !autoPlay) {
            listener.onPlayerError(-300, null, null);
            if (fetchStarted) {
                lastRequestTime = System.currentTimeMillis();
            }
        } else if (!fetchStarted) {
            fetchStarted = true;
            new UrlFetchTask().execute(new Void[0]);
        } else {
            lastRequestTime = System.currentTimeMillis();
        }
        if (listener != null && listener instanceof PlaybackNotification.NotificationListener) {
            PlaybackNotification.show(App.getContext(), (PlaybackNotification.NotificationListener) listener);
        } else {
            PlaybackNotification.show(App.getContext(), null);
        }
        loading = false;
        CurrentlyPlaying.setFromPlayer(this);
    }

    /**
     * Only a playing promo clip takes the engine's duration; the content's own duration is left
     * alone.
     */
    @Override
    public void onDurationChanged(long duration) {
        if (duration > 0 && content != null && previewState.peek() != null) {
            previewState.peek().setDuration(duration);
        }
    }

    public AdManager getAdController() {
        return adController;
    }

    public boolean getAutoPlay() {
        return autoPlay;
    }

    public void resumeIf(boolean resume) {
        if (resume) {
            resumePlayback();
        }
    }

    /**
     * With autoplay, each recording is started minimized. Without it, each becomes the content in
     * turn and the listener refreshes. The loader reference is cleared afterwards.
     */
    @Override
    public void onRecordingsReady(Context context, ArrayList list, int contentId, Long position, ReceiverModel model, boolean autoplay) {
        for (PvrRecording recording : (ArrayList<PvrRecording>) list) {
            if (autoplay) {
                startContentFromContext(context, recording, contentId, position, OpenMode.MINIMIZED);
                continue;
            }
            setContent(recording);
            if (listener != null) {
                listener.refreshUi();
            }
        }
        pvrTask = null;
    }

    public ReceiverModel getReceiverModel() {
        return chromecastReceiver;
    }

    /**
     * Without receiver state this falls back to the suspended flag; with it, only a PAUSED
     * receiver counts.
     */
    public boolean isCastPausedState() {
        ReceiverModel model = chromecastReceiver;
        return model == null ? suspended : model.getStatus() == ChromecastStatus.PAUSED;
    }

    /**
     * Any ad is marked over and pending bookmark and seek steps are dropped. Radio always seeks to
     * 0. Returns false only when a content seek reaches the end and completes playback.
     */
    public boolean seekTo(long target, boolean resume, boolean stopCount) {
        adPlaying = false;
        bookmarkScheduler.cancelScheduled();
        clearPendingSeek();
        if (isRadio()) {
            target = 0L;
        }
        // Content sessions: the target is clamped at 0. A counted cast seek goes straight to the
        // receiver. Otherwise the saved position is updated locally and the seek runs in the
        // engine or through a full resume.
        if (!isLiveOrTimeshift() && !isVodOrPvr()) {
            position = Math.max(0L, target);
            if (stopCount && isCasting() && getPlayerHost() instanceof ChromecastPlayer) {
                getPlayerHost().seekTo(position);
            } else {
                if (!isCasting() && SessionState.hasFeature(Feature.PLAYBACK_POSITIONS)) {
                    PlaybackPositions.adjustContentPosition(content, position);
                }
                if (target >= getDuration()) {
                    onPlaybackCompleted();
                    return false;
                }
                if (resume) {
                    // An engine that is not running and not prepared cannot seek in place, so the
                    // stream is fetched again.
                    if (!isPlayerRunning()) {
                        BasePlayer player = playerHost;
                        if (player == null || !player.isPrepared()) {
                            resumePlayback();
                            return true;
                        }
                    }
                    playerHost.seekTo(position);
                    playerController.resumeMasks();
                }
            }
        } else {
            // Channels: the target is the new offset behind live and position becomes now minus
            // it. Example: at 1,000,000 a target of 60,000 gives position 940,000.
            long previousOffset = playStartOffset;
            playStartOffset = Math.max(0L, target);
            long now = System.currentTimeMillis();
            long newOffset = playStartOffset;
            position = now - newOffset;
            if (resume) {
                if (newOffset != 0L || previousOffset != 0L) {
                    resumeRequested = true;
                }
                // switching between live and timeshift needs a new stream
                boolean liveToggled = newOffset != 0L && previousOffset == 0L || newOffset == 0L && previousOffset != 0L;
                if (stopCount && isVodOrPvr() && !liveToggled && getTimeshiftSpan() > playStartOffset) {
                    BasePlayer player = playerHost;
                    // Example: engine at 50,000, old offset 60,000, new 30,000 gives 80,000,
                    // thirty seconds forward in the same stream. A refused seek falls back to a
                    // full resume.
                    if (!player.seekTo(player.getCurrentPosition() + previousOffset - playStartOffset)) {
                        resumePlayback();
                    }
                } else {
                    resumePlayback();
                }
            }
        }
        return true;
    }

    /**
     * Plays a stream URL delivered through this callback. Thumbnails are refreshed first, and
     * pings start only when play returns 0.
     */
    @Override
    public void onSuccess(UrlResponse response) {
        handleThumbnails(response, new ArrayList<>(), getListener(), getContentType());
        ApiProtocolInfo protocolInfo = response.getProtocolInfo();
        DrmType drmType = protocolInfo.getDrmType();
        if (playerHost.play(response.getUrl(), response.getStartOffset(), drmType, SessionState.getDrmServerUrl(drmType),
                protocolInfo.getAxinomLicenceMessage()) == 0) {
            eventReporter.start(getChannel(), null, null);
        }
        CurrentlyPlaying.setFromPlayer(this);
    }

    /**
     * Radio channels come from ChannelCache and TV channels from TvChannelCache. Content has no
     * channel.
     */
    public Channel getChannel() {
        if (isRadio()) {
            return ChannelCache.getChannelById(channelId);
        }
        if (isChannel()) {
            return TvChannelCache.getChannelById(channelId);
        }
        return null;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Plays url
     */
    public void playUrl(String url, long position) {
        // The local engine stops before the new URL. When casting it is left running to take the
        // URL.
        if (!isCasting()) {
            if (playerHost != null) {
                playerHost.stop();
            }
        }
        if (!isLockedContent()) {
            autoPlay = false;
        }

        if (listener != null) {
            listener.refreshUi();
        }

        playerHost.playUrl(url, position);
    }

    /**
     * Unlike onRecordingsReady, titles without autoplay are adopted only while a listener is
     * attached.
     */
    @Override
    public void onVodReady(Context context, ArrayList list, int contentId, Long position, ReceiverModel model, boolean autoplay) {
        for (VodContent vodContent : (ArrayList<VodContent>) list) {
            if (autoplay) {
                startContentFromContext(context, vodContent, contentId, position, OpenMode.MINIMIZED);
                continue;
            }
            if (listener != null) {
                setContent(vodContent);
                listener.refreshUi();
            }
        }
        vodTask = null;
    }

    public ListingCategory getPlayerType() {
        return playerType;
    }

    /**
     * True for radio, for content, and for channels with a timeshift window.
     */
    public boolean isStartingPlayback() {
        return isRadio() || (isChannel() && getTimeshiftSpan() > 0) || (content != null);
    }

    /**
     * A background fetch at the given moment. It refreshes ads, tracks and thumbnails, but
     * handleResult returns before playing anything.
     */
    public void fetchUrlAt(long timestamp) {
        UrlFetchTask fetchTask = new UrlFetchTask(true, timestamp);
        fetchTask.execute(new Void[0]);
    }

    @Override
    public void onFatalError(int errorType, String s, Bundle bundle) {
        if (playerHost != null) {
            playerHost.stop();
        }
        if (listener != null) {
            listener.onPlayerError(errorType, s, bundle);
        }
    }

    public Content getContent() {
        return content;
    }

    /**
     * A paused cast state with paused set counts as not running, and an active mask counts as
     * running. Otherwise the engine decides.
     */
    public boolean isPlayerRunning() {
        if (isCastPausedState() && isPaused()) {
            return false;
        }
        if (playerController.isMaskActive()) {
            return true;
        }
        if (playerHost != null) {
            return playerHost.isPlaying();
        }
        return false;
    }

    public void setVolume(float volume) {
        if (playerHost != null) {
            // Scales a 0..1 volume to the engine's integer percent; 0.5 becomes 50.
            playerHost.setVolume((int) (volume * 100));
        }
    }

    /**
     * A failed VAST ad counts as over, and a channel leaves the suspension set when the ad
     * started.
     */
    @Override
    public void onVastAdError(String error) {
        DebugLog.log("[PLAY][ADS] onVastAdError:" + error);
        adPlaying = false;
        notifyAdState(ApiVideoAd.PlaybackState.ERROR);
        if (isLiveOrTimeshift()) {
            setSuspended(false);
        }
    }

    /**
     * A queued promo clip's length comes first, then the content's length, then 0 for channels and
     * radio.
     */
    public long getDuration() {
        if (previewState.peek() != null) {
            return previewState.peek().getDuration();
        }
        Content content = this.content;
        if (content != null) {
            return content.getDuration();
        }
        return 0L;
    }

    /**
     * Fetches the stream URL in the background for the current session and applies it on the main
     * thread. In background mode it only refreshes side data at startPosition. The error type and
     * message are kept in fields from loadUrl to handleResult.
     */
    private class UrlFetchTask extends ApiAsyncTask {
        private int errorType;
        private String errorMessage;
        private ArrayList restrictions;
        private boolean background;
        private long startPosition;
        private PreviewTimer fetchedPreview;

        public UrlFetchTask() {
        }

        /**
         * Runs off the main thread. It initializes the API session when needed, then asks for a
         * channel, radio, PVR or VOD URL depending on the session kind. Custom URLs get an empty
         * response.
         */
        public UrlResponse loadUrl(Void... empty) {
            boolean uninitialized = SessionState.isUninitialized();
            UrlResponse response = null;

            if (uninitialized) {
                ApiResponse apiResponse = ApiClient.initialize(true, true, true);
                if (apiResponse.getErrorType() != 0) {
                    errorType = apiResponse.getErrorType();
                    errorMessage = apiResponse.getError().getMessage();
                    return null;
                }
            }

            // A pending logout returns null after setting -402; handleResult then only resets the
            // fetch flags.
            if (PlayerPreferences.isLogoutPending()) {
                errorType = -402;
                return null;
            }

            if (isChannel()) {
                ListingCategory type = TvChannelCache.getChannelById(channelId).getType();
                // Linear channels ask by offset behind live. Other channel types ask from 0 when
                // LIVE, or from the current wall-clock moment otherwise.
                long channelPosition = type == ListingCategory.LINEAR ? getPosition()
                        : getContentType() == PlaybackType.LIVE ? 0L : getCurrentTime();

                // A background fetch asks at its own start moment. The casting or background flag
                // is passed to the server call.
                response = ApiClient.getChannelUrl(getContentType(), type != null ? type : ListingCategory.LINEAR, channelId, background ? startPosition : channelPosition, null, null, isCasting() || background, SubStreamSelector.getSelectedAudioPid(PlayerManager.this), previewSession == null ? null : previewSession.getSkipped());

                // start new preview session
                fetchedPreview = new PreviewTimer(getContentId(), PlayerManager.this);
                fetchedPreview.setPromptShown(response.isPreviewConfirmationRequired());

                Long duration = response.getPreviewDuration();
                if (response.getErrorType() == 0) {
                    // When a resume was requested in the foreground and a save position was
                    // created, the moment is also sent to the server.
                    if (resumeRequested && !background
                            && PlaybackPositions.createSavePosition(getCurrentTime(), getContentType(), channelId, null) != null) {
                        ApiClient.addChannelPosition(channelId, getCurrentTime(), getCurrentEpg());
                    }
                } else {
                    // On error, the free-preview length comes from the error, so a preview can
                    // still be offered.
                    duration = response.getError().getFreePreviewDuration();
                }
                if (duration != null && duration > 0) {
                    fetchedPreview.setDurationMs(duration);
                }
                restrictions = ContentRestriction.mapFromEpg(response.getCurrentEpg());
                resumeRequested = false;
            } else if (isRadio()) {
                response = ApiClient.getChannelUrl(getContentType(), ListingCategory.RADIO, channelId);
            } else if (customUrl != null && content != null && content.getId() == 0) {
                response = new UrlResponse(); // a URL of one's own (playCustomUrl) has no title on the server to ask for
            } else if (content != null) {
                // Non-VOD content is fetched as PVR. Protected recordings get their own parental
                // restriction; others take the response's restrictions.
                if (content.getContentType() != PlaybackType.VOD) {
                    response = ApiClient.getPvrUrl(content.getId(), isCasting() || background, SubStreamSelector.getSelectedAudioPid(PlayerManager.this));
                    if (content.isProtected()) { // parental control
                        restrictions = new ArrayList<>();
                        restrictions.add(new ContentRestriction((PvrRecording) content));
                    } else {
                        restrictions = response.getContentRestrictions();
                    }
                } else { // VOD
                    PromoClip promoClip;
                    Integer promoClipId = null;
                    // Tries each queued promo clip in order and skips every clip whose fetch
                    // fails. The first success stops the loop.
                    while ((promoClip = previewState.peek()) != null) {
                        promoClipId = promoClip.getId();
                        response = ApiClient.getVodContentUrl(promoClipId, Integer.valueOf(content.getId()), false, SubStreamSelector.getSelectedAudioPid(PlayerManager.this));
                        if (response.getErrorType() == 0) {
                            break;
                        } else {
                            previewState.skipCurrentOnError();
                            promoClipId = null;
                        }
                    }
                    // With no playable clip, the title itself is fetched.
                    if (promoClipId == null) {
                        response = ApiClient.getVodContentUrl(content.getId(), null, isCasting() || background, SubStreamSelector.getSelectedAudioPid(PlayerManager.this));
                    }
                }
            }

            // The response's error type and message are copied for handleResult; a null response
            // leaves them as set above.
            if (response != null) {
                errorType = response.getErrorType();
                errorMessage = response.getError().getMessage();
            }
            return response;
        }

        /**
         * Runs on the main thread. Without an engine the result is dropped. The new preview timer
         * replaces the old one before anything else.
         */
        public void handleResult(UrlResponse response) {
            if (playerHost == null) return;
            if (fetchedPreview != null) {
                previewSession = fetchedPreview;
            }
            if (response == null) {
                if (!background) {
                    lastRequestTime = 0;
                    fetchStarted = false;
                }
                return;
            }
            // A failed background fetch changes nothing.
            if (errorType != 0 && background) {
                return;
            }

            // Only a successful fetch that no newer request overtook sets up ads, tracks, masks
            // and playback.
            if (lastRequestTime == 0 && errorType == 0) {
                AdTracker adTracker = AdTracker.instance;
                adTracker.setGracePeriod(response.getDppGracePeriod());
                List<ApiVideoAd> ads = response.getAds();
                // A running ad is reported finished and the ad manager cleared before the new list
                // starts.
                if (adController.isAdActive()) {
                    notifyAdState(ApiVideoAd.PlaybackState.FINISHED);
                }

                adController.stopAndClear();
                if (!(ads == null || ads.isEmpty())) {
                    adController.startAds(ads);
                    // If the new list left no ad active, the ad due at the current position may
                    // start. Only a VAST ad the tracker allows plays in the engine, and it is
                    // marked as the current, started ad.
                    if (!adController.isAdActive()) {
                        ApiVideoAd nextAd = adController.getAdAtPosition();
                        if (nextAd != null) {
                            boolean playAd = adTracker.shouldPlayAd(getContentId(), getMediaType());
                            if (nextAd.isVast() && playAd) {
                                playerHost.playAd(nextAd.getVastAdForPlayer(getContentType()));
                                adController.setAdActive(true);
                                adController.setCurrentAd(nextAd);
                                adController.setPlaybackState(ApiVideoAd.PlaybackState.STARTED);
                            }
                        }
                    }
                }

                SubStreamSelector.setAudioTracksHandlingType(response.getAudioTracksHandlingType());
                SubStreamSelector.setSubtitleTracksHandlingType(response.getSubtitlesTracksHandlingType());
                SubStreamSelector.setAudioStreams(response.getAudioStreams());
                SubStreamSelector.updateSubtitleTracks(response.getSubtitles());

                // fullSyncList (restrictions plus response blackouts) drives the masks, while
                // syncList (restrictions plus channel or PVR blackouts) goes with the thumbnails.
                ArrayList fullSyncList = new ArrayList<>();
                ArrayList syncList = new ArrayList<>();

                if (restrictions != null) {
                    fullSyncList.addAll(restrictions);
                    syncList.addAll(restrictions);
                }

                if (response.getBlackouts() != null) {
                    fullSyncList.addAll(response.getBlackouts());
                }

                Channel channel = getChannel();
                if (channel != null && channel.getType() != ListingCategory.RADIO && channel.getStreamPlay() != null && channel.getStreamPlay().getBlackouts() != null) {
                    syncList.addAll(channel.getStreamPlay().getBlackouts());
                } else if (getContentType() == PlaybackType.PVR && response.getBlackouts() != null && !response.getBlackouts().isEmpty()) {
                    List<Blackout> pvrBlackouts = new ArrayList<>();
                    for (Blackout b : response.getBlackouts()) {
                        Blackout blackout = Blackout.create(b);
                        blackout.patchDelaysWithCurrentTime(((PvrRecording) content).getStartTime());
                        pvrBlackouts.add(blackout);
                    }
                    syncList.addAll(pvrBlackouts);
                }

                handleThumbnails(response, syncList, listener, getContentType());
                if (background) {
                    return;
                }
                // When resetForPlayback returns true nothing is played here. A false return lets
                // the stream start with the protocol's DRM and segment details.
                if (!playerController.resetForPlayback(getContentType(), fullSyncList)) {
                    ApiProtocolInfo protocol = response.getProtocolInfo();
                    DrmType drmType = null;
                    String drmServer = null;
                    String drm = null;
                    if (protocol != null) {
                        drmType = protocol.getDrmType();
                        drmServer = SessionState.getDrmServerUrl(drmType);
                        drm = protocol.getAxinomLicenceMessage();
                        segmentInfo.setInterval(protocol.getSegmentDuration());
                        segmentInfo.setRows(protocol.getNumberOfSegmentsForLive());
                    }

                    if (previewSession != null) {
                        previewSession.setStartTime(System.currentTimeMillis());
                    }

                    // Channels and radio play from the server's start offset unless an expired
                    // preview blocks them. Content plays the URL from position, and a custom
                    // session plays its own URL.
                    if (isLiveOrTimeshift() && (!hasPreviewTime() || !isPreviewExpired())) {
                        errorType = playerHost.play(response.getUrl(), response.getStartOffset(), drmType, drmServer, drm);
                    } else if (response.getUrl() != null) {
                        errorType = playerHost.play(response.getUrl(), position, drmType, drmServer, drm);
                    } else if (customUrl != null && content != null && content.getId() == 0) {
                        errorType = playerHost.play(customUrl, position, drmType, drmServer, drm);
                    }

                    if (response.getUrl() == null && customUrl == null && !SessionState.hasFeature(Feature.LOGIN)) {
                        UrlFetchTask retryTask = new UrlFetchTask();
                        retryTask.execute(new Void[0]);
                    }
                }

                Long previewDuration = response.getPreviewDuration();

                if (previewDuration != null && previewDuration > 0) {
                    boolean promptRequired = DeviceUtil.isTrue(response.isPreviewConfirmationRequired());
                    // Playback started without a prompt: the preview clock runs. A required prompt
                    // or a running clock starts (confirms) the preview, which fetches again.
                    if (errorType == 0 && !promptRequired) {
                        previewSession.schedule();
                    } else if (previewSession.isRunning() || promptRequired) {
                        previewSession.start();
                    }
                }
            }

            // VOD-type channels arm the next-content switch from the current moment and this
            // response; other sessions clear it.
            if (isVodOrPvr()) {
                pollingController.resetAfterNewStream(getCurrentTime(), response);
            } else {
                pollingController.resetAfterNewStream(0, null);
            }

            // Without a newer request, success starts the pings with the DPP URL, an allowed error
            // retries, and any other error goes to the listener with the content's typed id.
            if (lastRequestTime == 0) {
                int error = errorType;
                if (error == 0) {
                    eventReporter.start(getChannel(), content, response.getDppUrl());
                } else if (shouldRetryPlayback(error)) {
                    resumePlayback();
                } else if (listener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra_error_data", new TypedId(getContentId(), getContentType()));
                    listener.onPlayerError(errorType, errorMessage, bundle);
                }
            }

            // A newer request came in during this fetch, so the stream just started is stopped and
            // loadingRunnable tries again after the loading state has shown for a second.
            if (lastRequestTime != 0) {
                playerHost.stop();

                lastRequestTime = 0;
                if (listener != null) {
                    listener.onLoading(true);
                }
                loadingHandler.postDelayed(loadingRunnable, 1000); // show loading for at least a second
            } else {
                lastRequestTime = 0;
                fetchStarted = false;
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            return loadUrl((Void[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            handleResult((UrlResponse) result);
        }

        @Override
        public void onPreExecute() {
            // Segment details are reset before each fetch. Only foreground fetches show loading.
            segmentInfo.reset();
            if (listener != null && !background) {
                listener.onLoading(true);
            }
        }

        /**
         * Background fetches use startPosition instead of the session's moment and stop before
         * playback.
         */
        public UrlFetchTask(boolean background, long startPosition) {
            this.background = background;
            this.startPosition = startPosition;
        }
    }

    public boolean hasAdController() {
        return adController.isAdActive();
    }

    public void setCastPaused(boolean castPaused) {
        this.castPaused = castPaused;
    }

    @Override
    public void onBlackoutsReceived(ArrayList conditions) {
        playerController.afterPing(getContentType(), conditions);
    }

    /**
     * Channels and radio report the channel id. Content reports its own id, and a session without
     * either reports 0.
     */
    public int getContentId() {
        if (isChannel() || isRadio()) {
            return channelId;
        }
        return content == null ? 0 : content.getId();
    }

    /**
     * Zero position: at live for channels, at the start for content, and always for radio.
     */
    public boolean isPlayerEnded() {
        return getPosition() == 0;
    }

    public void setReceiverModel(ReceiverModel model) {
        chromecastReceiver = model;
    }

    @Override
    public void onException(Exception ex) {
        App.recordException(ex);
    }

    /**
     * Content carries its own type. Radio is RADIO. A channel is LIVE at offset 0 and PLTV behind
     * live.
     */
    public PlaybackType getContentType() {
        if (content != null) {
            return content.getContentType();
        } else if (isRadio()) {
            return PlaybackType.RADIO;
        } else {
            return getPosition() == 0 ? PlaybackType.LIVE : PlaybackType.PLTV;
        }
    }

    public boolean isPlayingPromo() {
        return previewState.peek() != null;
    }

    public void setLastCastPosition(long position) {
        lastCastPosition = position;
    }

    @Override
    public void onVastAdFinished() {
        DebugLog.log("[PLAY][ADS] onVastAdFinished");
        adPlaying = false;
        notifyAdState(ApiVideoAd.PlaybackState.FINISHED);

        if (isLiveOrTimeshift()) {
            setSuspended(false);
        }
    }

    /**
     * Radio is always 0 and content returns its current time. Channels return the offset behind
     * live: growing while paused, derived from the frozen moment while suspended with a paused
     * cast state, and otherwise playStartOffset, which is computed when it is -1.
     */
    public long getPosition() {
        if (isRadio()) {
            return 0;
        }

        if (isChannel()) {
            long PLTVposition;

            if (paused) {
                PLTVposition = Math.max(0, System.currentTimeMillis() - position);
            } else if (suspended && position != 0 && !isCasting() && isCastPausedState()) {
                if (playStartOffset == 0) {
                    PLTVposition = 0;
                } else {
                    PLTVposition = (System.currentTimeMillis() - position);
                }
            } else {
                if (playStartOffset < 0) { // offset not known yet, derive it from the position
                    playStartOffset = Math.max(0, System.currentTimeMillis() - position);
                }
                PLTVposition = playStartOffset;
            }

            // Offsets under one second count as live. Example: 400 gives 0 and 1,500 stays 1,500.
            return (PLTVposition > 0 && PLTVposition < DisplayUtils.ONE_SECOND_MILLIS) ? 0 : PLTVposition;
        }

        return getCurrentTime();
    }

    public boolean isProtectedContent() {
        if (isChannel()) {
            Epg epg = getCurrentEpg();
            return epg != null && epg.isProtected();
        } else if (content != null) {
            return content.isProtected();
        }
        return false;
    }

    public void setCasting(boolean casting) {
        this.casting = casting;
    }

    @Override
    public void onMetadata(int currentPosition, Object data) {
        if (listener != null) {
            listener.refreshUi();
        }
    }

    /**
     * Radio is always at now. Channels are now minus the offset. Content adds the mask's elapsed
     * time while a mask is shown, or refreshes position from the engine while playing locally:
     * live VodContent counts from its availability start, and others use the engine position when
     * it is above 0.
     */
    public long getCurrentTime() {
        if (isRadio()) {
            return System.currentTimeMillis();
        } else if (isChannel()) {
            return System.currentTimeMillis() - getPosition();
        } else {
            if (playerController.isMaskActive()) {
                return position + playerController.getMaskElapsed();
            }

            if (playerHost != null) {
                if (playerHost.isPlaying() && !isCasting()) {
                    if (isLiveContent()) {
                        long now = System.currentTimeMillis();
                        VodContent liveContent = (VodContent) getContent();
                        Objects.requireNonNull(liveContent);
                        position = now - liveContent.getAvailableFrom();
                    } else {
                        long playerPosition = playerHost.getCurrentPosition();
                        if (playerPosition > 0) {
                            position = playerPosition;
                        }
                    }
                }
            }

            return position;
        }
    }

    public boolean isRestrictedContent() {
        if (isChannel()) {
            Epg epg = getCurrentEpg();
            return epg != null && epg.isRestricted();
        } else if (isRadio()) {
            return false;
        } else if (content != null) {
            return content.isRestricted();
        }
        return false;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /** How far ahead of the playing position a seek waits to be applied, in ms; 0 when none. */
    public long getPendingSeekOffset() {
        if (pendingSeekTimestamp == null) {
            return 0;
        }
        return TimeOffsets.applyDelayToNow(pendingSeekTimestamp) - getCurrentTime();
    }

    /** The slider thumb is hidden while the channel has no timeshift window. */
    public boolean shouldHideSlider() {
        return isChannel() && getTimeshiftSpan() <= 0;
    }

    /** Seeking is held back while an ad plays or a mask covers the picture. */
    public boolean isSeekRestricted() {
        return isPlayingAd() || isMaskActive();
    }

    /** The content is age restricted and still locked. */
    public boolean isRestrictionEnforced() {
        return isRestrictedContent();
    }

    /** While disabled the controls stay on screen: the inactivity countdown is held. */
    public void setAutoHideEnabled(boolean enabled) {
        if (enabled) {
            inactivityTimer.reset();
        } else {
            inactivityTimer.pause();
        }
    }

    public void setFloatingShown(boolean shown) {
        floatingShown = shown;
    }

    /** The host's layout changed: the play view is handed to it again. */
    public void onActivityRotated() {
        if (listener != null && playerHost != null && floatingShown) {
            listener.onPlayViewChanged(playerHost.getView());
        }
    }

    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    /** A player screen is shown: media buttons control this player. */
    public void onActivityStarted() {
        setMediaActive(true);
    }

    /** A player screen is in front: the inactivity countdown starts over. */
    public void onActivityResumed() {
        notifyUserInteraction();
    }

    /** A player screen is hidden: the media session is dropped unless playback goes on. */
    public void onActivityStopped() {
        if (!isPlayerRunning()) {
            setMediaActive(false);
        }
    }

    /**
     * NONE is reported when there is no engine or the listener is neither the service nor the
     * activity. HIDDEN is the service without a floating window.
     */
    public enum OpenMode {FULLSCREEN, MINIMIZED, HIDDEN, NONE}
}
