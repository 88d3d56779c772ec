package app.util;

import app.ids.ResourceIds2;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Locale;

/**
 * A util method to get formatted date from date pattern based on current app calendar type
 */
public abstract class DateFormatter {

    /**
     * Returns a formatted date string based on date pattern and current app calendar type.
     *
     * The calendar type is read from the app's calendar type string resource.
     *
     * @param context to get current app calendar type
     * @param pattern the date pattern
     * @param millis the time
     * @return the formatted date
     */
    public static String formatDate(Context context, String pattern, long millis) {
        // The calendar type comes from a string resource, so it follows the resource configuration
        // in use.
        String appCalendarType = context.getString(ResourceIds2.calendar_type);
        // An explicit Gregorian resource is checked first and wins over any non-Gregorian default
        // from CalendarSettings.
        if (CalendarType.GREGORIAN.getValue().equals(appCalendarType)) {
            // Default Gregorian date formatting
            return (String) DateFormat.format(pattern, millis);
        } else if (CalendarType.ISLAMIC.getValue().equals(appCalendarType) || CalendarType.PERSIAN.getValue().equals(appCalendarType) || CalendarSettings.isPersianCalendarDefault() || CalendarSettings.isIslamicCalendarDefault()) {
            // Format with the non-Gregorian calendar
            android.icu.util.ULocale calendar = app.format.CalendarFormatter.getDefaultLocaleTag(context);
            // Reached when the resource names Islamic or Persian, or when CalendarSettings reports
            // either as the default, whatever other value the resource holds.
            android.icu.util.Calendar date = android.icu.util.Calendar.getInstance(calendar);
            date.setTimeInMillis(millis);
            return android.icu.text.DateFormat.getPatternInstance(date, pattern, calendar).format(date);
        } else {
            // Default Gregorian date formatting
            return (String) DateFormat.format(pattern, millis);
        }
    }

    /**
     * Returns a formatted date string for the given locale based on date pattern and current app calendar type.
     *
     * The calendar type is read from the app's calendar type string resource.
     *
     * @param context to get current app calendar type
     * @param pattern The date skeleton passed to getBestDateTimePattern.
     * @param millis the time
     * @return the formatted date for the locale
     */
    public static String formatLocalizedDate(Context context, String pattern, long millis) {
        // The pattern is a skeleton: getBestDateTimePattern turns it into this locale's field
        // order and separators, e.g. "MMMd" places day and month as the locale does.
        Locale locale = context.getResources().getConfiguration().locale;
        String appCalendarType = context.getString(ResourceIds2.calendar_type);
        if (CalendarType.GREGORIAN.getValue().equals(appCalendarType)) {
            // Default Gregorian date formatting
            return (String) DateFormat.format(DateFormat.getBestDateTimePattern(locale, pattern), millis);
        } else if (CalendarType.ISLAMIC.getValue().equals(appCalendarType) || CalendarType.PERSIAN.getValue().equals(appCalendarType) || CalendarSettings.isPersianCalendarDefault() || CalendarSettings.isIslamicCalendarDefault()) {
            // Format with the non-Gregorian calendar
            android.icu.util.ULocale calendar = app.format.CalendarFormatter.getDefaultLocaleTag(context);
            android.icu.util.Calendar date = android.icu.util.Calendar.getInstance(calendar);
            date.setTimeInMillis(millis);
            // The same localized pattern is used here as in the Gregorian branches, so both
            // calendars show fields in the same order.
            return android.icu.text.DateFormat.getPatternInstance(date, DateFormat.getBestDateTimePattern(locale, pattern), calendar).format(date);
        } else {
            // Default Gregorian date formatting
            return (String) DateFormat.format(DateFormat.getBestDateTimePattern(locale, pattern), millis);
        }
    }
}
