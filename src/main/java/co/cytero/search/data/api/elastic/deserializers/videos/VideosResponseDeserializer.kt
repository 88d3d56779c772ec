/*
 * Parses a search response into a SearchResponse of videos: the total count comes from
 * hits.total.value and the hits.hits array is handed to the context as a List<Video>. Missing
 * parts yield a total of 0 or an empty list rather than an error.
 */
package co.cytero.search.data.api.elastic.deserializers.videos

import co.cytero.core.api.model.util.array
import co.cytero.core.api.model.util.child
import co.cytero.core.api.model.util.int_
import co.cytero.search.data.api.elastic.SearchResponse
import co.cytero.search.data.api.elastic.deserializers.videos.entities.Video

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

/**
 * GSON Deserializer for the Video response entity
 */
       internal class VideosResponseDeserializer : JsonDeserializer<SearchResponse<Video>> {

    /**
     * TypeToken keeps the generic List<Video> type, which a plain class literal would erase, so
     * the context can choose a list deserializer.
     */
    private val videosType = object : TypeToken<List<Video>>() {}.type
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): SearchResponse<Video> {
        val jsonObject = json.asJsonObject
        val total = jsonObject.child("hits")?.child("total")?.int_("value") ?: 0
        val videoObject = jsonObject.child("hits")?.array("hits")
        // If hits.hits is absent, videoObject is null; Gson returns null for null input, so the
        // elvis operator falls back to an empty list.
        val hits = context.deserialize<List<Video>>(videoObject, videosType)?: emptyList()
        return SearchResponse(total, hits)
    }
}
