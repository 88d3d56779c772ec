/*
 * Picks the paywall purchase button label for a subscription. A non-empty trial duration unit
 * selects the "with trial" string, and any other value, including an empty unit, selects the "no
 * trial" string.
 */
package co.cytero.videoapp.paywall.presentation.viewmodel.mappers

import co.cytero.common.patterns.Mapper
import co.cytero.common.platform.StringResources
import co.cytero.videoapp.R
import co.cytero.videoapp.paywall.domain.entities.PayWallSubscription

class BuyTitleMapper(
        private val stringResources: StringResources
) : Mapper<PayWallSubscription, String> {
    override fun map(from: PayWallSubscription): String {
        return if (from.trialDuration.unit.isNotEmpty()) {
            stringResources.getString(R.string.pay_wall_subscribe_with_trial_button)
        } else {
            stringResources.getString(R.string.pay_wall_subscribe_no_trial_button)
        }
    }
}
