package app;

/**
 * Resource ids read by name; each field is valued from the generated R.
 */
public abstract class IdRes {
    public static int bookmark_description = R.id.bookmark_description;
}
