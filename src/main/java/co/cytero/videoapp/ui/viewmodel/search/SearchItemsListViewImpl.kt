/*
 * Builds the paginated grid of search results for one content type and keeps its column count in
 * step with the parent's width. createListView wraps a pagination adapter and the single shared
 * GridLayoutManager in a BaseListWithPagination.View, taking the error, empty and inline-error
 * texts from the type's string resources. updateSpanCount resizes that same manager, either at
 * once or after the parent's next layout. Each row holder binds one item view model to a view
 * built over its inflated row, and releases the model on unbind.
 */
package co.cytero.videoapp.ui.viewmodel.search

import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.core.view.ViewCompat
import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.GridLayoutManager

import co.cytero.core.data.entity.search.SearchItem
import co.cytero.core.ui.viewmodel.base.BaseListWithPagination
import co.cytero.core.ui.viewmodel.search.SearchItemsList
import co.cytero.core.ui.viewmodel.search.items.SearchListItemBase
import co.cytero.extenstions.dpToPx
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.viewmodel.search.items.SearchListItemLiveEvent
import co.cytero.videoapp.ui.viewmodel.search.items.SearchListItemMovie
import co.cytero.videoapp.ui.viewmodel.search.items.SearchListItemSeries
import co.cytero.videoapp.ui.viewmodel.search.items.SearchListItemVideo

class SearchItemsListViewImpl(
    private val parent: ViewGroup
) : SearchItemsList.View {
    private val resources = parent.resources

    /**
     * Gap in pixels, used both between columns and at the edges when the span count is worked out.
     */
    private val space = 8.dpToPx(parent.context)
    /**
     * One instance per object, shared by updateSpanCount and every list from createListView, so a
     * span change reaches whichever list uses it; the two columns are only the value before the
     * first update.
     */
    private val gridLayoutManager = GridLayoutManager(
        parent.context,
        2
    )

    override fun updateSpanCount(type: SearchItemsList.ViewItemsType) {
        // As many columns as fit into the parent width, with spacing between items
        if (ViewCompat.isLaidOut(parent) && !parent.isLayoutRequested) {
            val parentWidth = parent.width
            val itemWidth = resources.getDimensionPixelSize(type.itemWidth)
            // The leading space term lets n items fit with n + 1 gaps. For example, with a 1080px
            // parent, 24px space and 300px items, (1080 - 24) / (300 + 24) = 1056 / 324, which
            // integer division cuts to 3 columns.
            val spanCount = (parentWidth - space) / (itemWidth + space)
            gridLayoutManager.spanCount = spanCount
        } else {
            // The parent has no settled width yet, so the same sum runs after the next layout pass
            // using the captured type; every such call adds its own one-shot callback.
            parent.doOnLayout {
                val parentWidth = parent.width
                val itemWidth = resources.getDimensionPixelSize(type.itemWidth)
                val spanCount = (parentWidth - space) / (itemWidth + space)
                gridLayoutManager.spanCount = spanCount
            }
        }
    }

    override fun createListView(type: SearchItemsList.ViewItemsType): BaseListWithPagination.View<SearchListItemBase.ViewModel<SearchItem, SearchListItemBase.View>, SearchItem> {
        val listAdapter = BaseListWithPagination.Adapter<SearchListItemBase.ViewModel<SearchItem, SearchListItemBase.View>, SearchItem>(
            inlineErrorText = resources.getString(type.inlineErrorMessage),
            errorLayoutId = R.layout.list_item_search_error_row,
            loadingLayoutId = R.layout.list_item_search_loading_row,
            createViewHolder = { parent ->
                when (type) {
                    // The holder is chosen from the list's type and not from each item, so every
                    // row in one list gets the same holder class and layout.
                    SearchItemsList.ViewItemsType.Movie -> MovieViewHolder(parent)
                    SearchItemsList.ViewItemsType.Series -> SeriesViewHolder(parent)
                    SearchItemsList.ViewItemsType.Live -> LiveViewHolder(parent)
                    SearchItemsList.ViewItemsType.Video -> VideoViewHolder(parent)
                }
            })
        return BaseListWithPagination.View.Impl(parent
            = parent,
            errorMessage = resources.getString(type.errorMessage),
            emptyMessage = resources.getString(type.noItemsMessage),
            layoutManager = gridLayoutManager,
            adapter = listAdapter)
    }

    private abstract class BaseViewHolder<out S : SearchItem, V : SearchListItemBase.View, VM : SearchListItemBase.ViewModel<S, V>>(
        parent: ViewGroup,
        @LayoutRes layoutId: Int
    ) : BaseListWithPagination.DataViewHolder<VM, SearchItem>(parent, layoutId) {

        /**
         * Kept so unbind can release the model that was last bound; it is null before the first
         * bind and after unbind.
         */
        private var model: VM? = null

        override fun bind(item: VM, onItemSelected: (SearchItem) -> Unit) {
            model = item
            item.bind(view, onItemSelected)
        }

        override fun unbind() {
            // Calling this twice, or before any bind, does nothing because of the null check.
            model?.unbind()
            model = null
        }

        /**
         * Built by each subclass over itemView when the holder is constructed, so one view object
         * serves every model bound to this holder.
         */
        protected abstract val view: V
    }

    private class MovieViewHolder(parent: ViewGroup) : BaseViewHolder<SearchItem.Movie, SearchListItemMovie.View, SearchListItemMovie.ViewModel>(
        parent,
        R.layout.list_item_search_movie_type
    ) {
        override val view: SearchListItemMovie.View = SearchListItemMovie.View.Impl(itemView)
    }

    /**
     * Uses the same row layout as MovieViewHolder but wraps it in the series view.
     */
    private class SeriesViewHolder(parent: ViewGroup) : BaseViewHolder<SearchItem.Series, SearchListItemSeries.View, SearchListItemSeries.ViewModel>(
        parent,
        R.layout.list_item_search_movie_type
    ) {
        override val view: SearchListItemSeries.View = SearchListItemSeries.View.Impl(itemView)
    }

    private class LiveViewHolder(parent: ViewGroup) : BaseViewHolder<SearchItem.LiveEvent, SearchListItemLiveEvent.View, SearchListItemLiveEvent.ViewModel>(
        parent,
        R.layout.list_item_search_live_event_type
    ) {
        override val view: SearchListItemLiveEvent.View = SearchListItemLiveEvent.View.Impl(itemView)
    }

    private class VideoViewHolder(parent: ViewGroup) : BaseViewHolder<SearchItem.Video, SearchListItemVideo.View, SearchListItemVideo.ViewModel>(
        parent,
        R.layout.list_item_search_video_type
    ) {
        override val view: SearchListItemVideo.View = SearchListItemVideo.View.Impl(itemView)
    }
}
