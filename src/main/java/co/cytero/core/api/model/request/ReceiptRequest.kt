/*
 * Holds a receipt request for a bundle and plan type, with gateway data built from a purchase;
 * equality and hashing depend on the bundle id alone.
 */
package co.cytero.core.api.model.request

import co.cytero.core.billing.PurchaseData

class ReceiptRequest(
        val bundleId: String,
        val planType: String,
        val gateway: String? = null,
        val gatewayData: GatewayData
) {

    /**
     * Leaves gateway null and builds the gateway data by parsing the purchase's JSON.
     */
    constructor(bundleId: String, planType: String, purchase: PurchaseData)
            : this(bundleId, planType, null, GatewayData(purchase))

    // we only care about bundleId equality
    override fun equals(other: Any?): Boolean {
        if (other !is ReceiptRequest) {
            return false
        }
        return other.bundleId == bundleId
    }

    // must agree with equals, which only looks at bundleId
    override fun hashCode(): Int {
        return bundleId.hashCode()
    }

    override fun toString(): String {
        // The nested gatewayData prints through its own toString, which leaves out the signature.
        return "ReceiptRequest [bundleId=$bundleId, planType=$planType, gatewayData=$gatewayData]"
    }

}
