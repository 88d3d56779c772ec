/*
 * Maps search results one-to-one, in order, into view data. Series and movies become posters and
 * every other item becomes a thumbnail.
 */
package co.cytero.tvapp.features.search.presentation.viewmodels.mappers

import co.cytero.common.patterns.Mapper
import co.cytero.search.expose.services.entities.MovieSearchItem
import co.cytero.search.expose.services.entities.SearchItem
import co.cytero.search.expose.services.entities.SeriesSearchItem
import co.cytero.tvapp.features.search.presentation.viewdata.SearchItemViewData
import javax.inject.Inject

internal class SearchItemsMapper @Inject constructor() : Mapper<List<SearchItem>, List<SearchItemViewData>> {
    override fun map(from: List<SearchItem>): List<SearchItemViewData> =
        from.map { mapSingle(it) }

    /**
     * Any item that is neither series nor movie, such as a video, becomes a thumbnail. Its
     * publishDate is always the fixed text "no date" rather than a value from the item.
     */
    private fun mapSingle(from: SearchItem): SearchItemViewData =
        if (from is SeriesSearchItem || from is MovieSearchItem) SearchItemViewData.PosterSearchViewData(
            from.id,
            from.title,
            from.cover
        ) else SearchItemViewData.ThumbnailSearchViewData(
            from.id,
            from.title,
            from.cover,
            "no date"
        )
}
