package co.cytero.core.analytics

/**
 * How far a video's watching has gone; later values come after earlier ones.
 */
enum class VideoAction {
    IDLE,
    VIDEO_VIEW,
    VIDEO_SKIP,
    VIDEO_80_WATCHED,
    VIDEO_COMPLETED
}
