/*
 * Maps paywall perks to display statuses one for one, keeping their order. Trial perks become
 * highlighted formatted text, and default perks pass their title through as a normal status.
 */
package co.cytero.videoapp.paywall.presentation.viewmodel.mappers.perks

import co.cytero.common.patterns.Mapper
import co.cytero.common.platform.StringResources
import co.cytero.videoapp.R
import co.cytero.videoapp.paywall.domain.entities.Perk
import co.cytero.videoapp.paywall.presentation.entities.PerkStatus

class PerksStatusMapper(
    private val stringResources: StringResources
) : Mapper<List<Perk>, List<PerkStatus>> {
    override fun map(from: List<Perk>) = from.map(::mapSingle)

    /**
     * The duration and the unit with its first letter capitalized are the format arguments, so 7
     * and "days" are passed as 7 and "Days".
     */
    private fun mapSingle(from: Perk) = when (from) {
        is Perk.Trial -> PerkStatus.Highlighted(
            stringResources.getString(
                R.string.paywall_free_trial_perk,
                from.duration,
                from.unit.capitalize()
            )
        )
        is Perk.Default -> PerkStatus.Normal(from.title)
    }
}
