/*
 * Shows a vertical list of category rows, each holding its own horizontal RecyclerView of content
 * items. Each row gets an inner adapter, a snap helper and a saved scroll state, all kept in maps
 * keyed by category ID rather than by position, so they outlive the recycling of row views. The
 * constructor and addCategory fill these maps before a row is bound, and bind rebuilds an inner
 * adapter if one is missing. onViewRecycled saves the row's scroll state and detaches its adapter,
 * and bind restores that state or applies an initial snap. updateCategory and clearCategories
 * change the inner adapters and the shared category list in place.
 */
package telrato

import android.annotation.SuppressLint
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
import app.ids.ColorRes
import app.ids.DimenRes
import app.ids.DrawableRes
import app.resources.LayoutIds
import app.ids.ResourceIds
import app.content.HomeSection
import app.listeners.AdapterItem
import app.listeners.ViewActionListener
import app.listitems.AdapterManager
import app.ui.cards.ContentAdapter
import app.ui.cards.ContentPresenters
import app.util.DeviceUtil
import app.util.ViewUtils
import com.google.android.material.button.MaterialButton
import tv.perception.android.model.ApiContentCategory
import tv.perception.android.model.vod.VodCategory
import app.adapters.BaseCategoryAdapter
import app.adapters.LoadMoreListener
import app.decoration.ItemSizeDecoration
import app.util.ColumnLayoutHelper
import app.util.GravitySnapHelper
import app.util.PageSnapHelper
import app.decoration.DecorationUtils
import app.decoration.ItemDecorations

/**
 * contentCategories is the caller's list and is changed in place; adapter positions index straight
 * into it.
 */
class VodCategoryAdapter(
    val activity: FragmentActivity,
    private val fragmentManager: FragmentManager,
    private val contentCategories: ArrayList<ApiContentCategory>,
    private val loadMoreListener: LoadMoreListener,
    private val onSeeAllClickedListener: OnSeeAllClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Scroll state of each row's layout manager, keyed by category ID: written in onViewRecycled
     * and read in bind; clearCategories leaves it untouched, so a category added again with the
     * same ID restores its earlier scroll.
     */
    private val layoutStates: MutableMap<Int, Parcelable?> = LinkedHashMap()
    /**
     * Inner adapters are kept here across binds, so items already loaded survive when the row view
     * is recycled.
     */
    private val categoryItems: MutableMap<Int, ContentAdapter> = LinkedHashMap()
    /**
     * A SnapHelper serves one RecyclerView at a time, which is why bind detaches it before
     * attaching it to the row's list.
     */
    private val snapHelpers: MutableMap<Int, SnapHelper> = LinkedHashMap()
    /**
     * One pool shared by every row's inner list, so item views scrolled out of one row can be
     * reused in another.
     */
    private val recycledViewPool = RecyclerView.RecycledViewPool()
    private val adapterManager: AdapterManager
    /**
     * actionId is ignored; every click opens the detail screen for the clicked item in the
     * fragment container.
     */
    private val itemClickListener = ViewActionListener { actionId: Int, item: Any, view: View? -> ContentPresenters.openDetail(activity, fragmentManager, ResourceIds.fragmentContainer, item, view) }

    interface OnSeeAllClickListener {
        fun onSeeAllClicked(category: ApiContentCategory)
    }

    init {
        // Stable IDs come from categoryId through getItemId, so category IDs must be unique across
        // rows.
        setHasStableIds(true)
        adapterManager = ContentPresenters.createAdapterManager(ContentPresenters.ScreenType.VOD_PORTAL, itemClickListener)
        // Keeps at most 24 spare views of type 1 in the shared pool.
        recycledViewPool.setMaxRecycledViews(1, 24) // Share recycled item views
        // A duplicate category ID overwrites the earlier entry, leaving both rows sharing one
        // inner adapter and snap helper.
        contentCategories.forEach {
            categoryItems[it.categoryId] = createCategoryItem(it)
            snapHelpers[it.categoryId] = createSnapHelper()
        }
    }

    private fun getInflater() = LayoutInflater.from(activity)

    private fun createCategoryItem(category: ApiContentCategory): ContentAdapter {
        // Root-category sections show vodCategories through a plain ContentAdapter via an
        // unchecked cast; all other types get a BaseCategoryAdapter, which also receives the total
        // count, position, name and loadMoreListener.
        return if (category.type == HomeSection.VOD_ROOT_CATEGORIES) {
            ContentAdapter(category.vodCategories as List<AdapterItem>, adapterManager)
        } else {
            BaseCategoryAdapter(category.responseData, category.categoryId, category.totalContents, category.positionedAt, category.name, adapterManager, loadMoreListener)
        }
    }

    private fun createSnapHelper(): SnapHelper {
        // Snap gravity follows layout direction (END in RTL, START otherwise), with itemSpacing in
        // pixels as the end margin.
        val gravity = if (ViewUtils.isRtl()) Gravity.END else Gravity.START
        val marginEnd = activity.resources.getDimensionPixelSize(DimenRes.itemSpacing)
        val th = ColumnLayoutHelper.createPanel(gravity, marginEnd)
        return th
    }

    private fun categoryIdAt(position: Int) = contentCategories[position].categoryId

    override fun getItemId(position: Int) = contentCategories[position].categoryId.toLong()

    override fun getItemCount() = contentCategories.size

    /**
     * Only one row view type exists.
     */
    override fun getItemViewType(position: Int) = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = getInflater().inflate(LayoutIds.itemVodCategory, parent, false)
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val categoryViewHolder = holder as CategoryViewHolder
        val category = contentCategories[position]
        categoryViewHolder.bind(category, position)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as? CategoryViewHolder)?.let {
            val layoutManager = it.recyclerView
            // The holder may have no position, or a stale one past the list end (for example,
            // after clearCategories emptied the list); saving is skipped in those cases.
            if (holder.adapterPosition != RecyclerView.NO_POSITION && holder.adapterPosition < contentCategories.size) {
                layoutStates[categoryIdAt(holder.adapterPosition)] = layoutManager.layoutManager?.onSaveInstanceState()
            }
            // Clearing the adapter releases the row's item views into the shared pool.
            layoutManager.adapter = null
        }
        super.onViewRecycled(holder)
    }

    /**
     * The maps are filled before the list grows and the insert is announced, so bind finds them;
     * with 3 categories the new one is inserted at position 3.
     */
    fun addCategory(category: ApiContentCategory) {
        categoryItems[category.categoryId] = createCategoryItem(category)
        snapHelpers[category.categoryId] = createSnapHelper()
        contentCategories.add(category)
        notifyItemInserted(contentCategories.size - 1)
    }

    /**
     * Adds newly loaded data to an existing row: the first load (items null) replaces the items,
     * and later loads append them. An unknown category ID matches no adapter, and the safe calls
     * then do nothing.
     */
    fun updateCategory(category: ApiContentCategory) {
        val responseData = category.responseData
        val items = categoryItems[category.categoryId]?.items
        val adapter = categoryItems[category.categoryId]
        if (adapter is BaseCategoryAdapter) {
            adapter.setTotalContents(category.totalContents)
            if (items == null) {
                adapter.setTotalContents(category.totalContents)
                adapter.setItems(responseData)
            } else {
                adapter.addItems(responseData)
            }
            adapter.setTitle(category.name)
        } else {
            var oldCount = 0
            if (items == null) {
                adapter?.setItems(responseData)
            } else {
                // Example: 10 items already shown and 5 new ones gives notifyItemRangeInserted(10,
                // 5); on a first load oldCount stays 0.
                oldCount = items.size
                adapter?.items?.addAll(responseData)
            }
            adapter?.notifyItemRangeInserted(oldCount, responseData.size)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearCategories() {
        categoryItems.values.forEach { it.clearItems() }
        categoryItems.clear()
        snapHelpers.values.forEach { it.attachToRecyclerView(null) }
        snapHelpers.clear()
        contentCategories.clear()
        notifyDataSetChanged()
    }

    fun refreshAllItems() {
        // Rebinds every inner item of every row without changing item counts.
        categoryItems.values.forEach { adapter -> adapter.notifyItemRangeChanged(0, adapter.itemCount) }
    }

    private inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val recyclerView: RecyclerView = itemView.findViewById(ResourceIds.categoryRecyclerView)
        private val titleView: TextView = itemView.findViewById(ResourceIds.categoryTitle)
        private val divider: View = itemView.findViewById(ResourceIds.categoryDivider)
        private val seeAllButton: MaterialButton = itemView.findViewById(ResourceIds.seeAllButton)
        private val layoutManager: LinearLayoutManager
        private val itemSpacing: Float
        private val itemWidth: Int
        private val snapOffset: Float
        lateinit var category: ApiContentCategory

        init {
            layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            itemSpacing = activity.resources.getDimension(DimenRes.itemSpacing)
            // Screen width minus itemSpacing on both sides; for example, 1080 wide with spacing 16
            // gives 1048.
            itemWidth = (DeviceUtil.getScreenSize(activity, false).first.toInt() - 2 * itemSpacing).toInt()
            snapOffset = DeviceUtil.computeSnapOffset(activity, itemWidth).toFloat()
            seeAllButton.setOnClickListener(this)
            val paddingBottom2 = divider.paddingBottom
            // The divider is inset horizontally by itemSpacing and keeps its vertical padding.
            divider.setPadding(itemSpacing.toInt(), divider.paddingTop, itemSpacing.toInt(), paddingBottom2)
            divider.visibility = View.VISIBLE
            val paddingBottom = activity.resources.getDimensionPixelSize(DimenRes.categoryBottomPadding)
            itemView.setPadding(itemView.paddingLeft, itemView.paddingTop, itemView.paddingRight, paddingBottom)
        }

        /**
         * Root-category rows use VOD_ROOT_CATEGORY column sizing with a final argument of 0; all
         * other rows use NARROW with 4.
         */
        private fun createItemDecoration(category: ApiContentCategory): ItemSizeDecoration {
            val d: ItemSizeDecoration
             if (category.type == HomeSection.VOD_ROOT_CATEGORIES) {
                 d =  ItemDecorations.createItemSizeDecoration(activity, ColumnLayoutHelper.ColumnType.VOD_ROOT_CATEGORY, DimenRes.itemSpacing, DimenRes.listEndSpacing, 0)
            } else {
                 d = ItemDecorations.createItemSizeDecoration(activity, ColumnLayoutHelper.ColumnType.NARROW, DimenRes.itemSpacing, DimenRes.listEndSpacing, 4)
            }
            return d
        }

        fun bind(item: ApiContentCategory, position: Int) {
            category = item
            // The column count always uses NARROW sizing, whatever the row type, and drives both
            // prefetch and the see-all decision.
            val columnCount = ColumnLayoutHelper.getColumnCount(ColumnLayoutHelper.ColumnType.NARROW, snapOffset)
            if (item.type == HomeSection.VOD_ROOT_CATEGORIES) {
                itemView.setBackgroundResource(if (position == 0) DrawableRes.firstCategoryBackground else DrawableRes.categoryBackground)
            } else {
                itemView.setBackgroundResource(ColorRes.categoryBackgroundColor)
            }
            recyclerView.setRecycledViewPool(recycledViewPool)
            // For example, 4 columns prefetch 6 items.
            layoutManager.initialPrefetchItemCount = columnCount + 2
            // A recycled row view may carry listeners from a previous category; SnapHelper refuses
            // to attach while a fling listener is already set.
            recyclerView.setOnFlingListener(null) // Reset fling listener
            recyclerView.clearOnScrollListeners()
            // Detach the snap helper before attaching it to this list again
            snapHelpers[item.categoryId]?.attachToRecyclerView(null)
            snapHelpers[item.categoryId]?.attachToRecyclerView(recyclerView)
            titleView.text = item.name
            // Example: with 4 columns, a row with 10 total items shows the button and a row with 4
            // hides it; root-category rows never show it.
            seeAllButton.visibility = if (item.type != HomeSection.VOD_ROOT_CATEGORIES && item.totalContents > columnCount) View.VISIBLE else View.GONE
            recyclerView.layoutManager = layoutManager
            var adapter = categoryItems[item.categoryId]
            // An adapter can be missing, for example after clearCategories, so it is recreated and
            // stored.
            if (adapter == null) {
                adapter = createCategoryItem(item)
                categoryItems[item.categoryId] = adapter
            }
            applyCommonDecorations(recyclerView, item)
            recyclerView.adapter = adapter
            // Uses the holder's current adapterPosition rather than the bind argument to look up
            // the category ID for the state key.
            val positionKey = categoryIdAt(adapterPosition) // Layout state is keyed by category ID
            val layoutState = layoutStates[positionKey]
            // Saved scroll state takes priority; an initial snap happens only for a row without
            // state that already has items.
            if (layoutState != null) {
                layoutManager.onRestoreInstanceState(layoutState)
            } else {
                val adapter1: RecyclerView.Adapter<*>? = recyclerView.adapter
                val itemCount = adapter1?.itemCount ?: 0
                if (itemCount > 0) {
                    val snapHelper = snapHelpers[category.categoryId]
                    // Apply snapping immediately if no state exists
                    if (snapHelper != null) {
                        // PageSnapHelper and GravitySnapHelper use their own snap calls; any other
                        // helper finds the snap view and scrolls the list by the computed x and y
                        // distances.
                        if (snapHelper is PageSnapHelper) {
                            snapHelper.snapToView(false)
                        } else if (snapHelper is GravitySnapHelper) {
                            snapHelper.snapToTarget(false, true)
                        } else {
                            val snapView = snapHelper.findSnapView(layoutManager)
                            if (snapView != null) {
                                val distances = snapHelper.calculateDistanceToFinalSnap(layoutManager, snapView)
                                if (distances != null) {
                                    recyclerView.scrollBy(distances[0], distances[1])
                                }
                            }
                        }
                    }
                }
            }
        }

        private fun applyCommonDecorations(rv: RecyclerView, item: ApiContentCategory) {
            // Without clearing, each rebind of a reused view would stack another set of spacing
            // decorations.
            DecorationUtils.clearDecorations(rv) // remove decorations of a previous bind
            rv.addItemDecoration(ItemDecorations.createStartSpacing(activity.resources.getDimensionPixelSize(DimenRes.itemSpacing)))
            rv.addItemDecoration(ItemDecorations.createEndSpacing(activity.resources.getDimensionPixelSize(DimenRes.listEndSpacing)))
            rv.addItemDecoration(createItemDecoration(item))
        }

        /**
         * category is set in bind, so this relies on the holder having been bound at least once.
         */
        override fun onClick(view: View) {
            onSeeAllClickedListener.onSeeAllClicked(category)
        }
    }

    companion object {
    }
}
