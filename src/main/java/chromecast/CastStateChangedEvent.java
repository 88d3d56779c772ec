/*
 * Immutable event carrying a single int cast state; equals and hashCode use only that value, so
 * two events with the same state compare equal, and toString prints it.
 */
package chromecast;

/**
 * Custom event for when Chromecast State Changed, holds new state
 */
public final class CastStateChangedEvent {
    private final int castState;

    public CastStateChangedEvent(int castState) {
        this.castState = castState;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CastStateChangedEvent)) return false;

        CastStateChangedEvent that = (CastStateChangedEvent) other;
        return this.castState == that.castState;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal states give equal hashes.
        return Integer.hashCode(this.castState);
    }

    @Override
    public String toString() {
        return "CastStateChangedEvent(castState=" + castState + ")";
    }
}
