/*
 * Maps a JSON array of search hits to a list of Movie values, reading only each hit's _source
 * object.
 */
package co.cytero.search.data.api.elastic.deserializers.movies

import co.cytero.core.api.model.util.child
import co.cytero.search.data.api.elastic.deserializers.movies.entities.Movie
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class MoviesDeserializer : JsonDeserializer<List<Movie>> {
  override fun deserialize(
          json: JsonElement,
          typeOfT: Type,
          context: JsonDeserializationContext
  ): List<Movie> {

    // asJsonArray throws IllegalStateException when the input is not an array.
    val array = json.asJsonArray

    return array.map {
      // Each element must be an object.
      val obj = it.asJsonObject
      val source = obj.child("_source")
      context.deserialize(source, Movie::class.java)
    }
  }
}
