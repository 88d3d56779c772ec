/*
 * Shows a system date dialog whose starting day and selectable range come from the arguments
 * written by newInstance, then reports the chosen moment in epoch milliseconds, with the "tag"
 * argument, to a PickerCallback. The Calendar built in onCreateDialog is reused by onDateSet, so
 * the starting time of day is kept and only the date changes; onCreateDialog must therefore run
 * first.
 */
package app.base;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Handed back with the result. It is read from the "tag" argument, which newInstance does not
     * put, so Bundle.getInt yields 0 unless a caller adds it.
     */
    private int tag;
    private PickerCallback callback;
    /**
     * onDateSet replaces only year, month and day, so the hour and minute of the initial timestamp
     * stay in the result.
     */
    private Calendar calendar;
    private DatePicker dayPicker;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        tag = requireArguments().getInt("tag");

        long timestamp = requireArguments().getLong("tv.perception.android.EXTRA_TIMESTAMP");
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);

        long minTimestamp = requireArguments().getLong("tv.perception.android.EXTRA_MIN_TIMESTAMP");
        long maxTimestamp = requireArguments().getLong("tv.perception.android.EXTRA_MAX_TIMESTAMP");

        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it needs no conversion.
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

        dayPicker = dialog.getDatePicker();
        dayPicker.setMinDate(minTimestamp);

        // This is the fallback upper bound, ten calendar years after the minimum; a minimum on 1
        // March of year N gives 1 March of year N+10.
        Calendar maxDate = Calendar.getInstance();
        maxDate.setTimeInMillis(minTimestamp);
        maxDate.add(Calendar.YEAR, 10);

        // A max of 0 or less selects the fallback; getLong also returns 0 for a missing key.
        dayPicker.setMaxDate(maxTimestamp > 0 ? maxTimestamp : maxDate.getTimeInMillis());

        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        calendar.set(year, month, day);
        // The result is kept between the minimum and the maximum if needed. For example, with the min at 14:30 today
        // and a stored time of 09:00, picking today reports 14:30.
        calendar.setTimeInMillis(Math.min(Math.max(calendar.getTimeInMillis(), view.getMinDate()), view.getMaxDate()));

        // getCallback never returns null.
        getCallback().onDateTimeSet(calendar.getTimeInMillis(), tag);
    }

    /**
     * @return Instance of the {@code PickerCallback}
     */
    private PickerCallback getCallback() {
        // getTargetFragment() wins over the callback from onAttach. Otherwise a no-op is returned, so the result is
        // never null.
        if (getTargetFragment() != null && getTargetFragment() instanceof PickerCallback) {
            return (PickerCallback) getTargetFragment();
        } else if (callback != null) {
            return callback;
        }

        // A new no-op is created on each call, so with no receiver the selection is dropped.
        return new PickerCallback() {
            @Override
            public void onDateTimeSet(long timeStamp, int tag) {
                // nobody to notify
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Hosts that do not implement PickerCallback leave callback null, and getCallback then
        // falls back to the target fragment or the no-op.
        if (context instanceof PickerCallback) {
            callback = (PickerCallback) context;
        }
    }

    /**
     * The values go into arguments so that they survive recreation of the fragment. min is the
     * picker's lower limit, and a max of 0 or less means ten years after min.
     */
    public static DatePickerFragment newInstance(long millis, long min, long max) {
        DatePickerFragment datePicker = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putLong("tv.perception.android.EXTRA_TIMESTAMP", millis);
        args.putLong("tv.perception.android.EXTRA_MIN_TIMESTAMP", min);
        args.putLong("tv.perception.android.EXTRA_MAX_TIMESTAMP", max);
        datePicker.setArguments(args);
        return datePicker;
    }
}
