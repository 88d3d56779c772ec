package app.ids;

/**
 * Resource ids read by name; each field is valued from the generated R.
 */
public abstract class StyleRes {
    public static int floating_theme = R.style.floating_theme;
}
