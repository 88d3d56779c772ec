package co.cytero.core.util;

/**
 * Log tags of the core layer.
 */
public final class CoreLogTags {

    public static final String API = "API";
    public static final String SEARCH_API = "SearchAPI";
    public static final String YOUTUBE_API = "YoutubeAPI";

    private CoreLogTags() {
    }
}
