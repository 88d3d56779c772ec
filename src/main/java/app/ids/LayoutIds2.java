/*
 * Holds ids as mutable public static ints: layoutA to layoutE are literals, and the last two copy
 * R.array entries of the same name.
 */
package app.ids;

public abstract class LayoutIds2 {
    public static int layoutA = 2130903043;
    public static int layoutB = 2130903044;
    public static int layoutC = 2130903045;
    public static int layoutD = 2130903046;
    public static int layoutE = 2130903047;
    public static int recordNowDurationLabels = R.array.recordNowDurationLabels;
    public static int recordNowDurations = R.array.recordNowDurations;
}
