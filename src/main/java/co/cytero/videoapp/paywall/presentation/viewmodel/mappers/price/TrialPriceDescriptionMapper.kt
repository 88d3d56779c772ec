package co.cytero.videoapp.paywall.presentation.viewmodel.mappers.price

import co.cytero.common.patterns.Mapper
import co.cytero.common.platform.StringResources
import co.cytero.videoapp.R
import co.cytero.videoapp.paywall.domain.entities.PayWallSubscription

class TrialPriceDescriptionMapper(
    private val stringResources: StringResources
) : Mapper<PayWallSubscription, String> {
    override fun map(from: PayWallSubscription): String = stringResources.getString(
        R.string.trial_format,
        "${from.trialDuration.duration} ${from.trialDuration.unit}"
    )
}
