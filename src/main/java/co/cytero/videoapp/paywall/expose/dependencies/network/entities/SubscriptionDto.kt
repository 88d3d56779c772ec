package co.cytero.videoapp.paywall.expose.dependencies.network.entities

/**
 * A bundle on sale: its store product, its name, its price for how often it is paid, and its trial.
 */
class SubscriptionDto(
    val id: String,
    val productId: String,
    val name: String,
    val price: String?,
    val paymentFrequency: String,
    val trialDuration: Int,
    val trialDurationUnit: String?
)
