package co.cytero.core.api.model

import java.io.Serializable
import java.util.Date

/**
 * A bundle the user bought, with the state of its purchase.
 */
class PurchasedSubscription(
    val bundleId: String,
    val title: String?,
    val purchaseId: String,
    val purchaseStatus: String?,
    val isRecurring: Boolean,
    val purchaseAvailableTo: Date?,
    val channels: Array<String>,
    val planType: String,
    val price: String?,
    val annualPrice: String?
) : Serializable
