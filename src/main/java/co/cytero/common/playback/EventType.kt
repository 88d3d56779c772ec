package co.cytero.common.playback

/**
 * The kinds of player events that ExoPlayerContainer reports besides its states.
 */
enum class EventType {
    ERROR
}
