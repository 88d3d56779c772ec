/*
 * Turns a search response into a SearchResponse of Moment values, taking the count from
 * hits.total.value and treating each entry of hits.hits as one Moment.
 */
package co.cytero.search.data.api.elastic.deserializers.moments

import co.cytero.core.api.model.util.array
import co.cytero.core.api.model.util.child
import co.cytero.core.api.model.util.int_
import co.cytero.search.data.api.elastic.SearchResponse
import co.cytero.search.data.api.elastic.deserializers.moments.entities.Moment
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class MomentsResponseDeserializer : JsonDeserializer<SearchResponse<Moment>> {

  override fun deserialize(
          json: JsonElement,
          typeOfT: Type,
          context: JsonDeserializationContext
  ): SearchResponse<Moment> {

    val obj = json.asJsonObject

    // A missing hits, total or value gives 0, while {"hits":{"total":{"value":12}}} gives 12.
    val total = obj.child("hits")?.child("total")?.int_("value") ?: 0
    val sources =
            obj.child("hits")
                    ?.array("hits")
                    ?.map {
                      // The whole hit, not just its _source, is handed to the context as a Moment.
                      context.deserialize<Moment>(it, Moment::class.java)
                    }
                    ?: emptyList()

    return SearchResponse(total = total, result = sources)
  }
}
