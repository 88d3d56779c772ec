/*
 * Chooses the navigation action for a clicked search result from its concrete type. Movies and
 * series open details, while videos and moments open the player.
 */
package co.cytero.tvapp.features.search.presentation.viewmodels.mappers

import co.cytero.common.patterns.Mapper
import co.cytero.search.expose.services.entities.MomentSearchItem
import co.cytero.search.expose.services.entities.MovieSearchItem
import co.cytero.search.expose.services.entities.SearchItem
import co.cytero.search.expose.services.entities.SeriesSearchItem
import co.cytero.search.expose.services.entities.VideoSearchItem
import co.cytero.tvapp.features.search.navigation.MomentRef
import co.cytero.tvapp.features.search.navigation.MovieRef
import co.cytero.tvapp.features.search.navigation.SeriesRef
import co.cytero.tvapp.features.search.navigation.VideoRef
import co.cytero.tvapp.features.search.presentation.viewmodels.SearchViewModel.NavigationAction

internal class ItemClickNavigationActionMapper : Mapper<SearchItem, NavigationAction> {
    /**
     * The expression `when` has no else branch, so every SearchItem subtype must be matched here.
     * A new subtype fails to compile until it gets a branch. SeriesRef takes only the id.
     * MomentRef also carries the timemarker, alongside the id and channel code.
     */
    override fun map(from: SearchItem): NavigationAction =
        when (from) {
            is MovieSearchItem -> NavigationAction.GoToDetails(MovieRef(from.id, from.channelCode))
            is SeriesSearchItem -> NavigationAction.GoToDetails(SeriesRef(from.id))
            is VideoSearchItem -> NavigationAction.GoToPlayer(VideoRef(from.id, from.channelCode))
            is MomentSearchItem -> NavigationAction.GoToPlayer(MomentRef(from.id, from.channelCode, from.timemarker))
        }
}
