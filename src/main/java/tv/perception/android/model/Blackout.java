/*
 * Describes a blackout on one channel: a message plus start and end offsets from the JSON.
 * patchDelaysWithCurrentTime turns these offsets into absolute start and end times. It overrides
 * Mask's protection checks to always return false and exposes the computed times as the mask
 * window. create() builds a separate copy of the fields declared here.
 */
package tv.perception.android.model;

import app.util.Formats;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import tv.perception.android.App;

public class Blackout extends Mask implements Serializable {

    private static final long serialVersionUID = -522066227500251222L;

    @JsonProperty(value = "channelId")
    private int channelId;

    /**
     * This field is not read from JSON. It stays 0 until patchDelaysWithCurrentTime or setEndTime
     * fills it.
     */
    private long endTime;

    @JsonProperty(value = "endTimeDelay")
    private long endTimeDelay;

    @JsonProperty(value = "message")
    private String message;

    private long startTime;

    @JsonProperty(value = "startTimeDelay")
    private long startTimeDelay;

    /**
     * Copies all six fields declared in this class into a new instance, so patching the copy's
     * times leaves the source unchanged.
     */
    public static Blackout create(Blackout blackout) {
        Blackout sourceBlackout = new Blackout();
        sourceBlackout.startTime = blackout.startTime;
        sourceBlackout.endTime = blackout.endTime;
        sourceBlackout.startTimeDelay = blackout.startTimeDelay;
        sourceBlackout.endTimeDelay = blackout.endTimeDelay;
        sourceBlackout.channelId = blackout.channelId;
        sourceBlackout.message = blackout.message;
        return sourceBlackout;
    }

    public int getChannelId() {
        return channelId;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    public long getEndTimeDelay() {
        return endTimeDelay;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    public long getStartTimeDelay() {
        return startTimeDelay;
    }

    @Override
    public boolean isProtected() {
        return false;
    }

    @Override
    public boolean isRestricted() {
        return false;
    }

    @Override
    public boolean needsPassword() {
        return false;
    }

    /**
     * Both offsets use the same clock as currentTime. For example, currentTime 1,000,000 with
     * delays of 60,000 and 300,000 gives a start of 1,060,000 and an end of 1,300,000. Calling it
     * again with a later time moves both ends.
     */
    public void patchDelaysWithCurrentTime(long currentTime) {
        this.startTime = currentTime + this.startTimeDelay;
        this.endTime = currentTime + this.endTimeDelay;
    }

    @Override
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        // Both times are formatted, so the date and clock values are meaningful only after the
        // times have been patched.
        return "Channel ID:" + this.channelId +
                " date:" + Formats.formatShortWeekdayDate(App.getContext(), this.startTime) +
                " startTime:" + Formats.formatClockWithSeconds(this.startTime) +
                " endTime:" + Formats.formatClockWithSeconds(this.endTime) +
                " startDelay:" + this.startTimeDelay +
                " endDelay:" + this.endTimeDelay + " message:" + this.message;
    }
}
