package tv.perception.android.player;

import android.os.Bundle;
import android.os.Handler;

import app.content.ListingCategory;
import app.content.PlaybackType;
import app.result2.ApiAsyncTask;
import app.state.PlaybackPositions;
import app.state.SessionState;
import app.callerel.SubStreamSelector;
import app.util.FileLogger;
import app.util.Formats;

import tv.perception.android.App;
import tv.perception.android.model.ApiSavePosition;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.UrlResponse;

/**
 * Schedules the auto-switch to the next program at the expected timestamp,
 * for VOD-channel live and PLTV playback.
 *
 * <p>It owns its own {@link Handler} instances and the {@link FetchNextContentTask},
 * and forwards results to a {@link PlaybackListener} supplied by the owner.
 */
public class NextContentScheduler {

    /** Callback invoked when the next-content fetch completes. */
    public interface PlaybackListener {
        /** Fired when a next-content fetch succeeds. */
        void onSuccess(UrlResponse urlResponse);

        /**
         * Fired when a next-content fetch fails.
         *
         * @param errorType          the failing {@link UrlResponse response.getErrorType}
         * @param errorMessage       the error message of the response
         * @param bundle             optional extras
         */
        void onError(int errorType, String errorMessage, Bundle bundle);
    }

    /**
     * Both handlers use the Looper of the thread that builds this object. The runnables and their
     * field updates run on that thread.
     */
    private Handler switchHandler = new Handler();
    private Handler fallbackHandler = new Handler();
    /**
     * True only while the fallback runnable is posted and has not yet run or been cancelled. It
     * stops onPlaybackEnded from advancing a second time.
     */
    private boolean fallbackScheduled = false;
    private PlayerManager player;
    private PlaybackListener listener;

    private FetchNextContentTask fetchTask;

    /** Timestamp to play next content at. */
    private long nextShowTimestamp;

    /**
     * Time to start fetching channel's next show URL.
     */
    private long nextRequestTime;

    private Runnable switchRunnable = new Runnable() {
        public void run() {
            startFetchTask();
        }
    };

    private Runnable fallbackRunnable = new Runnable() {
        public void run() {
            // Cleared first, so a later onPlaybackEnded can still advance if this run does not.
            fallbackScheduled = false;
            // While playback runs this run does nothing more; advancing waits for onPlaybackEnded.
            if (player != null && player.isPlayerRunning()) {
                FileLogger.logInfo("[VOD CHANNEL] It's time for next show but previous is stil playing.");
            } else {
                FileLogger.logInfo("[VOD CHANNEL] It's time for next show, previous was not playing.");
                playNextContentIfDue();
            }
        }
    };

    public NextContentScheduler(PlayerManager player, PlaybackListener listener) {
        this.player = player;
        this.listener = listener;
    }

    /** Cancels pending work and immediately executes a fetch of the next content URL. */
    private void startFetchTask() {
        // Clearing everything first keeps at most one fetch task and no stale switch pending.
        cancelPendingSwitch();

        fetchTask = new FetchNextContentTask();
        fetchTask.execute(new Void[0]);
    }

    /** Cancels any pending fetch, switch, or fallback. */
    public void cancelPendingSwitch() {
        switchHandler.removeCallbacks(switchRunnable);
        fallbackHandler.removeCallbacks(fallbackRunnable);
        fallbackScheduled = false;

        // Only an active task is cancelled. The reference to a finished task is kept.
        if (fetchTask != null && fetchTask.isActive()) {
            fetchTask.cancel();
            fetchTask = null;
        }
    }

    /**
     * Switches to the next show content, now or when its request time is reached.
     * Does nothing if no next content is scheduled.
     */
    public void playNextContentIfDue() {
        cancelPendingSwitch();

        // 0 means nothing is scheduled. It is the initial value, and resetAfterNewStream sets it
        // when given null.
        if (nextShowTimestamp == 0) {
            FileLogger.logInfo("[VOD CHANNEL] content ended but there is no next content.");
            return;
        }

        if (player.getContentType() == PlaybackType.LIVE) {
            // Live playback compares wall-clock time. If late, it fetches now, otherwise it waits
            // out the difference.
            if (System.currentTimeMillis() >= nextRequestTime) {
                FileLogger.logInfo("[VOD CHANNEL] Start next content, late for " + (System.currentTimeMillis() - nextRequestTime) / 1000 + " seconds.");
                startFetchTask();
            } else {
                FileLogger.logInfo("[VOD CHANNEL] Waiting before starting next content: " + (nextRequestTime - System.currentTimeMillis()) / 1000 + " seconds.");
                switchHandler.postDelayed(switchRunnable, nextRequestTime - System.currentTimeMillis());
            }
        } else if (player.getContentType() == PlaybackType.PLTV) {
            // Timeshift compares the playback position, but the seek uses wall-clock time. The
            // offset passed is now − nextRequestTime, for example 1,800,000 ms when
            // nextRequestTime was 30 minutes ago.
            if (player.getCurrentTime() > nextRequestTime) {
                FileLogger.logInfo("[VOD CHANNEL] Starting next content and fixing play time to: " + nextRequestTime + " (" + Formats.formatClockWithSeconds(nextRequestTime) + ")");
            } else {
                FileLogger.logInfo("[VOD CHANNEL] Go to next content, skip " + (nextRequestTime - player.getCurrentTime()) / 1000 + " seconds.");
            }
            player.seekTo(System.currentTimeMillis() - nextRequestTime, false, false);
            startFetchTask();
        }
    }

    /**
     * Triggers playback advance only when the fallback handler isn't already planning to do it.
     */
    public void onPlaybackEnded() {
        // When the fallback is armed, it will call playNextContentIfDue itself.
        if (!fallbackScheduled) {
            playNextContentIfDue();
        }
    }

    /**
     * Re-arms scheduling from a fresh {@link UrlResponse} and computes
     * {@link #nextRequestTime} from the response.
     *
     * @param requestTimestamp the timestamp used in the request that produced {@code urlResponse}.
     * @param urlResponse the successful response, or null to clear scheduling.
     */
    public void resetAfterNewStream(long requestTimestamp, UrlResponse urlResponse) {
        // Every reset drops pending work, including the fallback armed by the previous stream.
        cancelPendingSwitch();

        if (urlResponse == null) {
            nextShowTimestamp = 0;
            nextRequestTime = 0;
            return;
        }

        // Used as milliseconds: it is added to requestTimestamp and passed to postDelayed. For
        // example, a duration of 3,600,000 and a start offset of 600,000 leave 3,000,000.
        long durationSeconds = urlResponse.getDuration() - urlResponse.getStartOffset();

        // A response with no next show keeps the previous nextShowTimestamp and nextRequestTime.
        if (urlResponse.getNextShowTimestamp() != 0) {
            nextShowTimestamp = urlResponse.getNextShowTimestamp();

            nextRequestTime = requestTimestamp + durationSeconds;
        }

        FileLogger.logInfo("[VOD CHANNEL] reset after new stream, device time: "
                + SessionState.getServerClockOffset() / 1000 + "s");
        FileLogger.logInfo("[VOD CHANNEL] start offset: " + urlResponse.getStartOffset()
                + " of duration: " + urlResponse.getDuration());
        FileLogger.logInfo("[VOD CHANNEL] previous requestTime: " + requestTimestamp
                + " (" + Formats.formatClockWithSeconds(requestTimestamp) + ")");
        FileLogger.logInfo("[VOD CHANNEL] next requestTime: " + nextRequestTime
                + " (" + Formats.formatClockWithSeconds(nextRequestTime) + ")");
        FileLogger.logInfo("[VOD CHANNEL] next playTimestamp: " + nextShowTimestamp
                + " (" + Formats.formatClockWithSeconds(nextShowTimestamp) + ")");

        // Armed only once a request time exists. It fires after the remaining duration even if no
        // end of playback is reported.
        if (nextRequestTime > 0) {
            // Fallback in case the end of playback is not reported.
            fallbackHandler.postDelayed(fallbackRunnable, durationSeconds);
            fallbackScheduled = true;
            FileLogger.logInfo("[VOD CHANNEL] playback ended fallback handler set after: "
                    + Formats.formatElapsedClock(durationSeconds, App.getContext()));
        }
    }

    /**
     * Internal fetch task. The {@link UrlResponse} result is dispatched directly
     * to {@link PlaybackListener#onSuccess} or {@link PlaybackListener#onError}.
     */
    private class FetchNextContentTask extends ApiAsyncTask {

        public UrlResponse fetchChannelUrl(Void... params) {
            // Runs on the background thread, so the player state is read there.
            PlaybackType contentType2 = player.getContentType();
            int contentId = player.getContentId();

            ApiSavePosition savePosition = PlaybackPositions.createSavePosition(
                    player.getCurrentTime(), contentType2, contentId, null);

            return ApiClient.getChannelUrl(
                    contentType2, ListingCategory.VOD, contentId,
                    nextShowTimestamp, savePosition, null,
                    player.isCasting(), SubStreamSelector.getSelectedAudioPid(player));
        }

        public void handleResponse(UrlResponse urlResponse) {
            // A null response fires no callback.
            if (urlResponse == null) return;

            if (urlResponse.getErrorType() == 0) {
                // Timeshift only: if the server's next show is not later than the current one, the
                // listener is not told and nothing is reset. The same fetch is retried after the
                // loop duration.
                if (player.getContentType() == PlaybackType.PLTV && (urlResponse.getNextShowTimestamp() <= nextShowTimestamp
                        && urlResponse.getNextShowTimestamp() != 0
                )) {
                    // If next show is not ahead of previous show, wait for next show and try again.
                    long loopDuration = urlResponse.getDuration() - urlResponse.getStartOffset();
                    FileLogger.logInfo("[VOD CHANNEL]  wrong time: Loop for: " + loopDuration / 1000 + " seconds.");

                    FileLogger.logInfo("[VOD CHANNEL] wrong time: server time " + Formats.formatClockWithSeconds(SessionState.getServerTime()));
                    FileLogger.logInfo("[VOD CHANNEL] wrong time: device time " + Formats.formatClockWithSeconds(System.currentTimeMillis()));
                    FileLogger.logInfo("[VOD CHANNEL] wrong time: device playback time " + Formats.formatClockWithSeconds(player.getCurrentTime()));
                    FileLogger.logInfo("[VOD CHANNEL] wrong time: device show ID " + Formats.formatClockWithSeconds(nextShowTimestamp));
                    FileLogger.logInfo("[VOD CHANNEL] wrong time: server play Show ID " + Formats.formatClockWithSeconds(urlResponse.getNextShowTimestamp() - urlResponse.getDuration()));
                    FileLogger.logInfo("[VOD CHANNEL] wrong time: server next Show ID " + Formats.formatClockWithSeconds(urlResponse.getNextShowTimestamp()));
                    FileLogger.logInfo("[VOD CHANNEL] wrong time: start offset " + urlResponse.getStartOffset() + " of duration: " + urlResponse.getDuration());

                    // switchRunnable starts a new fetch when it runs.
                    switchHandler.postDelayed(switchRunnable, loopDuration);
                } else {
                    FileLogger.logInfo("[VOD CHANNEL] channel: playing timestamp " + Formats.formatClockWithSeconds(urlResponse.getNextShowTimestamp() - urlResponse.getDuration()) + " from position " + urlResponse.getStartOffset() / 1000);

                    listener.onSuccess(urlResponse);
                    // The old nextRequestTime becomes the new request timestamp. This keeps the
                    // schedule tied to planned times, not to when the response arrived.
                    resetAfterNewStream(nextRequestTime, urlResponse);
                }
            }

            // Expects getError() to be non-null whenever the error type is nonzero.
            if (urlResponse.getErrorType() != 0) {
                listener.onError(urlResponse.getErrorType(),
                        urlResponse.getError().getMessage(), null);
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            return fetchChannelUrl((Void[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            handleResponse((UrlResponse) result);
        }
    }
}
