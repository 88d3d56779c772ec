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
    val amountMonthly: String?,
    val amountYearly: String?,
    val trialDuration: Int,
    val trialDurationUnit: String?,
    val planType: String,
    val providerName: String,
    val channels: Array<String>
) : Serializable
