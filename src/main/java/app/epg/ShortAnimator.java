/*
 * Animates a value from 0 toward a target over the platform's short animation time, slowing down
 * near the end. start sets the target, update is then called each frame while it returns true, and
 * getValue gives the current value; stop ends the animation early and leaves the last value.
 */
package app.epg;

import android.content.Context;
import android.os.SystemClock;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class ShortAnimator {
    private boolean finished = true;
    private float currentValue;
    private int duration;

    private long startTime;
    private float targetValue;
    private Interpolator interpolator = new DecelerateInterpolator();

    public ShortAnimator(Context context) {
        duration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    /**
     * Example: duration 200 ms, target 100, 100 ms elapsed gives 1 - (1 - 0.5)² = 0.75, so 75. At
     * or past the duration the value snaps to the target and false is returned.
     */
    public boolean update() {
        if (finished) {
            return false;
        }

        long elapsedTime = SystemClock.elapsedRealtime() - startTime;
        if (elapsedTime >= duration) {
            finished = true;
            currentValue = targetValue;
            return false;
        }

        float relativeDisplacement = interpolator.getInterpolation(elapsedTime * 1f / duration);
        float displacement = targetValue * relativeDisplacement;
        currentValue = displacement;

        return true;
    }

    public void stop() {
        finished = true;
    }

    public float getValue() {
        return currentValue;
    }

    public void start(float displacement) {
        startTime = SystemClock.elapsedRealtime();
        targetValue = displacement;
        finished = false;
        // Holds 0 until the first update replaces it with an interpolated value.
        currentValue = 0;
    }
}
