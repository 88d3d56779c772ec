/*
 * Serves as a mutable record of playback statistics, filled through setters and read back through
 * getters. No method derives one value from another, so each field holds only what was last set.
 * Every number starts at 0 and both strings at null until a setter runs. None of the setters
 * validate their input.
 */
package tv.perception.android.library.model;

import java.io.Serializable;

/**
 * Playback statistics of a session: durations in seconds, bitrates in bps, buffer fill in percent.
 */
public class PlayerStatus implements Serializable {
    /**
     * Width and height are stored separately and independently, so a caller must set both for a
     * consistent size.
     */
    private int videoWidth;
    private int videoHeight;
    private int contentDuration;
    private int sessionDuration;
    /**
     * Bitrates are longs, so a rate above int's limit of 2,147,483,647 bps, such as 3,000,000,000,
     * still fits.
     */
    private long maxDeviceBitrate;
    private long currentBitrate;
    private long averageBitrateInSession;
    /**
     * The last download bitrate and the session average are kept apart. The average is not
     * recomputed when the last value changes, so the caller must update each one itself.
     */
    private long lastDownloadBitrate;
    private long averageDownloadBitrate;
    /**
     * This counter and switchedToLowerQuality are plain counts that the caller sets. Nothing here
     * increments them, so a caller tallying switches must read the value, add one and set it
     * again.
     */
    private int switchedToHigherQuality;
    private int switchedToLowerQuality;
    /**
     * The value is not clamped, so nothing here keeps it within 0 to 100 percent.
     */
    private int bufferFull;
    /**
     * The count of rebufferings and the average time spent in them are set independently. If the
     * count is 0, any average held alongside it comes from whatever the caller last set.
     */
    private int timesInRebuffering;
    private int averageTimeInRebuffering;
    /**
     * Both strings are free-form text, stored exactly as set, including null.
     */
    private String networkType;
    private String additionalInfo;

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getContentDuration() {
        return contentDuration;
    }

    public void setContentDuration(int contentDuration) {
        this.contentDuration = contentDuration;
    }

    public int getSessionDuration() {
        return sessionDuration;
    }

    public void setSessionDuration(int sessionDuration) {
        this.sessionDuration = sessionDuration;
    }

    public long getMaxDeviceBitrate() {
        return maxDeviceBitrate;
    }

    public void setMaxDeviceBitrate(long maxDeviceBitrate) {
        this.maxDeviceBitrate = maxDeviceBitrate;
    }

    public long getCurrentBitrate() {
        return currentBitrate;
    }

    public void setCurrentBitrate(long currentBitrate) {
        this.currentBitrate = currentBitrate;
    }

    public long getAverageBitrateInSession() {
        return averageBitrateInSession;
    }

    public void setAverageBitrateInSession(long averageBitrateInSession) {
        this.averageBitrateInSession = averageBitrateInSession;
    }

    public long getLastDownloadBitrate() {
        return lastDownloadBitrate;
    }

    public void setLastDownloadBitrate(long lastDownloadBitrate) {
        this.lastDownloadBitrate = lastDownloadBitrate;
    }

    public long getAverageDownloadBitrate() {
        return averageDownloadBitrate;
    }

    public void setAverageDownloadBitrate(long averageDownloadBitrate) {
        this.averageDownloadBitrate = averageDownloadBitrate;
    }

    public int getSwitchedToHigherQuality() {
        return switchedToHigherQuality;
    }

    public void setSwitchedToHigherQuality(int switchedToHigherQuality) {
        this.switchedToHigherQuality = switchedToHigherQuality;
    }

    public int getSwitchedToLowerQuality() {
        return switchedToLowerQuality;
    }

    public void setSwitchedToLowerQuality(int switchedToLowerQuality) {
        this.switchedToLowerQuality = switchedToLowerQuality;
    }

    public int getBufferFull() {
        return bufferFull;
    }

    public void setBufferFull(int bufferFull) {
        this.bufferFull = bufferFull;
    }

    public int getTimesInRebuffering() {
        return timesInRebuffering;
    }

    public void setTimesInRebuffering(int timesInRebuffering) {
        this.timesInRebuffering = timesInRebuffering;
    }

    public int getAverageTimeInRebuffering() {
        return averageTimeInRebuffering;
    }

    public void setAverageTimeInRebuffering(int averageTimeInRebuffering) {
        this.averageTimeInRebuffering = averageTimeInRebuffering;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }
}
