/*
 * Counts down a free preview on the main thread. The remaining time is the duration minus the
 * wall-clock time elapsed since the start time, and schedule posts one delayed callback that marks
 * the timer stopped and reports onExpired. Callers set the duration and start time before
 * schedule, because without a duration the remaining time is zero and nothing is posted. stop,
 * cancel and reset remove pending callbacks, and stop and cancel also notify the Listener. start
 * consults PlayerManager, then either resumes playback and schedules or pauses the session timer.
 */
package preview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.model2.TypedId;
import app.resources.StringIds;
import timer.ProgressTimer;

import tv.perception.android.App;
import tv.perception.android.player.PlayerManager;

public final class PreviewTimer {
    private final long previewLength;
    /**
     * Bound to the main looper, so onTimerFired and the listener calls made from it run on the
     * main thread.
     */
    private final Handler handler;
    private Listener listener;
    private Long durationMs;
    private Long startTime;
    private boolean running;
    /**
     * Null before setPromptShown is called and again after reset; otherwise it holds the stored
     * value.
     */
    private Boolean promptShown;
    /**
     * Becomes TRUE on every start call and is not cleared by reset.
     */
    private Boolean skipped;

    public PreviewTimer(long previewLength, Listener listener) {
        this.previewLength = previewLength;
        this.listener = listener;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public final Long getDurationMs() {
        return this.durationMs;
    }

    /**
     * With no duration the remaining time is 0, and with no start time it is the full duration.
     * Example: a duration of 30000 ms started 12000 ms ago leaves 18000 ms, and any overrun is
     * clamped to 0.
     */
    public final long getRemainingMs() {
        Long duration = this.durationMs;
        long remaining = (duration != null ? duration.longValue() : 0L);
        if (this.startTime == null) {
            return remaining;
        }
        long elapsed = System.currentTimeMillis();
        long start = this.startTime.longValue();
        return Math.max(remaining - (elapsed - start), 0L);
    }

    public final boolean isExpired() {
        // The last second already counts as expired: 1000 ms left is expired and 1001 ms is not.
        return getRemainingMs() <= 1000L;
    }

    public final boolean isRunning() {
        return this.running;
    }

    public final Boolean getPromptShown() {
        return this.promptShown;
    }

    public final Boolean getSkipped() {
        return this.skipped;
    }

    /**
     * Clears pending callbacks like stop, but reports onCancel instead of onStop.
     */
    public final void cancel() {
        this.handler.removeCallbacksAndMessages(null);
        this.running = false;
        Listener listenerInstance = this.listener;
        if (listenerInstance != null) {
            listenerInstance.onCancel();
        }
    }

    /**
     * Clears the timing state and pending callbacks without notifying the listener.
     */
    public final void reset() {
        this.startTime = null;
        this.durationMs = null;
        this.promptShown = null;
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Compared with System.currentTimeMillis() in getRemainingMs, so this must be a wall-clock
     * time in milliseconds.
     */
    public final void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public final void setPromptShown(Boolean promptShown) {
        this.promptShown = promptShown;
    }

    public final void setDurationMs(Long durationMs) {
        this.durationMs = durationMs;
    }

    /**
     * Reports an error through PlayerManager, with the current content's id and type and a
     * free_preview flag in the extras.
     */
    public final void showFreePreviewError() {
        PlayerManager playerInstance = PlayerManager.getInstance();
        Bundle errorData = new Bundle();
        TypedId identifier = new TypedId(playerInstance.getContentId(), playerInstance.getContentType());
        errorData.putSerializable("extra_error_data", identifier);
        errorData.putBoolean("free_preview", true);
        playerInstance.showError(11, App.getContext().getString(StringIds.freePreviewError), errorData);
    }

    /**
     * Does nothing while casting or when no time remains, and in that case leaves the running flag
     * unchanged.
     */
    public final void schedule() {
        this.handler.removeCallbacksAndMessages(null);
        boolean casting = PlayerManager.getInstance().isCasting();
        if (!casting) {
            long remainingTime = getRemainingMs();
            if (remainingTime <= 0L) {
                return;
            }

            this.handler.removeCallbacksAndMessages(null);
            // Fires once, after the remaining time has passed.
            this.handler.postDelayed(() -> onTimerFired(this), Math.max(remainingTime, 0L));
            this.running = true;
            // onWarning is sent only when at least a second remains. Example: 600 ms left
            // schedules the expiry but sends no warning.
            if (remainingTime >= 1000L) {
                Listener listenerInstance = this.listener;
                if (listenerInstance != null) {
                    listenerInstance.onWarning();
                }
            }
        }
    }

    /**
     * Static so the posted lambda reaches the timer only through its argument; it clears running
     * before onExpired, so the listener already sees a stopped timer.
     */
    private static final void onTimerFired(PreviewTimer timer) {
        timer.running = false;
        Listener listenerInstance = timer.listener;
        if (listenerInstance != null) {
            listenerInstance.onExpired();
        }
    }

    public final void stop() {
        this.handler.removeCallbacksAndMessages(null);
        this.running = false;
        Listener listenerInstance = this.listener;
        if (listenerInstance != null) {
            listenerInstance.onStop();
        }
    }

    /**
     * While playback is not running this resumes it and starts the countdown. While it runs, this
     * pauses the session timer and reports onResume without scheduling.
     */
    public final void start() {
        this.skipped = Boolean.TRUE;
        PlayerManager playerInstance = PlayerManager.getInstance();
        // When the player is not running, playback resumes and the countdown is scheduled;
        // otherwise nothing is scheduled.
        if (!playerInstance.isPlayerRunning()) {
            PlayerManager.getInstance().resumePlayback();
            schedule();
        } else {
            ProgressTimer sessionTimer = playerInstance.getSessionTimer();
            if (sessionTimer != null) {
                sessionTimer.pause();
            }
            Listener listenerInstance = this.listener;
            if (listenerInstance != null) {
                listenerInstance.onResume();
            }
        }
    }

    public interface Listener {
        void onCancel();
        void onExpired();
        void onStop();
        void onResume();
        void onWarning();
    }
}
