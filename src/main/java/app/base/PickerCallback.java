package app.base;

/**
 * The tag lets one implementer tell several picker buttons apart.
 */
public interface PickerCallback {
    /**
     * This callback is triggered when the user confirms
     * a selection in a date or time picker dialog.
     *
     * @param timeStamp Selection of the user in milliseconds since January 1, 1970.
     * @param tag ID for the button that spawned the picker.
     */
    void onDateTimeSet(long timeStamp, int tag);
}
