/*
 * Holds one chat entry as it travels through PubNub, and parses incoming JSON back into it; map
 * returns null and logs instead of throwing when username, value or type is missing or not a
 * string.
 */
package co.cytero.videoapp.chat

import co.cytero.core.util.DPLog

import com.google.gson.JsonElement

data class ChatMessage(
    val username: String,
    val value: String,
    val type: String = "message"
) {

    companion object {
        fun map(item: JsonElement): ChatMessage? {
            with(item.asJsonObject) {
                return try {
                    ChatMessage(get("username").asString, get("value").asString, get("type").asString);
                } catch (e: Exception) {
                    DPLog.et(ChatApi.TAG, "parse exception")
                    null
                }
            }
        }
    }
}
