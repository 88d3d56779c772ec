package co.cytero.videoapp.paywall.presentation.viewmodel.mappers.price

import co.cytero.common.patterns.Mapper
import co.cytero.videoapp.paywall.domain.entities.PayWallSubscription

/**
 * A subscription with a trial (non-empty unit) is described by its trial and the price after it,
 * others by their price.
 */
class PriceDescriptionMapper(
    private val trialPriceMapper: Mapper<PayWallSubscription, String>,
    private val fullPriceMapper: Mapper<PayWallSubscription, String>
) : Mapper<PayWallSubscription, String> {
    override fun map(from: PayWallSubscription) =
        if (from.trialDuration.unit.isNotEmpty()) trialPriceMapper.map(from) else fullPriceMapper.map(from)
}
