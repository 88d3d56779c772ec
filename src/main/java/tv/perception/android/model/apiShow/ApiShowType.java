package tv.perception.android.model.apiShow;

/**
 * The kind of show a programme or title is.
 */
public enum ApiShowType {
    MOVIE,
    SERIES,
    EPISODE
}
