package co.cytero.videoapp.paywall.domain.entities

class PayWallSubscription(
    val id: String,
    val productId: String,
    val name: String,
    val price: String?,
    val paymentFrequency: String,
    val trialDuration: TrialDuration
) {
    /**
     * An empty unit means the subscription has no trial.
     */
    class TrialDuration(val duration: Int, val unit: String)
}
