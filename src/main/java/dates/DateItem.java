package dates;

/**
 * One day of a date list: its start time and the label shown for it. The type tells the guide how
 * to jump to it: 0 to the exact time, any other keeps the time of day shown.
 */
public class DateItem {
    private final long date;
    private final String label;
    private final int type;

    public DateItem(long date, String label) {
        this(date, label, 0);
    }

    public DateItem(long date, String label, int type) {
        this.date = date;
        this.label = label;
        this.type = type;
    }

    public long getDate() {
        return date;
    }

    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }
}
