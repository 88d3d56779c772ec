/*
 * Hosts search on TV. onInit builds the search view-model factory from the app component and the
 * activity holder's configuration and visibility streams. It creates the search root over the
 * screen container and returns its Disposable to the base class. The root calls back onBack, which
 * finishes, and onItemSelected, which picks a destination by the kind of search result and starts
 * it.
 */
package co.cytero.tvapp.ui.activity

import android.content.Intent

import co.cytero.core.data.entity.search.SearchItem
import co.cytero.core.ui.viewmodel.search.SearchViewModelFactory
import co.cytero.core.ui.viewmodel.search.VideoItemLoaded
import co.cytero.core.util.ActivityHolder
import co.cytero.di.AppComponent
import co.cytero.di.dependencies.SearchDependencies
import co.cytero.extenstions.find
import co.cytero.tvapp.ui.DetailsActivity
import co.cytero.tvapp.ui.VideoExampleActivity
import co.cytero.tvapp.ui.activity.base.BaseActivity
import co.cytero.tvapp.ui.viewmodel.search.MovieRef
import co.cytero.tvapp.ui.viewmodel.search.SearchQueryPanelImpl
import co.cytero.tvapp.ui.viewmodel.search.SearchRootViewImpl
import co.cytero.tvapp.ui.viewmodel.search.SearchVideoLoadingImpl
import co.cytero.tvapp.ui.viewmodel.search.SeriesRef
import co.cytero.tvapp.ui.viewmodel.search.VideoRef
import co.cytero.tvapp.ui.viewmodel.search.items.SearchItemsViewModelFactoryTvImpl
import co.cytero.videoapp.R

import io.reactivex.disposables.Disposable

class SearchActivity : BaseActivity(R.layout.tv_activity_search) {
    override fun onInit(activityHolder: ActivityHolder, component: AppComponent): Disposable {
        val onConfigurationChange = activityHolder.onConfigurationChange
       // component is cast to SearchDependencies, so the app component must implement that
       // interface or the cast throws ClassCastException.
       return SearchViewModelFactory.Impl(
            c = component as SearchDependencies,
            onConfigurationChange = onConfigurationChange,
            visibilityObservable = activityHolder.visibility,
            searchItemsViewModel = SearchItemsViewModelFactoryTvImpl(component),
            searchQueryPanelViewModel = SearchQueryPanelImpl.ViewModelFactoryImpl(component),
            searchVideoLoadingViewModel = SearchVideoLoadingImpl.ViewModelFactoryImpl(component),
        ).createSearchRoot(
           v = SearchRootViewImpl(find(R.id.screen_container)),
           onBack = {
               finish()
           },
            onItemSelected = {
                onSearchItemSelected(it)
            },
        )
    }

    private fun onSearchItemSelected(item: VideoItemLoaded) {
        // Each branch yields one intent for this single startActivity call, and this activity is
        // not finished. Movies and series open DetailsActivity under the same extra key, series
        // without a channel code.
        startActivity(
            when (item.searchItem) {
                is SearchItem.LiveEvent -> {
                    // A live event goes to the inactive screen when its start is still ahead or it
                    // has ended. For example, a start 60000 ms after now gives the inactive
                    // screen, while an event that has started and not ended opens the player with
                    // a VideoRef.
                    if (
                            item.searchItem.stateDateMillis > System.currentTimeMillis()
                            || item.searchItem.isEnded)
                        InactiveLiveEventActivity.createIntent(
                        this, item.searchItem.uid, item.channel.code
                    )
                    else
                        Intent(
                        this, VideoExampleActivity::class.java
                    ).putExtra("extra_nav_arg_item",
                            VideoRef (item.searchItem.uid, item.channel.code))
                }
                is SearchItem.Movie -> Intent(this, DetailsActivity::class.java).putExtra("extra_item", MovieRef(item.searchItem.uid, item.channel.code))
                is SearchItem.Series -> Intent(this, DetailsActivity::class.java).putExtra("extra_item", SeriesRef(item.searchItem.uid))
                is SearchItem.Video -> Intent(this, VideoExampleActivity::class.java).putExtra("extra_nav_arg_item",
                    VideoRef(item.searchItem.uid, item.channel.code))
            }
        )
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
