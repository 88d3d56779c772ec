/*
 * The player's states; their ordinals follow this order, starting with IDLE at zero.
 */
package co.cytero.common.playback

enum class PlayerState {
    IDLE,
    BUFFERING,
    READY,
    PREPARED,
    COMPLETED
}
