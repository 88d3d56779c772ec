/*
 * Hosts a scrollable list of content categories and a child fragment stack for drilling into them,
 * plus helpers that open it from elsewhere. The view model is created with the fragment's
 * lifecycle scope and this fragment as its listener, and it reports back through onPortalLoaded,
 * onLoading and onError. Swipe-to-refresh, event-bus events and dialog results all funnel into
 * reload, which asks the view model to refresh. The companion's open either rebuilds the child
 * back stack of an already shown instance or starts the host activity with the path in its extras,
 * which onResume later consumes.
 */
package telrato

import app.base.MessageDialog
import app.content.HomeSection
import app.util.ViewUtils
import app.navigation.Selectable
import app.binding.RefreshListBinding
import app.ids.BaseFragment
import app.ids.AnimIds
import app.ids.MainActivity
import app.ids.ResourceIds
import app.resources.StringIds
import epg.EpgFragment
import app.mycontent.MyContentFragment
import app.mycontent.ReminderManager
import app.relay.RelayDescriptor
import app.relay.RelayMarker
import app.result2.Result
import app.state.ProfileState
import app.vod.categories.LastWatchedVodFragment
import app.vod.categories.VodContentListFragment
import app.util.ColumnLayoutHelper
import app.data.DataSource
import app.adapters.LoadMoreListener
import app.events.RestrictedEvent
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.perception.android.App
import app.listeners.AdapterItem
import tv.perception.android.model.ApiContentCategory
import tv.perception.android.model.Promotion
import tv.perception.android.model.vod.VodCategory
import tv.perception.android.model.vod.VodCategoryPathItem
import tv.perception.android.model.vod.VodContent
import tv.perception.android.net.ApiResponse
import tv.perception.android.views.bottomNavigation.NavigationController
import tv.perception.clients.mobile.android.Harrow

class TelraToFragment :
        BaseFragment(),
        TelraToViewModel.TelraToListener,
        Selectable,
        FragmentManager.OnBackStackChangedListener,
        VodCategoryAdapter.OnSeeAllClickListener,
        LoadMoreListener,
        CategoryListener {
    /**
     * Non-null only between onCreateView and onDestroyView; view-model callbacks check it before
     * touching views because they can arrive after the view is gone.
     */
    private var _binding: RefreshListBinding? = null
    /**
     * Throws if read outside the view's lifetime.
     */
    private val binding get() = _binding!!

    private lateinit var telraToRecyclerView: RecyclerView
    private lateinit var telraToRecyclerLayoutManager: LinearLayoutManager
    private lateinit var adapter: VodCategoryAdapter

    /**
     * Built at construction time, so it exists before any view; it calls back into this fragment
     * through the listener interface.
     */
    private val presenter =
            TelraToViewModel(DataSource(), lifecycleScope, this)

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = RefreshListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun needsHeightCheck() = true

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * The event-bus registration made in onAttach is only released here.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun isNavigationHidden(): Boolean {
        return true
    }

    /**
     * Defers to whichever child fragment is in the container; with no child, or a child that is
     * not a BaseFragment, the toolbar is not transparent.
     */
    override fun isTransparentToolbar(): Boolean {
        val fragment = childFragmentManager.findFragmentById(ResourceIds.fragmentContainer)
        return if (fragment is BaseFragment) fragment.isTransparentToolbar() else false
    }

    /**
     * Runs after every child push or pop; only when the stack is empty again does the list header
     * and navigation icon come back.
     */
    override fun onBackStackChanged() {
        val backstackCount = childFragmentManager.backStackEntryCount
        if (backstackCount == 0) {
            requireView().addOnLayoutChangeListener(this)
            setHeaderText(getString(StringIds.telraToTitle), null)
            updateNavigationIcon()
        } else {
            requireView().removeOnLayoutChangeListener(this)
        }
        (requireActivity() as? MainActivity)?.getAppBarLayout()?.setExpanded(true, false)
    }

    /**
     * contentId must be an Int, since the cast throws otherwise; itemsPerPage is not passed on.
     */
    override fun onLoadMoreContent(contentId: Any, page: Int, itemsPerPage: Int) {
        presenter.loadMore(contentId as Int, page)
    }

    override fun hasMenuItems(): Boolean {
        val fragment = childFragmentManager.findFragmentById(ResourceIds.fragmentContainer)
        return if (fragment is BaseFragment) fragment.hasMenuItems() else false
    }

    /**
     * A reselect scrolls the list to the top when no child is showing; otherwise it clears the
     * whole child stack and opens a fresh instance. It reports selectable in both cases.
     */
    override fun isSelectable(): Boolean {
        val fragment = childFragmentManager.findFragmentById(ResourceIds.fragmentContainer)
        if (fragment == null) {
            binding.recyclerView.scrollToPosition(0)
            (hostActivity as? MainActivity)?.getAppBarLayout()?.setExpanded(true, true)
        } else {
            childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            NavigationController.openFragmentWithOptions(requireActivity(), instance, false)
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        App.trackScreen(getString(StringIds.telraToScreenName))
        updateProgress(StringIds.telraToTitle, 0)
        // Arguments carry a category path when the fragment was started through launchActivity.
        arguments?.let { pendingArgs ->
            @Suppress("unchecked_cast", "DEPRECATION")
            val items = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 the typed getSerializable is used; older versions use the untyped
                // call, and both results go through the same cast.
                pendingArgs.getSerializable("extra_backstack_items", ArrayList::class.java)
            } else {
                pendingArgs.getSerializable("extra_backstack_items")
            } as? ArrayList<VodCategoryPathItem>
            // The stack is rebuilt only for a non-empty path.
            if (items?.isNotEmpty() == true) {
                rebuildBackstackFor(childFragmentManager, items, promotion)
            }
            // Removing the keys makes the rebuild happen once; later resumes find no path and
            // leave the child stack alone.
            pendingArgs.remove("extra_backstack_items")
            pendingArgs.remove("extra_all_categories_size")
        }
    }

    /**
     * Periodic refresh runs only while the fragment is started, so it is stopped again in onStop.
     */
    override fun onStart() {
        super.onStart()
        presenter.startPeriodicRefresh()
    }

    override fun onStop() {
        super.onStop()
        presenter.stopPeriodicRefresh()
    }

    /**
     * Last-watched sections open their own full list from the section's already loaded data;
     * unmatched sections open a generic list that gets the section's items, id, type, total and
     * name.
     */
    override fun onSeeAllClicked(category: ApiContentCategory) {
        if (category.type == HomeSection.LAST_WATCHED) {
            LastWatchedVodFragment.Factory.showSeeAll(
                    childFragmentManager,
                    category.responseData as ArrayList<VodContent>
            )
        } else if (category.categoryId == ReminderManager.instance.getPendingCount()) {
            MyContentFragment.companion.show(childFragmentManager)
        } else {
            EpgFragment.instance.open(
                    childFragmentManager,
                    category.responseData as ArrayList<AdapterItem>,
                    category.categoryId,
                    category.type,
                    category.totalContents,
                    category.name,
                    ColumnLayoutHelper.ColumnType.NARROW,
                    category.contentsType
            )
        }
    }

    /**
     * The adapter starts empty and is filled when the refresh started by reload reports back
     * through onPortalLoaded.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewUtils.setupRefreshLayout(binding.swipeRefresh)
        binding.swipeRefresh.setOnRefreshListener(this::reload)
        val activity = requireActivity()
        val fragmentManager = childFragmentManager
        val adapterItems = ArrayList<ApiContentCategory>()
        adapter = VodCategoryAdapter(
                        activity,
                        fragmentManager,
                        adapterItems,
                        this,
                        this
                )
        telraToRecyclerView = binding.recyclerView
        telraToRecyclerLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        telraToRecyclerView.layoutManager = telraToRecyclerLayoutManager
        telraToRecyclerView.isNestedScrollingEnabled = true
        // Keeps up to four off-screen rows bound, so scrolling back to them needs no rebinding.
        telraToRecyclerView.setItemViewCacheSize(4)
        telraToRecyclerView.adapter = adapter
        reload()
    }

    override fun onPortalLoaded(
            categories: List<ApiContentCategory>?,
            pendingCount: Long?,
            reset: Boolean
    ) {
        // A result that arrives after the view or context is gone is dropped.
        if (_binding == null || context == null) return
        // A reset replaces the whole list; otherwise each incoming category updates its existing
        // row.
        if (reset) {
            adapter.clearCategories()
            categories?.forEach { category ->
                if (
                        category.type == HomeSection.VOD_ROOT_CATEGORIES &&
                                !category.vodCategories.isNullOrEmpty() ||
                                category.totalContents > 0
                )
                        adapter.addCategory(category)
            }
        } else {
            categories?.forEach { category -> adapter.updateCategory(category) }
        }
    }

    /**
     * Any result delivered to this fragment, whatever its request code, triggers a full refresh.
     */
    override fun onResult(requestCode: Int, data: Bundle?) = reload()

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-attaches the adapter once the new layout is done, keeping the scroll position.
        view?.apply {
            addOnLayoutChangeListener(
                    object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                                v: View?,
                                left: Int,
                                top: Int,
                                right: Int,
                                bottom: Int,
                                oldLeft: Int,
                                oldTop: Int,
                                oldRight: Int,
                                oldBottom: Int
                        ) {
                            view?.removeOnLayoutChangeListener(this)
                            val state = telraToRecyclerLayoutManager.onSaveInstanceState()
                            telraToRecyclerView.adapter = adapter
                            telraToRecyclerLayoutManager.onRestoreInstanceState(state)
                        }
                    }
            )
        }
    }

    override fun onError(result: Result.Error) {
        // Also requires the fragment to be added, because the dialog is shown through the parent
        // fragment manager.
        if (_binding == null || context == null || !isAdded()) return
        // The error payload must be an ApiResponse, since the cast throws otherwise.
        MessageDialog.showApiError(getParentFragmentManager(), result.data as ApiResponse)
    }

    override fun onLoading(isLoading: Boolean) {
        if (_binding == null || context == null) return
        binding.swipeRefresh.isRefreshing = isLoading
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocaleChangedEvent(event: RelayMarker) {
        reload()
    }

    /**
     * Sticky, so a descriptor posted before registration is still delivered once the fragment
     * registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onNotifyEvent(event: RelayDescriptor?) {
        // No refresh happens while profile selection is to be shown.
        if (event == null || ProfileState.shouldShowProfiles()) return
        reload()
    }

    @Subscribe
    fun onRestrictedEvent(event: RestrictedEvent?) {
        if (event == null) return
        adapter.refreshAllItems()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        EventBus.getDefault().register(this)
    }

    /**
     * Opens the chosen category's content list on the child stack, so back returns to this list.
     */
    override fun onCategorySelected(category: VodCategory) {
        VodContentListFragment.Factory.showSeeAll(childFragmentManager, category)
    }

    private fun reload() {
        presenter.refreshTelraTo()
    }

    /**
     * Reading this after onDestroyView throws through binding.
     */
    override val scrollableView: View? get() = binding.recyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered once per fragment instance, so onBackStackChanged sees every child stack
        // change.
        childFragmentManager.addOnBackStackChangedListener(this)
    }

    companion object {
        val className: String = TelraToFragment::class.java.name
        val openTelraToExtra: String = "extra_open_vod_portal"

        /**
         * Each read creates a new fragment.
         */
        val instance: TelraToFragment
            get() = TelraToFragment()

        /**
         * Replaces whatever the child manager holds with one back-stack entry per path item, in
         * order. Back therefore walks up the path one category at a time.
         */
        private fun rebuildBackstackFor(
                manager: FragmentManager,
                items: List<VodCategoryPathItem>?,
                promotion: Promotion?
        ) {
            items ?: return
            // Null whenever the promotion or any step of its category path is missing; no item
            // then matches, and no fragment gets the promotion.
            val targetCategoryId =
                    promotion
                            ?.getVodCategoryPath()
                            ?.categoryPath
                            ?.lastOrNull()
                            ?.categoryId
            if (!items.isNullOrEmpty()) {
                // The pop and the removals clear the old stack before the new entries are pushed.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                manager.fragments.forEach { frag ->
                    manager.beginTransaction().remove(frag).commit()
                }
                // The promotion goes to the target category and to every category after it.
                items.fold(false) { foundTarget, item ->
                    val fragment = VodContentListFragment.Factory.newInstance(VodCategory(item))
                    val matches = foundTarget || item.categoryId.equals(targetCategoryId)
                    if (matches) {
                        // The promotion is added only when the new fragment already has an
                        // arguments bundle.
                        fragment.arguments?.also { args -> args.putSerializable("extra_promotion", promotion) }
                    }
                    manager.beginTransaction()
                            .setCustomAnimations(
                                    AnimIds.enterAnim,
                                    AnimIds.exitAnim,
                                    AnimIds.enterAnim,
                                    AnimIds.exitAnim
                            )
                            .addToBackStack(null)
                            .replace(ResourceIds.fragmentContainer, fragment, fragment.getFragmentTag())
                            .commit()
                    matches
                }
            }
        }

        /**
         * A shown instance is reused in place; otherwise the activity is started.
         * allCategoriesSize only travels in the intent, and a null source does nothing.
         */
        fun open(
                source: FragmentActivity?,
                items: List<VodCategoryPathItem>?,
                allCategoriesSize: Int,
                promotion: Promotion?
        ) {
            source ?: return
            val existing = source.supportFragmentManager.findFragmentById(ResourceIds.fragmentContainer)
            if (existing is TelraToFragment) {
                rebuildBackstackFor(existing.childFragmentManager, items, promotion)
            } else {
                // The path is copied into an ArrayList so it can be put in the bundle as a
                // Serializable.
                launchActivity(source, items?.let { ArrayList(it) }, allCategoriesSize, promotion)
            }
        }

        private fun launchActivity(
                source: FragmentActivity,
                items: ArrayList<VodCategoryPathItem>?,
                allCategoriesSize: Int,
                promotion: Promotion?
        ) {
            val intent = createIntent(source)
            (intent.extras ?: Bundle()).apply {
                                putSerializable("extra_backstack_items", items)
                                putInt("extra_all_categories_size", allCategoriesSize)
                                putSerializable("extra_promotion", promotion)
                            }
                            .also { args -> intent.putExtras(args) }
            source.startActivity(intent)
        }

        private fun createIntent(source: FragmentActivity) =
                Intent(source, Harrow::class.java)
                        .apply {
                            val args = Bundle()
                            args.putBoolean(openTelraToExtra, true)
                            putExtras(args)
                            // Brings an existing instance of the target activity to the front
                            // instead of stacking a new one.
                            flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                        }
    }
}
