package tv.perception.android.chromecast.enums;

/**
 * Kind of content playing on the cast receiver.
 */
public enum ChromecastContentType {
    CHANNEL,
    VOD,
    PVR
}
