package app.thumbnail;

/**
 * Holds an interval and a row count and treats zero as unset, so the getters fall back to 6000 and
 * 3; capacity is their product, 18000 by default.
 */
public class ThumbnailSettings {
    private int interval;
    private int rows;

    public void reset() {
        interval = 0;
        rows = 0;
    }

    public int getCapacity() {
        return (getInterval() * getRows());
    }

    public int getRows() {
        return (rows == 0 ? 3 : rows);
    }

    public int getInterval() {
        return (interval == 0 ? 6000 : interval);
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
