package dates;

/**
 * A day offered in a date list: its label, the time it stands for and the kind of jump it asks for
 * (0 jumps to the exact time, any other keeps the time of day shown).
 */
public class DateItem {
    private final String label;
    private final long time;
    private final int type;

    public DateItem(String label, long time, int type) {
        this.label = label;
        this.time = time;
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }
}
