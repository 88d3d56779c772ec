/*
 * Builds a SearchResponse of Series from a search response body, reading the count from
 * hits.total.value and deserializing the hits.hits array through the context under the
 * List<Series> type.
 */
package co.cytero.search.data.api.elastic.deserializers.series

import co.cytero.core.api.model.util.array
import co.cytero.core.api.model.util.child
import co.cytero.core.api.model.util.int
import co.cytero.search.data.api.elastic.SearchResponse
import co.cytero.search.data.api.elastic.deserializers.series.entities.Series

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

class SeriesResponseDeserializer : JsonDeserializer<SearchResponse<Series>> {
    /**
     * A TypeToken keeps the generic List<Series> type, which plain class literals lose to erasure.
     */
    private val seriesType = object : TypeToken<List<Series>>() {}.type
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): SearchResponse<Series> = json
        .asJsonObject
        .run {
            // When any lookup along the path comes back null, total falls back to 0 and the result
            // to an empty list.
            val total = child("hits")?.child("total")?.int("value") ?: 0
            val series = child("hits")?.array("hits")?.let {
                context.deserialize<List<Series>>(it, seriesType)
            } ?: emptyList()
            SearchResponse(
                total = total,
                result = series
            )
        }
}
