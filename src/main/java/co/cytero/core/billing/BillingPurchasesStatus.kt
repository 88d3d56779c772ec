/*
 * Events of a store purchase flow. Initiated carries the offered price, and Success.Purchased
 * carries the purchase data with currency and price. Failed and Cancelled carry nothing.
 */
package co.cytero.core.billing

sealed class BillingPurchasesStatus {

    class Initiated(
        val bundleId: String,
        val paymentFrequency: String,
        val currency: String,
        val price: Double
    ) : BillingPurchasesStatus()

    sealed class Success(
        val bundleId: String,
        val paymentFrequency: String,
        val data: PurchaseData
    ) : BillingPurchasesStatus() {

        class Purchased(
            bundleId: String,
            paymentFrequency: String,
            data: PurchaseData,
            val currency: String,
            val price: Double
        ) : Success(bundleId, paymentFrequency, data)
    }

    /**
     * Singletons, so they are matched with is or by identity.
     */
    object Failed : BillingPurchasesStatus()

    object Cancelled : BillingPurchasesStatus()
}
