/*
 * Turns the subscription list into perks. Only a subscription whose id equals the funnel's bundle
 * id and whose trial unit is non-empty becomes a trial perk, carrying that trial's duration and
 * unit.
 */
package co.cytero.videoapp.paywall.data.services

import co.cytero.videoapp.paywall.domain.entities.Perk
import co.cytero.videoapp.paywall.domain.repositories.PayWallSubscriptionRepository
import co.cytero.videoapp.paywall.domain.services.PerksService
import co.cytero.videoapp.paywall.expose.dependencies.services.ExternalFunnelProvider
import io.reactivex.Single

/**
 * The funnel bundle's trial, when it has one, is its perk.
 */
class PerksServiceImpl(
    private val subscriptionRepository: PayWallSubscriptionRepository,
    private val funnelProvider: ExternalFunnelProvider
) : PerksService {
    /**
     * getBundleId is called again for each subscription while filtering. No match, or a match with
     * an empty unit, gives an empty list. If two subscriptions share the bundle id and both have
     * trials, two perks result.
     */
    override fun getPerks(): Single<List<Perk>> =
        subscriptionRepository.getSubscriptions().map { list ->
            list.filter { it.id == funnelProvider.getBundleId() && it.trialDuration.unit.isNotEmpty() }
                .map { Perk.Trial(it.trialDuration.duration, it.trialDuration.unit) }
        }
}
