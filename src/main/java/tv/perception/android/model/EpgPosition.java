/*
 * Describes one guide window made of channel ids and a time span. The static get methods each wrap
 * a single window in a new list, and modifyToMax widens an existing window to cover another span.
 * The channel list is copied when the window is built, but getChannelIds returns it directly, so
 * callers can change its contents.
 */
package tv.perception.android.model;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A guide window to fetch: channels and a time span (epoch milliseconds).
 */
public class EpgPosition {
    /**
     * The reference is final, but the list itself stays mutable through getChannelIds.
     */
    private final ArrayList<Integer> channelIds;
    private long start;
    private long end;

    public EpgPosition(int channelId, long start, long end) {
        this.channelIds = new ArrayList<>();
        this.channelIds.add(channelId);
        this.start = start;
        this.end = end;
    }

    public EpgPosition(Collection<Integer> channelIds, long start, long end) {
        // Copies the collection, so later changes to the caller's collection do not reach this
        // window. A null collection throws NullPointerException.
        this.channelIds = new ArrayList<>(channelIds);
        this.start = start;
        this.end = end;
    }

    /**
     * Returns a fresh one-element list, so the caller can append further windows to it.
     */
    public static ArrayList<EpgPosition> get(int channelId, long start, long end) {
        ArrayList<EpgPosition> list = new ArrayList<>();
        list.add(new EpgPosition(channelId, start, end));
        return list;
    }

    public static ArrayList<EpgPosition> get(ArrayList<Integer> channelIds, long start, long end) {
        ArrayList<EpgPosition> list = new ArrayList<>();
        list.add(new EpgPosition(channelIds, start, end));
        return list;
    }

    /**
     * The programmes running at one instant.
     */
    public static ArrayList<EpgPosition> get(ArrayList<Integer> channelIds, long time) {
        // Passing time as both start and end gives a zero-length window at that instant.
        return get(channelIds, time, time);
    }

    public ArrayList<Integer> getChannelIds() {
        return channelIds;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    /**
     * Widens the window to cover start..end as well.
     */
    public void modifyToMax(long start, long end) {
        // Takes the earlier start and the later end. For example, 1000..2000 widened by 1500..3000
        // becomes 1000..3000. A disjoint span such as 5000..6000 gives 1000..6000, which also
        // covers the gap between them.
        this.start = Math.min(this.start, start);
        this.end = Math.max(this.end, end);
    }
}
