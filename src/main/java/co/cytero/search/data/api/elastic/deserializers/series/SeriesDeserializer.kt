/*
 * Turns a JSON array of search hits into a list of Series by unwrapping each hit's "_source"
 * object and passing it to the Gson context for field mapping.
 */
package co.cytero.search.data.api.elastic.deserializers.series

import co.cytero.core.api.model.util.child
import co.cytero.search.data.api.elastic.deserializers.series.entities.Series

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class SeriesDeserializer : JsonDeserializer<List<Series>> {
    /**
     * The list keeps the order of the hits array; input that is not an array fails at asJsonArray.
     */
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): List<Series> =
        json
            .asJsonArray
            .map {
                // Each hit carries the series document in its "_source" object
                context.deserialize(
                    it.asJsonObject.child("_source"),
                    Series::class.java
                )
            }
}
