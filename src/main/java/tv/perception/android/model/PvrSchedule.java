/*
 * Models one PVR recording rule. It is either a single recording between startTime and endTime, or
 * a weekly series whose days live in repeatDays, where null means one-time. The private estimators
 * place the stored start and end times of day onto the current or next repeat day. isRecordingNow,
 * getPercentageDoneForCurrent and getTimeOfStateChanged build on them to report progress and when
 * the state next changes. getPvrSchedule builds a one-time schedule from an EPG entry with a
 * five-minute margin on each side. setStartTime re-places the end time, so when adjusting, the
 * start has to be set before the end.
 */
package tv.perception.android.model;

import app.content.WeekDay;

import app.util.Formats;

import app.util.StringUtils;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.ids.ResourceIds;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.listeners.AdapterItem;

import app.state.SessionState;
import app.state.TvChannelCache;

/**
 * Represents a PVR recording schedule
 *
 */
public class PvrSchedule implements Serializable, AdapterItem {
    private static final long serialVersionUID = 119272923544039560L;
    public static final String TAG = PvrSchedule.class.getSimpleName();

    @JsonProperty("channelId")
    private int channelId;
    @JsonProperty("endTimestamp")
    private long endTime;
    @JsonProperty("scheduleId")
    private int id;
    @JsonProperty("maxKeep")
    private int maxKeep;
    @JsonProperty("name")
    private String name;
    @JsonProperty("processingDelay")
    private long processingDelay;
    /**
     * An empty set still counts as periodic; canBeSaved rejects it, and getDescription and
     * hasSameDaysAs treat it as a series with no days.
     */
    @JsonProperty("repeatDays")
    private HashSet<WeekDay> repeatDays; // null means not periodic
    @JsonProperty("shared")
    private boolean shared;
    @JsonProperty("startTimestamp")
    private long startTime;
    @JsonProperty("fromEpg")
    private boolean fromEpg;
    /**
     * Carried over by copyValues and getClone and compared by isSameAs.
     */
    private boolean showAsCurrent;
    /**
     * Not copied by copyValues or getClone and not compared by isSameAs; setNameChanged can only
     * raise it.
     */
    private boolean isNameChanged;

    /** Internal helper */
    private long getCurrentOrNextEndTime() {
        if (!isPeriodic()) {
            return endTime;
        }
        // For a series, the end time of day from endTime is placed on the date of the current or
        // next start. If that lands before the start, the recording crosses midnight and the end
        // moves one day on: start 23:00 and end 01:00 give 01:00 of the following day.
        long currentOrNextStartTime = getCurrentOrNextStartTime();

        Calendar calEnd = Calendar.getInstance();
        calEnd.setTimeInMillis(endTime);

        Calendar calEstimatedEnd = Calendar.getInstance();
        calEstimatedEnd.setTimeInMillis(currentOrNextStartTime);
        calEstimatedEnd.set(Calendar.HOUR_OF_DAY, calEnd.get(Calendar.HOUR_OF_DAY));
        calEstimatedEnd.set(Calendar.MINUTE, calEnd.get(Calendar.MINUTE));
        calEstimatedEnd.set(Calendar.SECOND, calEnd.get(Calendar.SECOND));
        calEstimatedEnd.set(Calendar.MILLISECOND, calEnd.get(Calendar.MILLISECOND));
        if (calEstimatedEnd.getTimeInMillis() < currentOrNextStartTime) {
            calEstimatedEnd.add(Calendar.DATE, 1);
        }
        return calEstimatedEnd.getTimeInMillis();
    }

    /**
     * For a series, returns the occurrence that is running or next due: today's date with the
     * stored start time of day, moved back to yesterday if that occurrence may still be running,
     * otherwise forward to the first repeat day from today on.
     */
    private long getCurrentOrNextStartTime() {
        if (!isPeriodic()) {
            return startTime;
        }

        // Next scheduled occurrence
        Calendar calStart = Calendar.getInstance();
        calStart.setTimeInMillis(startTime);

        Calendar calEstimatedStart = Calendar.getInstance();
        // calEstimatedStart begins as the current moment, so only its date is kept and the time of
        // day comes from startTime; Calendar day arithmetic keeps that local time across
        // daylight-saving shifts.
        calEstimatedStart.set(Calendar.HOUR_OF_DAY, calStart.get(Calendar.HOUR_OF_DAY));
        calEstimatedStart.set(Calendar.MINUTE, calStart.get(Calendar.MINUTE));
        calEstimatedStart.set(Calendar.SECOND, calStart.get(Calendar.SECOND));
        calEstimatedStart.set(Calendar.MILLISECOND, calStart.get(Calendar.MILLISECOND));
        // Today's start is still ahead, so an occurrence from yesterday may be in progress, e.g. a
        // 23:00 to 01:00 series checked at 00:30. It counts when yesterday is a repeat day and its
        // start plus the stored duration has not yet passed.
        if (calEstimatedStart.getTimeInMillis() > System.currentTimeMillis()) {
            calEstimatedStart.add(Calendar.DATE, -1);
            if (repeatDays
                    .contains(WeekDay.fromTimeMillis(calEstimatedStart.getTimeInMillis()))
                    && calEstimatedStart.getTimeInMillis() + (endTime - startTime) >= System
                    .currentTimeMillis()) { // We are possibly currently recording it
                return calEstimatedStart.getTimeInMillis();
            }
            // Undoes the step back so the search below starts from today.
            calEstimatedStart.add(Calendar.DATE, 1);
        }

        // If today's start has already passed and today is a repeat day, today's start is returned
        // as the current occurrence. With start 20:00 and now Wednesday 21:00, days {WED} give
        // Wednesday 20:00, while days {FRI} give Friday 20:00.
        while (!repeatDays.contains(WeekDay.fromTimeMillis(calEstimatedStart.getTimeInMillis()))) {
            // Advance to the next day that is set to repeat
            calEstimatedStart.add(Calendar.DATE, 1);

        }
        return calEstimatedStart.getTimeInMillis();
    }

    /** Create a new schedule based on an EPG entry */
    public static PvrSchedule getPvrSchedule(Context context, Epg epg) {
        PvrSchedule schedule = new PvrSchedule();
        schedule.setChannelId(epg.getChannelId());
        String title = epg.getNameSingleLine();
        // The EPG placeholder title is replaced by a capitalized default name.
        if (title.equals(context.getString(ResourceIds.epg_placeholder_title))) {
            schedule.setName(StringUtils.capitalize(context.getString(ResourceIds.pvr_default_name)));
        } else {
            schedule.setName(title);
        }
        // 5 * 60 * 1000 is 300000 ms, five minutes. setStartTime with false only stores the value
        // and rewrites endTime with itself, so the real end is set afterwards.
        schedule.setStartTime(epg.getStart() - 5 * 60 * 1000, false); // Margin
        if (schedule.getStartTime() <= System.currentTimeMillis()) {
            // 5 minutes before the start would be in the past
            schedule.setStartTime(epg.getStart(), false);
        }
        schedule.setEndTime(epg.getEnd() + 5 * 60 * 1000, false); // Margin
        schedule.setFromEpg(true);
        schedule.setShared(true); // default
        // Clears repeatDays so the new schedule is one-time.
        schedule.setPeriodic(false);

        return schedule;
    }

    /**
     * Rejects a series with no days, a null or empty name, channel id 0, and a channel the channel
     * cache reports as not PVR-enabled; the field checks run before the cache lookup.
     */
    public boolean canBeSaved() {
        if (repeatDays != null && repeatDays.isEmpty()) {
            return false;
        }
        if (name == null || name.isEmpty() || channelId == 0) {
            return false;
        }
        Channel channel = TvChannelCache.getChannelById(channelId);
        if (!channel.isPvrEnabled()) {
            return false;
        }
        return true;
    }

    /** Copy values of another instance into this one */
    public void copyValues(PvrSchedule schedule) {
        // setRepeatDays receives a sorted array copy and builds its own set, so the two schedules
        // do not share a day set afterwards.
        setId(schedule.id);
        setName(schedule.name);
        setChannelId(schedule.channelId);
        setStartTime(schedule.startTime, false);
        setEndTime(schedule.endTime, false);
        setRepeatDays(schedule.getRepeatDays());
        setMaxKeep(schedule.maxKeep);
        setShared(schedule.shared);
        setProcessingDelay(schedule.processingDelay);
        setFromEpg(schedule.fromEpg);
        // Runs after setRepeatDays, because an empty day array becomes null there; for a periodic
        // source with no days this restores an empty, still periodic set.
        setPeriodic(schedule.isPeriodic());
        setShowAsCurrent(schedule.showAsCurrent);
    }

    public int getChannelId() {
        return channelId;
    }

    /** Returns a new instance with the same property values */
    public PvrSchedule getClone() {
        // Follows the same steps as copyValues on a fresh instance, including restoring an empty
        // periodic day set through setPeriodic.
        PvrSchedule clone = new PvrSchedule();
        clone.setId(id);
        clone.setName(name);
        clone.setChannelId(channelId);
        clone.setStartTime(startTime, false);
        clone.setEndTime(endTime, false);
        clone.setRepeatDays(getRepeatDays());
        clone.setMaxKeep(maxKeep);
        clone.setShared(shared);
        clone.setProcessingDelay(processingDelay);
        clone.setFromEpg(fromEpg);
        clone.setPeriodic(isPeriodic());
        clone.setShowAsCurrent(showAsCurrent);
        return clone;
    }

    /** Get formatted string representing a set of days */
    public String getDaySelection(HashSet<WeekDay> weekDays, Context context) {
        // Checks Monday to Sunday in that order and returns the first day present. It names a
        // single-day set correctly and only the earliest day of a larger set; an empty set gives
        // an empty string.
        if (weekDays.contains(WeekDay.MON)) {
            return context.getString(ResourceIds.monday);

        } else if (weekDays.contains(WeekDay.TUE)) {
            return context.getString(ResourceIds.tuesday);

        } else if (weekDays.contains(WeekDay.WED)) {
            return context.getString(ResourceIds.wednesday);

        } else if (weekDays.contains(WeekDay.THU)) {
            return context.getString(ResourceIds.thursday);

        } else if (weekDays.contains(WeekDay.FRI)) {
            return context.getString(ResourceIds.friday);

        } else if (weekDays.contains(WeekDay.SAT)) {
            return context.getString(ResourceIds.saturday);

        } else if (weekDays.contains(WeekDay.SUN)) {
            return context.getString(ResourceIds.sunday);
        }
        // Should not reach here
        return "";
    }

    public CharSequence getDescription(Context context) {
        String dateTimeDescription = "";
        if (isPeriodic()) {
            List<WeekDay> weekDays = new ArrayList<>();
            List<WeekDay> weekend = new ArrayList<>();

            // Working days are the numeric range from firstDay up to, but not including,
            // firstWeekendDay; the weekend is exactly the first and last weekend day.
            if (SessionState.getWeekInfo() != null) {
                WeekInfo weekInfo = SessionState.getWeekInfo();
                int firstDay = weekInfo.getFirstDay(), firstWeekendDay = weekInfo
                        .getFirstWeekendDay(), lastWeekendDay = weekInfo.getLastWeekendDay();

                for (int i = firstDay; i < firstWeekendDay; i++) {
                    weekDays.add(WeekDay.fromCalendarDay(i));
                }
                weekend.add(WeekDay.fromCalendarDay(firstWeekendDay));
                weekend.add(WeekDay.fromCalendarDay(lastWeekendDay));
            } else {
                // fallback
                weekDays.add(WeekDay.MON);
                weekDays.add(WeekDay.TUE);
                weekDays.add(WeekDay.WED);
                weekDays.add(WeekDay.THU);
                weekDays.add(WeekDay.FRI);
                weekend.add(WeekDay.SAT);
                weekend.add(WeekDay.SUN);
            }
            // Labels are tried in order: one day by name, all seven days, exactly the working
            // days, exactly the weekend, otherwise a generic specific-days text. The size checks
            // make each containsAll test mean set equality.
            String daySelection = repeatDays.size() == 1 ? getDaySelection(repeatDays,
                context) : repeatDays.size() == 7 ? context
                .getString(ResourceIds.pvr_all_days) : repeatDays.size() == weekDays.size()
                    && repeatDays.containsAll(weekDays) ? context
                    .getString(ResourceIds.pvr_weekdays) : repeatDays.size() == weekend.size()
                        && repeatDays
                                .containsAll(weekend) ? context.getString(ResourceIds.pvr_weekend)
                                        : context.getString(ResourceIds.pvr_specific_days);

            dateTimeDescription = daySelection + " ";
        } else {
            // A one-time schedule shows its start date where a series shows its days.
            dateTimeDescription = Formats.formatDayWithOptionalTime(context, startTime, true, false)
                    + " ";
        }

        // Append the start and end hour range
        return Formats.formatHourRange(dateTimeDescription, startTime, endTime, false);
    }

    public long getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public int getMaxKeep() {
        return maxKeep;
    }

    public String getName() {
        return name;
    }

    /**
     * Clamped to 0 before the occurrence starts and 1 once it ends; start 20:00, end 21:00 and now
     * 20:15 give 15 / 60 = 0.25. Each estimator call reads the clock again.
     */
    public float getPercentageDoneForCurrent() {
        if (System.currentTimeMillis() < getCurrentOrNextStartTime()) {
            return 0.0f;
        }
        if (System.currentTimeMillis() >= getCurrentOrNextEndTime()) {
            return 1.0f;
        }
        return (float) (System.currentTimeMillis() - getCurrentOrNextStartTime())
                / (getCurrentOrNextEndTime() - getCurrentOrNextStartTime());
    }

    public long getProcessingDelay() {
        return processingDelay;
    }

    /**
     * Returns a new array in the enum's declaration order, or null for a one-time schedule; an
     * empty periodic set gives an empty array.
     */
    public WeekDay[] getRepeatDays() {
        if (repeatDays == null) {
            return null;
        }
        WeekDay[] repeatDaysArray = repeatDays.toArray(new WeekDay[0]);
        Arrays.sort(repeatDaysArray);
        return repeatDaysArray;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Gets the estimated time a state changes for this schedule. The actual one can differ.
     * @return timestamp for next change
     */
    public long getTimeOfStateChanged() {
        // The result is never less than five seconds (5000 ms) from now, so an estimate already in
        // the past still yields a near-future check.
        long nextChange;
        if (isPeriodic()) {
            // A running occurrence changes state when it ends plus processingDelay.
            if (isRecordingNow()) {
                nextChange = getCurrentOrNextEndTime() + processingDelay;
            } else if (!repeatDays.contains(WeekDay.today())
                    || getCurrentOrNextStartTime() <= System.currentTimeMillis()) {
                // When today is not a repeat day or today's start has passed, no change is
                // expected and Long.MAX_VALUE is used; the final max keeps that value.
                nextChange = Long.MAX_VALUE;
            } else {
                nextChange = getCurrentOrNextStartTime();
            }
        } else {
            // A one-time schedule that has started changes at its end plus processingDelay,
            // otherwise at its start.
            if (startTime < System.currentTimeMillis()) {
                nextChange = endTime + processingDelay;
            } else {
                nextChange = startTime;
            }
        }
        // Make sure we are not in the past
        return Math.max(nextChange, System.currentTimeMillis() + 5000);
    }

    /**
     * Returns true if this schedule has the same days set as param {@code other}
     * @param other days to compare with
     * @return true iff same days.
     */
    public boolean hasSameDaysAs(HashSet<WeekDay> other) {
        // Both null means both are one-time, and the XOR returns false when exactly one is null.
        // The two containment loops together test set equality, so two empty sets match.
        if (repeatDays == null && other == null) {
            return true;
        }
        if (repeatDays == null ^ other == null) {
            return false;
        }
        for (WeekDay weekDay : repeatDays) {
            if (!other.contains(weekDay)) {
                return false;
            }
        }
        for (WeekDay weekDay : other) {
            if (!repeatDays.contains(weekDay)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Always false for a one-time schedule.
     */
    public boolean isDaySet(WeekDay weekDay) {
        return repeatDays != null && repeatDays.contains(weekDay);
    }

    public boolean isFromEpg() {
        return fromEpg;
    }

    public boolean isNameChanged() {
        return isNameChanged;
    }

    /** Returns true if recurring programming */
    public boolean isPeriodic() {
        return repeatDays != null;
    }

    /** Returns true if this schedule is currently recording */
    public boolean isRecordingNow() {
        // To be recording now, has to have started in the past, and end in the future (or now)
        if (isPeriodic()) {
            // All three must hold: the current occurrence has started, its end plus
            // processingDelay is not past, and the series' own startTime is past. A series whose
            // first date lies ahead is therefore not reported as recording.
            if (getCurrentOrNextStartTime() < System.currentTimeMillis()
                    && getCurrentOrNextEndTime() + processingDelay >= System.currentTimeMillis()
                    && startTime < System.currentTimeMillis()) {
                return true;
            }
        } else {
            // processingDelay extends the recording window beyond endTime.
            if (endTime + processingDelay >= System.currentTimeMillis()
                    && startTime < System.currentTimeMillis()) {
                return true;
            }
        }
        return false;
    }

    /** Returns true if estimated properties are the same (some properties are not used
     * and thus not compared). */
    public boolean isSameAs(PvrSchedule other) {
        // Days are compared as sets, the other fields one by one; isNameChanged is left out.
        return other != null
                && hasSameDaysAs(other.repeatDays)
                && id == other.getId()
                && name.equals(other.getName())
                && channelId == other.getChannelId()
                && startTime == other.getStartTime()
                && endTime == other.getEndTime()
                && maxKeep == other.getMaxKeep()
                && shared == other.isShared()
                && processingDelay == other.getProcessingDelay()
                && fromEpg == other.isFromEpg()
                && isPeriodic() == other.isPeriodic()
                && showAsCurrent == other.isShowAsCurrent();
    }

    public boolean isShared() {
        return shared;
    }

    public boolean isShowAsCurrent() {
        return showAsCurrent;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    /**
     * Creates the day set when missing, so setting or clearing any day makes a one-time schedule
     * periodic; removing the last day leaves an empty set.
     */
    public void setDay(WeekDay weekDay, boolean value) {
        if (repeatDays == null) {
            repeatDays = new HashSet<WeekDay>();
        }
        if (value) {
            repeatDays.add(weekDay);
        } else {
            repeatDays.remove(weekDay);
        }
    }

    /**
     * Sets the end time to some date. When adjusting, it is moved to the day after the start
     * time and then forward to a day that is neither in the past nor before the start time.
     * @param endTime
     *            epoch time in milliseconds
     * @param adjust
     *            or not to adjust
     */
    public void setEndTime(long endTime, boolean adjust) {
        if (adjust) {
            Calendar cal = Calendar.getInstance();
            long t = endTime;
            // Steps back whole days until the end is at or before the start, then one day forward,
            // giving the first time after the start with the end's time of day. For a Monday 20:00
            // start, a Thursday 21:00 end gives Monday 21:00 and a 01:00 end gives Tuesday 01:00;
            // an end equal to the start becomes start plus one day.
            while (t > startTime) {
                // Ensure earlier day
                cal.setTimeInMillis(t);
                cal.add(Calendar.DAY_OF_MONTH, -1);
                t = cal.getTimeInMillis();
            }
            cal.setTimeInMillis(t);
            cal.add(Calendar.DAY_OF_MONTH, 1);
            t = cal.getTimeInMillis();
            // Whole days are then added until the end is neither in the past nor before the start.
            while (t < System.currentTimeMillis() || t < startTime) {
                // Ensure not in the past
                cal.setTimeInMillis(t);
                cal.add(Calendar.DAY_OF_MONTH, 1);
                t = cal.getTimeInMillis();
            }
            endTime = t;
        }
        // Without adjust, the value is stored as given.
        this.endTime = endTime;
    }

    public void setFromEpg(boolean fromEpg) {
        this.fromEpg = fromEpg;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMaxKeep(int maxKeep) {
        this.maxKeep = maxKeep;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameChanged(boolean isNameChanged) {
        // Only raises the flag; passing false leaves an earlier true in place.
        if (isNameChanged) {
            this.isNameChanged = true;
        }
    }

    /**
     * Turning periodic on keeps any existing days; turning it off discards them.
     */
    public void setPeriodic(boolean periodic) {
        if (periodic) {
            if (repeatDays == null) {
                repeatDays = new HashSet<WeekDay>();
            }
        } else {
            repeatDays = null;
        }
    }

    public void setProcessingDelay(long processingDelay) {
        this.processingDelay = processingDelay;
    }

    public void setRepeatDays(WeekDay[] weekDays) {
        // A null or empty array makes the schedule one-time; an empty periodic set needs
        // setPeriodic(true) afterwards, as copyValues does.
        if (weekDays == null || weekDays.length == 0) {
            repeatDays = null;
            return;
        }
        repeatDays = new HashSet<WeekDay>();
        Collections.addAll(repeatDays, weekDays);
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public void setShowAsCurrent(boolean showAsCurrent) {
        this.showAsCurrent = showAsCurrent;
    }

    /**
     * Sets the start time for a schedule
     * @param startTime
     *            the time in millis epoch
     * @param adjustToNextFutureOccurrence
     *            if the date is in the past, add x days until date is in the future (includes setting
     *            end time)
     */
    public void setStartTime(long startTime, boolean adjustToNextFutureOccurrence) {
        // Moves forward by whole calendar days, keeping the time of day, until the start is not
        // before now.
        if (adjustToNextFutureOccurrence) {
            Calendar cal = Calendar.getInstance();
            long t = startTime;
            while (t < System.currentTimeMillis()) {
                // Ensure in the future
                cal.setTimeInMillis(t);
                cal.add(Calendar.DAY_OF_MONTH, 1);
                t = cal.getTimeInMillis();
            }
            startTime = t;
        }
        // The field is assigned before setEndTime, which reads this.startTime. With adjust, the
        // stored end is re-placed after the new start; without it, the end is stored unchanged.
        this.startTime = startTime;
        setEndTime(endTime, adjustToNextFutureOccurrence);
    }
}
