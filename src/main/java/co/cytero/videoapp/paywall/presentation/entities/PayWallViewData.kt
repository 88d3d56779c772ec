/*
 * Ready-to-show paywall texts and perk rows built from one subscription.
 */
package co.cytero.videoapp.paywall.presentation.entities

class PayWallViewData(
    val title: String,
    val priceDescription: String,
    val buyButtonTitle: String,
    val perks: List<PerkStatus>
)
