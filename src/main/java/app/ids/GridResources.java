package app.ids;

/**
 * Resource ids read by name; each field is valued from the generated R.
 */
public abstract class GridResources {
    public static int narrowHeightRatio = R.integer.narrowHeightRatio;
    public static int narrowWidthRatio = R.integer.narrowWidthRatio;
    public static int wideHeightRatio = R.integer.wideHeightRatio;
    public static int wideWidthRatio = R.integer.wideWidthRatio;
}
