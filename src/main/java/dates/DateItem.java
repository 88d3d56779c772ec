package dates;

/**
 * One day of a date list: its start time and the label shown for it.
 */
public class DateItem {
    private final long date;
    private final String label;

    public DateItem(long date, String label) {
        this.date = date;
        this.label = label;
    }

    public long getDate() {
        return date;
    }

    public String getLabel() {
        return label;
    }
}
