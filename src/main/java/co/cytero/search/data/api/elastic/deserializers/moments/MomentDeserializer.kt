package co.cytero.search.data.api.elastic.deserializers.moments

import co.cytero.core.api.model.util.array
import co.cytero.core.api.model.util.child
import co.cytero.core.api.model.util.long
import co.cytero.search.data.api.elastic.deserializers.moments.entities.Moment
import co.cytero.search.data.api.elastic.deserializers.moments.entities.Source
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class MomentDeserializer : JsonDeserializer<Moment> {

  override fun deserialize(
          json: JsonElement,
          typeOfT: Type,
          context: JsonDeserializationContext
  ): Moment {

    val hitObject = json.asJsonObject

    // A missing "_source" or "timemarker" gives a timemarker of 0 rather than an error.
    val timemarker = hitObject.child("_source")?.run { long("timemarker") } ?: 0L

    // Only the first hit under inner_hits."cytero.videos".hits.hits is used. If any step on this
    // path is missing, or that hit has no "_source", the result is an IllegalStateException, and
    // first() throws on an empty list.
    return hitObject.child("inner_hits")?.run {
      child("cytero.videos")?.run {
        child("hits")?.run {
          array("hits")?.first()?.asJsonObject
        }
      }
    }?.run {
      val sourceObject = child("_source") ?: return@run null
      context.deserialize<Source>(sourceObject, Source::class.java)
    }?.run {
      Moment(timemarker, this)
    } ?: error("Source cant't be parsed")
  }
}
