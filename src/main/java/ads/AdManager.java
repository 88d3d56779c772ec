/*
 * Keeps a list of ads sorted by start time and, on the main thread, runs a check every 300 ms that
 * starts the ad whose window holds the player position, tells the listener when it finishes, and
 * drops it once playback leaves its window. pingWithAds and startAds replace the list and post the
 * first check one second out if none is pending. stopAndClear cancels the checks and clears all ad
 * state. The check loop, setCurrentAd and the public state setters share currentAd, adActive and
 * suppressResume, so the listener sees onAdStarted before onAdFinished for the same ad.
 */
package ads;

import app.playback.TimeOffsets;

import app.util.FileLogger;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import tv.perception.android.model.ApiVideoAd;
import tv.perception.android.player.PlayerManager;

/**
 * Keeps the list of ads and polls the playback position to start and finish them.
 */
public final class AdManager {

    public static final Companion Companion = new Companion(null);

    private AdListener listener;
    private ApiVideoAd currentAd;

    /**
     * True from onAdStarted until onAdFinished; currentAd can stay set after this turns false,
     * until removeExpiredAd clears it.
     */
    private boolean adActive;

    /**
     * Read and reset by the next non-null setCurrentAd.
     */
    private boolean suppressResume;

    private ArrayList<ApiVideoAd> ads = new ArrayList<>();
    /**
     * Set by postCheck and cleared only by cancelScheduledCheck; because every PingTask reposts
     * itself, it stays true while the loop runs.
     */
    private boolean pingScheduled;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AdManager(AdListener listener) {
        this.listener = listener;
    }

    /**
     * For linear playback the current time goes through TimeOffsets.removeDelayFromNow before it
     * is compared with ad times; otherwise the raw current time is used.
     */
    private long getPlayerPosition() {
        PlayerManager playerManager = PlayerManager.getInstance();
        if (playerManager.isLinearPlayback()) {
            return TimeOffsets.removeDelayFromNow(playerManager.getCurrentTime());
        }
        return playerManager.getCurrentTime();
    }

    /**
     * Copies into the existing list instead of keeping the caller's; null or empty input leaves it
     * empty. Sorting by start time makes getAdAtPosition pick the earliest-starting ad when
     * windows overlap.
     */
    private void setAds(List<ApiVideoAd> ads) {
        FileLogger.logInfo("[ADS][LOGIC] Set new ads list: count=" + (ads != null ? ads.size() : null));
        this.ads.clear();

        if (ads != null) {
            this.ads.addAll(ads);
            if (this.ads.size() > 1) {
                CollectionsKt.sortWith(this.ads, new StartTimeComparator());
            }
        }
        if (!this.ads.isEmpty()) {
            // A limit of -1 joins every ad without truncation.
            FileLogger.logInfo("[ADS][LOGIC] Ads at: " + CollectionsKt.joinToString(this.ads, ", ", "", "", -1, "...", AdStartTimeFormatter.instance));
        }
    }

    /**
     * Matches a half-open window: with start 1000 and getEndTime(60 * 1000) of 5000, position 4999
     * returns the ad and 5000 does not. Returns null when no window holds the position.
     */
    public final ApiVideoAd getAdAtPosition() {
        long position = getPlayerPosition();
        for (ApiVideoAd item : ads) {
            if (position >= item.getStartTime() && position < item.getEndTime(60 * 1000)) {
                return item;
            }
        }
        return null;
    }

    private void cancelScheduledCheck() {
        handler.removeCallbacksAndMessages(null);
        pingScheduled = false;
    }

    /**
     * Removing every pending callback first keeps at most one PingTask queued.
     */
    private void postCheck(long delayMillis) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new PingTask(), delayMillis);
        pingScheduled = true;
    }

    /**
     * Clears the ad when it is no longer active and the position has passed its end, or when the
     * position is before its start, such as after seeking back, whether or not it is active.
     */
    private void removeExpiredAd() {
        ApiVideoAd ad = currentAd;
        if (ad != null && ((!adActive && getPlayerPosition() > ad.getEndTime(60 * 1000))
                || getPlayerPosition() < ad.getStartTime())) {
            FileLogger.logInfo("[ADS][LOGIC] Remove ad in progress");
            setCurrentAd(null);
        }
    }

    /**
     * A check that is already pending is left alone, so frequent pings don't keep pushing the
     * running loop back.
     */
    private void updateAds(List<ApiVideoAd> ads) {
        setAds(ads);

        if (!pingScheduled) {
            postCheck(1000);
        }
    }

    public final void pingWithAds(List<ApiVideoAd> ads) {
        FileLogger.logInfo("[ADS][LOGIC] Ping");
        updateAds(ads);
    }

    /**
     * Drops a stale current ad before the new list is taken in.
     */
    public final void startAds(List<ApiVideoAd> ads) {
        FileLogger.logInfo("[ADS][LOGIC] Start");
        removeExpiredAd();
        updateAds(ads);
    }

    /**
     * The listener gets no onAdFinished for an ad cleared here.
     */
    public final void stopAndClear() {
        FileLogger.logInfo("[ADS][LOGIC] Stop and clear");
        setCurrentAd(null);
        adActive = false;
        cancelScheduledCheck();
        ads.clear();
    }

    /**
     * Check for ad at playback position.
     */
    private final class PingTask implements Runnable {

        /**
         * Each run either starts a new ad or tests whether the current one has finished, then may
         * clear it, then reposts itself.
         */
        @Override
        public void run() {
            PlayerManager playerManager = PlayerManager.getInstance();
            // A new ad is only picked up while none is current and playback is running.
            if (getCurrentAd() == null && playerManager.isPlayerRunning()) {
                ApiVideoAd ad = AdManager.this.getAdAtPosition();
                if (ad != null) {
                    FileLogger.logInfo("[ADS][LOGIC] New ad started: type=" + ad.getType() + " adStartTimestamp=" + ad.getStartTime() + " contentResumeTimestamp=" + ad.getContentResumeTimestamp() + " duration=" + ad.getDuration() + " url=" + ad.getUrl());
                    setCurrentAd(ad);
                    getListener().onAdStarted(ad);
                    setAdActive(true);
                }
            }
            // Read again because the block above may have just set it.
            ApiVideoAd currentAd = getCurrentAd();
            if (currentAd != null) {
                if (adActive) {
                    boolean vastAdFinished = currentAd.isVast() && (currentAd.getPlaybackState() != null && currentAd.getPlaybackState().isFinished());
                    // A VAST ad finishes when its state is finished or skipped, or when it is past
                    // its end in GRACE_PERIOD; any other ad finishes once skipped or past its end.
                    // A VAST ad past its end in STARTED keeps playing.
                    if (vastAdFinished || currentAd.getPlaybackState() == ApiVideoAd.PlaybackState.SKIPPED
                            || getPlayerPosition() > currentAd.getEndTime(60 * 1000)
                            && (currentAd.getPlaybackState() == ApiVideoAd.PlaybackState.GRACE_PERIOD
                            || !currentAd.isVast())) {
                        FileLogger.logInfo("[ADS][LOGIC] Ad has finished, notify listener");
                        // Only a FINISHED ad is recorded with AdTracker; a skipped ad is not.
                        if (currentAd.getPlaybackState() == ApiVideoAd.PlaybackState.FINISHED) {
                            AdTracker.instance.trackAdPlayback(
                                    playerManager.getContentId(), playerManager.getMediaType());
                        }
                        getListener().onAdFinished(currentAd);
                        setAdActive(false);
                    }
                }
                // The same run can report an ad finished and then clear it, if the position is
                // already past its end.
                removeExpiredAd();
            }
            // Always reposts, so the loop runs until cancelScheduledCheck.
            postCheck(300);
        }
    }

    public final boolean hasAd() {
        return currentAd != null;
    }

    public final boolean isAdStarted() {
        return currentAd != null && currentAd.getPlaybackState() == ApiVideoAd.PlaybackState.STARTED;
    }

    /**
     * For a non-null ad the resume timestamp is its end time when it has a duration, otherwise the
     * delay-adjusted current time for linear playback, otherwise null; suppressResume forces null.
     * The flag is reset for any non-null ad, and passing null leaves it untouched.
     */
    public final void setCurrentAd(ApiVideoAd ad) {
        if (ad != null) {
            PlayerManager playerManager = PlayerManager.getInstance();
            boolean linearPlayback = playerManager.isLinearPlayback();
            // Suppressing applies to the next ad only
            Long resumeTimestamp = !suppressResume && ad.getDuration() != 0
                    ? Long.valueOf(ad.getEndTime())
                    : linearPlayback && !suppressResume
                    ? Long.valueOf(TimeOffsets.removeDelayFromNow(playerManager.getCurrentTime())) : null;

            ad.setContentResumeTimestamp(resumeTimestamp);
            suppressResume = false;
        }

        this.currentAd = ad;
    }

    /**
     * Needs the STARTED state as well as a skippable ad.
     */
    public final boolean canSkipCurrentAd() {
        return isAdStarted() && currentAd != null && currentAd.isSkippable();
    }

    /**
     * Only marks the state; the next PingTask run reports the finish if the ad is active.
     */
    public final void skipCurrentAd() {
        FileLogger.logInfo("[ADS][LOGIC] Skip current ad");
        if (currentAd != null) {
            currentAd.setPlaybackState(ApiVideoAd.PlaybackState.SKIPPED);
        }
    }

    // Allow suppressing the content resume position of the next ad.
    public final void setSuppressResume(boolean suppressed) {
        this.suppressResume = suppressed;
    }

    /**
     * Does nothing without a current ad; the states set here drive the finish test in PingTask.
     */
    public final void setPlaybackState(ApiVideoAd.PlaybackState playbackState) {
        Intrinsics.checkNotNullParameter(playbackState, "playbackState");
        FileLogger.logInfo("[ADS][LOGIC] Set ad playback state: playbackState=" + playbackState);
        if (currentAd != null) {
            currentAd.setPlaybackState(playbackState);
        }
    }

    // Listener to be notified when ad has started playback and when it has finished playback
    public interface AdListener {
        void onAdStarted(ApiVideoAd ad);

        void onAdFinished(ApiVideoAd ad);
    }

    public final boolean isAdActive() {
        return adActive;
    }

    public final void setAdActive(boolean adActive) {
        this.adActive = adActive;
    }

    public final AdListener getListener() {
        return listener;
    }

    public final ApiVideoAd getCurrentAd() {
        return currentAd;
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
