/*
 * Runs a TV search screen that connects a search bar, a row of filter radio buttons and a result
 * list to SearchViewModel through Rx streams. User input (query text, the checked filter's tag,
 * item clicks and load-more requests) is pushed into the view model's triggers. The view model's
 * filters, searchState, focusOnResult and navigation streams decide what is shown, focused or
 * launched. Injection in onAttach must come before the lazy view model is first read. Views are
 * looked up before any listener or subscription is set up.
 */
package co.cytero.tvapp.features.search.presentation.ui.fragments

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.leanback.widget.SearchOrbView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import co.cytero.common.utils.hide
import co.cytero.common.utils.setInvisible
import co.cytero.common.utils.show
import co.cytero.core.util.DPLog
import co.cytero.tvapp.features.search.di.SearchComponentFactory
import co.cytero.tvapp.features.search.presentation.ui.fragments.adapter.SearchAdapter
import co.cytero.tvapp.features.search.presentation.ui.widgets.PersistentFocusWrapper
import co.cytero.tvapp.features.search.presentation.ui.widgets.SearchBar
import co.cytero.tvapp.features.search.presentation.ui.widgets.onQueryChanged
import co.cytero.tvapp.features.search.presentation.viewdata.FilterViewData
import co.cytero.tvapp.features.search.presentation.viewmodels.SearchViewModel
import co.cytero.tvapp.features.search.presentation.viewmodels.SearchViewModel.NavigationAction.GoToDetails
import co.cytero.tvapp.features.search.presentation.viewmodels.SearchViewModel.NavigationAction.GoToPlayer
import co.cytero.tvapp.features.search.presentation.viewmodels.SearchViewModel.SearchState.AppendItems
import co.cytero.tvapp.features.search.presentation.viewmodels.SearchViewModel.SearchState.Failure
import co.cytero.tvapp.features.search.presentation.viewmodels.SearchViewModel.SearchState.NoResults
import co.cytero.tvapp.features.search.presentation.viewmodels.SearchViewModel.SearchState.SetNewItems
import co.cytero.tvapp.ui.DetailsActivity
import co.cytero.tvapp.ui.VideoExampleActivity
import co.cytero.videoapp.R
import co.cytero.videoapp.util.unsafeLazy
import com.jakewharton.rxbinding2.widget.RxRadioGroup
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class SearchFragment : Fragment(R.layout.fragment_tv_search) {

    /**
     * Set by the injector in onAttach; reading viewModel before that would throw because the
     * property is still uninitialised.
     */
    @Inject lateinit var factory: ViewModelProvider.Factory
    /**
     * Built on first access, which happens in setUpViews, so the injected factory is already
     * present; the view model is scoped to this fragment.
     */
    private val viewModel by unsafeLazy { ViewModelProvider(this@SearchFragment,
                                                            this@SearchFragment.factory).get(SearchViewModel.Impl::class.java) }

    /**
     * The adapter exists before any view, but this callback reads view fields, so it is only valid
     * while the view is alive. Focus work is posted to the main looper so it runs in a later
     * message, after the scroll request has been handled.
     */
    private val adapter = SearchAdapter { recyclerView.scrollToPosition(0); Handler(Looper.getMainLooper()).post {
        recyclerViewContainer.clearSelection()
        recyclerViewContainer.requestFocus() }
    }
    private val compositeDisposable = CompositeDisposable()

    private lateinit var searchBar: SearchBar
    private lateinit var emptyResultTitle: TextView
    private lateinit var emptyResultSubTitle: TextView
    private lateinit var filtersGroupContainer: ViewGroup
    private lateinit var filtersGroup: RadioGroup
    internal lateinit var recyclerViewContainer: PersistentFocusWrapper
    internal lateinit var recyclerView: RecyclerView

    /**
     * Colours used for the speech orb while it is not listening; applied in setUpViews.
     */
    private val notRecognizingOrbColors = SearchOrbView.Colors(Color.parseColor("#2d2d33"), Color.parseColor("#45454e"))

    override fun onAttach(context: Context) {
        // Injection has to happen before super.onAttach and before anything reads factory.
        SearchComponentFactory.getInstance().inject(this)
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views must be bound first, because setUpViews and initObservers read these lateinit
        // fields.
        onViewsInflated(view)
        setUpViews()
        initObservers()
    }

    override fun onDestroyView() {
        // clear() keeps the container usable, so subscriptions added when the view is recreated
        // are kept rather than disposed at once.
        compositeDisposable.clear()
        super.onDestroyView()
    }

    private fun onViewsInflated(view: View) {
        searchBar = view.findViewById(R.id.searchBar)
        emptyResultTitle = view.findViewById(R.id.emptyResultTitle)
        emptyResultSubTitle = view.findViewById(R.id.emptyResultSubTitle)
        filtersGroup = view.findViewById(R.id.filtersGroup)
        filtersGroupContainer = view.findViewById(R.id.filtersGroupContainer)
        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerViewContainer = view.findViewById(R.id.recyclerViewContainer)
    }

    /**
     * Filter changes are mapped from the checked button id to the tag string set in createFilters.
     * NO_ID, emitted when the group has no checked button, is dropped.
     */
    private fun setUpViews() {
        // Skip the initial checked state emitted on subscription
        RxRadioGroup.checkedChanges(filtersGroup).skip(FIRST).filter { it != View.NO_ID }
                .map { filtersGroup.findViewById<RadioButton>(it).tag.toString() }
                .subscribe(viewModel.onFilterChangedTrigger::onNext)
                .let(compositeDisposable::add)

        // Each query change is forwarded as it arrives; any throttling would have to happen
        // upstream of this subscription.
        searchBar.onQueryChanged()
                .subscribe(viewModel.onQueryChangedTrigger::onNext)
                .let(compositeDisposable::add)

        // The error code is ignored, so every recognition failure shows the same short toast.
        searchBar.setRecognitionErrorListener(object: SearchBar.RecognitionErrorListener{
            override fun onError(errorCode: Int) {
                Toast.makeText(requireContext(), getString(R.string.search_recognition_failed_message), Toast.LENGTH_SHORT).show()
            }
        })

        searchBar.setRecordAudioPermissionListener(object: SearchBar.RecordAudioPermissionListener {
            override fun onPermissionRequest() {
                // RECORD_AUDIO_CODE identifies this request in the permission result callback.
                requestPermissions(arrayOf(android.Manifest.permission.RECORD_AUDIO), RECORD_AUDIO_CODE)
            }
        })

        searchBar.setSpeechOrbFocusListener(object: SearchBar.SpeechOrbFocusListener {
            override fun onFocusChanged(hasFocus: Boolean) {
                val speechOrbHintTextRes: Int
                // The hint follows the orb: "speak" while the orb has focus, "type" once it loses
                // focus.
                speechOrbHintTextRes = if (hasFocus) R.string.search_speak_to_search_hint
                else R.string.search_type_to_search_hint
                searchBar.setHint(getString(speechOrbHintTextRes))
            }
        })

        searchBar.setInputFieldFocusListener(object: SearchBar.InputFieldFocusListener {
            override fun onFocusChanged(hasFocus: Boolean) {
                // Only focus gain changes the hint; losing focus leaves whatever hint is already
                // shown.
                if (hasFocus) searchBar.setHint(getString(R.string.search_type_to_search_hint))
            }
        })

        // Orb visibility is decided once, from the view model's flag, when the views are set up.
        if (viewModel.isSpeechOrbVisible) searchBar.showSpeechOrb()
        else searchBar.hideSpeechOrb()

        // The bar starts in the not-listening state with the custom colours and the typing hint.
        searchBar.setNotRecognizingOrbColors(notRecognizingOrbColors)
        searchBar.setNotRecognizing()
        searchBar.setHint(getString(R.string.search_type_to_search_hint))

        // The trigger itself is the observer here, so this call returns no Disposable to add to
        // the container.
        adapter.itemsClick.subscribe(viewModel.itemClickedTrigger)
        adapter.loadMore.subscribe(viewModel.loadMoreTrigger::onNext)
                .let(compositeDisposable::add)

        adapter.setHasStableIds(false)
        recyclerView.adapter = adapter
        // With no item animator, appended or replaced pages appear without change animations.
        recyclerView.itemAnimator = null
        recyclerView.setHasFixedSize(true)
    }

    private fun initObservers() {
        // The error handler is empty, so a failure on the filters stream simply ends that stream.
        viewModel.filters.subscribe( { this@SearchFragment.addFilters(it) }, { } )
                .let(compositeDisposable::add)

        viewModel.focusOnResult.subscribe {
            adapter.setFocusFirstView()
        }.let(compositeDisposable::add)

        // AppendItems only extends the list. SetNewItems replaces the items and shows the list in
        // place of the empty texts. NoResults hides the list but leaves its items in place.
        // Failure shows a toast and changes no views.
        viewModel.searchState.subscribe {
            when (it) {
                is AppendItems -> adapter.appendItems(it.items)
                is SetNewItems -> {
                    emptyResultTitle.setInvisible()
                    emptyResultSubTitle.setInvisible()
                    recyclerViewContainer.show()
                    adapter.setItems(it.items)
                }
                is NoResults -> {
                    recyclerViewContainer.setInvisible()
                    emptyResultTitle.show()
                    emptyResultSubTitle.show()
                }
                is Failure -> { Toast.makeText(context, it.message, Toast.LENGTH_LONG).show() }
            }
        }.let(compositeDisposable::add)

        viewModel.navigation.subscribe( {
            // The when is used as an expression, so it must cover every navigation action. Each
            // action becomes an Intent carrying its arg under the key the target screen reads.
            startActivity(when(it) {
                is GoToDetails -> Intent(requireContext(), DetailsActivity::class.java).putExtra("extra_item",
                        it.arg)
                is GoToPlayer -> Intent(requireContext(), VideoExampleActivity::class.java).putExtra("extra_nav_arg_item",
                        it.arg)
            })
        }, { DPLog.e(it.toString()) } ).let(compositeDisposable::add)
    }

    private fun addFilters(filters: List<FilterViewData>) {
        // With no filters, the filter row is hidden and made unfocusable, and D-pad up/down focus
        // links the search bar and the list directly.
        if (filters.isEmpty()) {
            disableFiltersFocusability()
            filtersGroupContainer.hide()
            searchBar.nextFocusDownId = R.id.recyclerViewContainer
            recyclerView.nextFocusUpId = R.id.searchBar
        }
        else createFilters(filters)
    }

    /**
     * Each button is inflated without being attached, given a generated id and the filter's tag,
     * then added to the group. With three filters, index 0 is checked and its left focus points to
     * itself, and index 2 points its right focus to itself, so the D-pad cannot leave the row
     * sideways. A single filter gets both. Checking happens after addView, so the group reports
     * the change and the first tag reaches onFilterChangedTrigger past the skipped initial
     * emission.
     */
    private fun createFilters(filters: List<FilterViewData>) {
        filters.withIndex().forEach {
            (layoutInflater.inflate(R.layout.filter_radio_button, filtersGroup, false) as RadioButton)
                    .apply {
                        id = View.generateViewId()
                        tag = it.value.tag
                        filtersGroup.addView(this)
                        text = it.value.text
                        if (it.index == 0) {
                            isChecked = true
                            nextFocusLeftId = id
                        }
                        if(it.index == filters.size - 1) {
                            nextFocusRightId = id
                        }
                    }

        }
    }

    private fun disableFiltersFocusability() {
        // The container stays unfocusable in both D-pad and touch modes, so focus cannot land on
        // the hidden row.
        filtersGroupContainer.isFocusable = false
        filtersGroupContainer.isFocusableInTouchMode = false
    }

    companion object {

        private const val TAG = "SearchFragment"
        private const val RECORD_AUDIO_CODE = 8251
        /**
         * Number of leading emissions dropped from the checked-change stream.
         */
        private const val FIRST = 1L

        fun newInstance(): SearchFragment {
            return SearchFragment()
        }
    }
}
