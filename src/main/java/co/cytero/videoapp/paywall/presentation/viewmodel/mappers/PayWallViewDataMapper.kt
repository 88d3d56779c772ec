/*
 * Builds the paywall's view data from one subscription and its perks, handing each text to an
 * injected mapper.
 */
package co.cytero.videoapp.paywall.presentation.viewmodel.mappers

import co.cytero.common.patterns.Mapper
import co.cytero.videoapp.paywall.domain.entities.PayWallSubscription
import co.cytero.videoapp.paywall.domain.entities.PayWallSubscriptionInfo
import co.cytero.videoapp.paywall.domain.entities.Perk
import co.cytero.videoapp.paywall.presentation.entities.PayWallViewData
import co.cytero.videoapp.paywall.presentation.entities.PerkStatus

class PayWallViewDataMapper(
    private val priceDescriptionMapper: Mapper<PayWallSubscription, String>,
    private val buyTitleMapper: Mapper<PayWallSubscription, String>,
    private val perkStatusMapper: Mapper<List<Perk>, List<PerkStatus>>
) : Mapper<PayWallSubscriptionInfo, PayWallViewData> {
    /**
     * The name becomes the title unchanged. The price and button texts come from the subscription
     * and the rows from the perk list, passed in PayWallViewData's constructor order.
     */
    override fun map(from: PayWallSubscriptionInfo) = PayWallViewData(
        from.subscription.name,
        priceDescriptionMapper.map(from.subscription),
        buyTitleMapper.map(from.subscription),
        perkStatusMapper.map(from.perks)
    )
}
