package util;

import android.util.Pair;

/**
 * Number helpers for package descriptions.
 */
public final class NumberFormatUtils {

    private NumberFormatUtils() {
    }

    /**
     * Rounds a large count down to its two leading digits (1234 gives 1200). first is the count to
     * show, second tells whether it was rounded, so the caller shows it as an amount ("1200+").
     */
    public static Pair<Integer, Boolean> roundCount(int count) {
        int unit = 1;
        while (count / unit >= 100) {
            unit *= 10;
        }
        int rounded = count / unit * unit;
        return new Pair<>(rounded, rounded != count);
    }
}
