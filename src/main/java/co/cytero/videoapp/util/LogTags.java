/*
 * Constant log tags, one per area of the app, kept in one place so that every caller uses the same
 * string.
 */
package co.cytero.videoapp.util;

/**
 * Log tags of the video app.
 */
public final class LogTags {

    /**
     * These values are what appears in log output and what log filters match, so renaming one
     * changes what existing filters find.
     */
    public static final String ADS = "Ads";
    public static final String ADS_MANAGER = "AdsManager";
    public static final String API = "API";
    public static final String IMAGE = "Image";
    public static final String LIFECYCLE = "Lifecycle";
    public static final String LOCAL_PLAYBACK = "LocalPlayback";
    public static final String NAVIGATION = "Navigation";
    public static final String NAVIGATION_DRAWER = "NavigationDrawer";
    public static final String PLAYBACK = "Playback";
    public static final String SEARCH_API = "SearchAPI";
    public static final String VIEW_MODEL = "ViewModel";
    public static final String VIZBEE = "Vizbee";
    public static final String WHEEL = "Wheel";
    public static final String WHEEL_EVEN_DYNAMICS = "WheelEvenDynamics";
    public static final String YOUTUBE_API = "YoutubeAPI";

    private LogTags() {
    }
}
