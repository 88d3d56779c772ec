/*
 * Wires a paged source of VideoItem to a RecyclerView of library rows. ViewModel.Impl keeps only
 * the source's Data states and maps each VideoItem to a Poster, picking the image and content type
 * from series and movie checks. It appends a Progress row when more pages exist and pushes the
 * list to View.setData on the main scheduler. View.Impl builds a composite adapter from the poster
 * and loading adapters given by AdapterProvider and routes clicks and long clicks into subjects
 * that the ViewModel re-exposes. The adapter's loadMoreSignal becomes needLoadMore, which the
 * ViewModel turns into source.loadMore calls.
 */
package co.cytero.videoapp.ui.viewmodel.myLibrary.list

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.api.model.VideoItem
import co.cytero.core.data.source.PagedSource
import co.cytero.core.data.source.State
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.extenstions.find
import co.cytero.extenstions.rx2.AddDisposable
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.viewmodel.myLibrary.list.adapter.BaseLoadingAdapter
import co.cytero.videoapp.ui.viewmodel.myLibrary.list.adapter.MyLibraryListCompositeDelegateAdapter
import co.cytero.videoapp.ui.viewmodel.myLibrary.list.adapter.PosterAdapter
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

@Suppress("SpellCheckingInspection")
object MyLibraryList {

    interface ViewModel : Disposable, AddDisposable {

        val onItemSelected: Observable<MyLibraryItem.Poster>
        val longClick: Observable<MyLibraryItem.Poster>

        class Impl(
                view: View,
                source: PagedSource<VideoItem>,
                schedulers: SchedulersSet
        ) : BaseViewModel(), ViewModel {

            // The view's click streams are passed through unchanged, with no mapping or scheduler
            // switch.
            override val onItemSelected = view.selectedItem
            override val longClick = view.longClick

            init {

                // The view's destroy call is registered as a disposable beside the subscriptions
                // below.
                plusAssign(Observables.doOnDispose { view.destroy() })
                // The cast is needed because a Class object cannot carry the VideoItem type
                // argument. ofType filters by runtime class only, so every other State is dropped
                // before the mapping.
                @Suppress("UNCHECKED_CAST")
                plusAssign(source.data.ofType(State.Data::class.java as Class<State.Data<VideoItem>>)
                        .observeOn(schedulers.main)
                        .subscribeNoErrors { data ->
                            view.setData(items = (data.items.map { item ->
                                MyLibraryItem.Poster(
                                        item.uid, item.title,
                                        when {
                                            // The series check runs first, so an item that passes
                                            // both checks gets the series poster and the Series
                                            // type. An item that passes neither gets poster and
                                            // Unknown.
                                            item.isSeries() -> item.poster
                                            item.isMovie() -> item.moviePoster
                                            else -> item.poster
                                        },
                                        when {
                                            item.isSeries() -> MyLibraryItem.Poster.ContentType.Series
                                            item.isMovie() -> MyLibraryItem.Poster.ContentType.Movie
                                            else -> MyLibraryItem.Poster.ContentType.Unknown
                                        })
                            }).let {
                                when {
                                    // With 20 items and hasMore true, 21 rows are submitted and
                                    // the last one is Progress. With hasMore false, exactly 20 are
                                    // submitted.
                                    data.hasMore -> it + MyLibraryItem.Progress
                                    else -> it
                                }
                            })
                        })

                // Every load-more signal calls source.loadMore on the main scheduler. Repeated
                // signals are not filtered here.
                plusAssign(view.needLoadMore
                        .observeOn(schedulers.main)
                        .subscribeNoErrors { source.loadMore() })
            }
        }

    }

    interface View {

        val selectedItem: Observable<MyLibraryItem.Poster>
        val longClick: Observable<MyLibraryItem.Poster>

        val needLoadMore: Observable<Unit>

        fun setData(items: List<MyLibraryItem>)

        fun destroy()

        class Impl(
                parent: ViewGroup,
                layoutManager: RecyclerView.LayoutManager? = null,
                private val itemDecoration: RecyclerView.ItemDecoration? = null,
                adapterProvider: AdapterProvider

        ) : View {

            // A PublishSubject emits only to current subscribers, so any click made before the
            // ViewModel subscribes is lost.
            override val selectedItem: PublishSubject<MyLibraryItem.Poster> = PublishSubject.create()
            override val longClick: PublishSubject<MyLibraryItem.Poster> = PublishSubject.create()

            // The poster adapter's callbacks feed the two subjects above. LOAD_MORE_ITEM_COUNT
            // goes to the composite adapter, which produces loadMoreSignal.
            private val listAdapter = MyLibraryListCompositeDelegateAdapter(
                    arrayOf(
                            adapterProvider.providePosterAdapter(
                                    { selectedItem.onNext(it) },
                                    { longClick.onNext(it) }),
                            adapterProvider.provideLoadingAdapter()
                    ),
                    LOAD_MORE_ITEM_COUNT
            )

            private val list: RecyclerView = parent.find(R.id.list)

            override val needLoadMore: Observable<Unit> = listAdapter.loadMoreSignal

            init {
                // A null layout manager or decoration leaves the RecyclerView's existing setup as
                // it is.
                layoutManager?.let {
                    list.layoutManager = it
                }
                itemDecoration?.let {
                    list.addItemDecoration(it)
                }
                list.adapter = listAdapter
                // This tells RecyclerView that adapter changes do not resize the list view itself,
                // which spares it layout passes.
                list.setHasFixedSize(true)
            }

            override fun setData(items: List<MyLibraryItem>) {
                listAdapter.submitList(items)
            }

            override fun destroy() {
                // An empty list clears the rows while the adapter stays attached. Only the
                // decoration added in init is removed.
                listAdapter.submitList(emptyList())
                itemDecoration?.let {
                    list.removeItemDecoration(it)
                }
            }
        }

        /**
         * The provider creates the delegate adapters, so the poster and loading layouts are chosen
         * outside this view.
         */
        interface AdapterProvider {

            fun providePosterAdapter(
                    onClick: (MyLibraryItem.Poster) -> Unit,
                    onLongClick: (MyLibraryItem.Poster) -> Unit
            ): PosterAdapter

            fun provideLoadingAdapter(): BaseLoadingAdapter
        }

        companion object {

            /**
             * This count is handed to the composite adapter with the delegate adapters.
             */
            private const val LOAD_MORE_ITEM_COUNT = 5
        }

    }
}
