package co.cytero.core.api.model.serializer

import co.cytero.core.api.model.AdsConfig
import co.cytero.core.api.model.AdsSource
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Reads an ads object; anything else (a missing or false "ads") gives no config. Its source goes
 * through the API's AdsSource deserializer, which keeps this platform's one.
 */
class AdsConfigDeserializer : JsonDeserializer<AdsConfig> {
    private val gson = Gson()

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): AdsConfig? {
        return if (json != null && json.isJsonObject) gson.fromJson(json, AdsConfig::class.java)
                .apply { source = context?.deserialize(json.asJsonObject.get("source"), AdsSource::class.java) } else null
    }
}
