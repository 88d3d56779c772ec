/*
 * A table of colour resource ids. Each field copies the R entry of the same name. Because the
 * fields are not final, they are not compile-time constants. Their values are set when the class
 * initialises, and callers read them at run time instead of having them inlined.
 */
package app.ids;

/**
 * Resource ids read by name; each field is valued from the generated R.
 */
public abstract class ColorRes {
    /**
     * The names follow R exactly, upper case included. A field is valid only while its R entry
     * exists.
     */
    public static int ICON_DARK = R.color.ICON_DARK;
    public static int ICON_LIGHT = R.color.ICON_LIGHT;
    public static int accent = R.color.accent;
    public static int actionText = R.color.actionText;
    public static int bottom_bar_background = R.color.bottom_bar_background;
    public static int categoryBackgroundColor = R.color.categoryBackgroundColor;
    public static int floating_highlight = R.color.floating_highlight;
    public static int headerText = R.color.headerText;
    public static int hint = R.color.hint;
    public static int iconTint = R.color.iconTint;
    /**
     * iconTint and icon_tint are two separate R entries, so they are two distinct colours despite
     * the near-identical names.
     */
    public static int icon_tint = R.color.icon_tint;
    public static int list_selector = R.color.list_selector;
    public static int notificationColor = R.color.notificationColor;
    public static int notificationLightColor = R.color.notificationLightColor;
    public static int overflowIcon = R.color.overflowIcon;
    public static int overflowIconFloating = R.color.overflowIconFloating;
    public static int overlayText = R.color.overlayText;
    public static int placeholderBackground = R.color.placeholderBackground;
    public static int quotaGraphBackground = R.color.quotaGraphBackground;
    public static int quotaGraphProgress = R.color.quotaGraphProgress;
    public static int radioBackground = R.color.radioBackground;
    public static int seek_bar_progress = R.color.seek_bar_progress;
    public static int selectedRowBackground = R.color.selectedRowBackground;
    public static int status_bar = R.color.status_bar;
    public static int thumbnailMask = R.color.thumbnailMask;
    public static int time_label_text = R.color.time_label_text;
    /**
     * toolbarContentDay, toolbarIcon, toolbarIconAlternate and toolbarIconNight each name their
     * own colour. Picking between them is left to the code that reads them.
     */
    public static int toolbarContentDay = R.color.toolbarContentDay;
    public static int toolbarIcon = R.color.toolbarIcon;
    public static int toolbarIconAlternate = R.color.toolbarIconAlternate;
    public static int toolbarIconNight = R.color.toolbarIconNight;
    public static int toolbarNested = R.color.toolbarNested;
    public static int toolbarRoot = R.color.toolbarRoot;
    public static int toolbarTextNight = R.color.toolbarTextNight;
}
