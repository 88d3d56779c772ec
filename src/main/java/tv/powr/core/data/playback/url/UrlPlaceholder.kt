/*
 * Fixes a set of bracketed token strings, one per constant, exposed through value. The enum has no
 * logic of its own. Because names and tokens differ, a lookup by token text has to compare value:
 * valueOf("CacheBuster") finds the constant, but its token is "[CB]".
 */
package tv.powr.core.data.playback.url

enum class UrlPlaceholder(val value: String) {
    ApplicationId("[APP_ID]"),
    ApplicationVersion("[APP_VER]"),
    CacheBuster("[CB]"),
    ChannelId("[CID]"),
    /**
     * The closing bracket keeps "[CID]" from matching inside "[CIDLC]".
     */
    ChannelIdLowerCased("[CIDLC]"),
    ChannelName("[CNAME]"),
    DeviceId("[DEVICE_ID]"),
    DeviceMake("[DEVICE_MAKE]"),
    DeviceModel("[DEVICE_MODEL]"),
    DeviceVersion("[DEVICE_VERSION]"),
    IpAddress("[IP]"),
    LimitAdTracking("[LAT]"),
    NielsenDeviceGroup("[NIELSEN_DEVICE_GROUP]"),
    PlayerHeight("[HEIGHT]"),
    PlayerWidth("[WIDTH]"),
    SeriesDescription("[SERIES_DES]"),
    SeriesTitle("[SERIES_TITLE]"),
    UserAgent("[UA]"),
    VideoCategory("[CAT]"),
    VideoDescription("[DES]"),
    VideoDuration("[DURATION]"),
    VideoExternalId("[VID]"),
    VideoTitle("[TITLE]"),
    VideoUid("[VUID]"),
    WebAppUrl("[REF]"),
    UserId("[USER_ID]"),
    AppStoreUrl("[APP_STORE_URL]"),
    AppBundle("[APP_BUNDLE]"),
    GDPR("[GDPR]"),
    UsPrivacy("[US_PRIVACY]"),
    ConsentString("[CONSENT_STRING]"),
    AppVersion("[APP_VERSION]")
}
