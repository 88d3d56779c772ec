/*
 * String keys for passing content identifiers through intent extras, plus the content-type values
 * those extras carry. Several keys share a string value with another constant, so reading either
 * name from the same bundle reads the same entry.
 */
package co.cytero.videoapp.util;

public class Consts {
	/**
	 * Holds one of the CONTENT_TYPE_ values below, which tells the receiver which identifier extra
	 * to read.
	 */
	public static final String EXTRA_CONTENT_TYPE = "contentType";
	public static final String EXTRA_SERIES_UID = "seriesId";
	public static final String CONTENT_TYPE_EPISODE = "episode";

	public static final String CONTENT_TYPE_VIDEO = "video";
	public static final String EXTRA_VIDEO_UID = "videoId";
	public static final String CONTENT_TYPE_MOVIE = "movie";
	/**
	 * Same string as CONTENT_TYPE_MOVIE, so this key and that value are interchangeable at
	 * runtime.
	 */
	@Deprecated
	public static final String EXTRA_MOVIE = "movie";
	public static final String CONTENT_TYPE_CHANNEL = "channel";
	/**
	 * Same string as CONTENT_TYPE_CHANNEL.
	 */
	@Deprecated
	public static final String EXTRA_CHANNEL = "channel";

	public static final String VIZBEE_PLAYBACK_POSITION = "playback_position";
	/**
	 * Same string as CONTENT_TYPE_VIDEO.
	 */
	public static final String VIZBEE_VIDEO = "video";

	public static final String CONTENT_TYPE_SERIES = "series";
	public static final String CONTENT_TYPE_EPG = "epg";
	public static final String CONTENT_TYPE_LIVE = "live";

	public static final String EXTRA_CHANNEL_UID = "channelId";
	public static final String EXTRA_EPG_UID = "epgId";
    /**
     * A single-letter key, so it must not collide with other extras placed in the same bundle.
     */
    public static final String EXTRA_JSON_DEEP_LINK = "u";
    /**
     * branch io parameter
     */
    public static final String BRAHCH_IO_EXTRA_CHANNEL_ID = "channelId";
}
