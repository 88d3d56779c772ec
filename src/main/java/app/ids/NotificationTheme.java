/*
 * Holds the style ids of themes for inflation, media routing, dialogs, cards, casting and the
 * detail screens, not only the notification theme.
 */
package app.ids;

/**
 * Resource ids read by name; each field is valued from the generated R.
 */
public abstract class NotificationTheme {
    /**
     * Each value is the R.style entry of the same name, read when the class initialises.
     */
    public static int INFLATER_THEME = R.style.INFLATER_THEME;
    public static int MEDIA_ROUTE_THEME = R.style.MEDIA_ROUTE_THEME;
    public static int alertDialog = R.style.alertDialog;
    public static int appTheme = R.style.appTheme;
    public static int card = R.style.card;
    public static int cardTheme = R.style.cardTheme;
    public static int cast_theme = R.style.cast_theme;
    public static int categoryTextStyle = R.style.categoryTextStyle;
    public static int dark = R.style.dark;
    public static int detail = R.style.detail;
    public static int detailTable = R.style.detailTable;
    public static int light = R.style.light;
    public static int notification_theme = R.style.notification_theme;
}
