/*
 * Describes a trial subscription as its trial, followed by the price charged after it.
 */
package co.cytero.videoapp.paywall.presentation.viewmodel.mappers.price

import co.cytero.common.patterns.Mapper
import co.cytero.common.platform.StringResources
import co.cytero.videoapp.R
import co.cytero.videoapp.paywall.domain.entities.PayWallSubscription

class TrialPriceDescriptionMapper(
    private val stringResources: StringResources
) : Mapper<PayWallSubscription, String> {
    /**
     * The after-trial price reads the same as a plain price. Duration 7 with unit "day" fills the
     * trial format with "7 day", which goes into the outer format with the full price.
     */
    private val fullPriceMapper = FullPriceDescriptionMapper(stringResources)

    /** The trial, then the price paid after it: "7 day free trial, then $4.99 per month". */
    override fun map(from: PayWallSubscription): String = stringResources.getString(
        R.string.pay_wall_trial_then_price,
        stringResources.getString(R.string.trial_format, "${from.trialDuration.duration} ${from.trialDuration.unit}"),
        fullPriceMapper.map(from)
    )
}
