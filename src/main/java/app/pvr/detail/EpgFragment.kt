/*
 * Shows a recording's program guide entries as a scrollable list grouped by day, and expands one
 * entry with an animation. show() passes the entries and the recording as serialized arguments.
 * onCreate reads them back, inserts day markers and builds the adapter. onViewCreated attaches the
 * adapter, after measuring padding on layouts that have a body container, and then opens the
 * highlighted entry through onResult. currentEpg holds the open entry: each onResult that opens an
 * entry replaces it, and it is cleared when the expand animation reports that it has finished.
 */
package app.pvr.detail

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.core.view.children
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.binding.DualListBinding
import app.ids.BaseFragment
import app.ids.DimenRes
import app.ids.ResourceIds
import app.ids.ResourceIds2
import app.reporting.TrackingEventType
import app.util.CalendarUtils
import app.util.DeviceUtil
import kotlin.math.max
import tv.perception.android.epg.EpgAdapter
import tv.perception.android.epg.EpgItemView
import tv.perception.android.epg.ImageZoomOverlay
import tv.perception.android.model.Epg
import tv.perception.android.model.PvrRecording
import ui.epg.EpgExpandAnimator
import ui.epg.EpgScreen

/**
 * Serves as both the fragment and the EpgScreen controller, returning itself from getController,
 * so the adapter and the animator receive this one object in both roles.
 */
internal class EpgFragment : BaseFragment(), EpgScreen<BaseFragment> {

    private lateinit var epgAdapter: EpgAdapter
    /**
     * Entry most recently opened; onResult uses it to find the row to collapse, and
     * notifyExpandFinished sets it back to null.
     */
    private var currentEpg: Epg? = null
    /**
     * Overlay handed in by setItemListener; while it is set, isTransparentToolbar dismisses it
     * instead of deferring to the base class.
     */
    private var listener: ImageZoomOverlay? = null

    private var _binding: DualListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; getItemView reads _binding directly, so
     * it returns null instead of throwing once the view is gone.
     */
    private val binding get() = _binding!!
    private lateinit var entries: ArrayList<Epg>
    private lateinit var pvrRecording: PvrRecording

    override fun needsHeightCheck(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DualListBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun getFirstVisibleIndex(): Int {
        return ResourceIds.epgScreenTitle
    }

    override fun isTransparentToolbar(): Boolean {
        // Returns true after dismissing the overlay; the reference is not cleared, so later calls
        // dismiss it again.
        return listener?.run {
            dismiss()
            true
        } ?: super.isTransparentToolbar()
    }

    override fun hasMenuItems(): Boolean {
        // Pops the top entry of the parent manager's back stack and reports the call as handled.
        parentFragmentManager.popBackStack()
        return true
    }

    override fun getEpg(): Epg? {
        return currentEpg
    }

    override fun setItemListener(listener: ImageZoomOverlay?) {
        this.listener = listener
    }

    override fun getEpgFragmentManager(): FragmentManager {
        return childFragmentManager
    }

    override fun onResume() {
        super.onResume()
        setBackNavigation(true)
        resetToolbar()
        updateProgress(ResourceIds2.epgTitle, 0)
    }

    override fun getController(): BaseFragment {
        return this
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both arguments are required, and a missing or wrongly typed value ends in a
        // NullPointerException from the !!. On TIRAMISU and later the typed getSerializable
        // overload is used, while older versions cast the untyped result.
        entries = arguments?.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getSerializable(EXTRA_ENTRIES, ArrayList::class.java) as ArrayList<Epg>?
            } else {
                getSerializable(EXTRA_ENTRIES) as? ArrayList<Epg>
            }
        }!!
        pvrRecording = arguments?.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getSerializable(EXTRA_PVR_RECORDING, PvrRecording::class.java)
            } else {
                getSerializable(EXTRA_PVR_RECORDING) as? PvrRecording
            }
        }!!

        // Epg entries with a day marker inserted wherever the day changes
        val data = ArrayList<Any>()
        // The first entry seeds currentDay, so no marker comes before it; for entries on days D, D
        // and D+1 the list becomes epg0, epg1, D+1, epg2, where the marker is the Long start of
        // that day.
        var currentDay = 0L
        entries?.forEachIndexed { i, epg ->
            val day = CalendarUtils.startOfDay(epg.start)
            if (i == 0) currentDay = day
            if (day != currentDay) {
                data.add(day)
                currentDay = day
            }
            data.add(epg)
        }
        // Adapter positions count the day markers as well, so a position from indexOfTime differs
        // from an index into entries once a marker comes before it.
        epgAdapter = EpgAdapter(requireActivity(), this, this, data, pvrRecording)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.footerContainer.visibility = View.GONE
        binding.secondaryList.visibility = View.VISIBLE
        // Layouts with a body container hide it and wait until the list is laid out before
        // computing padding and setting the adapter; other layouts set the adapter at once.
        if (binding.bodyContainer != null) {
            binding.bodyContainer!!.visibility = View.GONE
            binding.secondaryList.post { updateListLayout(this) }
        } else {
            binding.secondaryList.adapter = epgAdapter
        }
        // A saved timestamp wins; otherwise the highlighted entry's start is used, or 0 when there
        // is none, which onResult ignores.
        val timestamp = savedInstanceState?.getLong(EXTRA_OPEN_TIMESTAMP, pvrRecording.highlightedEpg?.start ?: 0L)
            ?: pvrRecording.highlightedEpg?.start ?: 0L
        // Int.MIN_VALUE as the day marks this as a request to open an entry, the only case
        // onResult acts on.
        onResult(0, Bundle().apply {
            putInt(EXTRA_DAY, Int.MIN_VALUE)
            putLong(EXTRA_OPEN_TIMESTAMP, timestamp)
        })
    }

    override fun getListView(): ListView {
        return binding.secondaryList
    }

    override fun getItemView(position: Int): EpgItemView? {
        // Searches only the list's current child views, so a position scrolled off screen gives
        // null.
        return _binding?.secondaryList?.children
            ?.find { it is EpgItemView && it.position == position }
            ?.let { it as EpgItemView }
    }

    override fun scrollBy(i: Int) {
        getListView().scrollListBy(i)
    }

    override fun onResult(resultCode: Int, data: Bundle?) {
        // With a null bundle the timestamp falls back to 0 and the method returns without changing
        // anything.
        val dayOffset = data?.getInt(EXTRA_DAY)
        val timestamp = data?.getLong(EXTRA_OPEN_TIMESTAMP) ?: 0L
        if (timestamp != 0L) {
            // A negative position means no entry matches the time, and nothing is opened.
            val position = epgAdapter.indexOfTime(timestamp)
            val epg = if (position < 0) null else epgAdapter.getItem(position) as Epg
            if (dayOffset == Int.MIN_VALUE && epg != null) {
                // primary is the row being opened; secondary is the row of the previously open
                // entry, looked up before currentEpg is replaced.
                val primary = getItemView(position)
                primary?.epg = epg
                val secondary = getItemView(epgAdapter.items.indexOf(currentEpg))
                epgAdapter.items[position] = epg!!
                currentEpg = epg
                // Either row may be off screen; the animation runs when at least one of them is
                // visible.
                if (primary != null || secondary != null) {
                    EpgExpandAnimator.create(requireContext(), this, primary, secondary).start()
                }
            }
        }
    }

    override fun onConfigurationChanged(config: Configuration) {
        super.onConfigurationChanged(config)
        parentFragmentManager.run {
            // Detaching and reattaching rebuilds the view for the new configuration while the
            // fragment, its adapter and currentEpg stay in place; commitNow completes each step
            // before the next begins.
            beginTransaction().detach(this@EpgFragment).commitNow()
            beginTransaction().attach(this@EpgFragment).commitNow()
        }
    }

    override fun notifyExpandFinished() {
        // After this, the next onResult has no previous entry to collapse.
        currentEpg = null
    }

    override fun setScrollListener(eventType: TrackingEventType) {
        // no-op
    }

    companion object {

        private const val EXTRA_ENTRIES = "extra_entries"
        private const val EXTRA_PVR_RECORDING = "extra_pvr_recording"
        private const val EXTRA_DAY = "extra_day"
        private const val EXTRA_OPEN_TIMESTAMP = "extra_openTimestamp"

        fun show(
            fragmentManager: FragmentManager,
            containerId: Int,
            entries: ArrayList<Epg>,
            pvrRecording: PvrRecording
        ) {
            // Replaces the container's fragment with a fade and adds the change to the back stack
            // under the class-name tag; commit is asynchronous, so the fragment is not yet
            // attached when this returns.
            fragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(null)
                .replace(containerId,
                    EpgFragment().apply {
                        arguments = Bundle().apply {
                            putSerializable(EXTRA_ENTRIES, entries)
                            putSerializable(EXTRA_PVR_RECORDING, pvrRecording)
                        }
                    },
                    tag
                )
                .commit()
        }

        /**
         * Centers the list within listMaxWidth on wide screens by comparing the screen width in dp
         * and then converting it to px for the side margin. At density 2, a 1000 dp screen is 2000
         * px, and with a 1120 px content width the margin is (2000 - 1120) / 2 = 440 px. The item
         * offsets are subtracted from that margin, and the result never goes below the list's
         * horizontal padding.
         */
        private fun updateListLayout(fragment: EpgFragment) {
            val context = fragment.requireContext()
            val width = DeviceUtil.getScreenSize(context, true).first
            val res = fragment.resources
            val paddingHorizontal = res.getDimensionPixelSize(DimenRes.listPaddingHorizontal)
            val contentWidth = res.getDimension(DimenRes.listMaxWidth) - 2 * paddingHorizontal
            var landscapeSpacing: Int? = null
            var portraitSpacing: Int? = null
            if (width!! > DeviceUtil.pxToDp(context, contentWidth)) {
                val padding = ((DeviceUtil.dpToPx(context, width) - contentWidth) / 2).toInt()
                landscapeSpacing =
                    max(
                        paddingHorizontal,
                        padding - res.getDimensionPixelSize(DimenRes.itemOffset) - res.getDimensionPixelSize(DimenRes.itemSpacing)
                    )
                portraitSpacing = max(paddingHorizontal, padding - res.getDimensionPixelSize(DimenRes.portraitOffset))
            }
            // On screens no wider than the content both spacings stay null, and the plain item
            // spacing is used instead.
            val spacing = landscapeSpacing ?: res.getDimensionPixelSize(DimenRes.itemSpacing)
            fragment.epgAdapter.setPadding(spacing, landscapeSpacing, portraitSpacing)
            // The adapter is set only after the padding, so the first rows are bound with it.
            fragment.binding.secondaryList.adapter = fragment.epgAdapter
        }

        private val className = EpgFragment::class.java.name
        /**
         * The class name serves as the fragment tag passed to replace in show.
         */
        val tag get() = className
    }
}
