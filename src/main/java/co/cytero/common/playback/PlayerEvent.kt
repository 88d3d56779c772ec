package co.cytero.common.playback

/**
 * An event of the player; subscribers filter them by type.
 */
open class PlayerEvent(val eventType: EventType?)
