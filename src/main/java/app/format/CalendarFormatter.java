package app.format;

import android.content.Context;
import android.icu.text.DateFormat;
import android.icu.util.Calendar;
import android.icu.util.ULocale;

import app.ids.ResourceIds2;
import app.util.CalendarType;

/**
 * Dates in the app's calendar (the calendar_type resource: gregorian, persian, islamic...).
 */
public final class CalendarFormatter {

    private CalendarFormatter() {
    }

    /** The app's locale with its calendar, for example "fa_IR@calendar=persian". */
    public static ULocale getDefaultLocaleTag(Context context) {
        String calendarType = context.getString(ResourceIds2.calendar_type);
        ULocale locale = ULocale.forLocale(context.getResources().getConfiguration().getLocales().get(0));
        for (CalendarType type : CalendarType.values()) {
            if (type.getValue().equals(calendarType)) {
                return locale.setKeywordValue("calendar", calendarType);
            }
        }
        return locale;
    }

    /** The calendar's day of the week, named in full in the app's locale (the schedule's day chips). */
    public static String format(Context context, Calendar calendar) {
        return DateFormat.getPatternInstance(calendar, DateFormat.WEEKDAY, getDefaultLocaleTag(context)).format(calendar);
    }
}
