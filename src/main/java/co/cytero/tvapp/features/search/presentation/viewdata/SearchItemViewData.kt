/*
 * UI models for search results, split into a poster form and a thumbnail form that adds a publish
 * date. Both expose id, title and cover through the shared base, so lists can hold either form.
 */
package co.cytero.tvapp.features.search.presentation.viewdata

/**
 * Sealed, so a `when` over these two subclasses needs no else branch.
 */
sealed class SearchItemViewData {
    abstract val id: String
    abstract val title: String
    abstract val cover: String

    data class PosterSearchViewData(
        override val id: String,
        override val title: String,
        override val cover: String,
    ) : SearchItemViewData()

    data class ThumbnailSearchViewData(
        override val id: String,
        override val title: String,
        override val cover: String,
        val publishDate: String
    ) : SearchItemViewData()
}
