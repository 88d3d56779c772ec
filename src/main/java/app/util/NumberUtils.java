package app.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Rounding and whole-number checks for prices and ratings. */
public final class NumberUtils {

    private NumberUtils() {
    }

    /** Rounds half up to the given number of decimals. */
    public static double round(double value, int decimals) {
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /** True when the value has no fraction, so a price can be shown without cents. */
    public static boolean isWhole(double value) {
        return value == Math.rint(value) && !Double.isInfinite(value);
    }
}
