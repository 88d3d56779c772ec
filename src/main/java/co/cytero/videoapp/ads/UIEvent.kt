package co.cytero.videoapp.ads

/**
 * What happened on screen that the ads must follow.
 */
enum class UIEvent {
    VIDEO_CHANGED,
    CHROMECAST_CONNECTED,
    BACK_PRESSED,
    ACTIVITY_DESTROYED
}
