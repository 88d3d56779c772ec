/*
 * Acts as a plain mutable holder for the playing track's reported format, filled and read through
 * setters and getters. Nothing is validated, and unset numbers stay 0 while codecs stays null.
 * Unlike the track classes, it does not implement Serializable.
 */
package tv.perception.android.library.model;

/**
 * The format of the track being played, as the engine last reported it.
 */
public class TrackMetadata {
    private int width;
    private int height;
    /**
     * The three bitrates are ints, unlike the long bitrates of PlayerStatus, so values above
     * 2,147,483,647 cannot be stored here.
     */
    private int averageBitrate;
    private int bitrate;
    private int peakBitrate;
    /**
     * A float holds fractional rates such as 29.97 that an int would truncate to 29.
     */
    private float frameRate;
    /**
     * Stored as one string exactly as set; nothing here splits or checks it.
     */
    private String codecs;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getAverageBitrate() {
        return averageBitrate;
    }

    public void setAverageBitrate(int averageBitrate) {
        this.averageBitrate = averageBitrate;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getPeakBitrate() {
        return peakBitrate;
    }

    public void setPeakBitrate(int peakBitrate) {
        this.peakBitrate = peakBitrate;
    }

    public float getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(float frameRate) {
        this.frameRate = frameRate;
    }

    public String getCodecs() {
        return codecs;
    }

    public void setCodecs(String codecs) {
        this.codecs = codecs;
    }
}
