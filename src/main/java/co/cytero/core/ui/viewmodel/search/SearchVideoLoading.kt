package co.cytero.core.ui.viewmodel.search

import co.cytero.core.data.entity.search.SearchItem

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * Loads what a selected search hit needs to be opened; each app builds its own.
 */
object SearchVideoLoading {

    interface View

    interface ViewModel : Disposable {

        val onVideoItemLoaded: Observable<VideoItemLoaded>

        operator fun plusAssign(disposable: Disposable)
    }

    interface ViewModelFactory {
        fun createSearchVideoLoadingViewModel(view: View, searchItem: SearchItem): ViewModel
    }
}
