/*
 * Hosts the PVR portal screen: a refreshable list of sections for the profile's schedules, the
 * profile's own albums and other profiles' albums, with a child fragment container that stacks
 * detail screens above the list. Data reloads go through the presenter, which reports back to
 * onLoading, onSuccess and onError. Those callbacks rebuild the adapter's sections and show or
 * hide the message layout. The activity's shared floating button is shown and wired only while
 * this fragment is resumed. Album requests arrive three ways: from the arguments, through
 * openAlbum from elsewhere, or as relay events on the EventBus between onStart and onStop.
 */
package app.pvr

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.base.MessageDialog
import app.binding.RecyclerPageBinding
import app.content.GalleryScope
import app.content.HomeSection
import app.content.NavigationTab
import app.ids.BaseFragment
import app.ids.MainActivity
import app.ids.ResourceIds
import app.resources.StringIds
import app.navigation.Selectable
import app.pvr2.PvrScheduleEditFragment
import app.relay.RelayDescriptor
import app.events.RestrictedEvent
import app.result2.Result
import app.result2.ResultCallback
import app.state.ProfileState
import app.state.Session
import app.util.ViewUtils
import app.util.DisplayUtils
import fragments.pvr.AlbumsFragment
import fragments.pvr.RecordingsFragment
import fragments.pvr.SchedulesFragment

import com.google.android.material.floatingactionbutton.FloatingActionButton

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tv.perception.android.App
import tv.perception.android.model.PvrAlbum
import tv.perception.android.model.PvrRecording
import tv.perception.android.model.PvrSchedule
import tv.perception.android.net.ApiResponse
import tv.perception.android.net.PvrAlbumsResponse
import tv.perception.android.user.login.LoginActivity
import tv.perception.clients.mobile.android.Harrow

import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * Container fragment of the PVR portal in the top level navigation.
 *
 * It lists the profile's schedules, the profile's own albums and other
 * profiles' albums as sections. "See all" of a section opens
 * [SchedulesFragment], [RecordingsFragment] or [AlbumsFragment] in the
 * child fragment container.
 *
 * An album passed in the arguments is opened in [RecordingsFragment];
 * [openAlbum] shows an album from elsewhere in the app.
 */
class PvrPortalFragment : BaseFragment(), ResultCallback, Selectable,
    FragmentManager.OnBackStackChangedListener, PvrSectionsAdapter.OnSeeAllClickedListener {

    private var _binding: RecyclerPageBinding? = null
    /**
     * Throws when read outside the onCreateView–onDestroyView window; callbacks check _binding first.
     */
    private val binding: RecyclerPageBinding
        get() = _binding!!

    
    /**
     * Assigned in onViewCreated; onConfigurationChanged and isSelectable rely on it already being
     * set.
     */
    private lateinit var pvrPortalRecyclerView: RecyclerView
    private lateinit var pvrPortalRecyclerLayoutManager: LinearLayoutManager
    private lateinit var adapter: PvrSectionsAdapter
    /**
     * The floating button belongs to MainActivity, not to this fragment, so its visibility and
     * click listener are reset in onPause and set up again in onResume.
     */
    private lateinit var floatingActionButton: FloatingActionButton

    // Album passed in the arguments; opened once the data is loaded,
    // unless it is already shown.
    private var pendingAlbum: PvrAlbum? = null

    /**
     * Built at construction with the lifecycle's coroutine scope, so its work ends with the
     * fragment's lifecycle. This fragment is passed in as the ResultCallback that receives its
     * loading state and results.
     */
    private val presenter = PvrViewModel(this, PvrDataSource(), lifecycle.coroutineScope)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = RecyclerPageBinding.inflate(inflater, container, false).apply {
        // Kept in the nullable field so that callbacks arriving after onDestroyView can detect
        // that the view is gone.
        _binding = this
    }.root

    override fun needsHeightCheck() = true

    override fun onDestroyView() {
        super.onDestroyView()
        // Registered in onViewCreated; removing it here keeps back stack changes from reaching a
        // fragment that no longer has a view.
        childFragmentManager.removeOnBackStackChangedListener(this)
        _binding = null
    }

    override fun isNavigationHidden(): Boolean {
        // Returns true when the bottom navigation contains the PVR tab. It returns false when the
        // activity is not a MainActivity or has no bottom navigation.
        val activity: MainActivity? = activity as? MainActivity?
        return activity?.bottomNavigation?.containsItem(NavigationTab.PVR) ?: false
    }

    override fun isTransparentToolbar(): Boolean {
        // When a detail screen is in the host container, its toolbar preference wins over the
        // portal's own.
        val fragment = childFragmentManager.findFragmentById(ResourceIds.RECORDINGS_FRAGMENT_HOST) as? BaseFragment
        return fragment?.isTransparentToolbar() ?: super.isTransparentToolbar()
    }

    override fun onBackStackChanged() {
        // Only when the last child screen is popped does the portal's own title and navigation
        // icon come back.
        if (childFragmentManager.backStackEntryCount == 0) {
            setHeaderText(getString(StringIds.pvr_book), null)
            updateNavigationIcon()
        }
        updateFabVisibility()
        (activity as? MainActivity)?.appBarLayout?.setExpanded(true, false)
    }

    override fun isSelectable(): Boolean {
        if (childFragmentManager.backStackEntryCount == 0) {
            // The first attached child row shows the scroll state. A top of, for example, -120
            // means the list is scrolled, so reselecting the tab scrolls back instead of being
            // reported as unhandled.
            pvrPortalRecyclerView.getChildAt(0)?.let { view ->
                if (view.top != 0) {
                    // The list is not at the top; scroll back to the first item.
                    pvrPortalRecyclerView.scrollToPosition(0)
                    (activity as MainActivity?)!!.appBarLayout
                        ?.setExpanded(true, true)
                    return true
                }
            }
        }
        // False when a child screen is open, when the list is already at the top, or when the list
        // is empty.
        return false
    }

    /**
     * Updates the header and the periodic refresh of the recordings.
     */
    override fun expandHeader() {
        super.expandHeader()
        updateProgress(StringIds.pvr_book, 0)
        presenter.updatePeriodicRefresh()
    }

    override fun onPause() {
        super.onPause()
        // Hiding the button and dropping its listener keeps other screens from showing this
        // fragment's create-album action.
        floatingActionButton.visibility = View.GONE
        floatingActionButton.setOnClickListener(null)
    }

    override fun onResume() {
        super.onResume()
        expandHeader()
        updateFabVisibility()
        floatingActionButton.setOnClickListener(::onFabClick)

        // An album in the arguments is opened once. Removing the key afterwards stops a later
        // resume from clearing the back stack again. onViewCreated has already copied it to
        // pendingAlbum, because it runs before the first onResume.
        arguments?.let { args ->
            (args.getSerializable("EXTRA_PVR_ALBUM") as? PvrAlbum)?.let {
                replaceWithAlbum(childFragmentManager, it)
            }
            args.remove("EXTRA_PVR_ALBUM")
        }
    }

    override fun onStart() {
        super.onStart()
        App.trackScreen(getString(StringIds.screen_pvr_home))
        // Registration also delivers the sticky RelayDescriptor, so onNotifyEvent may run right
        // away.
        EventBus.getDefault().register(this)
        // Paired with stopPeriodicRefresh in onStop; refresh only runs between the two.
        presenter.startPeriodicRefresh()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
        presenter.stopPeriodicRefresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read before onResume removes the key from the arguments. onSuccess uses it once and then
        // clears it.
        pendingAlbum = (arguments?.getSerializable("EXTRA_PVR_ALBUM") as? PvrAlbum)

        // Throws if the host activity is not a MainActivity.
        floatingActionButton = (activity as MainActivity).floatingButton

        // Listen to back stack changes of the child fragments.
        childFragmentManager.addOnBackStackChangedListener(this)

        ViewUtils.setupRefreshLayout(binding.refreshLayout)
        binding.refreshLayout.setOnRefreshListener(::onRefresh)

        // Starts with an empty section map. The sections are filled only in onSuccess.
        adapter = PvrSectionsAdapter(requireActivity(),
            childFragmentManager,
            LinkedHashMap<String, ArrayList<*>>(),
            this)

        pvrPortalRecyclerView = view.findViewById<RecyclerView>(ResourceIds.pvr_albums_recyclerview).apply {
            pvrPortalRecyclerLayoutManager = LinearLayoutManager(requireContext(),
                LinearLayoutManager.VERTICAL, false)
            layoutManager = pvrPortalRecyclerLayoutManager
            isNestedScrollingEnabled = true
            setItemViewCacheSize(4)
            adapter = this@PvrPortalFragment.adapter
        }

        // The first load. Its result arrives through the ResultCallback methods below.
        reloadData()
    }

    /**
     * Reloads the data when a result is delivered.
     */
    override fun onResult(requestCode: Int, bundle: Bundle?) {
        reloadData()
    }

    override fun onSeeAllClicked(sectionId: String, items: ArrayList<*>) {
        // "schedules" and "other_albums" are the fixed keys used in onSuccess. Any other key is an
        // own album's id, which is looked up again in ProfileState. If that album is no longer
        // found, nothing opens.
        if (sectionId == "schedules") {
            SchedulesFragment.show(childFragmentManager, ResourceIds.RECORDINGS_FRAGMENT_HOST, items as ArrayList<PvrSchedule>)
        } else if (sectionId == "other_albums") {
            AlbumsFragment.show(childFragmentManager, ResourceIds.RECORDINGS_FRAGMENT_HOST, items as ArrayList<PvrAlbum>)
        } else {
            ProfileState.findPvrAlbum(sectionId)?.let {
                RecordingsFragment.show(childFragmentManager, ResourceIds.RECORDINGS_FRAGMENT_HOST, it)
            }
        }
    }

    /** FAB: Create new album */
    private fun onFabClick(@Suppress("UNUSED_PARAMETER") v: View) {
        showCreateAlbumDialog()
    }

    // Private functions

    private fun onRefresh() = reloadData()

    /** Create album button clicked after "Your albums" empty message is shown. */
    private fun onCreateAlbumClick(@Suppress("UNUSED_PARAMETER") v: View) = showCreateAlbumDialog()

    /**
     * The schedule editor is placed in the same child container as the detail screens, so it takes
     * part in the child back stack.
     */
    private fun showCreateAlbumDialog() = PvrScheduleEditFragment.showNew(childFragmentManager, ResourceIds.RECORDINGS_FRAGMENT_HOST)

    private fun reloadData() = presenter.refreshPvrData()

    /**
     * The floating button is visible only when there is recording space
     * and no section is open *or* the schedules are shown.
     */
    private fun updateFabVisibility() {
        // A null or non-positive total space hides the button whatever screen is shown.
        val canCreateAlbum = Session.getSpaceTotal() != null && Session.getSpaceTotal() > 0

        val isShowing = childFragmentManager.findFragmentById(ResourceIds.RECORDINGS_FRAGMENT_HOST) != null
        // At the root, with no child entries, the button is shown. With entries, it stays visible
        // only if the host holds SchedulesFragment. For example, one entry with RecordingsFragment
        // on top hides it.
        var visible = childFragmentManager.backStackEntryCount == 0
        if (!visible && isShowing) {
            visible = childFragmentManager.findFragmentById(ResourceIds.RECORDINGS_FRAGMENT_HOST) is SchedulesFragment
        }
        floatingActionButton.visibility = if (canCreateAlbum &&
                visible) View.VISIBLE else View.GONE
    }

    /** Shows a message with an optional button. */
    private fun showMessage(message: String, buttonText: String?, buttonClickListener: View.OnClickListener?) {
        // The message layout overlays the list, and bringToFront keeps its button clickable above
        // it. Passing a null listener hides the button, as onError and the no-space case do.
        binding.layout.visibility = View.VISIBLE
        binding.titleText.text = message
        binding.button.text = buttonText
        binding.button.setOnClickListener(buttonClickListener)
        binding.button.bringToFront()
        binding.button.visibility = if (buttonClickListener == null)
            View.GONE else View.VISIBLE
        // Called from both message helpers so the button state follows every message change.
        updateFabVisibility()
    }

    private fun hideMessage() {
        binding.layout.visibility = View.GONE
        updateFabVisibility()
    }

    /**
     * Re-attaches the adapter after the next layout, keeping the scroll position.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The listener removes itself first, so it runs only for the first layout after the
        // change. Saving the layout state before reassigning the adapter lets the restore return
        // to the same position after all rows rebind.
        view?.addOnLayoutChangeListener(object: View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                view?.removeOnLayoutChangeListener(this)

                val layoutState = pvrPortalRecyclerLayoutManager.onSaveInstanceState()
                pvrPortalRecyclerView.adapter = adapter
                pvrPortalRecyclerLayoutManager.onRestoreInstanceState(layoutState)
            }
        })
    }

    override fun onError(result: Result.Error) {
        // Results can arrive after onDestroyView has cleared the binding; without this check the binding
        // getter would throw.
        if (_binding == null || context == null) {
            return
        }
        val response = result.data as ApiResponse
        when {
            // A remote-key error both shows a message and starts LoginActivity with the action
            // value in the bundle.
            DisplayUtils.isRemoteKey(response.errorType) -> {
                showMessage(getString(StringIds.login_with_remote),
                    null, null)
                val bundle = Bundle().apply {
                    putInt("action", 203)
                }
                LoginActivity.start(requireActivity(), bundle)
            }
            // Error type 28 shows the same message as the no-space case in onSuccess, without a
            // button.
            response.errorType == 28 -> {
                showMessage(getString(StringIds.profile_info_rating_title),
                    null, null)
            }
            else -> {
                hideMessage()
                // parentFragmentManager throws when the fragment is not attached, so the dialog is
                // skipped in that case.
                if (isAdded) {
                    MessageDialog.showApiErrorForFragment(parentFragmentManager, this, response)
                }
            }
        }
    }

    override fun onLoading(isLoading: Boolean) {
        if (_binding == null || context == null) {
            return
        }
        binding.refreshLayout.isRefreshing = isLoading
    }

    override fun onSuccess(result: Result.Success) {
        if (_binding == null || context == null) {
            return
        }

        // Every success rebuilds all sections from scratch. A section whose data is now empty
        // therefore disappears instead of keeping stale rows.
        adapter.clearSections()
        // Null and zero are treated alike. Negative totals count as space here but not in
        // updateFabVisibility.
        val hasSpace = Session.getSpaceTotal() != null &&
                Session.getSpaceTotal() != 0L
        when {
            !hasSpace -> {
                showMessage(getString(StringIds.profile_info_rating_title),
                    null, null)
            }

            else -> {
                // Adjust quota section
                adapter.updateSection("quota", arrayListOf<Any>())

                // Fetch data
                val data = result.data as PvrAlbumsResponse
                // Schedules come from ProfileState, not from the response. A null list counts as
                // empty.
                val schedules = ProfileState.getRecordings() ?: arrayListOf<Any>()
                var scheduledRecordings = 0

                // Start filtering data
                if (schedules.isNotEmpty()) {
                    adapter.updateSection("schedules", schedules)
                }
                // first holds the own albums other than RECENT. second holds every other profile's
                // album plus own RECENT albums, and the filter below removes the latter. An own
                // RECENT album therefore appears in neither list.
                val albums = data.albums!!.partition {
                    it.ownerProfileGuid.equals(ProfileState.getProfileGuid().toString()) &&
                            it.type != GalleryScope.RECENT
                }
                // The total of own albums' totalRecordings counts only toward the emptiness check.
                // For example, two own albums with 0 and 3 recordings give 3, so the CTA is not
                // shown.
                val profileAlbums = ArrayList(albums.first)
                profileAlbums.forEach { album ->
                    scheduledRecordings += album.totalRecordings
                }

                val otherProfileAlbums = albums.second.filter {
                    !it.ownerProfileGuid.equals(ProfileState.getProfileGuid().toString())
                }


                // The CTA appears only when all three sources are empty. Albums that exist but
                // hold no recordings still lead to the CTA if nothing else is present.
                if (schedules.isEmpty() && scheduledRecordings == 0 && otherProfileAlbums.isEmpty()) {
                    // No schedules or albums are available. Show CTA
                    showMessage(getString(StringIds.profile_no_pvr_recordings),
                        getString(StringIds.profile_no_pvr_recordings_create_album),
                        ::onCreateAlbumClick)
                } else {
                    hideMessage()

                    // Show scoped (own) remote recordings
                    profileAlbums.forEach { album ->
                        val recordings: List<PvrRecording> = album.recordings ?: arrayListOf()
                        // Own albums are keyed by their id, which is how onSeeAllClicked finds
                        // them again. An album whose recordings list is empty or null gets no
                        // section even when totalRecordings is non-zero.
                        if (recordings.isNotEmpty()) {
                            adapter.updateSection(album.id, ArrayList(recordings))
                        }
                    }
                    if (otherProfileAlbums.isNotEmpty()) {
                        adapter.updateSection("other_albums", ArrayList(otherProfileAlbums))
                    }
                }
            }
        }

        // Show action: check if there is an album open, which was also the
        // one mentioned initially when this portal view was opened.
        pendingAlbum?.let { album ->
            val fragment = childFragmentManager.findFragmentById(ResourceIds.RECORDINGS_FRAGMENT_HOST)
            // The pending album is reopened only when a RecordingsFragment already occupies the
            // host and shows a different album. With no fragment or another screen type in the
            // host, nothing is opened here.
            if (fragment is RecordingsFragment) {
                // RecordingsFragment is open, let's check if album which matches
                // has been selected, to prevent re-opening it.
                fragment.arguments?.let { args ->
                    val argAlbum = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // API 33 and later provide the typed getSerializable. The branch below
                        // keeps the older cast-based call.
                        args.getSerializable("extra_album", PvrAlbum::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        args.getSerializable("extra_album") as? PvrAlbum
                    }

                    // Show album if it's not selected.
                    if (argAlbum?.id != album.id) {
                        // Opening only on a different id prevents stacking a second screen for the
                        // album that onResume already opened.
                        RecordingsFragment.show(childFragmentManager, ResourceIds.RECORDINGS_FRAGMENT_HOST, album)
                    }
                }
            }
        }
        // Cleared after any successful load, so the pending check runs at most once per view.
        pendingAlbum = null

    }

    /** Refreshes all sections on a restricted content event. */
    @Subscribe
    fun onRestrictedEvent(restricted: RestrictedEvent?) {
        if (restricted != null && _binding != null) {
            // Rebinds every row without reloading, so restricted content is redrawn with the
            // current state.
            adapter.notifyItemRangeChanged(0, adapter.itemCount)
        }
    }

    /**
     * Handle relay event of the recent recordings
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onNotifyEvent(descriptor: RelayDescriptor?) {
        // Being sticky, the last descriptor is also delivered on registration in onStart.
        if (descriptor?.type == HomeSection.RECENT_RECORDINGS.toString()) {
            // Clear the sticky RelayDescriptor event
            if (childFragmentManager.findFragmentById(ResourceIds.RECORDINGS_FRAGMENT_HOST) == null) {
                // The sticky event is removed only when no child screen is in the host. While a
                // child is open, the event stays for later deliveries. The reload runs in both
                // cases.
                EventBus.getDefault().removeStickyEvent(RelayDescriptor::class.java)
            }
            reloadData()
        }
    }

    //---- Companion object

    companion object {
        /**
         * The class's fully qualified name, exposed through getLogTag.
         */
        private val logTag = PvrPortalFragment::class.java.name

        fun getLogTag() = logTag

        fun newInstance() = PvrPortalFragment()

        fun openAlbum(activity: FragmentActivity?, album: PvrAlbum) {
            if (activity != null) {
                // When the portal is the current main screen, the album opens in place. Otherwise
                // the activity is started with extras that ask it to open the portal on that
                // album.
                val fragment = activity.supportFragmentManager.findFragmentById(ResourceIds.main_fragment_container)
                if (fragment is PvrPortalFragment) {
                    replaceWithAlbum(fragment.childFragmentManager, album)
                } else {
                    startAlbumActivity(activity, album)
                }
            }
        }

        /** Create RecordingsFragment and open the PVR album */
        private fun replaceWithAlbum(fragmentManager: FragmentManager, album: PvrAlbum) {
            // Clear the back stack and remove any open schedule edit, recordings
            // or schedules fragments, just in case.
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            // The pop above removes only fragments added with a back stack entry. This loop also
            // removes child screens added without one. The commits are asynchronous, so they
            // complete after this method returns.
            fragmentManager.fragments.forEach { fragment ->
                if (fragment is PvrScheduleEditFragment ||
                    fragment is RecordingsFragment ||
                    fragment is SchedulesFragment) {
                    fragmentManager.beginTransaction().remove(fragment).commit()
                }
            }

            // Show selected album
            RecordingsFragment.show(fragmentManager, ResourceIds.RECORDINGS_FRAGMENT_HOST, album)
        }

        private fun createAlbumIntent(activity: FragmentActivity, album: PvrAlbum): Intent {
            // Packs the flag that opens the portal together with the album, which the portal later
            // reads back under "EXTRA_PVR_ALBUM".
            val intent = Intent(activity, Harrow::class.java)
            val args = Bundle().apply {
                putBoolean("EXTRA_OPEN_PVR_PORTAL", true)
                putSerializable("EXTRA_PVR_ALBUM", album)
            }
            intent.putExtras(args)
            // REORDER_TO_FRONT brings a running instance of the activity forward instead of
            // creating another one on the task.
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT

            return intent
        }

        private fun startAlbumActivity(activity: FragmentActivity, album: PvrAlbum) {
            // The album is written to the extras a second time under the same key before the
            // start. That leaves the intent's extras as createAlbumIntent built them.
            val intent = createAlbumIntent(activity, album)
            (intent.extras ?: Bundle()).let { arguments ->
                arguments.putSerializable("EXTRA_PVR_ALBUM", album)
                intent.putExtras(arguments)

                activity.startActivity(intent)
            }
        }
    }

    override val scrollableView: View? get() {
        val fragment = childFragmentManager.findFragmentById(ResourceIds.RECORDINGS_FRAGMENT_HOST) as? BaseFragment
        // Scroll handling follows whichever screen is visible: the child's scrollable view when a
        // BaseFragment is in the host, otherwise the portal list.
        return if (fragment != null) fragment.scrollableView else pvrPortalRecyclerView
    }
}
