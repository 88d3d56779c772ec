/*
 * Hosts a search screen that puts a search field into the activity's toolbar and passes typed or
 * picked terms to a SearchPresenter. It renders what the presenter calls back with: suggestion
 * chips in topList, sectioned results in bottomList, and a recent/trending terms panel added to
 * topContainer. The lifecycle sets the order of work: onViewCreated builds the lists and the panel
 * and handles deep-link arguments, onResume re-attaches the field and reruns the query, and
 * onPause detaches it. Text set in code goes through setSearchText, which unhooks
 * searchTextWatcher so that the watcher reacts only to typing. searchResults keeps the result
 * sections received so far, and onResume passes them back to the presenter.
 */
package app.search

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.TextKeyListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.MessageDialog
import app.binding.ListPagerBinding
import chips.ChipAdapterDelegate
import chromecast.CastManager
import app.content.Feature
import app.events.RestrictedEvent
import app.ids.AttrIds
import app.ids.BaseFragment
import app.ids.DimenRes
import app.ids.DrawableRes
import app.ids.MainActivity
import app.resources.LayoutIds
import app.ids.ResourceIds
import app.ids.ResourceIds2
import app.listeners.AdapterItem
import app.listeners.ViewActionListener
import app.listitems.AdapterManager
import app.navigation.Selectable
import app.pvr.detail.RecordingDetailFragment
import app.recentsearch.ClearHistoryDelegate
import app.recentsearch.SearchResultsDelegate
import app.recentsearch.RecentSearchesAdapter
import app.recentsearch.RecentSearchesDialog
import app.recycler.SpaceItemDecoration
import app.recycler.SwipeCallback
import app.state.SessionState
import app.ui.cards.ContentAdapter
import app.ui.cards.ContentPresenters
import app.util.ColumnLayoutHelper
import app.util.DeviceUtil
import app.util.ToolbarTinter
import app.util.ViewUtils
import app.vod2.VodDetailsFragment
import com.google.android.material.tabs.TabLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import tv.perception.android.App
import tv.perception.android.epg.EpgViewerFragment
import tv.perception.android.model.Epg
import tv.perception.android.model.PvrRecording
import tv.perception.android.model.vod.VodContent
import tv.perception.android.net.ApiException
import tv.perception.android.player.PlayerManager

/**
 * Implements SearchCallback so the presenter can call back into the view. The other interfaces
 * take the recent-search dialog's clear event, navigation selection, "see all" on result sections,
 * and taps on result cards.
 */
class SearchFragment : BaseFragment(), SearchCallback, RecentSearchesDialog.RecentSearchesListener, Selectable, SearchSectionsAdapter.SeeAllListener, ViewActionListener {
    /**
     * Non-null only between onCreateView and onDestroyView. Presenter callbacks that can arrive
     * later check it for null and return early.
     */
    private var binding: ListPagerBinding? = null
    private lateinit var searchView: View
    private lateinit var editTextSearch: EditText
    private lateinit var searchRecyclerView: RecyclerView
    private lateinit var searchRecyclerLayoutManager: LinearLayoutManager
    private lateinit var adapter: SearchSectionsAdapter
    private lateinit var adapterRecentTrendingSearch: RecentSearchesAdapter
    private lateinit var recentSearchViewRoot: View
    private lateinit var noRecentSearchesLayout: View
    private var adapterSuggestions: ContentAdapter? = null
    /**
     * True from onCreateView until the next onPause. onResume uses it to rerun results for a
     * non-empty field only on the first resume after a new view.
     */
    private var viewCreated = false
    /**
     * The last text triggerSearch passed to loadSuggestions. It stops repeated loads for unchanged
     * text while the lists scroll.
     */
    private var lastQuery = ""
    private lateinit var tabLayout: TabLayout
    /**
     * Accumulates the non-empty sections from onRecentSearches. onEmpty and onClose clear it.
     */
    private val searchResults = ArrayList<SearchService.SearchResults>()
    /**
     * The "term" argument read by handleArguments. onResume uses it as the query when the field is
     * empty.
     */
    private var initialTerm = ""
    private val presenter: SearchPresenter = SearchPresenter(this)

    /**
     * Each scroll step runs triggerSearch, which hides the keyboard and loads suggestions for new
     * text. The header content stays visible only while dy > 0, so a zero or negative step hides
     * it.
     */
    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            triggerSearch()
            requireBinding().headerInclude.contentView.visibility = if (dy > 0) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * The keyboard's search action unfocuses the field and hides the keyboard, then sends the text
     * to the presenter as both query and results request. Returning true consumes the action, and
     * returning false leaves other actions to default handling.
     */
    private val editorActionListener = TextView.OnEditorActionListener { v, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            onViewState(false, true)
            presenter.showQuery(v.text.toString())
            presenter.showResults(v.text.toString(), false)
            return@OnEditorActionListener true
        }
        false
    }

    private val searchTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {}

        // Clearing the text fades out the chip strip. Every change detaches scrollListener from
        // the result list, and only setupSearchRecyclerViews adds it again.
        override fun onTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {
            val text = s.toString()
            if (text.isEmpty()) {
                onRetry()
            }
            searchRecyclerView.removeOnScrollListener(scrollListener)
            presenter.showTitle(text)
        }

        override fun afterTextChanged(editable: Editable) {}
    }

    /**
     * Throws if called after onDestroyView. Callbacks that may come late test binding first
     * instead.
     */
    private fun requireBinding(): ListPagerBinding {
        return binding!!
    }

    private fun setupSearchView() {
        // inflate the search field into the activity's toolbar, or re-attach the existing one
        val activity = activity as MainActivity
        // Whether editTextSearch is set tells a first call apart from a repeat call, such as each
        // onResume after onPause has detached the field.
        if (!::editTextSearch.isInitialized) {
            searchView = layoutInflater.inflate(LayoutIds.search_view, activity.toolbar, false)
            val layoutParams = searchView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMarginEnd(
                Math.round(
                    DeviceUtil.dpToPx(
                        activity,
                        16f
                    )
                )
            )
            activity.toolbar?.addView(searchView)
            editTextSearch = searchView.findViewById(ResourceIds.edit_text_search)
        } else {
            // The field is detached from any previous parent first, because ViewGroup.addView
            // rejects a view that already has a parent.
            ViewUtils.detach(searchView)
            activity.toolbar?.addView(searchView)
        }
        // Passing false makes updateSearchVisibility turn the app bar elevation off.
        updateSearchVisibility(false)
    }

    /**
     * Opens deep-linked content from the arguments. Missing keys read as "" or -1, and any "epg-"
     * category is treated as "epg". Example: categoryId "epg-5", contentId 12 and startTimestamp
     * 1000 open the EPG viewer at that time; if position is 0 or more, the channel also opens full
     * screen. An unknown or empty category opens nothing.
     */
    private fun handleArguments() {
        initialTerm = if (arguments != null) requireArguments().getString("term", "") else ""
        var categoryId = if (arguments != null) requireArguments().getString("categoryId", "") else ""
        val contentId = if (arguments != null) requireArguments().getInt("contentId", -1) else -1
        val startTimestamp = if (arguments != null) requireArguments().getLong("startTimestamp", -1L) else -1L
        val position = if (arguments != null) requireArguments().getLong("position", -1L) else -1L
        if (categoryId.startsWith("epg-")) {
            categoryId = "epg"
        }
        // The branches below call requireActivity, so a detached fragment stops here.
        if (activity == null) {
            return
        }
        when (categoryId) {
            "vod" -> {
                // For VOD only a position above 0 is passed on, and 0 becomes null. The other
                // branches accept 0.
                val vodContent = VodContent()
                vodContent.id = contentId
                VodDetailsFragment.show(childFragmentManager, ResourceIds.detail_container, vodContent, if (position > 0) position else null, null, null)
            }
            "epg", "channel" -> if (contentId != -1) {
                if (startTimestamp >= 0) {
                    val epg = Epg(0, contentId, startTimestamp, startTimestamp)
                    EpgViewerFragment.openForEpg(requireActivity().supportFragmentManager, ResourceIds.fragmentContainer, epg, null, null)
                } else {
                    EpgViewerFragment.openForChannel(requireActivity().supportFragmentManager, ResourceIds.fragmentContainer, contentId, 0, null, null)
                }

                // attempt to open player
                if (position >= 0) {
                    PlayerManager.openChannelWithView(requireActivity(), contentId, position, null, false, PlayerManager.OpenMode.FULLSCREEN, null)
                }
            }
            "pvr" -> {
                // With a position of 0 or more, the recording's player opens in the activity
                // container through parentFragmentManager. Otherwise its detail opens in this
                // fragment's own detail container.
                val pvrRecording = PvrRecording()
                pvrRecording.id = contentId
                if (position >= 0) {
                    RecordingDetailFragment.showPlayer(parentFragmentManager, ResourceIds.fragmentContainer, pvrRecording, true, position)
                } else {
                    RecordingDetailFragment.show(childFragmentManager, ResourceIds.detail_container, pvrRecording, true)
                }
            }
        }
    }

    /**
     * Builds the recent/trending panel detached and GONE. onResults later adds it to topContainer
     * and makes it visible. Term rows have two handlers: the item action runs a search at once,
     * while a click on the row's view only fills the field and keeps the keyboard open.
     */
    private fun setupRecentSearch() {
        val manager = AdapterManager()
        val clearListener = View.OnClickListener { RecentSearchesDialog.show(childFragmentManager, null) }
        manager.addDelegate(ClearHistoryDelegate(clearListener))
        val itemClickListener: ViewActionListener = object : ViewActionListener {
            override fun onViewAction(i: Int, item: Any, view: View?) {
                val term = item as? String
                if (term != null) {
                    editTextSearch.requestFocus()
                    setSearchText(term)
                    onViewState(false, true)
                    presenter.showResults(term, false)
                    loadSuggestions(term)
                }
            }
        }
        val onClickListener = View.OnClickListener { v -> onRecentSearchClick(v) }
        manager.addDelegate(SearchResultsDelegate(itemClickListener, onClickListener))
        val primaryItems = ArrayList<Any>()
        // The empty-state layout shows only when the trending tab (mode 1) is not active and the
        // adapter holds no items. For example, mode 0 with 0 items makes it VISIBLE, and mode 1
        // with 0 items keeps it GONE.
        val modeListener = RecentSearchesAdapter.OnModeChangedListener { itemCount, mode -> noRecentSearchesLayout.visibility = if (mode != 1 && itemCount == 0) View.VISIBLE else View.GONE }
        adapterRecentTrendingSearch = RecentSearchesAdapter(primaryItems, manager, modeListener)
        recentSearchViewRoot = layoutInflater.inflate(LayoutIds.recent_searches, null, false)
        recentSearchViewRoot.visibility = View.GONE
        tabLayout = recentSearchViewRoot.findViewById(ResourceIds.tab_layout)
        // The tab strip shows only with the PROFILES feature. Without it, the app bar elevation is
        // recomputed from the current focus and panels.
        if (SessionState.hasFeature(Feature.PROFILES)) {
            tabLayout.visibility = View.VISIBLE
            updateSearchVisibility(false)
        } else {
            tabLayout.visibility = View.GONE
            updateSearchVisibility(true)
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabSelected(tab: TabLayout.Tab) {
                adapterRecentTrendingSearch.setMode(tabLayout.selectedTabPosition) // 0: myTerms, 1: trending
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        noRecentSearchesLayout = recentSearchViewRoot.findViewById(ResourceIds.no_recent_searches_layout)
        val recyclerView = recentSearchViewRoot.findViewById<RecyclerView>(ResourceIds.recent_searches_list)
        recyclerView.setLayoutManager(LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false))
        recyclerView.setAdapter(adapterRecentTrendingSearch)
        // Swipe-to-delete is attached only when a context is available.
        var helper: ItemTouchHelper? = null
        if (context != null) {
            val callback = RecentSwipeCallback(requireContext(), this, SearchResultsDelegate.SearchViewHolder::class.java, ViewUtils.resolveColor(AttrIds.swipeBackgroundColor, requireContext()), DrawableRes.ic_delete, DimenRes.swipe_icon_margin)
            helper = ItemTouchHelper(callback)
        }
        helper?.attachToRecyclerView(recyclerView)
    }

    /**
     * The row view's tag holds the term. onSearchDone clears the field and setSearchText then
     * writes the term, both without firing the watcher, so no title or results request is sent.
     */
    private fun onRecentSearchClick(v: View) {
        val item = v.tag as String
        editTextSearch.requestFocus()
        onViewState(true, true)
        onSearchDone()
        setSearchText(item)
    }


    /**
     * Runs first in onViewCreated, because setupSearchView initializes editTextSearch, which
     * setupRecentSearch and the focus handling read.
     */
    private fun setupSearchRecyclerViews() {
        setupSearchView()
        ColumnLayoutHelper.attachDefaultPanel(requireBinding().topList)
        val adapters = LinkedHashMap<Int, ArrayList<AdapterItem>>()
        // Given to SearchSectionsAdapter, so any recycler it attaches this to runs triggerSearch
        // when its scroll state changes.
        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                triggerSearch()
            }
        }
        adapter = SearchSectionsAdapter(requireActivity(), childFragmentManager, adapters, this, this, listener)
        searchRecyclerView = requireBinding().bottomList
        searchRecyclerLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        searchRecyclerView.layoutManager = searchRecyclerLayoutManager
        searchRecyclerView.isNestedScrollingEnabled = true
        searchRecyclerView.setItemViewCacheSize(4) // number of pre-cache views
        searchRecyclerView.adapter = adapter
        searchRecyclerView.addOnScrollListener(scrollListener)
        editTextSearch.setOnEditorActionListener(editorActionListener)
        // If the chip strip is hidden but holds chips, a tap on the field fades it back in over
        // 200 ms. The field is then focused with the keyboard shown.
        editTextSearch.setOnClickListener {
            // A missing adapter counts as 0 items, so the strip is not shown.
            if (requireBinding().topList.visibility != View.VISIBLE && requireBinding().topList.adapter?.itemCount ?: 0 > 0) {
                updateSearchVisibility(false)
                val animator = ObjectAnimator.ofFloat(requireBinding().topList, "alpha", 0.0f, 1.0f).setDuration(200)
                animator.addListener(VisibilityAnimatorListener(requireBinding().topList, 1))
                animator.start()
            }
            onViewState(true, true)
        }
        editTextSearch.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus -> onSearchFocusChanged(v, hasFocus) }
        ViewUtils.setInputFlags(editTextSearch, 256)
        val recyclerView = requireBinding().topList
        val context = recyclerView.context
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val spacing = recyclerView.resources.getDimensionPixelSize(DimenRes.suggestion_spacing)
        recyclerView.addItemDecoration(SpaceItemDecoration(spacing))
        // With no item animator, setItems replaces the chips without change animations.
        recyclerView.itemAnimator = null
        val manager: AdapterManager = AdapterManager()
        // A chip tap clears the field, fades out the strip and appends the chip's text with the
        // watcher removed. The field then holds exactly the term, and the results and suggestions
        // for it are requested directly.
        val itemClickListener: ViewActionListener = object : ViewActionListener {
            override fun onViewAction(i: Int, item: Any, view: View?) {
                val term = (item as ChipAdapterDelegate.ChipItem).getText()
                onSearchDone()
                // onSearchDone's setSearchText re-adds the watcher, so it is removed again here
                // before the append.
                editTextSearch.removeTextChangedListener(searchTextWatcher)
                onRetry()
                editTextSearch.append(term)
                editTextSearch.addTextChangedListener(searchTextWatcher)
                onViewState(false, true)
                presenter.showResults(term, false)
                loadSuggestions(term)
            }
        }
        manager.addDelegate(ChipAdapterDelegate(itemClickListener))
        val items = ArrayList<Any>()
        adapterSuggestions = ContentAdapter(items, manager)
        requireBinding().topList.adapter = adapterSuggestions
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewCreated = true
        binding = ListPagerBinding.inflate(inflater,container,false)
        return requireBinding().root
    }

    /**
     * Unregisters from the EventBus that onAttach registered with, and lets the presenter release
     * its work.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        presenter.onDestroy()
    }

    /**
     * Every suggestion load in this class goes through here: triggerSearch and the chip and
     * recent-term handlers.
     */
    fun loadSuggestions(term: String) {
        presenter.showError(term)
    }

    /**
     * Clears the field through setSearchText, so the watcher's empty-text branch does not run.
     */
    override fun onSearchDone() {
        setSearchText("")
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // remove listeners
        editTextSearch.onFocusChangeListener = null
        // Late presenter callbacks see this null and return without touching views.
        binding = null
    }

    override fun isNavigationHidden(): Boolean {
        return true
    }

    /**
     * Shows suggestion chips only when the field has text and items is non-empty. Example: with
     * "ne" in the field and items ["news", "net"], the strip fades in if hidden and shows two
     * chips. An empty field or a null or empty list fades the strip out.
     */
    override fun onChannelsLoaded(items: List<String>?) {
        if (binding == null) {
            return
        }
        if (editTextSearch.text.isNotEmpty() && items != null && items.isNotEmpty()) {
            if (requireBinding().topList.visibility != View.VISIBLE) {
                updateSearchVisibility(false)
                val animator = ObjectAnimator.ofFloat(requireBinding().topList, "alpha", 0.0f, 1.0f).setDuration(200)
                animator.addListener(VisibilityAnimatorListener(requireBinding().topList, 1))
                animator.start()
            }
            val manager: ArrayList<ChipAdapterDelegate.ChipItem?> = ArrayList()
            for (s in items) {
                manager.add(ChipAdapterDelegate.ChipItem(s))
            }
            adapterSuggestions?.setItems(manager)
        } else {
            onRetry()
        }
    }

    /**
     * Focusing the field with the keyboard is a side effect of the selection check, which always
     * answers true.
     */
    override fun isSelectable(): Boolean {
        onViewState(true, true)
        return true
    }

    /**
     * Drops the user's own terms, then re-applies the current tab's mode so the adapter redraws.
     */
    override fun onSearchesCleared() {
        adapterRecentTrendingSearch.setPrimaryItems(null)
        adapterRecentTrendingSearch.setMode(tabLayout.selectedTabPosition) // 0: myTerms, 1: trending
    }

    /**
     * The watcher is removed so text changes while paused do not reach the presenter; onResume's
     * setSearchText adds it back. The field is taken out of the shared toolbar and the app bar
     * elevation is restored. Logged searches are cleared only when the fragment is being removed.
     */
    override fun onPause() {
        super.onPause()
        viewCreated = false
        editTextSearch.removeTextChangedListener(searchTextWatcher)
        onViewState(false, true)
        if (isRemoving) {
            SearchLogHelper.clearLogSearch()
        }
        val activity = activity as MainActivity
        ViewUtils.detach(searchView)
        if (getActivity() is MainActivity) {
            (getActivity() as MainActivity).setAppBarElevation(true)
        }
    }

    /**
     * When show is true, the panel is detached from any previous parent and then added to
     * topContainer with fresh my-terms and trending lists. The final call turns the app bar
     * elevation off while the panel shows.
     */
    override fun onResults(show: Boolean, myTerms: List<String>?, trendingTerms: List<String>?) {
        recentSearchViewRoot.visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            if (recentSearchViewRoot.parent != null) {
                val parent = recentSearchViewRoot.parent as ViewGroup
                parent.removeView(recentSearchViewRoot)
            }
            val myTermsItems = ArrayList<SearchResultsDelegate.SearchTermItem>()
            if (myTerms != null) {
                for (item in myTerms) {
                    myTermsItems.add(SearchResultsDelegate.SearchTermItem(item))
                }
            }
            val trendingTermsItems = ArrayList<SearchResultsDelegate.SearchTermItem>()
            if (trendingTerms != null) {
                for (item in trendingTerms) {
                    trendingTermsItems.add(SearchResultsDelegate.SearchTermItem(item))
                }
            }
            adapterRecentTrendingSearch.setPrimaryItems(myTermsItems)
            adapterRecentTrendingSearch.setSecondaryItems(trendingTermsItems)
            // Example: myTerms empty and trending ["a"] selects the trending tab (index 1). The
            // mode is then set in both branches, so the adapter always matches the tab that is now
            // selected.
            if (myTermsItems.isEmpty() && !trendingTermsItems.isEmpty()) {
                tabLayout.selectTab(tabLayout.getTabAt(1))
                adapterRecentTrendingSearch.setMode(tabLayout.selectedTabPosition) // 0: myTerms, 1: trending
            } else {
                adapterRecentTrendingSearch.setMode(tabLayout.selectedTabPosition) // 0: myTerms, 1: trending
            }
            requireBinding().topContainer.addView(recentSearchViewRoot)
        } else {
            requireBinding().topContainer.removeView(recentSearchViewRoot)
        }
        updateSearchVisibility(!show)
    }

    /**
     * The query is the field's text or, if the field is empty, initialTerm, and stored sections
     * are replayed through showItems. Results reload when the field was empty or the view is new.
     * Example: a fresh screen with term "news" reloads "news". Resuming the same view with "abc"
     * typed does not reload, because onPause set viewCreated to false.
     */
    override fun onResume() {
        super.onResume()
        App.trackScreen(getString(ResourceIds2.search_screen_name))
        setupSearchView()
        val empty = TextUtils.isEmpty(editTextSearch.text)
        val query = if (!empty) editTextSearch.text.toString() else initialTerm
        presenter.showItems(query, searchResults)
        editTextSearch.requestFocus()
        setSearchText(query)
        onViewState(false, true)
        if (empty || viewCreated) {
            presenter.showResults(query, false)
        }

        var toolbar = activity?.findViewById<Toolbar>(ResourceIds.toolbar)
        if (toolbar != null) {
            CastManager.setCastMenuIconVisible(toolbar.menu, false)
        }
        // Posted so the elevation is computed on a later pass of the message loop, after the focus
        // and visibility changes above.
        view?.post(Runnable { updateSearchVisibility(true) })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSearchRecyclerViews()
        setupRecentSearch()
        handleArguments()
        if (activity != null) {
            ToolbarTinter.tintToolbar(requireActivity(), toolbar, !DeviceUtil.isTablet(requireActivity()))
        }
    }

    /**
     * The focus listener is removed around clearFocus so that clearing does not call
     * onSearchFocusChanged, then it is put back. Cases: focused with keyboard focuses and shows
     * it; focused without keyboard hides it and leaves the field unfocused. Unfocused hides the
     * keyboard, passing the field only when showSoftKeyboard is true, and applies the unfocused
     * elevation directly.
     */
    override fun onViewState(focused: Boolean, showSoftKeyboard: Boolean) {
        editTextSearch.onFocusChangeListener = null
        editTextSearch.clearFocus()
        editTextSearch.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus -> onSearchFocusChanged(v, hasFocus) }
        if (focused) {
            if (showSoftKeyboard) {
                editTextSearch.requestFocus()
                ViewUtils.showKeyboard(activity, editTextSearch)
            } else {
                ViewUtils.hideKeyboard(activity, editTextSearch)
            }
        } else {
            ViewUtils.hideKeyboard(activity, if (showSoftKeyboard) editTextSearch else null)
            editTextSearch.clearFocus()
            onSearchFocusChanged(editTextSearch, false)
        }
    }

    override fun onProgress(show: Boolean) {
        if (binding == null) {
            return
        }
        // The content overlay is shown or hidden at half opacity.
        requireBinding().contentInclude.root.visibility = if (show) View.VISIBLE else View.GONE
        requireBinding().contentInclude.root.alpha = 0.5f
    }

    override fun onError(error: ApiException?) {
        // Errors with code 26 are not shown. The dialog also needs the fragment resumed with its
        // state not yet saved, since a fragment transaction committed after state saving throws.
        if (error != null && error.errorCode != 26 && !isStateSaved && isResumed) {
            MessageDialog.showApiException(error, childFragmentManager)
        }
    }

    override fun onEmpty() {
        if (binding == null) {
            return
        }
        // Sections and stored results are cleared together, so onResume does not replay stale
        // sections.
        adapter.clearSections()
        searchResults.clear()
    }

    override fun onRecentSearches(result: SearchService.SearchResults?) {
        // A null result or one with no items is ignored. Others are stored and appended in arrival
        // order.
        if (result != null && result.items != null && result.items?.isNotEmpty() == true) {
            searchResults.add(result)
            adapter.addSearchResult(result)
        }
    }

    override fun onResult(result: Int, data: Bundle?) {
        // Takes this fragment out of the parent fragment manager.
        parentFragmentManager.beginTransaction().remove(this).commit()
        parentFragmentManager.beginTransaction().hide(this).commit()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // After the next layout, the adapter is set again so the sections rebind for the new
        // configuration. The scroll position is saved and restored around this, and the listener
        // removes itself so it runs once.
        view?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                view?.removeOnLayoutChangeListener(this)
                val state = searchRecyclerLayoutManager.onSaveInstanceState()
                searchRecyclerView.adapter = adapter
                searchRecyclerLayoutManager.onRestoreInstanceState(state)
            }
        })
    }

    override fun onLoading(loading: Boolean) {
        if (binding == null) {
            return
        }
        requireBinding().progressBar.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * Subscriber on the default EventBus. Each event rebinds every row of the result list.
     */
    @Subscribe
    fun onRestrictedEvent(event: RestrictedEvent?) {
        if (event == null || binding == null) {
            return
        }
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
    }

    /**
     * Called by the swipe callback. It removes the row at itemPosition from the adapter and passes
     * the term to the presenter; a null term changes nothing.
     */
    override fun onSearchTermSelected(term: String?, itemPosition: Int) {
        if (term != null) {
            adapterRecentTrendingSearch.removeItem(adapterRecentTrendingSearch.getItem(itemPosition))
            presenter.showHint(term)
        }
    }

    /**
     * Fades the chip strip out over 200 ms. Nothing happens without a binding or when the strip is
     * already GONE.
     */
    override fun onRetry() {
        if (binding != null && requireBinding().topList.visibility != View.GONE) {
            var animator: ObjectAnimator = ObjectAnimator.ofFloat(requireBinding().topList, "alpha", 1.0f, 0.0f).setDuration(200)
            animator.addListener(VisibilityAnimatorListener(requireBinding().topList, 0))
            animator.start()
        }
    }

    /**
     * A tap on a result card hides the keyboard, loads suggestions if the text changed, and then
     * opens the item's detail in the activity's container.
     */
    override fun onViewAction(i: Int, any: Any, view: View?) {
        triggerSearch()
        if (activity != null) {
            ContentPresenters.openDetail(requireActivity(), requireActivity().supportFragmentManager, ResourceIds.fragmentContainer, any, view)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        EventBus.getDefault().register(this)
    }

    /**
     * Only the stored sections are cleared. The adapter keeps what it shows.
     */
    override fun onClose() {
        searchResults.clear()
    }

    /**
     * A null value changes nothing. Empty text clears the Editable and resets its key-listener
     * meta state. Other text replaces the field and puts the cursor at its end. The watcher is
     * removed before the change and added after it, so exactly one copy stays attached, including
     * after onPause removed it.
     */
    fun setSearchText(value: String?) {
        if (value != null) {
            editTextSearch.removeTextChangedListener(searchTextWatcher)
            if (value!!.isEmpty()) {
                editTextSearch.text.clear()
                TextKeyListener.clear(editTextSearch.text)
            } else {
                editTextSearch.setText(value)
                editTextSearch.setSelection(value.length)
            }
            editTextSearch.addTextChangedListener(searchTextWatcher)
        }
    }

    /**
     * Example: text "news" with lastQuery "" loads suggestions and sets lastQuery to "news", so
     * later scrolls with the same text load nothing. Empty text never loads and leaves lastQuery
     * unchanged.
     */
    fun triggerSearch() {
        onViewState(false, true)
        val text = editTextSearch.text.toString()
        if (!TextUtils.isEmpty(text) && text != lastQuery) {
            lastQuery = text
            loadSuggestions(text)
        }
    }

    override fun onSeeAllClick(sectionRecyclerViewType: Int, title: String, items: ArrayList<AdapterItem>) {
        // The full list for a section opens in the activity's container.
        SearchResultsFragment.show(parentFragmentManager, ResourceIds.fragmentContainer, title, items, sectionRecyclerViewType)
    }

    /**
     * Sets the app bar elevation depending on the search field's focus and the visible panels
     */
    private fun updateSearchVisibility(updateState: Boolean) {
        // The result is false whenever updateState is false. With PROFILES, it also turns false
        // when the field is unfocused, the chip strip is visible, or the recent panel is visible.
        // Without PROFILES, a visible strip gives false, and otherwise the result follows focus.
        // Example: no PROFILES, field focused and strip gone gives an elevated app bar.
        var appBarElevation = updateState
        if (updateState) {
            if (SessionState.hasFeature(Feature.PROFILES)) {
                if (!editTextSearch.hasFocus()) {
                    appBarElevation = false
                } else if (requireBinding().topList.visibility == View.VISIBLE) {
                    appBarElevation = false
                } else if (recentSearchViewRoot.visibility == View.VISIBLE) {
                    appBarElevation = false
                }
            } else if (requireBinding().topList.visibility == View.VISIBLE) {
                appBarElevation = false
            } else {
                appBarElevation = editTextSearch.hasFocus()
            }
        }
        if (activity is MainActivity) {
            (activity as MainActivity).setAppBarElevation(updateState && appBarElevation)
        }
    }

    private fun onSearchFocusChanged(v: View?, hasFocus: Boolean) {
        // The search field lies flat (0) while focused and is raised 8 dp otherwise. The unfocused
        // case needs a non-null v.
        searchView.elevation = if (hasFocus) 0F else DeviceUtil.dpToPx(v!!.context, 8f)
        updateSearchVisibility(hasFocus)
    }

    // swiping a recent search removes it
    private class RecentSwipeCallback(context: Context, private val fragment: SearchFragment, cls: Class<*>?, i: Int, i1: Int, i2: Int) : SwipeCallback(context, cls, i, i1, i2) {
        /**
         * Reads the swiped row's term from the adapter at its binding position.
         * onSearchTermSelected then removes the row and informs the presenter.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {
            val itemPosition = viewHolder.bindingAdapterPosition
            val item = fragment.adapterRecentTrendingSearch.getItem(itemPosition) as SearchResultsDelegate.SearchTermItem
            fragment.onSearchTermSelected(item.getTerm(), itemPosition)
        }

        override fun isEmpty(): Boolean {
            // Returns true while the recent adapter is in mode 0, the user's own terms.
            return fragment.adapterRecentTrendingSearch.mode == 0
        }
    }

    companion object Factory {
        /**
         * The class name, exposed as tag.
         */
        private val TAG = SearchFragment::class.java.name
        val tag: String
            get() = TAG

        fun newInstance(): SearchFragment {
            return SearchFragment()
        }

        /**
         * A null term stores no key, and handleArguments then reads "".
         */
        fun newInstance(term: String?): SearchFragment {
            val bundle = Bundle()
            if (term != null) {
                bundle.putString("term", term)
            }
            val fragment = newInstance()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Fills -1 for both the start timestamp and the position.
         */
        fun newInstance(term: String?, categoryId: String?, contentId: Int?): SearchFragment {
            return newInstance(term, categoryId, contentId, -1L, -1L)
        }

        /**
         * Overwrites one key on the arguments built above. Example: categoryId "epg-3" with time
         * 500 sets startTimestamp 500 and leaves position at -1. Category "pvr" with time 500 sets
         * position 500. A null time stores -1.
         */
        fun newInstance(term: String?, categoryId: String?, contentId: Int?, time: Long?): SearchFragment {
            val fragment = newInstance(term, categoryId, contentId)
            // epg categories take the time as start timestamp, the others as playback position
            fragment.arguments?.putLong(if (categoryId != null && categoryId.startsWith("epg-")) "startTimestamp" else "position", time ?: -1L)
            return fragment
        }

        /**
         * Writes every key. Null ids and times become -1. A null term or category is stored as
         * null, which Bundle.getString with a default turns into "" in handleArguments.
         */
        fun newInstance(term: String?, categoryId: String?, contentId: Int?, startTimestamp: Long?, position: Long?): SearchFragment {
            val args = Bundle()
            args.putString("term", term)
            args.putString("categoryId", categoryId)
            args.putInt("contentId", contentId ?: -1)
            args.putLong("startTimestamp", startTimestamp ?: -1L)
            args.putLong("position", position ?: -1L)
            val fragment = newInstance()
            fragment.arguments = args
            return fragment
        }
    }
}
