/*
 * Turns millisecond timestamps, durations, currency amounts and phone numbers into display text,
 * much of it as Spanned from Html.fromHtml so that minutes or cents can be raised with sup and
 * small tags. Clock and currency formatters are built lazily in static fields and then shared by
 * every caller, so they keep the default locale seen at creation until clearFormatCache drops
 * them. The day-oriented methods build on getRelativeDayName, which yields a yesterday, today or
 * tomorrow label or null. When it gives null, they fall back to DateFormatter patterns or
 * DateUtils. Duration and label texts come from string resources whose ${...} placeholders are
 * filled by plain string replacement.
 */
package app.util;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

import res.R;
import tv.perception.android.App;

public abstract class Formats
{
    /**
     * Lazily built caches where null means not built yet; each getter below creates its formatter
     * on first use with Locale.getDefault() at that moment and returns the same instance
     * afterwards.
     */
    private static SimpleDateFormat hourFormat;
    private static SimpleDateFormat minuteFormat;
    private static SimpleDateFormat hourMinuteFormat;
    private static SimpleDateFormat hourMinuteSecondFormat;
    /**
     * currencyFormat is shared by formatCurrency and formatCurrencyWithCents, which each set the
     * currency right before formatting; roundedCurrencyFormat is kept apart so its zero fraction
     * digits do not reach the full-precision output.
     */
    private static DecimalFormat currencyFormat;
    private static DecimalFormat roundedCurrencyFormat;
    
    private static SimpleDateFormat getHourFormat()
    {
        if (hourFormat == null)
            hourFormat = new SimpleDateFormat("HH", Locale.getDefault());
        return hourFormat;
    }

    private static SimpleDateFormat getMinuteFormat()
    {
        if (minuteFormat == null)
            minuteFormat = new SimpleDateFormat("mm", Locale.getDefault());
        return minuteFormat;
    }

    private static SimpleDateFormat getHourMinuteFormat()
    {
        if (hourMinuteFormat == null)
            hourMinuteFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return hourMinuteFormat;
    }
    
    private static SimpleDateFormat getHourMinuteSecondFormat()
    {
        if (hourMinuteSecondFormat == null)
            hourMinuteSecondFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return hourMinuteSecondFormat;
    }

    /**
     * Resets all six cached formatters to null, so the next call rebuilds each one with the
     * default locale in effect at that time.
     */
    public static void clearFormatCache()
    {
        minuteFormat = hourFormat = hourMinuteFormat = hourMinuteSecondFormat = null;
        currencyFormat = roundedCurrencyFormat = null;
    }

    /**
     * Formats specified timestamp to corresponding clock. Example: "08:30".
     *
     * @param time Timestamp, same format as in {@link System#currentTimeMillis()}
     * @return Clock time string
     */
    public static String formatClock(long time)
    {
        // Uses the cached 24-hour HH:mm pattern, so 08:30 and 20:30 keep their leading zero and no
        // AM/PM marker is added.
        return (getHourMinuteFormat().format(new Date(time)));
    }

    /**
     * Formats time range. Example: "12:30 - 15:20".
     *
     * @param prefix   Prefix to place at the beginning of the string
     * @param time1    Beginning time
     * @param time2    Ending time
     * @param useRange If true, separator between times will be en dash "–",
     *                 otherwise separator will be dash with spaces "-".
     * @return HTML formatted time range string
     */
    public static Spanned formatTimeRange(String prefix, long time1, long time2, boolean useRange)
    {
        // "&#8211;" only turns into an en dash because the whole string goes through
        // Html.fromHtml. The prefix is parsed as HTML too.
        return Html.fromHtml(prefix + formatClock(time1) + (useRange ? "&#8211;" : " - ") + formatClock(time2));
    }

    /**
     * Formats hour and minutes from specified timestamp to corresponding text in HTML.
     *
     * @param time Timestamp, same format as in {@link System#currentTimeMillis()}.
     *             Example: "08:30" in HTML where minute text is displayed with smaller font size and raised by half size.
     * @return HTML formatted hour with raised minutes
     */
    public static Spanned formatHourWithMinutes(long time)
    {
        // Hour and minutes come from two separate cached formats applied to the same instant, and
        // only the minute part is wrapped in sup and small, so 08:30 renders as 08 followed by a
        // smaller, raised 30.
        return Html.fromHtml(getHourFormat().format(new Date(time)) + "<sup><small>" + getMinuteFormat().format(new Date(time)) + "</small></sup>");
    }

    /**
     * Formats time range hour and minutes. Example: "08:30 - 14:52"
     *
     * @param prefix   Prefix string, placed at beginning of formatted string
     * @param time1    Start time
     * @param time2    End time
     * @param useRange Use dash or range when connecting times
     * @return HTML formatted string, example: "08:30 - 14:55"
     */
    public static Spanned formatHourRange(String prefix, long time1, long time2, boolean useRange)
    {
        // Applies the raised-minute markup of formatHourWithMinutes to both ends and joins them
        // with the en dash entity or a spaced hyphen; the prefix is concatenated unescaped.
        return Html.fromHtml(prefix +
                getHourFormat().format(new Date(time1)) + "<sup><small>" + getMinuteFormat().format(new Date(time1)) + "</small></sup>" +
                (useRange ? "&#8211;" : " - ") +
                getHourFormat().format(new Date(time2)) + "<sup><small>" + getMinuteFormat().format(new Date(time2)) + "</small></sup>");
    }

    /**
     * Replaces every occurrence of code inside replacement with the raised-minute hour markup,
     * prepends text and parses the whole as HTML. For example, replacement "from #" with code "#"
     * at 08:30 yields "from 08" plus a raised 30; if code does not occur, no time appears.
     */
    public static Spanned replaceWithHour(String text, long time, String replacement, String code)
    {
        return Html.fromHtml(text + replacement.replace(code,
                getHourFormat().format(new Date(time)) + "<sup><small>" + getMinuteFormat().format(new Date(time)) + "</small></sup>"));
    }

    /**
     * Splits dtL into whole hours and leftover minutes and drops the seconds. 5,400,000 ms gives
     * hours 1, hourMs 1,800,000 and min 30, which fill ${h} and ${min} of duration_hours_format;
     * under one hour only ${min} is filled, so 59,999 ms shows 0 minutes.
     */
    public static String formatDuration(long dtL)
    {
        StringBuilder sb = new StringBuilder();
        final int hours = (int)(dtL / 3600000L);
        final long hourMs = dtL % 3600000L;
        final int min = (int)(hourMs / 60000L);
        if (hours > 0)
        {
            String format = App.getContext().getString(R.string.duration_hours_format);
            sb.append(format.replace("${h}", Integer.toString(hours))
                    .replace("${min}", Integer.toString(min)));
        } else
        {
            String format = App.getContext().getString(R.string.duration_min_format);
            sb.append(format.replace("${min}", Integer.toString(min)));
        }
        return sb.toString();
    }
    
    /**
     * Works like formatDuration, except that whole hours with zero leftover minutes use
     * duration_hours_format_short, which receives only ${h}; 7,200,000 ms gives hours 2 and min 0,
     * so no minutes part is shown.
     */
    public static String formatDurationCompact(long dtL)
    {
        StringBuilder sb = new StringBuilder();
        final int hours = (int)(dtL / 3600000L);
        final long hourMs = dtL % 3600000L;
        final int min = (int)(hourMs / 60000L);
        if (hours > 0)
        {
            if(min > 0)
            {
                String format = App.getContext().getString(R.string.duration_hours_format);
                sb.append(format.replace("${h}", Integer.toString(hours))
                                .replace("${min}", Integer.toString(min)));
            }
            else
            {
                String format = App.getContext().getString(R.string.duration_hours_format_short);
                sb.append(format.replace("${h}", Integer.toString(hours)));
            }
        } else
        {
            String format = App.getContext().getString(R.string.duration_min_format);
            sb.append(format.replace("${min}", Integer.toString(min)));
        }
        return sb.toString();
    }

    /**
     * Builds hours and minutes, each followed by the word that StringUtils.pluralize gives for
     * that count. A part is dropped when its count is 0, and anything under one minute returns an
     * empty string; for 5,400,000 ms the format receives 1, the hour word, 30 and the minute word.
     */
    public static String formatDurationWords(long dtL)
    {
        StringBuilder sb = new StringBuilder();
        final int hours = (int)(dtL / 3600000L);
        final long hourMs = dtL % 3600000L;
        final int min = (int)(hourMs / 60000L);
        if (hours > 0)
        {
            String hourString = DeviceUtil.getString(App.getContext(), R.string.hours_plural);
            hourString = StringUtils.pluralize(hourString, hours, true);
            if (min > 0)
            {
                String minString = DeviceUtil.getString(App.getContext(), R.string.minutes_plural);
                minString = StringUtils.pluralize(minString, min, true);
                String format = "%s %s, %s %s";
                sb.append(String.format(format, hours, hourString, min, minString));
            } else
            {
                String format = "%s %s";
                sb.append(String.format(format, hours, hourString));
            }
        } else if (min > 0)
        {
            String minString = DeviceUtil.getString(App.getContext(), R.string.minutes_plural);
            minString = StringUtils.pluralize(minString, min, true);
            String format = "%s %s";
            sb.append(String.format(format, min, minString));
        }
        return sb.toString();
    }
    
    /**
     * 24-hour clock with seconds, such as 08:30:05, from the cached HH:mm:ss pattern.
     */
    public static String formatClockWithSeconds(long time)
    {
        return (getHourMinuteSecondFormat().format(new Date(time)));
    }
    
    public static String formatDurationWithSeconds(long dt)
    {
        StringBuilder sb = new StringBuilder();
        final int hours = (int)(dt / 3600000L);
        final long hourMs = dt % 3600000L;
        final int min = (int)(hourMs / 60000L);
        // sec is computed from the whole remainder of the hour, but it is read only when hours and
        // min are both 0, where hourMs is below 60,000 and sec falls in 0 to 59; under one second
        // no branch matches and the result is empty.
        final int sec = (int)(hourMs / 1000L);
        if (hours > 0)
        {
            String format = App.getContext().getString(R.string.duration_hours_format);
            sb.append(format.replace("${h}", Integer.toString(hours))
                    .replace("${min}", Integer.toString(min)));
        } else if (min > 0)
        {
            String format = App.getContext().getString(R.string.duration_min_format);
            sb.append(format.replace("${min}", Integer.toString(min)));
        } else if (sec > 0)
        {
            String format = App.getContext().getString(R.string.duration_sec_format);
            sb.append(format.replace("${s}", Integer.toString(sec)));
        }
        return sb.toString();
    }

    /**
     * Formats double value to correct currency format. For example: 15.5 is formatted to "$15.50"
     *
     * @param currencyCode Currency code to use
     * @param value        Value to format
     * @return Formatted currency string
     */
    public static String formatCurrency(Currency currencyCode, double value)
    {
        // A null currency returns an empty string before the shared formatter is created or
        // changed.
        if (currencyCode == null)
            return "";

        // NumberFormat.getCurrencyInstance follows the default locale, and the cast expects a
        // DecimalFormat; per call only the currency changes, while grouping and separators stay
        // those of the locale.
        if (currencyFormat == null)
            currencyFormat = (DecimalFormat) NumberFormat.getCurrencyInstance();

        currencyFormat.setCurrency(currencyCode);

        return currencyFormat.format(value);
    }

    public static String formatCurrencyRounded(Currency currencyCode, double value)
    {
        if (currencyCode == null)
            return "";

        if (roundedCurrencyFormat == null)
            roundedCurrencyFormat = (DecimalFormat) NumberFormat.getCurrencyInstance();

        roundedCurrencyFormat.setCurrency(currencyCode);
        // Reapplied on every call after setCurrency. With zero fraction digits DecimalFormat
        // rounds half-even by default, so 15.5 becomes 16 and 14.5 becomes 14.
        roundedCurrencyFormat.setMaximumFractionDigits(0);

        return roundedCurrencyFormat.format(value);
    }

    /**
     * Formats double value to correct currency format. For example: 15.5 is formatted to "$15.50", where cents
     * part is raised by half the font height.
     *
     * @param currencyCode Currency code to use
     * @param value        Value to format
     * @return HTML-formatted string
     */
    public static Spanned formatCurrencyWithCents(Currency currencyCode, double value)
    {
        if (currencyCode == null)
            return Html.fromHtml("");

        if (currencyFormat == null)
            currencyFormat = (DecimalFormat) NumberFormat.getCurrencyInstance();

        currencyFormat.setCurrency(currencyCode);

        String s = currencyFormat.format(value);
        int i = s.indexOf(DecimalFormatSymbols.getInstance().getDecimalSeparator());//ce ne najdemo el. locila, je ne rabimo

        // When the separator is absent from the formatted text, as for a currency shown without
        // fraction digits, the text goes through Html.fromHtml unchanged.
        if (i != -1)
        {
            // i1 is the first cents digit and i2 advances past every following digit, so a symbol
            // after the amount stays in s.substring(i2). Tracing "$15.50" for 15.5: i is 3, i1 is
            // 4 and i2 is 6, giving "$15" plus a raised "50".
            int i1 = i + 1;
            int i2 = i1;
            while (i2 < s.length() && Character.isDigit(s.charAt(i2)))
                i2++;

            // (int)value truncates, so 15.0 matches it and "$15.00" becomes "$15", while 15.01
            // does not match and keeps its raised cents.
            if (value == (int)value)//whole amount: drop the decimal separator and cents
                return Html.fromHtml(s.substring(0, i) + s.substring(i2));

            return Html.fromHtml(s.substring(0, i) + "<sup><small>" + s.substring(i1, i2) + "</small></sup>" + s.substring(i2));
        } else
            return Html.fromHtml(s);
    }

    /**
     * Formats day label, example:
     * Yesterday
     * Today
     * Tomorrow
     * or day of week
     *
     * @param context    Target context
     * @param timestamp  Time value
     * @param capitalize Should the first letter be capitalized
     * @param alwaysShowDate For other days also show the date with month and year
     * @return Formatted label
     */
    public static CharSequence formatDayLabel(Context context, long timestamp, boolean capitalize, boolean alwaysShowDate)
    {
        //relative time
        String out = getRelativeDayName(context, timestamp, true);

        //date
        if (out == null && alwaysShowDate)
            out = DateFormatter.formatDate(context, "EEEE, d. MMM yyyy", timestamp);
        else if(out == null)
        {
            // Reached only when the timestamp is not yesterday, today or tomorrow and
            // alwaysShowDate is false, giving the full weekday name alone.
            out = DateFormatter.formatDate(context, "EEEE", timestamp);
        }
        // Capitalization is applied after the label is chosen, so the yesterday, today and
        // tomorrow resource strings also pass through StringUtils.capitalize when it is requested.
        return capitalize ? StringUtils.capitalize(out) : out;
    }

    public static CharSequence formatShortWeekdayDate(Context context, long timestamp)
    {
        //date
        return DateFormatter.formatDate(context, "EEE, d. MMM yyyy", timestamp);
    }

    public static CharSequence formatLongDate(Context context, long timestamp)
    {
        return DateFormatter.formatDate(context, "d. MMMM yyyy", timestamp);
    }

    /**
     * Unlike the other patterns here, this one uses a two-digit day without a period, so day 5
     * prints as 05.
     */
    public static CharSequence formatFullWeekdayDate(Context context, long timestamp)
    {
        return DateFormatter.formatDate(context, "EEEE, dd MMMM yyyy", timestamp);
    }

    /**
     * Formats time for today, relative day label for tomorrow, weekday within a week, otherwise date
     *
     * @param context   Target context
     * @param timestamp Time value to format
     * @return Formatted string
     */
    public static CharSequence formatRelativeDay(Context context, long timestamp)
    {
        //format time
        String timeString = formatClock(timestamp);

        //is it today?
        if (CalendarUtils.isSameDay(timestamp, System.currentTimeMillis()))
            return timeString;

        // is it tomorrow?
        if (CalendarUtils.isSameDay(timestamp, CalendarUtils.dayOffsetMillis(1)))
            return getRelativeDayName(context, timestamp, false);

        // Reached for yesterday and for every day other than today and tomorrow; a daysBetween
        // result below 7 gives the short weekday name, and otherwise DateUtils prints the date
        // without a year.
        long days = CalendarUtils.daysBetween(timestamp, System.currentTimeMillis());

        if (days < 7)
            return DateFormatter.formatDate(context, "EEE", timestamp);
        return DateUtils.formatDateTime(App.getContext(),
                timestamp,
                DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_NO_YEAR);
    }

    /**
     * Fills the ${time} placeholder of the at_time resource with the clock and puts the day part
     * before it. The day part is the relative label, or for other days the short weekday with
     * date_separator followed by a yearless date.
     */
    public static CharSequence formatDayAndTime(Context context, long timestamp)
    {
        String timeString = App.getContext().getString(R.string.at_time);

        String dayString = getRelativeDayName(context, timestamp, true);
        if (dayString == null)
        {
            String at = App.getContext().getString(R.string.date_separator);
            dayString = String.format("%s %s",
                    DateFormatter.formatDate(context, "EEE", timestamp) + at,
                    DateUtils.formatDateTime(App.getContext(),
                            timestamp,
                            DateUtils.FORMAT_SHOW_DATE
                                    | DateUtils.FORMAT_NO_YEAR));
        }

        return String.format("%s %s", dayString, timeString.replace("${time}", formatClock(timestamp)));
    }

    /**
     * Uses the same tiers as formatRelativeDay, but for any day other than today the clock is kept
     * and prefixed by the day text, date_separator and a space.
     */
    public static CharSequence formatRelativeDayTime(Context context, long timestamp)
    {
        //format time
        CharSequence out = formatClock(timestamp);

        //is it today?
        if (CalendarUtils.isSameDay(timestamp, System.currentTimeMillis()))
            return out;

        // is it tomorrow?
        if (CalendarUtils.isSameDay(timestamp, CalendarUtils.dayOffsetMillis(1)))
            out = String.format("%s%s %s", getRelativeDayName(context, timestamp, false), App.getContext().getString(R.string.date_separator), out);
        else
        {
            // Yesterday also lands here, since only today and tomorrow are tested above.
            long days = CalendarUtils.daysBetween(timestamp, System.currentTimeMillis());
            if (days < 7)
                out = String.format("%s%s %s", DateFormatter.formatDate(context, "EEE", timestamp), App.getContext().getString(R.string.date_separator), out);
            else
                out = String.format("%s%s %s", DateUtils.formatDateTime(App.getContext(),
                                timestamp,
                                DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_NO_YEAR),
                        App.getContext().getString(R.string.date_separator), out);

        }
        return out;
    }

    public static CharSequence formatShortDate(Context context, long timestamp)
    {
        return DateFormatter.formatDate(context, "d. MMM yyyy", timestamp);
    }

    /**
     * Always tries relative labels first; the rest of the logic is in formatDateFlexible.
     */
    public static CharSequence formatDateWithOptionalTime(Context context, long ms, boolean defineTomorrowAndYesterday, boolean showTime)
    {
        return formatDateFlexible(context, ms, defineTomorrowAndYesterday, showTime, true);
    }

    /**
     * defineTomorrowAndYesterday is forwarded as the defineToday flag of getRelativeDayName. When
     * false, today becomes an empty string rather than a label, so with showTime it prints the
     * clock alone and without showTime the result is empty; with showRelativeDate false, every day
     * falls back to formatShortDate.
     */
    public static CharSequence formatDateFlexible(Context context, long ms, boolean defineTomorrowAndYesterday, boolean showTime, boolean showRelativeDate)
    {
        CharSequence out = null;
        if (showRelativeDate)
            out = getRelativeDayName(context, ms, defineTomorrowAndYesterday);//relative day

        if (out == null) //date
        {
            //date
            out = formatShortDate(context, ms);
        }

        // The empty check keeps a leading space off when today's label was blanked.
        if (showTime)
        {
            if (out == null || out.toString().isEmpty())
                out = (formatClock(ms));
            else
                out = out + " " + formatClock(ms);
        }
        return out;
    }

    public static CharSequence formatDayMonth(Context context, long timestamp)
    {
        return DateFormatter.formatDate(context, "d. MMM", timestamp);
    }

    /**
     * Follows the same flow as formatDateFlexible with relative labels always tried, but other
     * days fall back to day and month without a year.
     */
    public static CharSequence formatDayWithOptionalTime(Context context, long ms, boolean defineTomorrowAndYesterday, boolean showTime)
    {
        CharSequence out;

        //relative day
        out = getRelativeDayName(context, ms, defineTomorrowAndYesterday);

        //date
        if(out == null)
        {
            //date
            out = formatDayMonth(context, ms);
        }

        if(showTime)
        {
            if(out == null || out.toString().isEmpty())
                out = (formatClock(ms));
            else
                out = out + " " + formatClock(ms);
        }
        return out;
    }

    /**
     * Formats relative day name, or weekday with numeric date without year. For today, the time
     * is appended.
     *
     * @param context   Context of the app
     * @param timestamp Time value to format
     * @return Formatted string
     */
    public static CharSequence formatDayTimeLong(Context context, long timestamp)
    {
        // For other days, the ${date} placeholder of the on_date resource is filled with the short
        // weekday, date_separator and a numeric yearless date from DateUtils.
        String dayString = getRelativeDayName(context, timestamp, true);
        if (dayString == null)
        {
            String at = App.getContext().getString(R.string.date_separator);
            dayString = App.getContext().getString(R.string.on_date).replace("${date}", String.format("%s %s",
                    DateFormatter.formatDate(context, "EEE", timestamp) + at,
                    DateUtils.formatDateTime(App.getContext(),
                            timestamp,
                            DateUtils.FORMAT_NUMERIC_DATE
                                    | DateUtils.FORMAT_SHOW_DATE
                                    | DateUtils.FORMAT_NO_YEAR)));
        }
        // The at-time suffix is added only for today, where dayString is the today label because
        // defineToday was passed as true.
        if (CalendarUtils.isSameDay(timestamp, System.currentTimeMillis()))
        {
            return String.format("%s %s", dayString, App.getContext().getString(R.string.at_time).replace("${time}", formatClock(timestamp)));
        } else
            return dayString;
    }

    public static CharSequence formatWeekdayLongDate(Context context, long timestamp)
    {
        return DateFormatter.formatDate(context, "EEEE, d. MMMM yyyy", timestamp);
    }

    public static CharSequence formatWeekdayDayMonth(Context context, long timestamp)
    {
        return DateFormatter.formatDate(context, "EEEE, d. MMMM", timestamp);
    }

    public static CharSequence formatYear(Context context, long timestamp)
    {
        return DateFormatter.formatDate(context, "yyyy", timestamp);
    }

    /**
     * Checks yesterday, then tomorrow, then today, and returns null for every other day, which
     * callers use to choose a date fallback. For today with defineToday false it returns an empty
     * string instead of null, so those fallbacks are skipped.
     */
    public static String getRelativeDayName(Context context, long date, boolean defineToday)
    {
        String out = null;
        if (CalendarUtils.isSameDay(date, CalendarUtils.dayOffsetMillis(-1)))
            out = context.getString(R.string.yesterday);
        else if (CalendarUtils.isSameDay(date, CalendarUtils.dayOffsetMillis(1)))
            out = context.getString(R.string.tomorrow);
        else if (CalendarUtils.isSameDay(date, System.currentTimeMillis()))
            out = defineToday ? context.getString(R.string.today) : "";


        return out;
    }

    /**
     * Prints hours, minutes and seconds, each padded to at least two digits; hours above 99 simply
     * take more digits. 3,725,000 ms leaves 125,000 after 1 hour, then 5,000 after 2 minutes,
     * giving 01:02:05 before CalendarSettings.formatDigits is applied.
     */
    public static CharSequence formatElapsedClock(long elapsedTime, Context context)
    {
        StringBuilder builder = new StringBuilder();
        int n = (int)(elapsedTime / 3600000L);
        elapsedTime = elapsedTime % 3600000L;
        if (n < 10) builder.append("0");
        builder.append(n);
        builder.append(":");
        n = (int)(elapsedTime / 60000L);
        elapsedTime = elapsedTime % 60000L;
        if (n < 10) builder.append("0");
        builder.append(n);
        builder.append(":");
        n = (int)(elapsedTime / 1000L);
        if (n < 10) builder.append("0");
        builder.append(n);
        return CalendarSettings.formatDigits(builder.toString());
    }

    /**
     * Null input gives null output; otherwise the country of CalendarSettings.getLocale() serves
     * as the default region for PhoneNumberUtils.formatNumber.
     */
    public static String formatPhoneNumber(String text)
    {
        if (text != null)
        {
            String countryCode = CalendarSettings.getLocale().getCountry();
            return PhoneNumberUtils.formatNumber(text, countryCode);
        }
        return null;
    }

    public static String maskPhoneNumber(String number)
    {
        StringBuilder builder = new StringBuilder();

        String formatNumber = formatPhoneNumber(number);
        // A null number, or one that PhoneNumberUtils cannot format, leaves the builder empty, so
        // the method returns an empty string.
        if (formatNumber != null)
        {
            char[] chars = formatNumber.toCharArray();
            int digit = 0;
            for (int i = 0; i < chars.length; ++i)
            {
                char c = chars[i];
                // ++digit is evaluated only for digits, so digit counts the digits seen so far.
                // The first digit and the last three characters stay visible, and every other
                // digit becomes an asterisk; for formatted text "040 123 456" the result is "0**
                // *** 456".
                boolean mask = Character.isDigit(c) && ++digit >= 2 && i < chars.length - 3;
                builder.append(mask ? "*" : c);
            }
        }

        // Replace all spaces with non-breaking spaces
        return builder.toString().replaceAll(" ", "\u00A0");
    }
}
