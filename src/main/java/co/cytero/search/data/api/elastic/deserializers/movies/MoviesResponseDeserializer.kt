/*
 * Builds a SearchResponse of Movie values: the count comes from hits.total.value, defaulting to 0,
 * and the hits.hits array goes to the context as one list.
 */
package co.cytero.search.data.api.elastic.deserializers.movies

import co.cytero.core.api.model.util.array
import co.cytero.core.api.model.util.child
import co.cytero.core.api.model.util.int_
import co.cytero.search.data.api.elastic.SearchResponse
import co.cytero.search.data.api.elastic.deserializers.movies.entities.Movie
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class MoviesResponseDeserializer : JsonDeserializer<SearchResponse<Movie>> {

  /**
   * The TypeToken keeps the List element type, which a class literal loses to erasure.
   */
  private val moviesType = object : TypeToken<List<Movie?>?>() {}.type

  override fun deserialize(
          json: JsonElement,
          typeOfT: Type,
          context: JsonDeserializationContext
  ): SearchResponse<Movie> {

    val obj = json.asJsonObject

    val total = obj.child("hits")?.child("total")?.int_("value") ?: 0
    // A missing hits array passes null, and a null result becomes an empty list.
    val movies =
            context.deserialize<List<Movie>>(obj.child("hits")?.array("hits"), moviesType).orEmpty()

    return SearchResponse(total = total, result = movies)
  }
}
