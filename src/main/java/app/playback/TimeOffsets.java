package app.playback;

import app.state.SessionState;

import tv.perception.android.player.PlayerManager;

/**
 * Static helpers that shift times by the stream delay. Not meant to be instantiated.
 */
public abstract class TimeOffsets {

    public static long applyDelay(final double currentTime, final long nowTimeInMillis) {
        final PlayerManager player = PlayerManager.getInstance();
        final long delayInMs = player.getSegmentInfo().getCapacity();

        final double behindTimeInMs = SessionState.getStreamLimit();

        // Within the stream limit, the added offset falls linearly to zero as the distance to the given time grows.
        if (currentTime - nowTimeInMillis < behindTimeInMs) {

            // The stream limit must exceed the delay. E.g. delay 10000 and limit 60000 give ratio
            // 0.2, adding 12000 at distance 0, 6000 at 30000 and 0 at 60000.
            final double ratio = (double) delayInMs / (behindTimeInMs - delayInMs);
            final double x = (1.0 + ratio) * delayInMs;
            final double stepSize = currentTime - nowTimeInMillis;

            return nowTimeInMillis + Math.round(x - stepSize * ratio);
        }

        return nowTimeInMillis;
    }

    public static long applyDelayToNow(final long nowTimeInMillis) {

        return applyDelay(SessionState.getServerTime(), nowTimeInMillis);
    }

    public static long removeDelay(final double currentTime, final long nowTimeInMillis) {
        final PlayerManager player = PlayerManager.getInstance();

        final long delayInMs = player.getSegmentInfo().getCapacity();
        final double behindTimeInMs = SessionState.getStreamLimit();

        if (currentTime - nowTimeInMillis < behindTimeInMs) {

            // The subtracted share of the delay shrinks linearly to zero at the stream limit.
            final double ratio = 1.0 - (currentTime - nowTimeInMillis) / behindTimeInMs;
            // E.g. delay 10000, limit 60000 and distance 30000 give ratio 0.5, subtracting 5000. A
            // negative distance subtracts more than the delay.
            return nowTimeInMillis - Math.round(ratio * delayInMs);
        }

        return nowTimeInMillis;
    }

    public static long removeDelayFromNow(final long nowTimeInMillis) {

        // Measures distance from server time, as applyDelayToNow does.
        return removeDelay(SessionState.getServerTime(), nowTimeInMillis);
    }
}
