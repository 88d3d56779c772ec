/*
 * Turns a JSON object into a series video item by parsing it twice with a private Gson instance,
 * once as the item and once as its movie data. It then marks the item as a series and records
 * whether it has seasons. Input that is not an object gives null.
 */
package co.cytero.core.api.model.serializer

import co.cytero.core.api.model.MovieData
import co.cytero.core.api.model.SeriesVideoItem
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

class SeriesVideoItemDeserializer : JsonDeserializer<SeriesVideoItem> {

    /**
     * This Gson has no deserializer registered, so parsing here does not call back into
     * deserialize; its exclusion strategy skips no field or class.
     */
    internal var mGson: Gson = GsonBuilder()
        .setExclusionStrategies(object : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes): Boolean = false

            override fun shouldSkipClass(clazz: Class<*>): Boolean = false
        })
        .create()

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type,
            context: JsonDeserializationContext): SeriesVideoItem?  {

        if (json.isJsonObject) {
            val item = mGson.fromJson<SeriesVideoItem>(json, SeriesVideoItem::class.java)
            item.movieData = mGson.fromJson(json, MovieData::class.java)

            // Falls back to false when movieData is null.
            item.hasSeries = item?.movieData?.hasSeasons() ?: false
            item.videoType = "series"

            return item
        }

        return null
    }

}
