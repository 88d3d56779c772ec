/*
 * Pairs a purchase receipt, parsed from the purchase's JSON text into an object, with that
 * purchase's signature.
 */
package co.cytero.core.api.model.request

import co.cytero.core.billing.PurchaseData
import com.google.gson.JsonObject
import com.google.gson.JsonParser

data class GatewayData(
        val receipt: JsonObject,
        val signature: String
) {

    constructor(purchase: PurchaseData) : this (
            JsonParser().parse(purchase.originalJson).asJsonObject,
            purchase.signature
    )

    /**
     * Prints only the receipt, so the signature never appears in this output.
     */
    override fun toString(): String {
        return "GatewayData [receipt=$receipt]"
    }

}
