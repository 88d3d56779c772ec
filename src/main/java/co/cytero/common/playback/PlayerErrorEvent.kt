package co.cytero.common.playback

import com.google.android.exoplayer2.PlaybackException

/**
 * The player failed; carries the player's exception.
 */
class PlayerErrorEvent(val error: PlaybackException) : PlayerEvent(EventType.ERROR)
