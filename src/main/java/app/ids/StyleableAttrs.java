/*
 * A table of styleable ids. Each int[] field is an attribute array, and each int field is an index
 * into one of those arrays, in the usual obtainStyledAttributes pattern.
 */
package app.ids;

/**
 * Resource ids read by name; each field is valued from the generated R.
 */
public abstract class StyleableAttrs {
    public static int[] BottomNavigationView = R.styleable.BottomNavigationView;
    public static int BottomNavigationView_chainStyle = R.styleable.BottomNavigationView_chainStyle;
    /**
     * MEDIA_ROUTE_BUTTON holds the MediaRouteButton array, and REMOTE_INDICATOR is its
     * externalRouteEnabledDrawable index. That index is meaningful only against this array.
     */
    public static int[] MEDIA_ROUTE_BUTTON = R.styleable.MediaRouteButton;
    public static int REMOTE_INDICATOR = R.styleable.MediaRouteButton_externalRouteEnabledDrawable;
    /**
     * The navigationItem_ indices below are valid only when read from a TypedArray obtained with
     * this array.
     */
    public static int[] navigationItem = R.styleable.navigationItem;
    public static int navigationItem_activeColor = R.styleable.navigationItem_activeColor;
    public static int navigationItem_icon = R.styleable.navigationItem_icon;
    public static int navigationItem_iconHeight = R.styleable.navigationItem_iconHeight;
    public static int navigationItem_iconPadding = R.styleable.navigationItem_iconPadding;
    public static int navigationItem_iconWidth = R.styleable.navigationItem_iconWidth;
    public static int navigationItem_inactiveColor = R.styleable.navigationItem_inactiveColor;
    public static int navigationItem_selected = R.styleable.navigationItem_selected;
    public static int navigationItem_text = R.styleable.navigationItem_text;
    public static int navigationItem_textSize = R.styleable.navigationItem_textSize;
}
