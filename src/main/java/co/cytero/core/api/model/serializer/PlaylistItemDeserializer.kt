package co.cytero.core.api.model.serializer

import co.cytero.core.api.model.PlaylistItem
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * A playlist entry is either a bare video id or an object (a video or an ad break).
 */
class PlaylistItemDeserializer : JsonDeserializer<PlaylistItem> {
    private val gson = Gson()

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): PlaylistItem? {
        if (json == null || json.isJsonNull) return null
        if (json.isJsonPrimitive) return PlaylistItem(json.asString, "video")
        return gson.fromJson(json, PlaylistItem::class.java)
    }
}
