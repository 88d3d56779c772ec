/*
 * Shared values for the TV client: the image-crop service base that Utils appends width, height
 * and encoded image to, the source tag, thumbnail width and height per card kind, and a cap on
 * videos per channel.
 */
package co.cytero.tvapp;

public class Constants {
    public static final String URL_IMAGE_CROPPER = "https://test.media.example/images/crop/";
    public static final String SOURCE = "android_tv";
    public static final short FEATURED_THUMBNAIL_HEIGHT = 360;
    public static final short FEATURED_THUMBNAIL_WIDTH = 640;
    public static final short EPISODE_THUMBNAIL_WIDTH = 480;
    public static final short EPISODE_THUMBNAIL_HEIGHT = 270;
    public static final short MOVIE_OR_SERIES_THUMBNAIL_WIDTH = 240;
    public static final short MOVIE_OR_SERIES_THUMBNAIL_HEIGHT = 360;
    public static final short VIDEO_THUMBNAIL_WIDTH = 480;
    public static final short VIDEO_THUMBNAIL_HEIGHT = 270;
    public static final short MAXIMUM_VIDEOS_PER_CHANNEL = 20;
}
