/*
 * Reads a JSON array of bundles, passing each entry through the context's PurchasedSubscription
 * adapter.
 */
package co.cytero.core.api.model.serializer

import co.cytero.core.api.model.PurchasedSubscription
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * The list of bought bundles; entries that cannot be read are left out.
 */
class PurchasedSubscriptionsArrayDeserializer : JsonDeserializer<Array<PurchasedSubscription>> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): Array<PurchasedSubscription> {
        // Non-array input gives an empty array.
        if (json == null || !json.isJsonArray) return emptyArray()
        // mapNotNull drops entries that the element adapter returns null for. An exception it
        // throws still fails the whole list.
        return json.asJsonArray.mapNotNull {
            context.deserialize<PurchasedSubscription?>(it, PurchasedSubscription::class.java)
        }.toTypedArray()
    }
}
