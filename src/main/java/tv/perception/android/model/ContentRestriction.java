/*
 * Models a time window of content that may need a parental-control password. It can be built from
 * JSON delay fields, from a listing entry, or from a recording. mapFromEpg turns a listing list
 * into windows for only its protected entries. Protection is decided at each call: isProtected
 * checks the wrapped entry's own protection or the profile's age rule, and isRestricted also needs
 * the base class's password grace to have expired, so needsPassword can change without any field
 * changing.
 */
package tv.perception.android.model;

import app.util.Formats;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

import tv.perception.android.App;

import app.state.ProfileState;

public class ContentRestriction extends Mask implements Serializable
{
    private static final long serialVersionUID = 1784675691077510391L;

    private long startTime;

    private long endTime;

    // minimum age required to view this content
    private int age;

    private Epg epg;

    /**
     * JSON supplies "startTimeDelay" and "endTimeDelay", which are stored as start and end times.
     * No listing entry is attached, so protection rests on age alone.
     */
    @JsonCreator
    public ContentRestriction(@JsonProperty("startTimeDelay") long startTime,
                              @JsonProperty("endTimeDelay") long endTime,
                              @JsonProperty("age") int age)
    {
        this.startTime = startTime;
        this.endTime = endTime;
        this.age = age;
    }

    public ContentRestriction(Epg epg)
    {
        this.startTime = epg.getStart();
        this.endTime = epg.getEnd();
        this.age = epg.getContentRestrictionAge();
        this.epg = epg;
    }

    /**
     * A recording window runs from zero to the recording's duration, so its times are offsets into
     * the recording rather than clock times. No listing entry is kept, so only age decides
     * protection.
     */
    public ContentRestriction(PvrRecording recording)
    {
        this.startTime = 0;
        this.endTime = recording.getDuration();
        this.age = recording.getContentRestrictionAge();
    }

    public static ArrayList<ContentRestriction> mapFromEpg(ArrayList<Epg> epgList)
    {
        if (epgList != null)
        {
            ArrayList<ContentRestriction> output = new ArrayList<>();
            for (Epg epg : epgList)
            {
                // Unprotected entries are dropped, so the output can be shorter than the input, or
                // empty.
                if (epg.isProtected()) output.add(new ContentRestriction(epg));
            }
            return output;
        }
        // Null input yields null rather than an empty list, so callers must handle both cases.
        return null;
    }

    public int getAge()
    {
        return age;
    }

    @Override
    public long getEndTime()
    {
        return endTime;
    }

    @Override
    public long getStartTime()
    {
        return startTime;
    }

    @Override
    public boolean isProtected()
    {
        return (epg != null && epg.isProtected()) || ProfileState.isContentRestricted(age);
    }

    @Override
    public boolean isRestricted()
    {
        return super.hasPasswordExpired() && isProtected();
    }

    @Override
    public boolean needsPassword()
    {
        return isRestricted();
    }

    @Override
    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }

    @Override
    public String toString()
    {
        return "Date:" + Formats.formatShortWeekdayDate(App.getContext(), startTime) + " startTime:" + Formats
                .formatClockWithSeconds(startTime) + " -> " + startTime + " endTime:" + Formats
                .formatClockWithSeconds(endTime) + " -> " + endTime + " age:" + age + " needsPassword:" + needsPassword();
    }
}
