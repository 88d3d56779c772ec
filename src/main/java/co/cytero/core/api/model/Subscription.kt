package co.cytero.core.api.model

import java.io.Serializable

/**
 * A bundle that can be bought in the app.
 */
class Subscription(
    val id: String,
    val productId: String,
    val name: String,
    val description: String?,
    val price: String?,
    val annualPrice: String?,
    val trialDuration: Int,
    val trialDurationUnit: String?,
    val planType: String,
    val providerName: String,
    val channels: Array<String>
) : Serializable {
    /** The plan type is the payment frequency a purchase is made with; none when the bundle has no plan. */
    val paymentFrequency: String?
        get() = planType.ifEmpty { null }

    companion object {
        const val PLAN_ANNUAL = "annual"
        const val PLAN_MONTHLY = "monthly"
        const val PLAN_ONE_TIME = "one_time"
    }
}
