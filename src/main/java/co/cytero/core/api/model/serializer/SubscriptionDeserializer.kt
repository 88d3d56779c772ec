/*
 * Builds a Subscription from a bundle JSON object. Bundles that are disabled or lack an Android
 * product id are rejected: a warning is logged and null is returned. Prices fall back from
 * discounted to regular amounts, and the trial fields are filled only when trialPeriod is set.
 */
package co.cytero.core.api.model.serializer

import co.cytero.core.api.model.Subscription
import co.cytero.core.api.model.util.array
import co.cytero.core.api.model.util.boolean_
import co.cytero.core.api.model.util.child
import co.cytero.core.api.model.util.int_
import co.cytero.core.api.model.util.optString
import co.cytero.core.api.model.util.string
import co.cytero.core.api.model.util.stringArray
import co.cytero.core.util.DPLog
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class SubscriptionDeserializer : JsonDeserializer<Subscription> {

    val TAG = "CoreLogTags.API"

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Subscription? {
        if (json == null) return null

        val o = json.asJsonObject

        val bundleName = o.string("name")

        if (!o.boolean_("enabled")) {
            DPLog.wt(TAG, "Bundle [%s] is not enabled", bundleName)
            return null
        }

        // The safe calls give null if appPlatforms, android or productId is missing at any level.
        val product = o.child("appPlatforms")?.child("android")?.string("productId")
        if (product == null) {
            DPLog.wt(TAG, "Bundle [%s] product is null", bundleName)
            return null
        }

        val planType = o.child("bundlePaymentPlan")?.string("planType") ?: ""
        // Reads the type of the first plan only; a missing or empty plans array gives an empty
        // string.
        val providerName = o.child("bundlePaymentPlan")?.array("plans")?.firstOrNull()?.asJsonObject?.string("type") ?: ""

        // A discounted price wins when present; for example, no discountedPrice and an amount of
        // "9.99" gives "9.99".
        val amountMonthly = o.optString("discountedPrice") ?: o.optString("amount")
        val amountYearly = o.optString("discountedAnnualPrice") ?: o.optString("amountAnnual")

        val trialPeriod  = o.boolean_("trialPeriod")

        // Without a trial, the duration is 0 and the unit null, whatever values the JSON holds.
        return Subscription(
                o.string("_id"),
                product,
                bundleName,
                o.optString("description"),
                amountMonthly,
                amountYearly,
                if (trialPeriod) o.int_("trialDuration") else 0,
                if (trialPeriod) o.string("trialDurationUnit") else null,
                planType,
                providerName,
                o.stringArray("channels")
        )
    }

}
