/*
 * Sets up the search screen. On init it builds the search root from the app component and the
 * fragment holder's configuration-change and visibility sources, plus factories for result items,
 * the query panel and video loading. Closing search and choosing a result are passed to the host
 * activity. The returned Disposable comes from createSearchRoot.
 */
package co.cytero.videoapp.ui.fragment

import android.view.View
import android.view.ViewGroup

import co.cytero.core.BaseFragment
import co.cytero.core.ui.viewmodel.search.SearchViewModelFactory
import co.cytero.core.ui.viewmodel.search.VideoItemLoaded
import co.cytero.core.util.FragmentHolder
import co.cytero.di.AppComponent
import co.cytero.di.dependencies.SearchDependencies
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.viewmodel.search.SearchQueryPanelImpl
import co.cytero.videoapp.ui.viewmodel.search.SearchRootViewImpl
import co.cytero.videoapp.ui.viewmodel.search.SearchVideoLoadingImpl
import co.cytero.videoapp.ui.viewmodel.search.items.SearchItemsViewModelFactoryImpl

import io.reactivex.disposables.Disposable

class SearchFragment : BaseFragment(R.layout.fragment_search) {

    interface OnSearchCallback {
        fun onSearchCloseClicked()
        fun onSearchItemSelected(item: VideoItemLoaded)
    }

    override fun onInit(
        view: View,
        fragmentHolder: FragmentHolder,
        component: AppComponent
    ): Disposable {
        // This cast throws ClassCastException if the component does not implement
        // SearchDependencies.
        val dependencies = component as SearchDependencies
        return SearchViewModelFactory.Impl(
            dependencies,
            fragmentHolder.onConfigurationChange,
            fragmentHolder.visibility,
            SearchItemsViewModelFactoryImpl(dependencies),
            SearchQueryPanelImpl.ViewModelFactoryImpl(dependencies),
            SearchVideoLoadingImpl.ViewModelFactoryImpl(dependencies)
        ).createSearchRoot(SearchRootViewImpl(view as ViewGroup), {
            (activity as? OnSearchCallback)?.onSearchCloseClicked()
        }, {
            (activity as? OnSearchCallback)?.onSearchItemSelected(it)
        })
    }

}
