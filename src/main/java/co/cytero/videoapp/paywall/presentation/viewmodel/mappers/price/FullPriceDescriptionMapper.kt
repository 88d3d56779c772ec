package co.cytero.videoapp.paywall.presentation.viewmodel.mappers.price

import co.cytero.common.patterns.Mapper
import co.cytero.common.platform.StringResources
import co.cytero.videoapp.R
import co.cytero.videoapp.paywall.domain.entities.PayWallSubscription

class FullPriceDescriptionMapper(
    private val stringResources: StringResources
) : Mapper<PayWallSubscription, String> {
    override fun map(from: PayWallSubscription): String = when (from.paymentFrequency.lowercase()) {
        "monthly", "month" -> stringResources.getString(R.string.per_month)
        "yearly", "annual", "year" -> stringResources.getString(R.string.per_year)
        else -> from.paymentFrequency
    }
}
