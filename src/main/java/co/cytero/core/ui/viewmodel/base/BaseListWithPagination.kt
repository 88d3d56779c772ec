/*
 * Builds a paged list screen from three parts: Adapter draws item rows plus at most one footer
 * row, View.Impl puts the adapter in a RecyclerView beside a message TextView, and ListViewModel
 * drives both. Binding the Loading footer makes the adapter emit onLoadMore. The view model then
 * pushes the last loaded page into pageRequests, and the caller's loadPages function turns each
 * request into a PageViewData that comes back to onPage on the main scheduler. onPage replaces or
 * extends the items, keeps the page as lastPage and chooses the footer; a tap on the Error footer
 * emits onRetry, which asks for the same page again. Items that are Disposable are disposed when a
 * first page replaces them, on refresh and on dispose.
 */
package co.cytero.core.ui.viewmodel.base

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.ui.viewmodel.PageViewData
import co.cytero.videoapp.R

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * A list that loads its items page by page: the next page is asked for when the list reaches its
 * end, and a failed page can be asked for again from its error row.
 */
object BaseListWithPagination {

    /**
     * The row after the items: none, more items loading, or the last page failed.
     */
    enum class Footer { None, Loading, Error }

    interface View<VM, T : Any> {

        val onItemSelected: Observable<T>

        val onLoadMore: Observable<Unit>

        val onRetry: Observable<Unit>

        fun showItems(items: List<VM>, footer: Footer)

        fun showLoading()

        fun showError()

        fun showEmpty()

        fun clear()

        /**
         * Shows the list in the RecyclerView R.id.list of parent, and the messages in the TextView
         * R.id.empty.
         */
        class Impl<VM, T : Any>(
            parent: ViewGroup,
            private val errorMessage: String,
            private val emptyMessage: String,
            layoutManager: RecyclerView.LayoutManager,
            private val adapter: Adapter<VM, T>
        ) : View<VM, T> {

            // Both ids must exist under parent; a missing one leaves findViewById with null, which
            // fails when it is stored in these non-null fields.
            private val list: RecyclerView = parent.findViewById(R.id.list)
            private val message: TextView = parent.findViewById(R.id.empty)

            init {
                list.layoutManager = layoutManager
                list.adapter = adapter
            }

            // The view's streams are the adapter's own subjects, so row taps and footer binds
            // reach the view model directly.
            override val onItemSelected: Observable<T> = adapter.onItemSelected
            override val onLoadMore: Observable<Unit> = adapter.onLoadMore
            override val onRetry: Observable<Unit> = adapter.onRetry

            // The message is hidden first so it never stays over the items.
            override fun showItems(items: List<VM>, footer: Footer) {
                message.visibility = android.view.View.GONE
                adapter.setItems(items, footer)
            }

            // Loading is an empty list with only the loading footer. Binding that footer fires
            // onLoadMore, which ListViewModel ignores while a request is in flight or before any
            // page exists.
            override fun showLoading() = showItems(emptyList(), Footer.Loading)

            override fun showError() = showMessage(errorMessage)

            override fun showEmpty() = showMessage(emptyMessage)

            override fun clear() = showItems(emptyList(), Footer.None)

            // Empties the adapter so that the message shows alone.
            private fun showMessage(text: String) {
                adapter.setItems(emptyList(), Footer.None)
                message.text = text
                message.visibility = android.view.View.VISIBLE
            }
        }
    }

    /**
     * Rows for the items, built by createViewHolder, then the footer row: the loading row asks for
     * the next page when shown, a tap on the error row asks again.
     */
    class Adapter<VM, T : Any>(
        private val inlineErrorText: String,
        @LayoutRes private val errorLayoutId: Int,
        @LayoutRes private val loadingLayoutId: Int,
        private val createViewHolder: (ViewGroup) -> DataViewHolder<VM, T>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * PublishSubjects pass events only to current subscribers; an event emitted before
         * ListViewModel subscribes is lost.
         */
        val onItemSelected = PublishSubject.create<T>()
        val onLoadMore = PublishSubject.create<Unit>()
        val onRetry = PublishSubject.create<Unit>()

        private var items: List<VM> = emptyList()
        /**
         * Footer.None adds no row; Loading or Error adds one row after the items.
         */
        private var footer = Footer.None

        fun setItems(items: List<VM>, footer: Footer) {
            this.items = items
            this.footer = footer
            // This rebinds every visible row, so a loading footer that is on screen is bound again
            // and emits another onLoadMore each time items are set.
            notifyDataSetChanged()
        }

        /**
         * Example: 20 items with a Loading footer give 21 rows; with None they give 20.
         */
        override fun getItemCount() = items.size + if (footer == Footer.None) 0 else 1

        /**
         * Item rows use TYPE_ITEM (-1) and the footer row uses its Footer ordinal (1 for Loading,
         * 2 for Error), so the two kinds never share a view type.
         */
        override fun getItemViewType(position: Int) = if (position < items.size) TYPE_ITEM else footer.ordinal

        /**
         * The else branch would also take Footer.None's ordinal 0, but None adds no row.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
            TYPE_ITEM -> createViewHolder(parent)
            // The root view of the error layout must be a TextView, or this cast throws.
            Footer.Error.ordinal -> FooterViewHolder(parent, errorLayoutId).apply {
                (itemView as TextView).text = inlineErrorText
                // The listener is set once per created holder, and every tap emits onRetry.
                itemView.setOnClickListener { onRetry.onNext(Unit) }
            }
            else -> FooterViewHolder(parent, loadingLayoutId)
        }

        /**
         * A footer row only acts when the current footer is Loading; its binding signals that the
         * end of the list is being laid out.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is DataViewHolder<*, *>) {
                // The cast is unchecked at runtime; item holders come only from createViewHolder,
                // which returns DataViewHolder<VM, T>.
                @Suppress("UNCHECKED_CAST")
                (holder as DataViewHolder<VM, T>).bind(items[position]) { onItemSelected.onNext(it) }
            } else if (footer == Footer.Loading) {
                onLoadMore.onNext(Unit)
            }
        }

        /**
         * Item rows get unbind when the RecyclerView recycles them; footer rows are skipped.
         */
        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            (holder as? DataViewHolder<*, *>)?.unbind()
        }

        private class FooterViewHolder(parent: ViewGroup, @LayoutRes layoutId: Int) :
            RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))

        private companion object {
            /**
             * -1 stays clear of every Footer ordinal, since ordinals start at 0.
             */
            const val TYPE_ITEM = -1
        }
    }

    abstract class DataViewHolder<out VM, T>(
        parent: ViewGroup,
        @LayoutRes layoutId: Int
    ) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {

        abstract fun bind(item: @UnsafeVariance VM, onItemSelected: (T) -> Unit)

        abstract fun unbind()
    }

    interface ViewModel<VM, T : Any> : Disposable {

        val onItemSelected: Observable<T>

        /**
         * Drops the items and loads the first page again; quietly shows no loading row.
         */
        fun refresh(quietly: Boolean)

        operator fun plusAssign(disposable: Disposable)
    }

    interface Factory {

        /**
         * loadPages turns each page request (the last page loaded, or None for the first) into
         * the page's result.
         */
        fun <VM : Disposable, T : Any> createList(
            view: View<VM, T>,
            loadPages: (Observable<Optional<PageViewData.Success<VM>>>) -> Observable<PageViewData<VM>>
        ): ViewModel<VM, T>

        class Impl(private val schedulers: SchedulersSet) : Factory {
            override fun <VM : Disposable, T : Any> createList(
                view: View<VM, T>,
                loadPages: (Observable<Optional<PageViewData.Success<VM>>>) -> Observable<PageViewData<VM>>
            ): ViewModel<VM, T> = ListViewModel(view, schedulers, loadPages)
        }
    }

    private class ListViewModel<VM, T : Any>(
        private val view: View<VM, T>,
        schedulers: SchedulersSet,
        loadPages: (Observable<Optional<PageViewData.Success<VM>>>) -> Observable<PageViewData<VM>>
    ) : ViewModel<VM, T> {

        private val disposables = CompositeDisposable()
        /**
         * Each value names the page to continue from: None asks for the first page, Some(last)
         * asks for the page after it.
         */
        private val pageRequests = PublishSubject.create<Optional<PageViewData.Success<VM>>>()
        private val refreshRequests = PublishSubject.create<Boolean>()
        /**
         * The items of all pages loaded so far, in order.
         */
        private var items: List<VM> = emptyList()
        private var lastPage: Optional<PageViewData.Success<VM>> = None
        /**
         * True from a request until its result reaches onPage; load-more events in between are
         * ignored.
         */
        private var loading = false

        override val onItemSelected: Observable<T> = view.onItemSelected

        init {
            // loadPages receives requests on the io scheduler, and its results are handled on
            // main, where items and lastPage are read and written.
            disposables.add(
                loadPages(pageRequests.observeOn(schedulers.io))
                    .observeOn(schedulers.main)
                    .subscribe(::onPage)
            )
            // Refreshes may come from any thread; the view is touched on the main one.
            disposables.add(refreshRequests.observeOn(schedulers.main).subscribe { quietly ->
                disposeItems()
                items = emptyList()
                lastPage = None
                // clear shows nothing, and showLoading shows only the loading footer. Items are
                // already empty in both cases, so old results never show while the new first page
                // loads.
                if (quietly) view.clear() else view.showLoading()
                request(None)
            })
            disposables.add(view.onLoadMore.subscribe {
                val page = lastPage.toNullable()
                // Asks for the next page only when nothing is loading, a page exists and fewer
                // items are held than the total. Example: 40 held of a total 45 asks again; 45 of
                // 45 does not.
                if (!loading && page != null && items.size < page.totalItems) request(lastPage)
            })
            disposables.add(view.onRetry.subscribe {
                // The error footer is swapped for the loading one so the list shows progress. The
                // repeated request continues after lastPage, or asks for the first page if none
                // has loaded.
                view.showItems(items, Footer.Loading)
                request(lastPage)
            })
        }

        override fun refresh(quietly: Boolean) = refreshRequests.onNext(quietly)

        private fun request(previous: Optional<PageViewData.Success<VM>>) {
            loading = true
            // loading is set before emitting, so load-more events that arrive before the result
            // are ignored.
            pageRequests.onNext(previous)
        }

        private fun onPage(page: PageViewData<VM>) {
            loading = false
            // An error with no items shows the full-screen error message. With items, the items
            // are kept and the tappable Error footer is added.
            when (page) {
                is PageViewData.Success -> {
                    // A first page replaces everything, so the held item view models are disposed
                    // before the list is swapped.
                    if (page.isFirstPage) disposeItems()
                    items = if (page.isFirstPage) page.pageItems else items + page.pageItems
                    lastPage = Some(page)
                    when {
                        items.isEmpty() -> view.showEmpty()
                        // The Loading footer stays only while the total is not reached and the
                        // last page brought items. Example: with a total of 45, a page of 20 that
                        // brings the count to 40 keeps Loading, but a later empty page leaves 40
                        // items and no footer.
                        items.size < page.totalItems && page.pageItems.isNotEmpty() -> view.showItems(items, Footer.Loading)
                        else -> view.showItems(items, Footer.None)
                    }
                }
                is PageViewData.Error -> if (items.isEmpty()) view.showError() else view.showItems(items, Footer.Error)
                is PageViewData.Nothing -> view.clear()
            }
        }

        override fun plusAssign(disposable: Disposable) {
            disposables.add(disposable)
        }

        override fun dispose() {
            disposables.dispose()
            // Once the subscriptions have stopped, no page can replace the items, so the ones
            // disposed here are the last.
            disposeItems()
        }

        private fun disposeItems() {
            // Only items that are Disposable are disposed; others are left as they are.
            items.forEach { (it as? Disposable)?.dispose() }
        }

        override fun isDisposed() = disposables.isDisposed
    }
}
