package app.base;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Calendar;

import app.util.DatePickerHelper;

/**
 * This is a time-only picker: the date of the given timestamp is kept and only the hour and minute
 * are replaced.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private int tag;
    private PickerCallback callback;
    private Calendar calendar;

    /**
     * Drops the callback taken from the host.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // The callback is cleared so a later selection cannot reach a callback captured in onAttach.
        callback = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both values come from the arguments set in showTimePicker, so getArguments() must hold them.
        long timeStamp = getArguments().getLong("timestamp");
        tag = getArguments().getInt("tag");

        // The calendar is kept as a field because onTimeSet writes into it. The date, seconds and
        // milliseconds of the timestamp carry through unchanged.
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // The dialog uses a 12- or 24-hour clock according to the device setting.
        return new TimePickerDialog(getContext(), this, hour, minute, DateFormat.is24HourFormat(getContext()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);

        // For example, a timestamp at 09:15:30 with 18:00 picked reports 18:00:30 on the same day.
        getCallback().onDateTimeSet(calendar.getTimeInMillis(), tag);
    }

    /**
     * @return Instance of the {@code PickerCallback}
     */
    private PickerCallback getCallback() {
        // getTargetFragment() wins over the callback from onAttach. If neither is a PickerCallback, a no-op is
        // returned, so the result is never null.
        if (getTargetFragment() != null && getTargetFragment() instanceof PickerCallback) {
            return (PickerCallback) getTargetFragment();
        } else if (callback != null) {
            return callback;
        }

        return new PickerCallback() {
            @Override
            public void onDateTimeSet(long timestamp, int tag) {
                // nobody to notify
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof PickerCallback) {
            callback = (PickerCallback) context;
        }
    }

    public static void show(Context context, FragmentManager fragmentManager, Fragment target, PickerCallback callback, long millis, int tag) {
        showPicker(context, fragmentManager, target, callback, millis, 0L, tag);
    }

    /**
     * Shows a picker window: a date picker for tag 0, otherwise a time picker.
     *
     * @param context The application's environment.
     * @param fragmentManager Fragment manager from which to spawn dialog windows.
     * @param target The fragment that receives the selection.
     * @param callback Callback handed to the date picker.
     * @param initialDate Initial date to set when opening dialog picker.
     * @param maxDate Max date that can be selected.
     * @param tag ID for the button that spawned the picker, passed back with the selection.
     */
    public static void showPicker(Context context, FragmentManager fragmentManager, Fragment target, PickerCallback callback, long initialDate, long maxDate, int tag) {
        // Tag 0 always opens the date range picker. Any other tag opens the time picker, and
        // maxDate is not used.
        if (tag == 0) {
            DatePickerHelper.showDateRangePicker(context, fragmentManager, target, callback, initialDate, maxDate, tag);
        } else {
            showTimePicker(fragmentManager, target, callback, initialDate, tag);
        }
    }

    /**
     * Shows a date picker from now up to the given max date.
     *
     * @param fragmentManager Fragment manager from which to spawn dialog windows.
     * @param target The fragment that receives the selection.
     * @param millis Initial date to set when opening dialog picker.
     * @param maxDate Max date that can be selected (0 or less for ten years after now).
     * @param tag ID for the button that spawned the picker.
     */
    public static void showDatePicker(FragmentManager fragmentManager, Fragment target, long millis, long maxDate, int tag) {
        // The lower bound is the current instant, so past days cannot be picked. The tag is not
        // passed on.
        DatePickerFragment datePicker = DatePickerFragment.newInstance(millis, System.currentTimeMillis(), maxDate);
        datePicker.setTargetFragment(target, 0);
        datePicker.show(fragmentManager, "datePicker");
    }

    public static void showTimePicker(FragmentManager fragmentManager, Fragment target, long millis, int tag) {
        showTimePicker(fragmentManager, target, null, millis, tag);
    }

    private static void showTimePicker(FragmentManager fragmentManager, Fragment target, PickerCallback callback, long millis, int tag) {
        TimePickerFragment timePicker = new TimePickerFragment();
        // The arguments must be set before show so that onCreateDialog can read them.
        timePicker.setTargetFragment(target, 0);
        timePicker.callback = callback;

        Bundle args = new Bundle();
        args.putLong("timestamp", millis);
        args.putInt("tag", tag);

        timePicker.setArguments(args);
        timePicker.show(fragmentManager, "timePicker");
    }
}
