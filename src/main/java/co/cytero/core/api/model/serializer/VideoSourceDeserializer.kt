package co.cytero.core.api.model.serializer

import co.cytero.core.api.model.VideoSource
import co.cytero.core.api.model.util.string
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.lang.reflect.Type

/**
 * "_id" comes as an object, as a JSON text of one, or as a bare id of the API's own videos.
 */
class VideoSourceDeserializer : JsonDeserializer<VideoSource> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): VideoSource? {
        if (json == null || json.isJsonNull) return null
        var element: JsonElement = json
        if (element.isJsonPrimitive) {
            val text = element.asString
            if (!text.trimStart().startsWith("{")) {
                return VideoSource(text).apply { setCyteroSource() }
            }
            element = JsonParser.parseString(text)
        }
        val obj = element.asJsonObject
        return VideoSource(obj.string("uid")).apply { source = obj.string("source") }
    }
}
