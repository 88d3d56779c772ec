/*
 * Date helpers that choose a picker by calendar system. The calendar-type string resource is
 * compared with the CalendarType values. Gregorian, or an unrecognised value without right-to-left
 * Persian or Islamic settings, opens the standard fragment picker; the other cases open a
 * Persian-style dialog built from ICU calendars. The helpers also format millis with a Gregorian
 * ICU calendar and return the week start, preferring the session's week info.
 */
package app.util;

import app.base.PickerCallback;
import app.base.TimePickerFragment;

import app.ids.ResourceIds2;

import app.state.SessionState;

import android.content.Context;
import android.os.Bundle;

import android.icu.util.ULocale;

import app.format.CalendarFormatter;

import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.Locale;

public abstract class DatePickerHelper {

    public static int getWeekStart(Calendar calendar) {

        // The session value is returned with 1 added. Without session week info, the calendar's
        // own first day of week is used.
        if (SessionState.getWeekInfo() != null) {
            return SessionState.getWeekInfo().getFirstDay() + 1;
        }

        return calendar.getFirstDayOfWeek();
    }

    public static String formatDate(Context context, long millis) {
        // Appending the calendar keyword to the default locale forces Gregorian fields even when
        // that locale's default calendar differs, for example "fa_IR@calendar=gregorian".
        ULocale locale0 = new ULocale(Locale.getDefault() + "@calendar=gregorian");

        android.icu.util.Calendar calendar = android.icu.util.Calendar.getInstance(locale0);

        calendar.setTimeInMillis(millis);

        return CalendarFormatter.format(context, calendar);
    }

    public static void showDateRangePicker(Context context, androidx.fragment.app.FragmentManager fragmentManager,
                                           androidx.fragment.app.Fragment fragment, PickerCallback callback,
                                           long currentSelectionInMilli, long minDateMillis, int tag) {
        String calendarType = context.getString(ResourceIds2.calendarType);
        // The Gregorian resource value wins even in right-to-left layouts. The right-to-left
        // settings check is reached only when the resource names neither Islamic nor Persian.
        if (CalendarType.GREGORIAN.getValue().equals(calendarType)) {
            TimePickerFragment.showDatePicker(fragmentManager, fragment, currentSelectionInMilli, minDateMillis, tag);
        } else if (CalendarType.ISLAMIC.getValue().equals(calendarType) ||
                CalendarType.PERSIAN.getValue().equals(calendarType) ||
                (ViewUtils.isRtl() && (CalendarSettings.isPersianEnabled() || CalendarSettings.isIslamicEnabled()))) {
            showPersianDatePicker(context, fragmentManager, callback, currentSelectionInMilli, minDateMillis, tag);
        } else {
            TimePickerFragment.showDatePicker(fragmentManager, fragment, currentSelectionInMilli, minDateMillis, tag);
        }
    }

    public static void showPersianDatePicker(Context context, androidx.fragment.app.FragmentManager fragmentManager,
                                             PickerCallback callback, long currentSelectionInMilli,
                                             long minDateMillis, int tag) {

        // The calendar uses the locale tag from CalendarFormatter, so the year, month and day
        // passed to the dialog are in that locale's calendar system.
        android.icu.util.Calendar startDateCalendar = android.icu.util.Calendar.getInstance(
                CalendarFormatter.getDefaultLocaleTag(context));

        startDateCalendar.setTimeInMillis(currentSelectionInMilli);

        DatePickerDialog persianPickerDialog = DatePickerDialog.newInstance(
                context,
                callback,
                startDateCalendar.get(android.icu.util.Calendar.YEAR),
                startDateCalendar.get(android.icu.util.Calendar.MONTH),
                startDateCalendar.get(android.icu.util.Calendar.DAY_OF_MONTH));

        // No time is set on this calendar, so the minimum date is the current moment.
        android.icu.util.Calendar minDateCalendar = android.icu.util.Calendar.getInstance(
                CalendarFormatter.getDefaultLocaleTag(context));

        persianPickerDialog.setMinDate(context, minDateCalendar);

        android.icu.util.Calendar maxDateCalendar = android.icu.util.Calendar
                .getInstance(CalendarFormatter.getDefaultLocaleTag(context));

        // When minDateMillis is not positive, the maximum is 10 units of calendar field 1 after
        // now. Otherwise minDateMillis itself becomes the maximum date.
        if (minDateMillis <= 0) {

            maxDateCalendar.add(1, 10);
        } else {

            maxDateCalendar.setTimeInMillis(minDateMillis);
        }

        persianPickerDialog.setMaxDate(context, maxDateCalendar);

        // The year range is read from the same two calendars, so it matches the min and max dates
        // set above.
        persianPickerDialog.setYearRange(minDateCalendar.get(android.icu.util.Calendar.YEAR), maxDateCalendar.get(android.icu.util.Calendar.YEAR));

        Bundle bundle = new Bundle();

        // The caller's tag travels in the dialog's arguments under the key "tag".
        bundle.putInt("tag", tag);

        persianPickerDialog.setArguments(bundle);

        persianPickerDialog.setThemeDark(false);

        persianPickerDialog.show(fragmentManager, "DatePickerDialog");
    }

}
