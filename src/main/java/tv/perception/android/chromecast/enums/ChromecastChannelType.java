package tv.perception.android.chromecast.enums;

/**
 * Kind of channel playing on the cast receiver.
 */
public enum ChromecastChannelType {
    TV,
    RADIO
}
