package app.base;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.n_2;
import androidx.fragment.app.o_2;
import androidx.fragment.app.w_2;

import java.util.Calendar;

import app.util.DatePickerHelper;

/**
 * This is a time-only picker: the date of the given timestamp is kept and only the hour and minute
 * are replaced.
 */
public class TimePickerFragment extends n_2 implements TimePickerDialog.OnTimeSetListener {

    private int tag;
    private PickerCallback callback;
    private Calendar calendar;

    /**
     * Drops the callback taken from the host.
     */
    @Override
    public void E2() {
        super.E2();

        // The callback is cleared so a later selection cannot reach a callback captured in t2.
        callback = null;
    }

    @Override
    public Dialog f4(Bundle savedInstanceState) {
        // Both values come from the arguments set in showTimePicker, so s1() must hold them.
        long timeStamp = s1().getLong("timestamp");
        tag = s1().getInt("tag");

        // The calendar is kept as a field because onTimeSet writes into it. The date, seconds and
        // milliseconds of the timestamp carry through unchanged.
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // The dialog uses a 12- or 24-hour clock according to the device setting.
        return new TimePickerDialog(u1(), this, hour, minute, DateFormat.is24HourFormat(u1()));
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
        // W1() wins over the callback from t2. If neither is a PickerCallback, a no-op is
        // returned, so the result is never null.
        if (W1() != null && W1() instanceof PickerCallback) {
            return (PickerCallback) W1();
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
    public void t2(Context context) {
        super.t2(context);

        if (context instanceof PickerCallback) {
            callback = (PickerCallback) context;
        }
    }

    public static void show(Context context, w_2 fragmentManager, o_2 target, PickerCallback callback, long millis, int tag) {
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
    public static void showPicker(Context context, w_2 fragmentManager, o_2 target, PickerCallback callback, long initialDate, long maxDate, int tag) {
        // Tag 0 always opens the date range picker. Any other tag opens the time picker, and
        // maxDate is not used.
        if (tag == 0) {
            DatePickerHelper.showDateRangePicker(context, fragmentManager, target, callback, initialDate, maxDate, tag);
        } else {
            showTimePicker(fragmentManager, target, initialDate, tag);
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
    public static void showDatePicker(w_2 fragmentManager, o_2 target, long millis, long maxDate, int tag) {
        // The lower bound is the current instant, so past days cannot be picked. The tag is not
        // passed on.
        DatePickerFragment datePicker = DatePickerFragment.newInstance(millis, System.currentTimeMillis(), maxDate);
        datePicker.R3(target, 0);
        datePicker.o4(fragmentManager, "datePicker");
    }

    public static void showTimePicker(w_2 fragmentManager, o_2 target, long millis, int tag) {
        TimePickerFragment timePicker = new TimePickerFragment();
        // The arguments must be set before o4 so that f4 can read them.
        timePicker.R3(target, 0);

        Bundle args = new Bundle();
        args.putLong("timestamp", millis);
        args.putInt("tag", tag);

        timePicker.I3(args);
        timePicker.o4(fragmentManager, "timePicker");
    }
}
