/*
 * Holds attribute ids as public static int fields that other code reads by name. The first two
 * blocks are literal numbers fixed in source. The rest copy, at class initialization, the R.attr
 * field with the same name. Because the fields are not final, any code may reassign them, and
 * every read loads whatever value the field holds at that moment.
 */
package app.ids;

public abstract class AttrIds {
    /**
     * attrBigA to attrBigI keep these literal values and change only if edited here; nothing ties
     * them to an R.attr entry.
     */
    public static int attrBigA = 2130969093;
    public static int attrBigB = 2130969331;
    public static int attrBigC = 2130969484;
    public static int attrBigD = 2130969485;
    public static int attrBigE = 2130969555;
    public static int attrBigF = 2130969782;
    public static int attrBigG = 2130969783;
    public static int attrBigH = 2130969877;
    public static int attrBigI = 2130970042;
    /**
     * attrA to attrZ are also literals, each a separate value, and no field in this block is
     * derived from another.
     */
    public static int attrA = 2130968614;
    public static int attrB = 2130968615;
    public static int attrC = 2130968616;
    public static int attrD = 2130968665;
    public static int attrE = 2130968899;
    public static int attrF = 2130968901;
    public static int attrG = 2130968904;
    public static int attrH = 2130968905;
    public static int attrI = 2130968909;
    public static int attrJ = 2130968910;
    public static int attrK = 2130968911;
    public static int attrL = 2130968912;
    public static int attrM = 2130968925;
    public static int attrN = 2130968927;
    public static int attrO = 2130968928;
    public static int attrP = 2130968930;
    public static int attrQ = 2130968931;
    public static int attrR = 2130968932;
    public static int attrS = 2130968933;
    public static int attrT = 2130968935;
    public static int attrU = 2130968961;
    public static int attrV = 2130968964;
    public static int attrW = 2130968973;
    public static int attrX = 2130968989;
    public static int attrY = 2130969082;
    public static int attrZ = 2130969088;
    /**
     * From here each field copies the R.attr field of the same name when the class initializes. A
     * later read returns that copy unless code has reassigned the field here.
     */
    public static int MEDIA_ROUTE_BUTTON_STYLE = R.attr.MEDIA_ROUTE_BUTTON_STYLE;
    public static int accentColor = R.attr.accentColor;
    public static int backgroundColor = R.attr.backgroundColor;
    /**
     * cardBackground and cardBackgroundColor copy two distinct R.attr fields, so whether they hold
     * equal ids depends on R.attr, not on this class.
     */
    public static int cardBackground = R.attr.cardBackground;
    public static int cardBackgroundColor = R.attr.cardBackgroundColor;
    public static int colorPrimaryDark = R.attr.colorPrimaryDark;
    public static int colorText = R.attr.colorText;
    public static int colorTextThird = R.attr.colorTextThird;
    public static int compactListPadding = R.attr.compactListPadding;
    public static int defaultTextColor = R.attr.defaultTextColor;
    public static int disabledColor = R.attr.disabledColor;
    public static int dividerColor = R.attr.dividerColor;
    public static int dividerHeight = R.attr.dividerHeight;
    public static int highlightColor = R.attr.highlightColor;
    public static int highlightTextColor = R.attr.highlightTextColor;
    public static int iconTint = R.attr.iconTint;
    public static int isLightTheme = R.attr.isLightTheme;
    public static int itemBackground = R.attr.itemBackground;
    public static int itemColor = R.attr.itemColor;
    public static int playButtonTint = R.attr.playButtonTint;
    public static int profileIconTint = R.attr.profileIconTint;
    public static int resolutionIconTint = R.attr.resolutionIconTint;
    public static int rowBackground = R.attr.rowBackground;
    public static int seekBarRemainingColor = R.attr.seekBarRemainingColor;
    public static int seekHintTextColor = R.attr.seekHintTextColor;
    public static int seekTimeTextColor = R.attr.seekTimeTextColor;
    public static int selectableItemBackground = R.attr.selectableItemBackground;
    public static int selectedItemColor = R.attr.selectedItemColor;
    public static int swipeBackgroundColor = R.attr.swipeBackgroundColor;
    public static int thumbTint = R.attr.thumbTint;
    public static int timelineBackground = R.attr.timelineBackground;
    public static int timelineChannelBackground = R.attr.timelineChannelBackground;
    public static int timelineDescriptionText = R.attr.timelineDescriptionText;
    public static int timelineDivider = R.attr.timelineDivider;
    public static int timelineHeaderBackground = R.attr.timelineHeaderBackground;
    public static int timelineNowIndicator = R.attr.timelineNowIndicator;
    public static int timelineNowLine = R.attr.timelineNowLine;
    public static int timelineRowBackground = R.attr.timelineRowBackground;
    public static int timelineScrollbar = R.attr.timelineScrollbar;
    public static int timelineSelection = R.attr.timelineSelection;
    public static int timelineText = R.attr.timelineText;
    public static int timelineTimeText = R.attr.timelineTimeText;
    public static int tintColor = R.attr.tintColor;
    public static int titleColor = R.attr.titleColor;
    public static int toolbarColor = R.attr.toolbarColor;
}
