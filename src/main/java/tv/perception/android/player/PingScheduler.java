/*
 * Pings the backend repeatedly while a channel or content plays, reporting the playback position
 * and passing the blackouts from each response to the listener. start stores the target (channel
 * id and type, or content) and posts the first run after the session retry delay. run launches a
 * PingTask: onPreExecute snapshots the player position, doInBackground sends the request, and
 * onPostExecute handles the reply. A successful reply schedules the next ping; a failure schedules
 * at most one retry, and other errors go to the listener with no further ping. The stopped flag
 * and stop() end the cycle by removing posted runs and cancelling an unfinished task.
 */
package tv.perception.android.player;

import app.content.ListingCategory;
import app.content.PlaybackType;
import app.content.Feature;
import app.playback.CurrentlyPlaying;
import app.result2.ApiAsyncTask;
import app.state.EpgCache;
import app.state.PlaybackPositions;
import app.state.SessionState;
import app.util.FileLogger;
import app.util.Formats;

import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;

import ads.DppPinger;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Content;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.PingResponse;

public class PingScheduler implements Runnable {

    private final PingListener listener;
    private Handler handler;
    private long startTime;
    private PingTask pingTask;
    private int channelId;
    private ListingCategory channelType;
    private Content content;
    private DppPinger pingTracker;
    private long nextPingTime;
    private boolean stopped;
    /**
     * Set once a retry has been scheduled after a failure. While it stays set, a second failure in
     * a row schedules nothing. A successful reply or a reported error clears it.
     */
    private boolean pingErrored;

    private class PingTask extends ApiAsyncTask {
        private long position;
        private Object contentOrChannel;
        private long requestStartMillis;
        private long requestEndMillis;

        /**
         * The retry delay is shortened by the time the request took, so the retry lands one retry
         * delay after the request began. For example, a delay of 30,000 with a 4,000 ms request
         * gives 26,000.
         */
        private void handleFailure() {
            if (!PingScheduler.this.pingErrored) {
                FileLogger.logWarning("[PING] ping error, schedule next after error");
                long elapsed = this.requestEndMillis - this.requestStartMillis;
                schedulePingIn(SessionState.getRetryDelay() - elapsed);
                PingScheduler.this.pingErrored = true;
            }
        }

        /**
         * Builds and sends one ping. The position and seek values are filled in only when the
         * session has the playback-positions feature; otherwise the seek is 0 and no position is
         * flagged.
         */
        public PingResponse sendPing(Void... params) {
            long seekPosition;
            int contentId;
            PlaybackType playbackType;
            this.requestStartMillis = 0L;
            this.requestEndMillis = 0L;
            boolean sendPosition = false;
            if (SessionState.hasFeature(Feature.PLAYBACK_POSITIONS)) {
                if (PingScheduler.this.content != null) {
                    // Content sends its position unless it is live VodContent, and the seek is
                    // derived from the snapshotted position.
                    sendPosition = true & ((!(PingScheduler.this.content instanceof VodContent)) || !((VodContent) PingScheduler.this.content).isLive());
                    seekPosition = PlaybackPositions.adjustContentPosition(PingScheduler.this.content, this.position);
                } else if (this.position == 0) {
                    if (System.currentTimeMillis() - PingScheduler.this.startTime >= SessionState.getCatchupWindow()) {
                        PlaybackPositions.savePltvPosition(PingScheduler.this.channelId, 0L);
                        sendPosition = true;
                    }
                    seekPosition = 0L;
                } else {
                    // A nonzero channel position is taken as milliseconds behind now, so the seek
                    // becomes an absolute wall-clock time. For example, a position of 60,000
                    // points one minute into the past.
                    seekPosition = System.currentTimeMillis() - this.position;
                    PlaybackPositions.savePltvPosition(PingScheduler.this.channelId, seekPosition);
                    sendPosition = true;
                }
            } else {
                seekPosition = 0;
            }
            if (PingScheduler.this.content != null) {
                contentId = PingScheduler.this.content.getId();
                playbackType = PingScheduler.this.content.getContentType();
            } else {
                contentId = PingScheduler.this.channelId;
                // Radio channels report RADIO. Other channels report LIVE at position 0 and PLTV
                // otherwise.
                PlaybackType playbackType2 = PingScheduler.this.channelType == ListingCategory.RADIO ? PlaybackType.RADIO : this.position == 0 ? PlaybackType.LIVE : PlaybackType.PLTV;
                playbackType = playbackType2;
            }
            boolean markActivelyWatched = CurrentlyPlaying.shouldMarkActivelyWatched(this.contentOrChannel);
            // A task cancelled by stop() or by a newer run returns before the request is sent.
            if (isCanceled()) {
                return null;
            }
            // Stamped immediately before the request, so handleFailure measures only the network
            // time.
            this.requestStartMillis = System.currentTimeMillis();
            return ApiClient.ping(contentId, playbackType, this.position, sendPosition, seekPosition, markActivelyWatched);
        }

        /**
         * Blackouts reach the listener for any non-null response, whatever its error type. Error
         * type 0 counts as success, 8 and a null response are treated as failures, and every other
         * type goes to handleError.
         */
        public void handleResponse(PingResponse response) {
            this.requestEndMillis = System.currentTimeMillis();
            if (response != null) {
                listener.onBlackoutsReceived(response.getBlackouts());
                if (response.getErrorType() == 0) {
                    FileLogger.logWarning("[PING] ping");
                    if (channelType != ListingCategory.RADIO) {
                        PlayerManager player = PlayerManager.getInstance();
                        // Bookmarks are applied to the EPG cache around the player's current time
                        // for every channel type except radio.
                        EpgCache.applyBookmarks(channelId, player.getCurrentTime(), 3, 3, response.getBookmarks());
                    }
                    PingScheduler.this.pingErrored = false;
                    // The next ping is scheduled before the ad controller is given the response
                    // data.
                    schedulePing();
                    PlayerManager.getInstance().getAdController().pingWithAds(response.getDpp());
                    return;
                } else if (response.getErrorType() == 8) {
                    handleFailure();
                    return;
                } else {
                    handleError(response);
                    return;
                }
            }
            handleFailure();
        }

        /**
         * The error goes to the listener and no next ping is scheduled, so pinging pauses until
         * start is called again.
         */
        private void handleError(PingResponse response) {
            FileLogger.logWarning("[PING] ping error");
            PingScheduler.this.pingErrored = false;
            PingScheduler.this.listener.onPingError(response.getErrorType(), response.getError().getMessage(), null);
        }

        @Override // app.result2.ApiAsyncTask
        public Object doInBackground(Object[] params) {
            return sendPing((Void[]) params);
        }

        @Override // app.result2.ApiAsyncTask
        public void onPostExecute(Object response) {
            handleResponse((PingResponse) response);
        }

        @Override // app.result2.ApiAsyncTask
        public void onPreExecute() {
            // Reads the player position and the current content, or the current EPG entry for
            // channels, before the request is sent.
            PlayerManager playerManager = PlayerManager.getInstance();
            this.position = playerManager.getPosition();
            if (PingScheduler.this.content != null) {
                this.contentOrChannel = PingScheduler.this.content;
            } else {
                this.contentOrChannel = playerManager.getCurrentEpg();
            }
        }
    }

    public interface PingListener {
        void onPingError(int errorType, String errorMessage, Bundle bundle);

        void onBlackoutsReceived(ArrayList masks);
    }

    public PingScheduler(PingListener listener) {
        this.listener = listener;
        startTime = 0L;
    }

    /**
     * Wall-clock time of the most recently scheduled ping, in milliseconds.
     */
    public long getNextPingTime() {
        return this.nextPingTime;
    }

    /**
     * Milliseconds since start, or 0 while stopped or before the first start.
     */
    public long getElapsedSinceStart() {
        if (startTime != 0) {
            return System.currentTimeMillis() - this.startTime;
        }
        return 0L;
    }

    public void schedulePing() {
        schedulePingIn(SessionState.getRetryDelay());
    }

    /**
     * The Handler is created lazily because stop() drops it. Removing earlier callbacks keeps at
     * most one pending run.
     */
    public void schedulePingIn(long delay) {
        if (!this.stopped) {
            if (handler == null) {
                this.handler = new Handler();
            }
            this.handler.removeCallbacks(this);
            this.nextPingTime = System.currentTimeMillis() + delay;
            this.handler.postDelayed(this, delay);
            FileLogger.logWarning("[PING] Scheduled at: " + Formats.formatClockWithSeconds(this.nextPingTime));
            return;
        }
        FileLogger.logWarning("[PING] Stopped, won't schedule next ping.");
    }

    /**
     * The target fields and the ping tracker are set up and the stopped flag is cleared even when
     * both arguments are null; in that case no ping is scheduled.
     */
    public void start(Channel channel, Content content, String pingTrackerUrl) {
        PlayerManager playerManager = PlayerManager.getInstance();
        this.stopped = false;
        this.content = content;
        this.pingTracker = new DppPinger();
        this.pingTracker.startPinging(pingTrackerUrl);
        if (channel != null) {
            this.channelId = channel.getId();
            // The player's own type takes precedence over the channel's type when it is set.
            this.channelType = playerManager.getPlayerType() != null ? playerManager.getPlayerType() : channel.getType();
        }
        if (channel == null && content == null) {
            FileLogger.logInfo("[PING] can't start pinging: no channelId or content!");
            return;
        }
        this.startTime = System.currentTimeMillis();
        this.pingErrored = false;
        schedulePing();
    }

    /**
     * Clears every target field so that a late task or callback finds nothing to ping. It cancels
     * a task that has not completed and stops the tracker.
     */
    public void stop() {
        this.stopped = true;
        startTime = 0L;
        channelId = 0;
        channelType = null;
        content = null;
        this.pingErrored = false;
        if (handler != null) {
            handler.removeCallbacks(this);
            handler = null;
        }
        if (pingTask != null && !pingTask.isCompleted()) {
            pingTask.cancel();
            pingTask = null;
        }
        if (this.pingTracker != null) {
            this.pingTracker.stopPinging();
            this.pingTracker = null;
        }
        FileLogger.logWarning("[PING] schedule cleared at: " + Formats.formatClockWithSeconds(System.currentTimeMillis()));
    }

    /**
     * A task that is still unfinished is cancelled before a new one starts, so only one request is
     * in flight at a time.
     */
    @Override // java.lang.Runnable
    public void run() {
        if (!this.stopped) {
            if (this.pingTask != null && !this.pingTask.isCompleted()) {
                this.pingTask.cancel();
                this.pingTask = null;
            }
            this.pingTask = new PingTask();
            this.pingTask.execute(new Void[0]);
        }
    }
}
