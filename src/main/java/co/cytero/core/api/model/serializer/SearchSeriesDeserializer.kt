/*
 * Reads hits.hits of a search answer into series VideoItems, dropping any that
 * fromSeriesSearchResult returns null for. The total comes from hits.total.value.
 */
package co.cytero.core.api.model.serializer

import co.cytero.core.api.model.VideoItem
import co.cytero.core.api.model.response.SearchSeriesResponse
import co.cytero.core.api.model.util.array
import co.cytero.core.api.model.util.child
import co.cytero.core.api.model.util.int
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Reads an Elastic search answer's hits as series; hits without a source are left out.
 */
class SearchSeriesDeserializer : JsonDeserializer<SearchSeriesResponse> {
    private val gson = Gson()

    /**
     * json must be a JSON object, or asJsonObject throws.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): SearchSeriesResponse {
        val hits = json.asJsonObject.child("hits")
        val series = hits?.array("hits")?.mapNotNull { VideoItem.fromSeriesSearchResult(gson, it.asJsonObject) } ?: emptyList()
        // Without total.value the count is the number of kept series. For example, 3 hits with one
        // dropped give 2.
        return SearchSeriesResponse(hits?.child("total")?.int("value") ?: series.size, series)
    }
}
