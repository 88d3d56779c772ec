package co.cytero.core.api.model.serializer

import co.cytero.core.api.model.AdsSource
import co.cytero.core.api.model.util.child
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * The ads sources come per platform; this keeps the one of [source] (phone or TV).
 */
class AdsSourceDeserializer(private val source: String) : JsonDeserializer<AdsSource> {
    private val gson = Gson()

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): AdsSource? {
        val platform = json?.takeIf { it.isJsonObject }?.asJsonObject?.child(source) ?: return null
        return gson.fromJson(platform, AdsSource::class.java)
    }
}
