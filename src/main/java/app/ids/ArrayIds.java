package app.ids;

/**
 * Resource ids read by name; each field is valued from the generated R.
 */
public abstract class ArrayIds {
    public static int navigationMenu = R.array.navigationMenu;
}
