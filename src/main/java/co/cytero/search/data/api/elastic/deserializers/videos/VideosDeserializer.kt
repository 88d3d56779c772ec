package co.cytero.search.data.api.elastic.deserializers.videos

import co.cytero.core.api.model.util.child
import co.cytero.search.data.api.elastic.deserializers.videos.entities.Video

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

/**
 * GSON deserializer for a list of search hits, reading each hit's `_source` object as a [Video].
 */
       internal class VideosDeserializer : JsonDeserializer<List<Video>> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): List<Video> {
        // Gson's asJsonArray and asJsonObject throw unless the input is an array of objects; only
        // each hit's `_source` is mapped to Video.
        return json.asJsonArray.map { context.deserialize<Video>(it.asJsonObject.child("_source"), Video::class.java) }
    }
}
