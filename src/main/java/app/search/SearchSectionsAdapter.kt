/*
 * Shows search results as a vertical list with one row per result section, where each row holds a
 * horizontal card list. Sections are keyed by single-bit type values. The outer adapter keeps maps
 * keyed by that type for each section's inner ContentAdapter, its SnapHelper and its saved scroll
 * state; these are built in init and replaced by addSearchResult. SectionViewHolder.bind rewires
 * the inner list on every bind, then either restores a saved scroll state or snaps to a target.
 * onViewRecycled saves the scroll state so that the next bind of the same type can restore it.
 */
package app.search

import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.decoration.DecorationUtils
import app.decoration.ItemDecorations
import app.decoration.ItemSizeDecoration
import app.ids.DimenRes
import app.resources.LayoutIds
import app.ids.ResourceIds
import app.ids.ResourceIds2
import app.listeners.ViewActionListener
import app.listitems.AdapterManager
import app.listitems.ChannelDelegate
import app.listitems.EpgDelegate
import app.listitems.EpgListItems
import app.listitems.RadioChannelDelegate
import app.listitems.RecordingDelegate
import app.listitems.VodDelegate
import app.ui.cards.ContentAdapter
import app.ui.cards.ContentPresenters
import app.util.ColumnLayoutHelper
import app.util.ColumnLayoutHelper.ColumnType
import app.util.DeviceUtil
import app.util.GravitySnapHelper
import app.util.PageSnapHelper
import app.util.ViewUtils
import com.google.android.material.button.MaterialButton
import app.listeners.AdapterItem

/**
 * The insertion order of sections sets the row order. Position N is the Nth key of the map, and
 * later calls use the same ordering.
 */
class SearchSectionsAdapter(
        val activity: FragmentActivity,
        private val fragmentManager: FragmentManager,
        private var sections: LinkedHashMap<Int, ArrayList<AdapterItem>>,
        private var onAdapterItemClickedListener: ViewActionListener,
        private var onSeeAllClickedListener: SeeAllListener,
        private var onScrollListener: RecyclerView.OnScrollListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Written in onViewRecycled and read in bind, keyed by section type rather than by row
     * position, so state follows the section even if its row moves.
     */
    private val savedLayoutStates = LinkedHashMap<Int, Parcelable?>()
    private val sectionAdapters = LinkedHashMap<Int, ContentAdapter>()
    private val sectionSnappers = LinkedHashMap<Int, SnapHelper>()
    /**
     * All inner horizontal lists draw from this pool, so cards can move between sections. View
     * type 0 is capped at 24 recycled views.
     */
    private val sharedViewPool = RecyclerView.RecycledViewPool().apply {
        setMaxRecycledViews(0, 24)
    }

    init {
        // Stable ids require getItemId to give the same id for the same section across notify
        // calls.
        setHasStableIds(true)
        for (entry in sections.entries) {
            sectionAdapters[entry.key] = buildSectionAdapter(entry.key, entry.value)
            sectionSnappers[entry.key] = createSnapHelper()
        }
    }

    override fun getItemCount() = sections.size

    /**
     * The id is the hashCode of the section's item list, which for an ArrayList depends on its
     * contents, so replacing a section's items normally changes its id.
     */
    override fun getItemId(position: Int) = sections.values.toTypedArray()[position].hashCode().toLong()

    /**
     * Every row uses the same layout, so a single view type is enough.
     */
    override fun getItemViewType(position: Int) = 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SectionViewHolder).bind(sections.keys.toTypedArray()[position], sections.values.toTypedArray()[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(activity).inflate(LayoutIds.searchSection, parent, false)
        return SectionViewHolder(root)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is SectionViewHolder) {
            holder.apply {
                val rv = recyclerView
                if (rv != null) {
                    val layoutManager = rv.getLayoutManager()
                    // A state is stored only while the holder still has a binding position (not
                    // -1) and that position is below the size of its bound item list.
                    if (bindingAdapterPosition != -1 && bindingAdapterPosition < adapterItems.size) {
                        savedLayoutStates[sectionType] = layoutManager?.onSaveInstanceState()
                    }
                    // Detaching the adapter releases the inner card views into the shared pool
                    // before the row is reused.
                    rv.setAdapter(null)
                }
            }
        }
        super.onViewRecycled(holder)
    }

    /**
     * Replacing the value of an existing key keeps its place in the LinkedHashMap, so the row
     * changes in place. A new key is appended at the end. For example, with sections {1, 16},
     * adding type 8 gives position -1, the size becomes 3, and notifyItemInserted(2) is called.
     */
    fun addSearchResult(searchResult: SearchService.SearchResults) {
        val index = searchResult.type
        val position = sections.keys.indexOf(index)
        sections[index] = searchResult.items as ArrayList<AdapterItem>
        // A fresh adapter and snapper replace any previous ones, so the next bind of this row uses
        // the new items.
        sectionAdapters[index] = buildSectionAdapter(index, searchResult.items as ArrayList<AdapterItem>)
        sectionSnappers[index] = createSnapHelper()
        if (position == -1) notifyItemInserted(sections.size - 1) else notifyItemChanged(position)
    }

    /**
     * Items are cleared and snappers detached from their lists before the maps are emptied, so no
     * inner list keeps a reference to a dropped adapter or helper.
     */
    fun clearSections() {
        sectionAdapters.values.forEach { it.clearItems() }
        sectionAdapters.clear()
        sectionSnappers.values.forEach { it.attachToRecyclerView(null) }
        sectionSnappers.clear()
        sections.clear()
        notifyDataSetChanged()
    }

    private fun createSnapHelper(): SnapHelper {
        // In right-to-left layouts, snapping aligns to END so that the first card stays on the
        // reading-start side.
        val g = if (ViewUtils.isRtl()) Gravity.END else Gravity.START
        val padding = activity.resources.getDimensionPixelSize(DimenRes.itemSpacing)
        return ColumnLayoutHelper.createPanel(g, padding)
    }

    // Section keys are single-bit result type values
    private fun buildSectionAdapter(title: Int, list: List<AdapterItem>): ContentAdapter {
        // The delegate added depends on the section type. A key outside the listed values leaves
        // the manager without any delegate.
        val manager = AdapterManager()
        when (title) {
            1 ->
                manager.addDelegate(
                        ChannelDelegate(onAdapterItemClickedListener, ContentPresenters.ScreenType.SEARCH)
                )
            // Radio is the only type registered as the fallback delegate rather than through
            // addDelegate.
            256 ->
                manager.setFallbackDelegate(
                        RadioChannelDelegate(onAdapterItemClickedListener, ContentPresenters.ScreenType.SEARCH)
                )
            16 ->
                manager.addDelegate(
                        VodDelegate(onAdapterItemClickedListener, ContentPresenters.ScreenType.SEARCH)
                )
            8 ->
                manager.addDelegate(
                        RecordingDelegate(onAdapterItemClickedListener, ContentPresenters.ScreenType.SEARCH)
                )
            // Types 4, 128, 32 and 64 all use EpgDelegate and differ only in display mode:
            // default, past, current and future.
            4 ->
                manager.addDelegate(
                        EpgDelegate(
                                onAdapterItemClickedListener, ContentPresenters.ScreenType.SEARCH,
                                EpgListItems.EpgDisplayMode.DEFAULT, false
                        )
                )
            128 ->
                manager.addDelegate(
                        EpgDelegate(
                                onAdapterItemClickedListener, ContentPresenters.ScreenType.SEARCH,
                                EpgListItems.EpgDisplayMode.SEARCH_PAST, false
                        )
                )
            32 ->
                manager.addDelegate(
                        EpgDelegate(
                                onAdapterItemClickedListener, ContentPresenters.ScreenType.SEARCH,
                                EpgListItems.EpgDisplayMode.SEARCH_CURRENT, false
                        )
                )
            64 ->
                manager.addDelegate(
                        EpgDelegate(
                                onAdapterItemClickedListener, ContentPresenters.ScreenType.SEARCH,
                                EpgListItems.EpgDisplayMode.SEARCH_FUTURE, false
                        )
                )
        }
        return ContentAdapter(list, manager)
    }

    /**
     * Rows are reused across sections, so every field set in bind must be reset there rather than
     * in init.
     */
    private inner class SectionViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        internal val recyclerView: RecyclerView
        lateinit var adapterItems: ArrayList<AdapterItem>
        private val titleView: TextView
        private val seeAllContainer: View
        private val seeAllButton: MaterialButton
        /**
         * Stays -1 until the first bind.
         */
        var sectionType = -1
        private lateinit var itemType: ColumnType
        private val layoutManager: LinearLayoutManager
        private val spacing: Float
        private val cardWidth: Int
        private val availableWidth: Float

        init {
            recyclerView = itemView.findViewById(ResourceIds.sectionRecyclerView)
            titleView = itemView.findViewById(ResourceIds.sectionTitle)
            seeAllContainer = itemView.findViewById(ResourceIds.seeAllContainer)
            seeAllButton = itemView.findViewById(ResourceIds.seeAllButton)
            // One layout manager per holder, reused by every section this row shows.
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

            spacing = activity.resources.getDimension(DimenRes.itemSpacing)
            // The usable width is the first component of the screen size minus item spacing on
            // both sides. For example, 1080 px with 16 px spacing gives 1048 px, and
            // availableWidth is that value converted to dp for the column count.
            val width = DeviceUtil.getScreenSize(activity, false).first.toInt() - 2 * spacing
            cardWidth = width.toInt()
            availableWidth = DeviceUtil.pxToDp(activity, cardWidth.toFloat())

            seeAllButton.setOnClickListener(this)
            seeAllContainer.setPadding(spacing.toInt(), seeAllContainer.paddingTop, spacing.toInt(), seeAllContainer.paddingBottom)
            seeAllContainer.setVisibility(View.VISIBLE)
        }

        /**
         * Type 16 maps to NARROW, 256 to SQUARE and every other type to WIDE. createItemDecoration
         * uses the same mapping.
         */
        private fun toColumnType(type: Int): ColumnType {
            when (type) {
                16 ->
                    return ColumnType.NARROW

                256 ->
                    return ColumnType.SQUARE

                else ->
                    return ColumnType.WIDE
            }
        }

        /**
         * The column type passed for each case matches toColumnType, so item sizing agrees with
         * the column count computed in bind.
         */
        private fun createItemDecoration(type: Int): ItemSizeDecoration {
            return when (type) {
                16
                -> ItemDecorations.createItemSizeDecoration(
                        activity, ColumnType.NARROW,
                        DimenRes.edgeSpacing, DimenRes.itemSpacing, 4
                )!!

                256
                -> ItemDecorations.createItemSizeDecoration(
                        activity, ColumnType.SQUARE,
                        DimenRes.edgeSpacing, DimenRes.itemSpacing, 2
                )!!

                else
                -> ItemDecorations.createItemSizeDecoration(
                        activity, ColumnType.WIDE,
                        DimenRes.edgeSpacing, DimenRes.itemSpacing, 4
                )!!
            }
        }

        fun bind(sectionType: Int, items: ArrayList<AdapterItem>) {
            this.sectionType = sectionType
            this.itemType = toColumnType(sectionType)
            adapterItems = items

            // n is how many columns fit in availableWidth. Prefetching n + 2 items readies the
            // cards just beyond the visible ones.
            val n = ColumnLayoutHelper.getColumnCount(itemType, availableWidth)

            recyclerView.setRecycledViewPool(sharedViewPool)
            layoutManager.setInitialPrefetchItemCount(n + 2)

            (recyclerView.onFlingListener as? SnapHelper)?.attachToRecyclerView(null)
            recyclerView.setOnFlingListener(null)
            recyclerView.clearOnScrollListeners()

            // Detaching first frees the helper from whichever list it was last attached to,
            // because a holder for another row may have used it.
            sectionSnappers[sectionType]?.attachToRecyclerView(null)
            sectionSnappers[sectionType]?.attachToRecyclerView(recyclerView)

            // Each bind adds the shared scroll listener once, after the clear above, so listeners
            // do not build up across binds.
            recyclerView.addOnScrollListener(onScrollListener)

            titleView.text = getTitle(sectionType)
            // The button shows only when there are more items than visible columns. For example,
            // with n = 4, five items show it and four hide it.
            seeAllButton.visibility = if (items.size > n) View.VISIBLE else View.GONE

            recyclerView.setLayoutManager(layoutManager)
            var adapter: ContentAdapter? = sectionAdapters[sectionType]
            // The adapter is built on demand if none is stored for this type.
            if (adapter == null) {
                adapter = buildSectionAdapter(sectionType, items)
                sectionAdapters[sectionType] = adapter
            }

            recyclerView.apply {
                // Decorations are removed before new ones are added, since each bind would
                // otherwise stack another set of spacing and padding.
                DecorationUtils.clearDecorations(this)
                addItemDecoration(
                        ItemDecorations.createSpacingDecoration(
                                activity.resources.getDimensionPixelSize(DimenRes.itemSpacing)
                        )
                )

                addItemDecoration(
                        ItemDecorations.createPaddingDecoration(
                                activity.resources.getDimensionPixelSize(DimenRes.edgeSpacing)
                        )
                )

                addItemDecoration(
                        createItemDecoration(sectionType)
                )

                setAdapter(adapter)
            }

            val savedState = savedLayoutStates[sectionType]
            if (savedState != null) {
                // The state is restored after setAdapter so that the layout manager applies it to
                // the current items.
                layoutManager.onRestoreInstanceState(savedState)
            } else {
                // No saved scroll position: align the list to its snap target
                val adapter = recyclerView.getAdapter()
                val count = adapter?.getItemCount() ?: 0
                if (count > 0) {
                    val snapHelper = sectionSnappers[sectionType]
                    // Known helper types use their own snapping. Any other helper finds the snap
                    // view and scrolls by its remaining x and y distance.
                    when (snapHelper) {
                        is PageSnapHelper -> snapHelper.snapToView(false)
                        is GravitySnapHelper -> snapHelper.snapToTarget(false, true)
                        else -> {
                            val snapView = snapHelper?.findSnapView(layoutManager)
                            if (snapView != null) {
                                val snapDistance = snapHelper?.calculateDistanceToFinalSnap(layoutManager, snapView)
                                if (snapDistance != null) {
                                    recyclerView.scrollBy(snapDistance[0], snapDistance[1])
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Reports the section and items the row is currently bound to, so the values always
         * reflect the latest bind.
         */
        override fun onClick(v: View) {
            onSeeAllClickedListener.onSeeAllClick(sectionType, getTitle(sectionType), adapterItems)
        }

        /**
         * Returns an empty title for any type outside the eight listed.
         */
        private fun getTitle(type: Int): String {
            return when (type) {
                1 -> activity.getString(ResourceIds2.searchChannels)
                16 -> activity.getString(ResourceIds2.searchVod)
                256 -> activity.getString(ResourceIds2.searchRadio)
                8 -> activity.getString(ResourceIds2.searchRecordings)
                4 -> activity.getString(ResourceIds2.searchEpg)
                32 -> activity.getString(ResourceIds2.searchCurrent)
                128 -> activity.getString(ResourceIds2.searchPast)
                64 -> activity.getString(ResourceIds2.searchFuture)
                else -> ""
            }
        }
    }

    /**
     * Implemented by the screen that opens the full list for a section, using its type, title and
     * items.
     */
    interface SeeAllListener {
        fun onSeeAllClick(type: Int, title: String, itemList: ArrayList<AdapterItem>)
    }

    companion object
}
