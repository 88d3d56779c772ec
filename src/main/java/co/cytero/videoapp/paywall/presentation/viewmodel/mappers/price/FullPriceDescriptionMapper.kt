/*
 * Renders a subscription's full price and billing period as one space-joined string.
 */
package co.cytero.videoapp.paywall.presentation.viewmodel.mappers.price

import co.cytero.common.patterns.Mapper
import co.cytero.common.platform.StringResources
import co.cytero.videoapp.R
import co.cytero.videoapp.paywall.domain.entities.PayWallSubscription

/**
 * A null price is dropped. A known frequency in any case becomes the per-month or per-year text,
 * and anything else stays raw: a null price with "weekly" gives just "weekly".
 */
class FullPriceDescriptionMapper(
    private val stringResources: StringResources
) : Mapper<PayWallSubscription, String> {
    /** The price as the subscriptions list shows it, "$4.99 per month". */
    override fun map(from: PayWallSubscription): String = listOfNotNull(from.price?.let { "$$it" }, when (from.paymentFrequency.lowercase()) {
        "monthly", "month" -> stringResources.getString(R.string.per_month)
        "yearly", "annual", "year" -> stringResources.getString(R.string.per_year)
        else -> from.paymentFrequency
    }).joinToString(" ")
}
