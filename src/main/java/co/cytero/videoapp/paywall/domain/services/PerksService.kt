/*
 * Supplies the paywall's perks as one list, emitted once.
 */
package co.cytero.videoapp.paywall.domain.services

import co.cytero.videoapp.paywall.domain.entities.Perk
import io.reactivex.Single

interface PerksService {
    fun getPerks(): Single<List<Perk>>
}
