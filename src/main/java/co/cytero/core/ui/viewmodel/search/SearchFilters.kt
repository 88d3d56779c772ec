/*
 * Loads the search filters once, shows them as radio buttons with the first one checked, and
 * publishes the chosen filter. ViewModel.Impl fetches the filters on the io scheduler and skips an
 * empty list. On main it draws the buttons and pushes the first filter into selectedFilter; after
 * that, each button click from View.Impl flows into the same subject. Because selectedFilter is a
 * BehaviorSubject, a subscriber that arrives later still gets the current choice at once.
 */
package co.cytero.core.ui.viewmodel.search

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.annotation.LayoutRes

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.common.viewmodels.BaseViewModel
import co.cytero.core.data.search.FiltersRepository
import co.cytero.core.data.search.FiltersRepository.Filter
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.R

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * The row of filters above the results: one choice at a time, the first offered at start.
 */
object SearchFilters {

    interface View {

        val onFilterSelected: Observable<Filter>

        fun showFilters(filters: List<Filter>, selected: Filter)

        /**
         * One button of layoutId per filter, in the RadioGroup R.id.filtersGroup of parent.
         */
        class Impl(parent: ViewGroup, @LayoutRes private val layoutId: Int) : View {

            private val group: RadioGroup = parent.findViewById(R.id.filtersGroup)

            override val onFilterSelected = PublishSubject.create<Filter>()

            override fun showFilters(filters: List<Filter>, selected: Filter) {
                // Old buttons are removed so that repeated calls do not stack rows.
                group.removeAllViews()
                filters.forEach { filter ->
                    val button = LayoutInflater.from(group.context).inflate(layoutId, group, false) as RadioButton
                    // A RadioGroup tracks its checked button by view id, so each inflated button
                    // needs a distinct id.
                    button.id = android.view.View.generateViewId()
                    button.setText(titleOf(filter))
                    group.addView(button)
                    // The check is set after addView so the group sees it and unchecks any other
                    // button.
                    button.isChecked = filter == selected
                    // Every click emits, even a click on the filter that is already selected.
                    button.setOnClickListener { onFilterSelected.onNext(filter) }
                }
            }

            // The when covers every Filter with no else, so a new enum value fails to compile
            // until it gets a title.
            private fun titleOf(filter: Filter) = when (filter) {
                Filter.Movies -> R.string.search_tab_movies
                Filter.Series -> R.string.search_tab_series
                Filter.Videos -> R.string.search_tab_videos
                Filter.LiveEvents -> R.string.search_tab_live_events
                Filter.Moments -> R.string.search_tab_moments
            }
        }
    }

    interface ViewModel : Disposable {

        val selectedFilter: Observable<Filter>

        class Impl(
            view: View,
            filterRepository: FiltersRepository,
            schedulers: SchedulersSet
        ) : BaseViewModel(), ViewModel {

            override val selectedFilter = BehaviorSubject.create<Filter>()

            init {
                this += filterRepository.getFilters()
                    .subscribeOn(schedulers.io)
                    .observeOn(schedulers.main)
                    .filter { it.isNotEmpty() }
                    .subscribe({ filters ->
                        view.showFilters(filters, filters.first())
                        // selectedFilter gets the same first filter that is drawn as checked, so
                        // the list and the buttons agree from the start.
                        selectedFilter.onNext(filters.first())
                    }, { /* with no filters loaded, no list is shown */ })

                this += view.onFilterSelected subscribeNoErrors selectedFilter
            }
        }
    }
}
