package app.ids;

/**
 * Resource ids read by name; each field is valued from the generated R.
 */
public abstract class MenuResources {
    public static int FAVORITES_CONTEXT = R.menu.favorites_context;
    public static int castMenu = R.menu.cast_menu;
    public static int channel_context = R.menu.channel_context;
    public static int detailMenu = R.menu.detail_menu;
    public static int menu_epg = R.menu.menu_epg;
    public static int menu_web_view = R.menu.menu_web_view;
    public static int playerMenu = R.menu.player_menu;
    public static int profile_context_menu = R.menu.profile_context_menu;
}
