/*
 * The view model shows the loading view as soon as it is built, then fetches the app's channels on
 * the IO scheduler. It matches the hit's channel code and emits a VideoItemLoaded on the main
 * scheduler, hiding the loading view when the request ends. The factory takes the repository and
 * schedulers from the search dependencies.
 */
package co.cytero.videoapp.ui.viewmodel.search

import android.view.ViewGroup

import co.cytero.common.data.IDataRepository
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.common.viewmodels.BaseViewModel
import co.cytero.core.api.model.Channel
import co.cytero.core.data.entity.search.SearchItem
import co.cytero.core.ui.viewmodel.search.SearchVideoLoading
import co.cytero.core.ui.viewmodel.search.VideoItemLoaded
import co.cytero.di.dependencies.SearchDependencies
import co.cytero.videoapp.R

import io.reactivex.subjects.PublishSubject

/**
 * Finds the channel of a selected hit among the app's channels, else SEARCH, with the loading view
 * R.id.loadingView shown meanwhile.
 */
object SearchVideoLoadingImpl {

    interface View : SearchVideoLoading.View {
        fun showLoading(loading: Boolean)
    }

    class ViewImpl(parent: ViewGroup) : View {

        private val loadingView: android.view.View = parent.findViewById(R.id.loadingView)

        override fun showLoading(loading: Boolean) {
            loadingView.visibility = if (loading) android.view.View.VISIBLE else android.view.View.GONE
        }
    }

    class ViewModelImpl(
        view: View,
        searchItem: SearchItem,
        dataRepository: IDataRepository,
        schedulers: SchedulersSet
    ) : BaseViewModel(), SearchVideoLoading.ViewModel {

        /**
         * A PublishSubject replays nothing, so only subscribers present when the result arrives
         * receive it.
         */
        override val onVideoItemLoaded = PublishSubject.create<VideoItemLoaded>()

        init {
            view.showLoading(true)
            // Success and failure both emit a VideoItemLoaded, and a failed fetch falls back to
            // SEARCH. doFinally hides the loading view after either outcome, and also when the
            // subscription is disposed.
            this += dataRepository.getChannels()
                .subscribeOn(schedulers.io)
                .map { channels -> channels.firstOrNull { it.code == searchItem.channelCode } ?: Channel.SEARCH }
                .observeOn(schedulers.main)
                .doFinally { view.showLoading(false) }
                // A hit with no channel of the app's (series hits name none) opens under SEARCH, as on TV.
                .subscribe({ onVideoItemLoaded.onNext(VideoItemLoaded(searchItem, it)) },
                    { onVideoItemLoaded.onNext(VideoItemLoaded(searchItem, Channel.SEARCH)) })
        }
    }

    class ViewModelFactoryImpl(private val dependencies: SearchDependencies) : SearchVideoLoading.ViewModelFactory {

        /**
         * Casts the view to this file's View, so a view without showLoading fails here with
         * ClassCastException.
         */
        override fun createSearchVideoLoadingViewModel(view: SearchVideoLoading.View, searchItem: SearchItem): SearchVideoLoading.ViewModel =
            ViewModelImpl(view as View, searchItem, dependencies.provideDataRepository(), dependencies.provideSchedulersSet())
    }
}
