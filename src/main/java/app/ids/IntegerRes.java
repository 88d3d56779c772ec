package app.ids;

/**
 * Resource ids read by name; each field is valued from the generated R.
 */
public abstract class IntegerRes {
    public static int animation_duration = R.integer.animation_duration;
    public static int imageHeight = R.integer.imageHeight;
    public static int imageWidth = R.integer.imageWidth;
}
