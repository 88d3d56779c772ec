package co.cytero.videoapp.ui.chat

import co.cytero.videoapp.chat.ChatMessage

/**
 * A chat message as shown: what was sent and when, in milliseconds since the epoch.
 */
data class Message(val item: ChatMessage, val time: Long)
