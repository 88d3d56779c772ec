/*
 * Converts Calendar day-of-week numbers and timestamps into weekday constants, using the default
 * Calendar instance.
 */
package app.content;

import java.util.Calendar;

public enum WeekDay {
    MON,
    TUE,
    WED,
    THU,
    FRI,
    SAT,
    SUN;

    /**
     * Reduces the input modulo 7: 1 to 6 map to MON through SAT, and anything else, including 0, 7
     * and negatives, gives SUN.
     */
    public static WeekDay fromCalendarDay(int calendarDay) {
        switch (calendarDay % 7) {
            case 1:
                return WeekDay.MON;
            case 2:
                return WeekDay.TUE;
            case 3:
                return WeekDay.WED;
            case 4:
                return WeekDay.THU;
            case 5:
                return WeekDay.FRI;
            case 6:
                return WeekDay.SAT;
            default:
                return WeekDay.SUN;
        }
    }

    public static WeekDay today() {
        return fromTimeMillis(System.currentTimeMillis());
    }

    public static WeekDay fromTimeMillis(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so subtracting 1 turns Sunday into 0,
        // hence SUN, and Monday into 1, hence MON.
        return fromCalendarDay(calendar.get(Calendar.DAY_OF_WEEK) - 1);
    }
}
