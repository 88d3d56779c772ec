/*
 * Holds up to ten integer settings indexed 0 to 9, with a bitmask marking which indexes were
 * assigned. The named getters return a stored value only when its bit is set and otherwise fall
 * back to fixed defaults. merge overlays another instance's assigned entries onto this one.
 */
package app.http2;

public final class Http2Settings {
    public static final Companion COMPANION = new Companion();
    private int bitfield;
    private final int[] values = new int[10];

    /**
     * Does not check the bitmask, so an unassigned index reads 0.
     */
    public final int getValue(int index) {
        return this.values[index];
    }

    public final int getHeaderTableSize() {
        if ((this.bitfield & 2) != 0) {
            return this.values[1];
        }
        return -1;
    }

    public final int getInitialWindowSize() {
        if ((this.bitfield & 0x80) != 0) {
            return this.values[7];
        }
        return 0xffff;
    }

    public final int getMaxConcurrentStreams() {
        if ((this.bitfield & 0x10) != 0) {
            return this.values[4];
        }
        return Integer.MAX_VALUE;
    }

    /**
     * The fallback comes from the caller; e.g. getMaxFrameSize(16384) returns 16384 until index 5
     * is set.
     */
    public final int getMaxFrameSize(int i) {
        if ((this.bitfield & 0x20) != 0) {
            return this.values[5];
        }
        return i;
    }

    public final boolean isSet(int index) {
        return (this.bitfield & (1 << index)) != 0;
    }

    public final void merge(Http2Settings other) {
        for (int i = 0; i < 10; i++) {
            if (other.isSet(i)) {
                set(i, other.getValue(i));
            }
        }
    }

    public final Http2Settings set(int index, int value) {
        // Out-of-range indexes are ignored. Otherwise the index bit is OR-ed in; e.g. set(7, 1000)
        // sets 0x80, so getInitialWindowSize returns 1000.
        if (index >= 0 && index < this.values.length) {
            this.bitfield = (1 << index) | this.bitfield;
            this.values[index] = value;
        }
        return this;
    }

    public final int size() {
        return Integer.bitCount(this.bitfield);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
