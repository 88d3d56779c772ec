package app.datepicker;

import androidx.fragment.app.Fragment;

import app.base.OptionDialogFragment;
import app.base.OptionListAdapter;
import app.util.CalendarUtils;
import app.util.Formats;

import dates.DateItem;

import java.util.ArrayList;

/**
 * Offers the days from min to max as a list; the chosen DateItem goes to the target fragment's
 * OptionSelectionListener.onOptionSelected. The day holding current is preselected.
 */
public final class DatePickerDialog {

    private DatePickerDialog() {
    }

    public static void show(Fragment target, int type, long min, long current, long max) {
        ArrayList<DateItem> days = new ArrayList<>();
        int preselected = -1;
        long currentDay = CalendarUtils.startOfDay(current);
        for (long day = CalendarUtils.startOfDay(min); day <= max; day = CalendarUtils.startOfDay(day + 36 * 3600 * 1000L)) {
            if (day == currentDay) {
                preselected = days.size();
            }
            days.add(new DateItem(day, Formats.formatDayLabel(target.requireContext(), day, true, true).toString(), type));
        }
        OptionDialogFragment.newPreselected(null, OptionListAdapter.ListType.DATES_LIST, days, preselected, target)
                .show(target.getParentFragmentManager(), DatePickerDialog.class.getName());
    }
}
