package app.util;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public abstract class CalendarUtils {

    /**
     * Number of calendar days from today to the given date; negative for past dates.
     */
    public static int daysFromToday(long dateMillis) {

        // Both dates are cut to local midnight, then the date is stepped one calendar day at a
        // time toward today. This counts a 23- or 25-hour day as one day. The loop runs once per
        // day of distance. Equal days return 0.
        int count = 0;
        Calendar todayCalendar = Calendar.getInstance();
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTimeInMillis(dateMillis);
        dateCalendar.set(Calendar.HOUR_OF_DAY, 0);
        dateCalendar.set(Calendar.MINUTE, 0);
        dateCalendar.set(Calendar.SECOND, 0);
        dateCalendar.set(Calendar.MILLISECOND, 0);

        todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        todayCalendar.set(Calendar.MINUTE, 0);
        todayCalendar.set(Calendar.SECOND, 0);
        todayCalendar.set(Calendar.MILLISECOND, 0);

        if (todayCalendar.getTimeInMillis() < dateCalendar.getTimeInMillis()) {

            while (todayCalendar.getTimeInMillis() < dateCalendar.getTimeInMillis()) {
                count++;
                // Stepping by calendar field rather than subtracting 24 hours keeps each step on
                // midnight across month, year and daylight-saving changes.
                dateCalendar.add(Calendar.DAY_OF_YEAR, -1);
            }
        } else if (todayCalendar.getTimeInMillis() > dateCalendar.getTimeInMillis()) {

            while (todayCalendar.getTimeInMillis() > dateCalendar.getTimeInMillis()) {
                count--;
                dateCalendar.add(Calendar.DAY_OF_YEAR, 1);
            }
        }

        return count;
    }

    /**
     * Get end of day offset millis
     *
     * @param dayOffset offset of the day
     * @return last millisecond of the day with specified offset
     */
    public static long endOfDayOffset(int dayOffset) {
        return endOfDay(dayOffsetMillis(dayOffset));
    }

    /**
     * Get end of day of the specified millis
     *
     * @param millis specified date millis
     * @return end of day of the specified millis
     */
    public static long endOfDay(long millis) {

        // End of day is the next local midnight minus one millisecond. For example, any time on a
        // day ends at 23:59:59.999 of that day.
        long startOfDayMillis = startOfDay(millis);

        final Calendar endOfDayCal = Calendar.getInstance();
        endOfDayCal.setTimeInMillis(startOfDayMillis);
        // The day is added through Calendar, not as fixed millis, so days of 23 or 25 hours still
        // end at the correct midnight.
        endOfDayCal.add(Calendar.DAY_OF_MONTH, 1);
        endOfDayCal.add(Calendar.MILLISECOND, -1);

        return endOfDayCal.getTimeInMillis();
    }

    /**
     * Calculate number of days between 2 millis
     */
    public static long daysBetween(long start, long end) {

        long startMillis = startOfDay(start);

        long endMillis = startOfDay(end);

        // Both ends are cut to midnight first and the absolute difference is taken, so argument
        // order does not matter and the result is never negative.
        // Half a day is added before flooring, so days of 23 or 25 hours still count as whole days.
        return TimeUnit.MILLISECONDS.toDays(Math.abs(endMillis - startMillis) + TimeUnit.HOURS.toMillis(12));
    }

    public static long daysBetween(Calendar start, Calendar end) {
        return daysBetween(start.getTimeInMillis(), end.getTimeInMillis());
    }

    public static boolean isSameDay(long startMillis, long endMillis) {
        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(startMillis);
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);

        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(endMillis);
        endCal.set(Calendar.HOUR_OF_DAY, 0);
        endCal.set(Calendar.MINUTE, 0);
        endCal.set(Calendar.SECOND, 0);
        endCal.set(Calendar.MILLISECOND, 0);

        // Compares local calendar dates in the default time zone, ignoring the time of day.
        return startCal.getTime().equals(endCal.getTime());
    }

    /**
     * Get start of day offset millis
     *
     * @param dayOffset offset of the day
     * @return start of day millis with specified offset ( second, minute, hour := 0 )
     */
    public static long startOfDayOffset(int dayOffset) {
        return startOfDay(dayOffsetMillis(dayOffset));
    }

    /**
     * Get start of day of the specified millis
     *
     * @param millis specified date millis
     * @return start of day of the specified millis
     */
    public static long startOfDay(long millis) {
        final Calendar startOfDayCal = Calendar.getInstance();
        startOfDayCal.setTimeInMillis(millis);
        startOfDayCal.set(Calendar.HOUR_OF_DAY, 0);
        startOfDayCal.set(Calendar.MINUTE, 0);
        startOfDayCal.set(Calendar.SECOND, 0);
        startOfDayCal.set(Calendar.MILLISECOND, 0);

        return startOfDayCal.getTimeInMillis();
    }

    /**
     * If the seconds are above 30, zero them and advance to the next minute; otherwise return the millis unchanged
     */
    public static long roundUpToMinute(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        // Only seconds 31 to 59 round up. For example, 10:04:45 becomes 10:05:00, while 10:04:30
        // is returned unchanged.
        if (cal.get(Calendar.SECOND) > 30) {
            cal.set(Calendar.SECOND, 0);
            cal.add(Calendar.MINUTE, 1);
        }
        return cal.getTimeInMillis();
    }

    /**
     * Get millis of current day plus day offset.
     *
     * @param dayOffset pass 0 for current date, pass -1 for previous day, pass + 1 for next day
     * @return epoch millis
     */
    public static long dayOffsetMillis(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        // Keeps the current time of day. DAY_OF_YEAR addition rolls over month and year
        // boundaries, so -1 on 1 January gives 31 December.
        calendar.add(Calendar.DAY_OF_YEAR, dayOffset);
        return calendar.getTimeInMillis();
    }
}
