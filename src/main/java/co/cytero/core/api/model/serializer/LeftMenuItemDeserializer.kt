/*
 * Prepares a menu item object before a plain Gson read, so that tabs is always an array.
 */
package co.cytero.core.api.model.serializer

import co.cytero.core.api.model.LeftMenuItem
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Reads a menu item; an item with no tabs gets an empty list.
 */
class LeftMenuItemDeserializer : JsonDeserializer<LeftMenuItem> {
    /**
     * A plain Gson, so adapters registered on the caller's Gson do not apply inside the item.
     */
    private val gson = Gson()

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): LeftMenuItem? {
        if (json == null || !json.isJsonObject) return null
        val obj = json.asJsonObject
        // A missing, null or non-array tabs becomes an empty array; this writes into the incoming
        // JsonObject itself.
        if (obj.get("tabs")?.isJsonArray != true) obj.add("tabs", com.google.gson.JsonArray())
        return gson.fromJson(obj, LeftMenuItem::class.java)
    }
}
