/*
 * Reads hits.hits into VideoItems through fromVideoSearchResult, keeping every hit, with the total
 * from hits.total.value.
 */
package co.cytero.core.api.model.serializer

import co.cytero.core.api.model.VideoItem
import co.cytero.core.api.model.response.SearchVideosResponse
import co.cytero.core.api.model.util.array
import co.cytero.core.api.model.util.child
import co.cytero.core.api.model.util.int
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Reads an Elastic search answer's hits as videos.
 */
class SearchVideosDeserializer : JsonDeserializer<SearchVideosResponse> {
    private val gson = Gson()

    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): SearchVideosResponse {
        val hits = json.asJsonObject.child("hits")
        // Each hit must be an object; asJsonObject throws on anything else.
        val videos = hits?.array("hits")?.map { VideoItem.fromVideoSearchResult(gson, it.asJsonObject) } ?: emptyList()
        // A missing total falls back to the list's size, so an answer without hits gives 0.
        return SearchVideosResponse(hits?.child("total")?.int("value") ?: videos.size, videos)
    }
}
