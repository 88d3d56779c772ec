/*
 * Foreground service that keeps playback alive outside the player activity, can host a floating
 * player window, and acts as the player manager's listener while attached. The static helpers
 * start it with startForegroundService, retrying up to three times 100 ms apart. A stop request is
 * held until 5 s after the last successful start. The static fields stopRequested, lastStartTime
 * and restartHandler are shared by every start and stop. Player callbacks on the instance update
 * the floating window and the session timer. foregroundActive follows whether startForeground is
 * in effect as the notification turns ongoing or not.
 */
package tv.perception.android.player;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.ids.ResourceIds2;
import app.content.PlaybackType;
import app.state.EpgCache;
import app.thumbnail.ThumbnailPresenter;
import app.util.FileLogger;

import app.playback.PlaybackStatus;

import app.media.MediaKind;

import app.profile.ProfileTag;

import java.util.ArrayList;

import tv.perception.android.App;
import tv.perception.android.model.ApiThumbnail;
import tv.perception.android.model.ApiVideoAd;
import tv.perception.android.restrictions.RestrictedService;

public class PlayerService extends Service implements PlayerView, PlaybackNotification.NotificationListener, FloatingPlayer.FloatingListener {

    /**
     * Null whenever no floating window is shown; every callback that uses it checks for null
     * first.
     */
    public FloatingPlayer floatingPlayer;

    /**
     * Set by the constructor and cleared in onDestroy, so callbacks that arrive after destruction
     * do nothing.
     */
    private PlayerManager player;

    /**
     * Kept so that startForeground and stopForeground are only called on a real change of state.
     */
    private boolean foregroundActive;

    public static void startPlayerService() {
        startWithIntent(createServiceIntent());
    }

    private static void startWithIntent(Intent intent) {
        startServiceRetrying(intent, 0);
    }

    /**
     * Pending delayed stops are cancelled first, so a stop posted just before this start cannot
     * kill the new service. A successful start records the time and clears stopRequested.
     */
    private static void startServiceRetrying(Intent intent, final int retryCount) {
        FileLogger.logInfo("[PlayerService] start service");
        restartHandler.removeCallbacksAndMessages(null);
        try {
            ContextCompat.startForegroundService(App.getContext(), intent);
            lastStartTime = System.currentTimeMillis();
            stopRequested = false;
        } catch (IllegalStateException ex) {
            FileLogger.logInfo("[PlayerService] start service failed - IllegalStateException");
            FileLogger.logException(ex);
            App.recordException(ex);
            // Retries run with counts 1, 2 and 3, giving four attempts in all. Before each retry
            // the notification is shown with no listener.
            if (retryCount < 3) {
                FileLogger.logInfo("[PlayerService] start service failed - retrying, retry count = " + (retryCount + 1) + "/3");
                PlaybackNotification.show(App.getContext(), null);
                // new Handler() binds to the calling thread's looper.
                new Handler().postDelayed(() -> retryStartService(intent, retryCount), 100);
            }
        }
    }

    public static void showFloatingPlayer(boolean startPlaying, int fromCorner) {
        Intent intent = createServiceIntent();
        intent.setAction("tv.perception.android.SHOW_FLOATING");
        intent.putExtra("tv.perception.android.START_PLAYING", startPlaying);
        // onStartCommand reads these extras, with corner 1 as the default.
        intent.putExtra("CORNER", fromCorner);
        startWithIntent(intent);
    }

    /**
     * With nothing to show, the service still calls startForeground with an idle notification,
     * which meets the platform's rule for services started through startForegroundService. It then
     * leaves the foreground and stops itself.
     */
    private void startForegroundNotification() {
        PlaybackNotification notification = PlaybackNotification.show(getApplicationContext(), this);
        Notification notif = notification.updateNotification();
        if (notif != null) {
            // Uses the same id as onNotificationUpdated, so both calls refer to one notification.
            startForeground(10000, notif);
            foregroundActive = true;
        } else {
            startForeground(10000, notification.buildIdleNotification());
            stopForeground(true);
            stopSelf();
        }
    }

    private static long lastStartTime;
    private static boolean stopRequested;
    private static final Handler restartHandler = new Handler();

    /**
     * A stop within 5 s of the last start is deferred. For example, a start 1200 ms ago posts the
     * stop after 3800 ms. A start in between clears both the flag and the handler, so the deferred
     * stop does nothing.
     */
    public static void requestStopService() {
        stopRequested = true;
        restartHandler.removeCallbacksAndMessages(null);
        long dt = System.currentTimeMillis() - lastStartTime;
        if (dt < 5_000) {
            long delay = 5_000 - dt;
            FileLogger.logInfo("[PlayerService] stop service delayed delay=" + delay);
            restartHandler.postDelayed(() -> stopIfRequested(), delay);
        } else {
            FileLogger.logInfo("[PlayerService] stop service");
            stopServiceNow();
        }
    }

    private static void stopServiceNow() {
        App.getContext().stopService(new Intent(App.getContext(), PlayerService.class));
        FileLogger.logInfo("[PlayerService] stop service called");
    }

    private static Intent createServiceIntent() {
        return new Intent(App.getContext(), PlayerService.class);
    }

    /**
     * Hides the window captured when the call was posted, because onOpen nulls the field before
     * the delay runs.
     */
    private static void hideFloatingPlayer(FloatingPlayer fp) {
        if (fp != null) {
            FileLogger.logInfo("[PlayerService] onSwitchToActivity floatingPlayer hide");
            fp.hide();
        }
    }

    private static void retryStartService(Intent intent, int retryCount) {
        startServiceRetrying(intent, retryCount + 1);
    }

    private static void stopIfRequested() {
        if (stopRequested) {
            stopServiceNow();
        }
    }

    public PlayerService() {
        this.player = PlayerManager.getInstance();
    }

    /**
     * Attaches as the player manager's listener unless a stop is pending, applies the strict
     * restriction for the current media, then enters the foreground.
     */
    @Override
    public void onCreate() {
        FileLogger.logInfo("[PlayerService] onCreate");
        if (!stopRequested) {
            player.attachListener(this, false);
        }
        applyStrictRestriction(getCurrentMedia());

        startForegroundNotification();
    }

    @Override
    public void onLoading(boolean isMediaLoading) {
        if (floatingPlayer != null) {
            floatingPlayer.setKeepScreenOn(true);
            floatingPlayer.setBackdropVisible(true);
            floatingPlayer.setHintVisible(false);
        }
        if (player != null) {
            player.getSessionTimer().markActive();
        }
    }

    @Override
    public void onPlaybackPrepared() {
    }

    @Override
    public void onPlaybackResumed() {
    }

    @Override
    public void onPlaybackError() {
    }

    @Override
    public void onPlaybackPaused() {
        // Pausing stops the service unless the floating player is shown.
        if (floatingPlayer == null) {
            stopSelf();
        }
    }

    @Override
    public void onPlaybackReset() {
    }

    @Override
    public void onPlaybackEnded() {
    }

    @Override
    public void onPlaybackCompleted() {
    }

    @Override
    public void onStreamError(int code, String message, long stopTime) {
    }

    @Override
    public void onPlayerError(int code, String message, Bundle extras) {
        // On an error the screen-on flag is released and the backdrop and hint are hidden before
        // the ERROR event with its code is reported.
        if (floatingPlayer != null) {
            floatingPlayer.setKeepScreenOn(false);
            floatingPlayer.setBackdropVisible(false);
            floatingPlayer.setHintVisible(false);
        }
        if (player != null && player.getSessionTimer() != null) {
            player.getSessionTimer().reportEvent(PlaybackStatus.Event.ERROR, code, message, null);
        }
    }

    /**
     * Called when the floating window goes away: it detaches the session timer's view, clears the
     * floating-shown flag, and tells the player host.
     */
    @Override
    public void onHide() {
        this.floatingPlayer = null;
        FileLogger.logInfo("[PlayerService] onHide");

        if (player != null) {
            player.getSessionTimer().attachView(null, null);
            player.setFloatingShown(false);

            if (player.getPlayerHost() != null) {
                player.getPlayerHost().onFloatingPlayerHidden();
            }
        }
    }

    @Override
    public View getPlayerView() {
        // The floating window's container serves as the player view only while the window exists.
        return floatingPlayer != null ? floatingPlayer.container : null;
    }

    @Override
    public ThumbnailPresenter getControlsOverlay() {
        return null;
    }

    /**
     * VIDEO shows the picture with the screen kept on. AUDIO hides the picture and shows a hint
     * labelled by whether only low quality is available. Other kinds leave the window unchanged.
     */
    @Override
    public void onContentChanged(MediaKind type) {
        FileLogger.logInfo("[PlayerService] onContentChanged type:" + type + " floatingPlayer:" + floatingPlayer);
        if (floatingPlayer == null) {
            return;
        }
        if (type == MediaKind.VIDEO) {
            floatingPlayer.setKeepScreenOn(true);
            floatingPlayer.setBackdropVisible(false);
            floatingPlayer.setHintVisible(false);
        } else if (type == MediaKind.AUDIO) {
            floatingPlayer.setKeepScreenOn(false);
            floatingPlayer.setBackdropVisible(false);
            floatingPlayer.setHintVisible(true);
            floatingPlayer.setLabel(StreamQuality.isLowQualityOnly() ? ResourceIds2.audioOnlyLowQuality : ResourceIds2.audioOnly);
        }
    }

    @Override
    public void onNotificationUpdated(Notification notification, boolean onGoing) {
        // When the notification stops being ongoing, the service leaves the foreground but keeps
        // the notification shown.
        if (!onGoing && foregroundActive) {
            foregroundActive = false;
            stopForeground(false);
        } else if (onGoing && !foregroundActive && player != null) {
            // Playback resumed: the service enters the foreground again.
            startForeground(10000, notification);
            foregroundActive = true;
        }
    }

    @Override
    public void onPlayViewChanged(View view) {
        FileLogger.logInfo("[PlayerService] onPlayViewChanged floatingPlayer:" + floatingPlayer);
        if (floatingPlayer != null) {
            floatingPlayer.setContentView(view);
        }
        // A new play view is treated as playback having started.
        onPlaybackStarted(true);
    }

    @Override
    public void onPlaybackStarted(boolean fromBuffer) {
        FileLogger.logInfo("[PlayerService] onPlaybackStarted fromBuffer:" + fromBuffer + " floatingPlayer:" + floatingPlayer);
        if (floatingPlayer != null) {
            floatingPlayer.setKeepScreenOn(true);
            floatingPlayer.setBackdropVisible(false);
        }
        if (player != null) {
            player.getSessionTimer().markActive();
        }
    }

    @Override
    public void showSpinner() {
    }

    @Override
    public void showMask(MaskController.MaskType maskType, String message, boolean pauseVod) {
        // When pauseVod is set, this runs the started path, which keeps the screen on and marks
        // the session active.
        if (pauseVod) {
            onPlaybackStarted(true);
        }

        if (floatingPlayer != null) {
            floatingPlayer.setBackdropVisible(false);
            floatingPlayer.setHintVisible(false);
        }

        if (player != null) {
            // A blackout reports a BLACKOUT event with the message. Restricted content reports an
            // ERROR with code -300. Other mask types report nothing.
            if (maskType == MaskController.MaskType.BLACKOUT) {
                player.getSessionTimer().reportEvent(PlaybackStatus.Event.BLACKOUT, 0, message, null);
            } else if (maskType == MaskController.MaskType.RESTRICTED_CONTENT) {
                player.getSessionTimer().reportEvent(PlaybackStatus.Event.ERROR, -300, null, null);
            }
        }
    }

    @Override
    public void playAd(ApiVideoAd ad) {
    }

    /**
     * Full shutdown, in this order: update the restriction, stop the player, leave the foreground,
     * remove the notification, and stop the service. It runs only while player is set, that is,
     * before onDestroy.
     */
    @Override
    public void onDismiss() {
        if (player != null) {
            FileLogger.logInfo("[PlayerService] onDismissAndKill listener:" + player.getListener() + " player:" + player.getPlayerHost());
            applyRestriction(getCurrentMedia());
            PlayerManager.getInstance().stopPlayer(true, true, false);
            stopForeground(false);
            PlaybackNotification.hide();
            foregroundActive = false;
            stopSelf();
        }
    }

    /**
     * For channels, returns the cached programme at the current playback time; otherwise returns
     * the current content. Either can be null.
     */
    public ProfileTag getCurrentMedia() {
        PlayerManager playerManager = PlayerManager.getInstance();
        return playerManager.isChannel() ? EpgCache.getEpg(playerManager.getContentId(), playerManager.getCurrentTime())
                : playerManager.getContent();
    }

    /**
     * Moves from the floating window to the full-screen or cast player. The field is cleared
     * before the delayed hide so that later callbacks no longer use the old window, and the
     * service then leaves the foreground and stops.
     */
    @Override
    public void onOpen(Bundle bundle, int fromCorner) {
        if (player != null) {
            if (player.isCasting()) {
                player.playCastModel(this, player.getReceiverModel(), player.getContentId(), player.getLivePosition(), PlayerManager.OpenMode.FULLSCREEN);
            } else {
                Intent intent = PlayerActivity.createIntent(this);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("PLAYER_RESTART_BITRATE_TAG", true);
                intent.putExtra("CORNER", fromCorner);
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                startActivity(intent);
            }
            FloatingPlayer fp = floatingPlayer;
            floatingPlayer = null;
            FileLogger.logInfo("[PlayerService] onSwitchToActivity fromCorner:" + fromCorner + " floatingPlayer:" + fp);
            new Handler().postDelayed(() -> hideFloatingPlayer(fp), 100);
            stopForeground(false);
            foregroundActive = false;
            stopSelf();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FileLogger.logInfo("[PlayerService] onConfigurationChanged floatingPlayer:" + floatingPlayer);
        if (floatingPlayer != null) {
            // Puts the floating window back in place after a configuration change.
            floatingPlayer.restorePosition();
        }
    }

    /**
     * Like onCreate, it re-attaches and re-enters the foreground on every start command. The
     * sticky result means the platform may restart the service with a null intent, which the null
     * check covers.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FileLogger.logInfo("[PlayerService] onStartCommand");
        if (!stopRequested) {
            player.attachListener(this, false);
        }

        startForegroundNotification();

        if (intent != null) {
            if ("tv.perception.android.SHOW_FLOATING".equals(intent.getAction())) {
                FileLogger.logInfo("[PlayerService] onStartCommand floatingPlayer:" + floatingPlayer);
                // A show request replaces any existing floating window rather than adding a second
                // one.
                if (floatingPlayer != null) {
                    floatingPlayer.hide();
                }
                floatingPlayer = new FloatingPlayer(this);
                floatingPlayer.show(intent.getIntExtra("CORNER", 1));
                player.getSessionTimer().attachView(floatingPlayer.getContainer(), null);
                // When casting is already in a video or audio state, that state is applied to the
                // new window straight away.
                if (player.getCastState() == MediaKind.VIDEO || player.getCastState() == MediaKind.AUDIO) {
                    onContentChanged(player.getCastState());
                }
            }
            if (intent.getBooleanExtra("tv.perception.android.START_PLAYING", false)) {
                player.resumePlayback();
            }
        }
        return START_STICKY;
    }

    /**
     * Dismisses playback when the removed task's intent has no component or targets
     * PlayerActivity.
     */
    @Override
    public void onTaskRemoved(Intent intent) {
        FileLogger.logInfo("[PlayerService] onTaskRemoved");
        String component = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (component == null || component.equals(PlayerActivity.class.getName())) {
            onDismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FileLogger.logInfo("[PlayerService] onDestroy floatingPlayer:" + floatingPlayer);
        if (floatingPlayer != null) {
            floatingPlayer.hide();
            floatingPlayer = null;
        }
        // Cleared so that the null checks turn later callbacks into no-ops.
        player = null;
    }

    /**
     * Marks the session active and keeps the screen on for the floating window.
     */
    @Override
    public void onPlayRequested() {
        FileLogger.logInfo("[PlayerService] onBlackoutHide play:" + this.player + " floatingPlayer:" + this.floatingPlayer);
        if (player != null) {
            player.getSessionTimer().markActive();
        }

        if (floatingPlayer != null) {
            floatingPlayer.setKeepScreenOn(true);
        }
    }

    @Override
    public void showOverlay() {
    }

    @Override
    public void close() {
        // Reports the session as COMPLETED and lets the screen turn off; the floating window stays
        // open.
        if (player != null && player.getSessionTimer() != null) {
            player.getSessionTimer().reportEvent(PlaybackStatus.Event.COMPLETED, 0, null, null);
        }

        FloatingPlayer fp = this.floatingPlayer;
        if (fp != null) {
            fp.setKeepScreenOn(false);
        }
    }

    @Override
    public void hideSpinner() {
    }

    @Override
    public void showPlayer() {
    }

    @Override
    public void showThumbnail(ApiThumbnail thumbnail, ArrayList list, Long contextTimestamp, PlaybackType type) {
    }

    /**
     * Non-strict restriction update, used when dismissing; onCreate uses the strict variant below.
     */
    public void applyRestriction(ProfileTag media) {
        RestrictedService.update(this, media, false);
    }

    /**
     * The service cannot be bound; it is only started.
     */
    @Override
    public IBinder onBind(Intent i) {
        return null;
    }

    @Override
    public void refreshUi() {
    }

    public void applyStrictRestriction(ProfileTag media) {
        RestrictedService.update(this, media, true);
    }
}
