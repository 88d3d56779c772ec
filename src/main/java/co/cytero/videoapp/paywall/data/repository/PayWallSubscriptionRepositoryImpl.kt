/*
 * Fetches the subscriptions from the external API and turns each DTO into a PayWallSubscription,
 * keeping the list's order. A null trial unit becomes an empty string, which the perks service
 * reads as no trial.
 */
package co.cytero.videoapp.paywall.data.repository

import co.cytero.videoapp.paywall.domain.entities.PayWallSubscription
import co.cytero.videoapp.paywall.domain.repositories.PayWallSubscriptionRepository
import co.cytero.videoapp.paywall.expose.dependencies.network.ExternalSubscriptionApi
import co.cytero.videoapp.paywall.expose.dependencies.network.entities.SubscriptionDto
import io.reactivex.Single

class PayWallSubscriptionRepositoryImpl(
    private val subscriptionApi: ExternalSubscriptionApi
) : PayWallSubscriptionRepository {

    override fun getSubscriptions(): Single<List<PayWallSubscription>> =
        subscriptionApi.getSubscriptions().map { list -> list.map(::map) }

    /**
     * Fields are copied one to one; only the trial unit gets a default.
     */
    private fun map(dto: SubscriptionDto) = PayWallSubscription(
        dto.id,
        dto.productId,
        dto.name,
        dto.price,
        dto.paymentFrequency,
        PayWallSubscription.TrialDuration(dto.trialDuration, dto.trialDurationUnit ?: "")
    )
}
