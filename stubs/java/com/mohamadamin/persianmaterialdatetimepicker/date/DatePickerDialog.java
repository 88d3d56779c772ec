/*
 * Shows the platform's DatePickerDialog rather than a Persian calendar, and reports the picked day
 * at the current time of day. setYearRange and setThemeDark do nothing, unlike the library's
 * dialog.
 */
package com.mohamadamin.persianmaterialdatetimepicker.date;

import android.app.Dialog;
import android.content.Context;
import android.icu.util.Calendar;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.base.PickerCallback;

/**
 * Stand-in for the Persian material date picker (com.mohamadamin:persianmaterialdatetimepicker,
 * not served by Maven Central): a date dialog in the given calendar (ICU) between a min and max
 * date, that reports the picked day to the PickerCallback with the "tag" of its arguments.
 */
public class DatePickerDialog extends DialogFragment {

    private PickerCallback callback;
    private Calendar selected;
    private Calendar minDate;
    private Calendar maxDate;

    public static DatePickerDialog newInstance(Context context, PickerCallback callback, int year, int month, int day) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.callback = callback;
        dialog.selected = Calendar.getInstance(app.format.CalendarFormatter.getDefaultLocaleTag(context));
        dialog.selected.set(year, month, day);
        return dialog;
    }

    public void setMinDate(Context context, Calendar calendar) {
        minDate = calendar;
    }

    public void setMaxDate(Context context, Calendar calendar) {
        maxDate = calendar;
    }

    public void setYearRange(int startYear, int endYear) {
    }

    public void setThemeDark(boolean dark) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.setTimeInMillis(selected.getTimeInMillis());
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(requireContext(), (view, year, month, dayOfMonth) -> {
            java.util.Calendar picked = java.util.Calendar.getInstance();
            picked.set(year, month, dayOfMonth);
            if (callback != null) {
                callback.onDateTimeSet(picked.getTimeInMillis(), getArguments() != null ? getArguments().getInt("tag") : 0);
            }
        }, day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        if (minDate != null) {
            dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        }
        if (maxDate != null) {
            dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        }
        return dialog;
    }
}
