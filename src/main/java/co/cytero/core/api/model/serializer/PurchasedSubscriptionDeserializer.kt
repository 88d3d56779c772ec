/*
 * Turns one bundle object into a PurchasedSubscription. Purchase fields come from the nested
 * purchase object when there is one. Otherwise they fall back to the bundle's values or to
 * defaults.
 */
package co.cytero.core.api.model.serializer

import co.cytero.core.api.model.PurchasedSubscription
import co.cytero.core.api.model.util.boolean_
import co.cytero.core.api.model.util.child
import co.cytero.core.api.model.util.optString
import co.cytero.core.api.model.util.string
import co.cytero.core.api.model.util.stringArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * A bought bundle: the bundle's fields, and its purchase under "purchase" (id, status, recurring,
 * paid-up-to date in ISO 8601).
 */
class PurchasedSubscriptionDeserializer : JsonDeserializer<PurchasedSubscription> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): PurchasedSubscription? {
        // Non-object input gives null, which the array deserializer drops.
        val obj = json?.takeIf { it.isJsonObject }?.asJsonObject ?: return null
        val purchase = obj.child("purchase")
        // availableTo must start with exactly the pattern, with a literal Z, and is read as UTC. A
        // value with fractional seconds fails the literal 'Z' match and throws ParseException,
        // which fails this entry instead of giving null.
        val availableTo = purchase?.optString("availableTo")?.let {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(it)
        }
        // The purchase id falls back to the bundle's _id, recurring to false and the plan type to
        // an empty string. Each price prefers the discounted value over amount or amountAnnual, so
        // a present discountedPrice always wins.
        return PurchasedSubscription(
            obj.string("_id"),
            obj.optString("name"),
            purchase?.string("id") ?: obj.string("_id"),
            purchase?.optString("status"),
            purchase?.boolean_("recurring") ?: false,
            availableTo,
            obj.stringArray("channels"),
            obj.child("bundlePaymentPlan")?.string("planType") ?: "",
            obj.optString("discountedPrice") ?: obj.optString("amount"),
            obj.optString("discountedAnnualPrice") ?: obj.optString("amountAnnual")
        )
    }
}
