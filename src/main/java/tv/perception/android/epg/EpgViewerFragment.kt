package tv.perception.android.epg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.core.view.children
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.base.MessageDialog
import app.binding.DualListBinding
import app.ids.BaseFragment
import app.ids.ResourceIds
import app.ids.ResourceIds2
import app.reporting.TrackingEventType
import app.state.EpgCache
import app.util.CalendarUtils
import tv.perception.android.App
import tv.perception.android.model.Epg
import tv.perception.android.model.Promotion
import ui.epg.EpgExpandAnimator
import ui.epg.EpgScreen

/**
 * The programmes of one channel for one day, as EpgItemView rows; the chosen programme (or the one
 * airing at the opened time) is shown expanded with its actions. Opened from the guide, channel
 * lists, cards, promotions and deep links through openForChannel / openForEpg.
 */
class EpgViewerFragment : BaseFragment(), EpgScreen<BaseFragment> {

    private var _binding: DualListBinding? = null
    private val binding get() = _binding!!
    private var epgAdapter: EpgAdapter? = null
    private var currentEpg: Epg? = null
    private var listener: ImageZoomOverlay? = null
    private var channelId = 0
    private var openTimestamp = 0L
    private var viewDayOffset = 0
    // EpgCache holds its listener weakly, so the fragment keeps it.
    private val epgListener = EpgCache.EpgListener { epgs -> if (_binding != null && epgs != null) showEpgs(epgs) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        val epg = args.getSerializable(EXTRA_EPG) as Epg?
        channelId = epg?.channelId ?: args.getInt(EXTRA_CHANNEL_ID)
        // An opened programme picks its own day; a channel alone opens at the given day offset.
        dayOffset = if (epg != null) CalendarUtils.daysFromToday(epg.start) else args.getInt(EXTRA_DAY)
        viewDayOffset = dayOffset
        openTimestamp = epg?.start ?: if (dayOffset == 0) System.currentTimeMillis() else 0L
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DualListBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.footerContainer.visibility = View.GONE
        binding.secondaryList.visibility = View.VISIBLE
        binding.bodyContainer?.visibility = View.GONE
        val start = CalendarUtils.startOfDayOffset(viewDayOffset)
        val end = CalendarUtils.startOfDayOffset(viewDayOffset + 1)
        // Called at once when the day is cached, else when the load ends (on the main thread).
        EpgCache.getEpgsWithListener(channelId, start, end, true, epgListener)
    }

    private fun showEpgs(epgs: List<Epg>) {
        if (epgAdapter != null) return
        val adapter = EpgAdapter(requireActivity(), this, this, ArrayList<Any>(epgs))
        epgAdapter = adapter
        binding.secondaryList.adapter = adapter
        if (openTimestamp != 0L) {
            val position = adapter.indexOfTime(openTimestamp)
            if (position >= 0) {
                currentEpg = adapter.getItem(position) as Epg
                binding.secondaryList.setSelection(position)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        setBackNavigation(true)
        resetToolbar()
        updateProgress(ResourceIds2.epgTitle, 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        epgAdapter = null
    }

    override fun getEpg(): Epg? = currentEpg

    override fun setItemListener(listener: ImageZoomOverlay?) {
        this.listener = listener
    }

    // Back first closes a zoomed programme image, as in the recording's programme list.
    override fun isTransparentToolbar(): Boolean {
        return listener?.run {
            dismiss()
            true
        } ?: super.isTransparentToolbar()
    }

    override fun getItemView(position: Int): EpgItemView? {
        return _binding?.secondaryList?.children?.find { it is EpgItemView && it.position == position } as EpgItemView?
    }

    override fun getEpgFragmentManager(): FragmentManager = childFragmentManager

    override fun getController(): BaseFragment = this

    override fun getFirstVisibleIndex(): Int = ResourceIds.epgScreenTitle

    override fun getListView(): ListView = binding.secondaryList

    override fun notifyExpandFinished() {
        currentEpg = null
    }

    override fun scrollBy(difference: Int) {
        binding.secondaryList.scrollListBy(difference)
    }

    override fun setScrollListener(listener: TrackingEventType) {
        promotion?.let { App.trackPromotion(listener, it) }
    }

    override fun onResult(resultCode: Int, data: Bundle?) {
        // EpgItemView.expandItem sends Int.MIN_VALUE as the day and the programme's start time.
        val adapter = epgAdapter ?: return
        val timestamp = data?.getLong(EXTRA_OPEN_TIMESTAMP) ?: 0L
        if (timestamp == 0L || data?.getInt(EXTRA_DAY) != Int.MIN_VALUE) return
        val position = adapter.indexOfTime(timestamp)
        if (position < 0) return
        val secondary = getItemView(adapter.items.indexOf(currentEpg))
        currentEpg = adapter.getItem(position) as Epg
        val primary = getItemView(position)
        // A recycled row may still show another programme's full view: it is bound again first,
        // as the recording's programme list does.
        primary?.epg = currentEpg
        if (primary != null || secondary != null) {
            EpgExpandAnimator.create(requireContext(), this, primary, secondary).start()
        }
    }

    companion object {
        private const val EXTRA_CHANNEL_ID = "extra_channel_id"
        private const val EXTRA_DAY = "extra_day"
        private const val EXTRA_EPG = "extra_epg"
        private const val EXTRA_OPEN_TIMESTAMP = "extra_openTimestamp"
        // Read by BaseFragment into its promotion.
        private const val EXTRA_PROMOTION = "extra_promotion"

        /** Day offset from today of the viewer shown last. */
        var dayOffset = 0

        fun openForChannel(fragmentManager: FragmentManager, containerId: Int, channelId: Int, dayOffset: Int,
                           promotion: Promotion?, dialogListener: MessageDialog.DialogListener?) {
            open(fragmentManager, containerId, Bundle().apply {
                putInt(EXTRA_CHANNEL_ID, channelId)
                putInt(EXTRA_DAY, dayOffset)
                putSerializable(EXTRA_PROMOTION, promotion)
            })
        }

        fun openForEpg(fragmentManager: FragmentManager, containerId: Int, epg: Epg, promotion: Promotion?,
                       dialogListener: MessageDialog.DialogListener?) {
            open(fragmentManager, containerId, Bundle().apply {
                putSerializable(EXTRA_EPG, epg)
                putSerializable(EXTRA_PROMOTION, promotion)
            })
        }

        private fun open(fragmentManager: FragmentManager, containerId: Int, args: Bundle) {
            fragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(null)
                .replace(containerId, EpgViewerFragment().apply { arguments = args }, EpgViewerFragment::class.java.name)
                .commit()
        }
    }
}
