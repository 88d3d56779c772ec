/*
 * Keeps a reference-counted, five-minute periodic sync of playback positions running on a shared
 * Handler while at least one user holds it. acquire and release must be called in pairs: the first
 * acquire starts the cycle and the release that brings the count to zero stops it. Each run of the
 * task starts the network request on a new thread and then reschedules itself. The Handler is
 * built with the no-argument constructor, so it posts to the looper of the thread that first loads
 * this class.
 */
package app.state;

import android.os.Handler;

import java.util.Calendar;

import app.content.Feature;
import app.playback2.ChromecastPlayer;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.PlaybackNotification;
import tv.perception.android.player.PlayerManager;
import tv.perception.android.player.PlayerService;

public abstract class SyncScheduler {
    static Handler getHandler() {
        return handler;
    }

    static Runnable getSyncTask() {
        return syncTask;
    }

    private static final Handler handler = new Handler();
    private static int users = 0;
    private static final Runnable syncTask = new Runnable() {
        private static void syncPositions() {
            // Guests and sessions without the playback-positions feature skip the request, but the
            // task still reschedules itself.
            if (!ProfileState.isGuest() && SessionState.hasFeature(Feature.PLAYBACK_POSITIONS)) {
                // Request positions of the last 720 hours
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.HOUR_OF_DAY, -720);
                ApiClient.listPlaybackPositions(calendar.getTimeInMillis());
            }
        }

        @Override
        public void run() {
            new Thread(() -> syncPositions()).start();
            // Removing any pending copy before posting keeps at most one delayed run queued, even
            // though acquire queues both an immediate and a delayed run.
            SyncScheduler.getHandler().removeCallbacks(SyncScheduler.getSyncTask());
            SyncScheduler.getHandler().postDelayed(SyncScheduler.getSyncTask(), 300000L);
        }
    };

    // The first user starts the periodic sync, every five minutes
    public static void acquire() {
        int i = users + 1;
        users = i;
        if (i == 1) {
            handler.post(syncTask);
            handler.postDelayed(syncTask, 300000L);
        }
    }

    public static void release(boolean force) {
        // Clamped at zero, so an extra release cannot push the count negative and stop a later
        // acquire from starting the sync.
        int iMax = Math.max(0, users - 1);
        users = iMax;
        if (iMax == 0) {
            handler.removeCallbacks(syncTask);
            // Unless forced, the player is stopped only when the notification channel is disabled,
            // playback is not on a Chromecast host and the content is not radio.
            if (!force && !PlayerSettings.isPlayerNotificationChannelEnabled() && !(PlayerManager.getInstance().getPlayerHost() instanceof ChromecastPlayer) && !PlayerManager.getInstance().isRadio()) {
                PlayerService.requestStopService();
                PlayerManager.getInstance().stopPlayer(false, false, false);
                PlaybackNotification.hide();
            }
        }
    }
}
