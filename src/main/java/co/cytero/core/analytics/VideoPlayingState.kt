/*
 * Names the playback states a video can be in, from idle to playing.
 */
package co.cytero.core.analytics

enum class VideoPlayingState {
    IDLE,
    INITIALIZED,
    PAUSED,
    PLAYING
}
