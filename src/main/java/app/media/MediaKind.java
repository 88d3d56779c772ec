package app.media;

/**
 * What the player is showing: a picture, sound only, or a cast session on another screen.
 */
public enum MediaKind {
    AUDIO,
    CASTING,
    VIDEO
}
