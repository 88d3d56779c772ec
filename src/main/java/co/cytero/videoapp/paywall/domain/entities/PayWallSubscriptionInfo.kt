/*
 * Pairs one paywall subscription with the perks listed alongside it.
 */
package co.cytero.videoapp.paywall.domain.entities

class PayWallSubscriptionInfo(
    val subscription: PayWallSubscription,
    val perks: List<Perk>
)
