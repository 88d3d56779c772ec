/*
 * Keeps a media-style playback notification up to date, as a single Handler instance that re-posts
 * itself. show creates the instance or reuses it. The constructor builds one broadcast
 * PendingIntent per transport action aimed at PlayerNotificationReceiver, plus a shared builder,
 * and then sends message 0. Each message rebuilds the notification from NowPlaying and
 * PlayerManager, broadcasts a local "update_playback_state_updated" intent, and posts another
 * refresh one second later. The loop repeats until hide removes all pending messages and cancels
 * notification id 10000. The listener receives each rebuilt notification together with the playing
 * state.
 */
package tv.perception.android.player;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.playback.NowPlaying;
import app.util.FileLogger;
import app.util.PendingIntentFlags;

import app.ids.DrawableRes;
import app.ids.NotificationTheme;
import app.ids.ResourceIds2;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import tv.perception.android.App;

public class PlaybackNotification extends Handler {

    /**
     * The one live instance. It is null after hide, so the next show builds a fresh one.
     */
    private static PlaybackNotification instance;
    private final NotificationManagerCompat notificationManager;
    private NotificationListener listener;

    private final PendingIntent pauseIntent;
    private final PendingIntent playIntent;
    private final PendingIntent skipBackIntent;
    private final PendingIntent skipForwardIntent;
    private final PendingIntent stopIntent;
    private final PendingIntent previousIntent;
    private final PendingIntent nextIntent;
    private final NotificationCompat.Builder builder;

    public interface NotificationListener {
        void onNotificationUpdated(Notification notification, boolean isPlaying);
    }

    /**
     * The instance extends the no-argument Handler, so it runs on the Looper of the thread that
     * first calls show. A repeat call swaps the listener in and refreshes only when the listener
     * actually changes.
     */
    public static PlaybackNotification show(Context context, NotificationListener listener) {
        FileLogger.logInfo("[NOTIFICATION] show");
        if (instance == null) {
            instance = new PlaybackNotification(context, listener);
        } else {
            instance.setListener(listener);
        }
        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent("update_playback_state_updated"));
        return instance;
    }

    public static void hide() {
        FileLogger.logInfo("[NOTIFICATION] hide");
        if (instance != null) {
            instance.removeNotification();
            instance = null;
        }
        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent("update_playback_state_updated"));
    }

    /**
     * Pending refreshes are removed before the cancel, so a queued refresh cannot post the
     * notification again.
     */
    private void removeNotification() {
        removeCallbacksAndMessages(null);
        notificationManager.cancel(10000);
    }

    private void requestRefresh() {
        sendEmptyMessage(0);
    }

    private PlaybackNotification(Context context, NotificationListener listener) {
        this.refreshRunnable = new Runnable() {
            @Override
            public void run() {
                requestRefresh();
            }
        };
        // The themed context feeds both the notification manager and the builder.
        ContextThemeWrapper themedContext = new ContextThemeWrapper(context, NotificationTheme.notification_theme);
        this.listener = listener;
        this.notificationManager = NotificationManagerCompat.from(themedContext);

        Intent pauseIntent = new Intent(context, PlayerNotificationReceiver.class);
        pauseIntent.setAction("tv.perception.android.PAUSE");
        // All seven broadcasts share request code 0 with FLAG_UPDATE_CURRENT. They remain separate
        // PendingIntents because each Intent has a different action.
        this.pauseIntent = PendingIntent.getBroadcast(context, 0, pauseIntent, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

        Intent playIntent = new Intent(context, PlayerNotificationReceiver.class);
        playIntent.setAction("tv.perception.android.PLAY");
        this.playIntent = PendingIntent.getBroadcast(context, 0, playIntent, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

        Intent skipBackIntent = new Intent(context, PlayerNotificationReceiver.class);
        skipBackIntent.setAction("tv.perception.android.SKIP_BACK");
        this.skipBackIntent = PendingIntent.getBroadcast(context, 0, skipBackIntent, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

        Intent skipForwardIntent = new Intent(context, PlayerNotificationReceiver.class);
        skipForwardIntent.setAction("tv.perception.android.SKIP_FORWARD");
        this.skipForwardIntent = PendingIntent.getBroadcast(context, 0, skipForwardIntent, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

        Intent stopIntent = new Intent(context, PlayerNotificationReceiver.class);
        stopIntent.setAction("tv.perception.android.STOP");
        this.stopIntent = PendingIntent.getBroadcast(context, 0, stopIntent, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

        Intent previousIntent = new Intent(context, PlayerNotificationReceiver.class);
        previousIntent.setAction("tv.perception.android.PREVIOUS");
        this.previousIntent = PendingIntent.getBroadcast(context, 0, previousIntent, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

        Intent nextIntent = new Intent(context, PlayerNotificationReceiver.class);
        nextIntent.setAction("tv.perception.android.NEXT");
        this.nextIntent = PendingIntent.getBroadcast(context, 0, nextIntent, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

        // A single builder is reused for every update. Each rebuild therefore clears its actions
        // and sets its style again.
        this.builder = new NotificationCompat.Builder(themedContext, "tv.perception.android.NOTIFICATION_CHANNEL.PLAYER");
        this.builder.setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(DrawableRes.ic_notification)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setCategory("transport")
                .setOngoing(false)
                .setContentIntent(PendingIntent.getActivity(context, 0, PlayerHelperActivity.FACTORY.createIntent(context), PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT)))
                .setDeleteIntent(this.stopIntent);
        sendEmptyMessage(0);
    }

    /**
     * Only a different listener triggers a reset: pending messages are dropped and an immediate
     * refresh is sent, so the new listener receives a notification straight away.
     */
    private void setListener(NotificationListener listener) {
        if (this.listener != listener) {
            this.listener = listener;
            removeCallbacksAndMessages(null);
            sendEmptyMessage(0);
        }
    }

    /**
     * Posts a placeholder with the idle title, no text, no image and only the close action. The
     * listener is not called here.
     */
    public Notification buildIdleNotification() {
        this.builder.setContentTitle(App.getContext().getString(ResourceIds2.notification_idle_title));
        this.builder.setContentText("");
        this.builder.setLargeIcon(null);
        this.builder.clearActions();
        this.builder.setStyle((new androidx.media.app.NotificationCompat.MediaStyle()));
        this.builder.addAction(DrawableRes.ic_close, "", this.stopIntent);
        Notification notification = this.builder.build();
        notification.flags = 20;

        // A RuntimeException from notify is logged and the built notification is still returned.
        try {
            this.notificationManager.notify(10000, notification);
        } catch (RuntimeException e) {
            FileLogger.logInfo("[NOTIFICATION] issue BAK-1619 error:" + e);
        }

        return notification;
    }

    /**
     * Returns null and cancels the notification when NowPlaying has no title. The listener is not
     * called in that case, but handleMessage keeps the refresh loop going.
     */
    public Notification updateNotification() {
        NowPlaying nowPlaying = NowPlaying.getUpdatedInstance();
        if (nowPlaying.getTitle() == null) {
            this.notificationManager.cancel(10000);
            return null;
        }
        PlayerManager player = PlayerManager.getInstance();

        this.builder.setContentTitle(nowPlaying.getTitle());
        this.builder.setContentText(nowPlaying.getSubtitle());
        Bitmap bitmap = nowPlaying.getImage();
        this.builder.setLargeIcon(bitmap);
        this.builder.clearActions();

        // Transport actions appear only when the player has transport controls, and for channels
        // only when there is a timeshift span.
        if (player.hasTransportControls() && (!player.isChannel() || player.getTimeshiftSpan() > 0L)) {
            if (player.hasPrevious()) {
                this.builder.addAction(DrawableRes.ic_previous, "", this.previousIntent);
            }
            if (player.hasRemainingContent()) {
                this.builder.addAction(DrawableRes.ic_skip_back, "", this.skipBackIntent);
            }
            // A pause action is offered while playback runs; otherwise play is shown.
            if (player.isPlayerRunning()) {
                this.builder.addAction(DrawableRes.ic_pause, "", this.pauseIntent);
            } else {
                this.builder.addAction(DrawableRes.ic_play, "", this.playIntent);
            }
            if (player.canSeekForward()) {
                this.builder.addAction(DrawableRes.ic_skip_forward, "", this.skipForwardIntent);
            }
            if (player.hasNext()) {
                this.builder.addAction(DrawableRes.ic_next, "", this.nextIntent);
            }
            // The compact view shows action index 1, which depends on what was added first. With
            // previous and skip-back both present it is skip-back; with neither, it is whatever
            // follows play/pause.
            this.builder.setStyle((new androidx.media.app.NotificationCompat.MediaStyle()).setShowActionsInCompactView(1));
        } else {
            this.builder.setStyle((new androidx.media.app.NotificationCompat.MediaStyle()));
        }
        // Close is always the last action, in both branches.
        this.builder.addAction(DrawableRes.ic_close, "", this.stopIntent);
        Notification notification = this.builder.build();
        if (player.isPlayerRunning()) {
            // Running playback keeps the builder's flags and adds bit 2; otherwise they are replaced
            // with the fixed value.
            notification.flags |= 2;
        } else {
            notification.flags = 20;
        }

        // The listener is told before notify, so it receives the notification even if notify
        // throws.
        if (this.listener != null) {
            this.listener.onNotificationUpdated(notification, player.isPlayerRunning());
        }

        try {
            this.notificationManager.notify(10000, notification);
        } catch (RuntimeException e) {
            FileLogger.logInfo("[NOTIFICATION] issue BAK-1619 error:" + e);
        }

        return notification;
    }

    /**
     * Every message restarts the loop. Clearing first drops duplicate messages and the pending
     * runnable, so only one refresh cycle stays queued.
     */
    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        removeCallbacksAndMessages(null);
        updateNotification();
        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent("update_playback_state_updated"));
        postDelayed(this.refreshRunnable, 1000L);
    }

    /**
     * Posted one second after each update and sends message 0 again, which is what keeps the
     * notification refreshing.
     */
    private final Runnable refreshRunnable;
}
