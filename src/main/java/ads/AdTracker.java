/*
 * Records wall-clock times of the last playback start, last playback end and last ad played for
 * each content id and ChannelGroup, and uses them in shouldPlayAd to decide whether a new ad may
 * play. The three thresholds set by setGracePeriod are static and shared by every content. The
 * track methods create an entry on first use, and reads of a missing entry give 0. AdManager
 * records a played ad after it finishes in the FINISHED state.
 */
package ads;

import app.content.ChannelGroup;

import app.util.DeviceUtil;
import app.util.FileLogger;

import app.state.SessionState;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import tv.perception.android.model.ApiVideoAdGracePeriod;

public final class AdTracker {

    public static final AdTracker instance = new AdTracker();

    /**
     * Compared directly with differences of System.currentTimeMillis values; all three stay 0
     * until setGracePeriod runs.
     */
    private static int startGracePeriod;
    private static int afterGracePeriod;
    private static int resetPeriod;

    /**
     * Outer key is the content id, inner key the ChannelGroup.
     */
    private static HashMap<Integer, HashMap<ChannelGroup, PlaybackTimes>> trackers = new HashMap<>();

    private AdTracker() {
    }

    /**
     * A missing entry gives 0, so the time since start is the whole current time and the start
     * grace test passes.
     */
    private long getLastPlaybackStart(int contentId, ChannelGroup streamContentType) {
        HashMap<ChannelGroup, PlaybackTimes> map = trackers.get(contentId);
        PlaybackTimes playbackTimes = map != null ? map.get(streamContentType) : null;
        return playbackTimes != null ? playbackTimes.getLastPlaybackStart() : 0;
    }

    private long getLastPlaybackEnd(int contentId, ChannelGroup streamContentType) {
        HashMap<ChannelGroup, PlaybackTimes> map = trackers.get(contentId);
        PlaybackTimes playbackTimes = map != null ? map.get(streamContentType) : null;
        long lastPlaybackEnd = playbackTimes != null ? playbackTimes.getLastPlaybackEnd() : 0;
        return lastPlaybackEnd;
    }

    private long getLastAdPlayTime(int contentId, ChannelGroup streamContentType) {
        HashMap<ChannelGroup, PlaybackTimes> map = trackers.get(contentId);
        PlaybackTimes playbackTimes = map != null ? map.get(streamContentType) : null;
        long lastAdPlayTime = playbackTimes != null ? playbackTimes.getLastAdPlayTime() : 0;
        return lastAdPlayTime;
    }

    /**
     * Reuses the inner map already held for the content id and adds only the missing group entry.
     */
    private void ensureTracker(int contentId, ChannelGroup streamContentType) {
        HashMap<ChannelGroup, PlaybackTimes> map = trackers.get(contentId);
        PlaybackTimes playbackTimes = map != null ? map.get(streamContentType) : null;
        if (playbackTimes == null) {
            HashMap<ChannelGroup, PlaybackTimes> timesByGroup = map != null ? map : new HashMap<>();
            timesByGroup.put(streamContentType, new PlaybackTimes());
            trackers.put(contentId, timesByGroup);
        }
    }

    /**
     * From version 10.4 on, a null grace period sets all three thresholds to 0.
     */
    public final void setGracePeriod(ApiVideoAdGracePeriod gracePeriod) {

        // Below version 10.4 grace periods come from session settings.
        if (DeviceUtil.getVersion() < 10.4F) {
            AdTracker.startGracePeriod = SessionState.getMaxBufferSecondsValue();
            AdTracker.afterGracePeriod = SessionState.getMinBufferSecondsValue();
            AdTracker.resetPeriod = SessionState.getLiveBufferSeconds();
        } else {
            AdTracker.startGracePeriod = gracePeriod != null ? gracePeriod.getStartGracePeriod() : 0;
            AdTracker.afterGracePeriod = gracePeriod != null ? gracePeriod.getAfterGracePeriod() : 0;
            AdTracker.resetPeriod = gracePeriod != null ? gracePeriod.getResetPeriod() : 0;
        }
    }

    /**
     * Stamps the current wall-clock time on the entry, created first if needed; playback end and
     * ad playback below do the same for their fields.
     */
    public final void trackPlaybackStart(int contentId, ChannelGroup streamContentType) {
        Intrinsics.checkNotNullParameter(streamContentType, "streamContentType");
        ensureTracker(contentId, streamContentType);
        FileLogger.logInfo("[ADS][TRACK] Track playback start contentId=" + contentId + ", streamContentType=" + streamContentType);
        HashMap<ChannelGroup, PlaybackTimes> map = trackers.get(contentId);
        PlaybackTimes playbackTimes = map != null ? map.get(streamContentType) : null;
        if (playbackTimes != null) {
            playbackTimes.setLastPlaybackStart(System.currentTimeMillis());
        }
    }

    public final void trackPlaybackEnd(int contentId, ChannelGroup streamContentType) {
        Intrinsics.checkNotNullParameter(streamContentType, "streamContentType");
        ensureTracker(contentId, streamContentType);
        FileLogger.logInfo("[ADS][TRACK] Track playback end contentId=" + contentId + ", streamContentType=" + streamContentType);
        HashMap<ChannelGroup, PlaybackTimes> map = trackers.get(contentId);
        PlaybackTimes playbackTimes = map != null ? map.get(streamContentType) : null;
        if (playbackTimes != null) {
            playbackTimes.setLastPlaybackEnd(System.currentTimeMillis());
        }
    }

    public final void trackAdPlayback(int contentId, ChannelGroup streamContentType) {
        Intrinsics.checkNotNullParameter(streamContentType, "streamContentType");
        ensureTracker(contentId, streamContentType);
        FileLogger.logInfo("[ADS][TRACK] Track ad playback contentId=" + contentId + ", streamContentType=" + streamContentType);
        HashMap<ChannelGroup, PlaybackTimes> map = trackers.get(contentId);
        PlaybackTimes playbackTimes = map != null ? map.get(streamContentType) : null;
        if (playbackTimes != null) {
            playbackTimes.setLastAdPlayTime(System.currentTimeMillis());
        }
    }

    /**
     * With startGrace 30000, afterGrace 60000 and reset 10000: an end 4000 ago passes the reset
     * test, and with the last ad 120000 ago the result is true; with the last ad 30000 ago it is
     * false. With no history every time is 0 and the result is true unless a threshold reaches the
     * current time.
     */
    public final boolean shouldPlayAd(int contentId, ChannelGroup streamContentType) {
        Intrinsics.checkNotNullParameter(streamContentType, "streamContentType");
        long lastPlaybackStart = getLastPlaybackStart(contentId, streamContentType);
        long lastPlaybackEnd = getLastPlaybackEnd(contentId, streamContentType);
        long lastAdPlayTime = getLastAdPlayTime(contentId, streamContentType);
        long time = System.currentTimeMillis();

        // Play only when no ad was played within the after grace period
        boolean result = false;
        // Either the last playback ended within the reset period or the current one started at
        // least the start grace period ago.
        if ((time - lastPlaybackEnd <= resetPeriod || time - lastPlaybackStart >= startGracePeriod)
                && time - lastAdPlayTime > afterGracePeriod) {
            result = true;
        }

        FileLogger.logInfo("[ADS][TRACK] shouldPlayAd=" + result + "; contentId=" + contentId + ", streamContentType=" + streamContentType);
        return result;
    }

    /**
     * Holds the three times for one content and group; they stay 0 until set and change in place
     * through the map.
     */
    public static final class PlaybackTimes {

        private long lastPlaybackStart;

        private long lastPlaybackEnd;

        private long lastAdPlayTime;

        public final long getLastPlaybackStart() {
            return lastPlaybackStart;
        }

        public final void setLastPlaybackStart(long lastPlaybackStart) {
            this.lastPlaybackStart = lastPlaybackStart;
        }

        public final long getLastPlaybackEnd() {
            return lastPlaybackEnd;
        }

        public final void setLastPlaybackEnd(long lastPlaybackEnd) {
            this.lastPlaybackEnd = lastPlaybackEnd;
        }

        public final long getLastAdPlayTime() {
            return lastAdPlayTime;
        }

        public final void setLastAdPlayTime(long lastAdPlayTime) {
            this.lastAdPlayTime = lastAdPlayTime;
        }
    }
}
