/*
 * Shows a vertical list of VOD categories in which every row holds its own horizontal RecyclerView
 * of content cards. The outer adapter builds one inner category adapter and one snap helper per
 * category, keyed by category id, when it is constructed or when addCategory runs. When a row is
 * bound, the holder attaches that category's helper, adapter and item decorations and restores the
 * row's saved scroll position. When a row leaves the window, its layout state is saved and its
 * adapter detached; when it comes back, the adapter is reattached and the row is snapped again.
 * Item clicks open a detail screen, and the see-all button is forwarded to a listener.
 */
package app.vod.categories;

import kotlin.jvm.internal.Intrinsics;

import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.google.android.material.button.MaterialButton;

import app.adapter.ItemListAdapter;
import app.adapter.ItemViewHolder;
import app.adapters.BaseCategoryAdapter;
import app.adapters.LoadMoreListener;
import app.ui.cards.ContentPresenters;
import app.ids.DimenRes;
import app.resources.LayoutIds;
import app.ids.ResourceIds;
import app.listeners.AdapterItem;
import app.listeners.ViewActionListener;
import app.listitems.AdapterManager;
import app.promotions.PromotionCarouselAdapter;
import app.util.ColumnLayoutHelper;
import app.util.DeviceUtil;
import app.util.GravitySnapHelper;
import app.util.PageSnapHelper;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.decoration.DecorationUtils;
import app.decoration.ItemDecorations;

import tv.perception.android.model.vod.VodCategory;

/**
 * Every per-category map is keyed by VodCategory id, so two categories with the same id share one
 * inner adapter, one snap helper and one saved state, and the later put wins.
 */
public final class VodCategoriesAdapter extends ItemListAdapter {

    private final FragmentActivity activity;

    private final FragmentManager fragmentManager;

    private LoadMoreListener loadMoreListener;

    private OnSeeAllClickListener onSeeAllClickListener;

    // Saved layout manager states of the rows, by category id
    private final Map layoutStates;

    /**
     * Inner row adapters by category id; bindCategory creates a missing entry lazily, and
     * clearItems releases and empties the map.
     */
    private final Map categoryAdapters;

    /**
     * One snap helper per category id; a helper is attached to whichever inner RecyclerView
     * currently shows that category.
     */
    private final Map snapHelpers;

    /**
     * Shared by all inner RecyclerViews, so card views scrolled out of one row can be reused by
     * another.
     */
    private final RecyclerView.RecycledViewPool viewPool;

    private final ViewActionListener viewActionListener;

    public interface OnSeeAllClickListener {
        void onSeeAllClicked(VodCategory vodCategory);
    }

    public VodCategoriesAdapter(FragmentActivity activity, FragmentManager fragmentManager, ArrayList vodCategories, LoadMoreListener loadMoreListener, OnSeeAllClickListener onSeeAllClickListener) {
        super(LayoutIds.item_vod_category, vodCategories);
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        Intrinsics.checkNotNullParameter(vodCategories, "vodCategories");
        Intrinsics.checkNotNullParameter(loadMoreListener, "loadMoreListener");
        Intrinsics.checkNotNullParameter(onSeeAllClickListener, "onSeeAllClickedListener");
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.loadMoreListener = loadMoreListener;
        this.onSeeAllClickListener = onSeeAllClickListener;
        this.layoutStates = new LinkedHashMap();
        this.categoryAdapters = new LinkedHashMap();
        this.snapHelpers = new LinkedHashMap();
        this.viewPool = new RecyclerView.RecycledViewPool();
        // Item clicks from every inner adapter end up in ContentPresenters.onItemClick, targeting
        // the activity's fragmentContainer.
        this.viewActionListener = (i, obj, view) -> onItemAction(this, i, obj, view);
        // Stable ids come from getItemId, which hashes the category id, so a category keeps its id
        // wherever it sits in the list.
        setHasStableIds(true);
        // Caps how many recycled views of the category-row layout type the shared pool keeps.
        this.viewPool.setMaxRecycledViews(getLayoutResId(), 24);
        // Prebuilds the adapter and snap helper for every initial category so the first bind finds
        // them in the maps.
        Iterator it = vodCategories.iterator();
        while (it.hasNext()) {
            VodCategory vodCategory = (VodCategory) it.next();
            String id = vodCategory.getId();
            Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
            this.categoryAdapters.put(id, createCategoryAdapter(vodCategory));
            String id2 = vodCategory.getId();
            Intrinsics.checkNotNullExpressionValue(id2, "getId(...)");
            this.snapHelpers.put(id2, createSnapHelper());
        }
    }

    private static void onItemAction(VodCategoriesAdapter vodCategoriesAdapter, int i, Object obj, View view) {
        Intrinsics.checkNotNullParameter(vodCategoriesAdapter, "this$0");
        Intrinsics.checkNotNullParameter(obj, "obj");
        ContentPresenters.openDetail(vodCategoriesAdapter.activity, vodCategoriesAdapter.fragmentManager, ResourceIds.fragmentContainer, obj, view);
    }

    /**
     * Each inner adapter gets the category's loaded items, id, total count and name, an
     * AdapterManager for the VOD_CATEGORY screen wired to viewActionListener, and the shared
     * load-more listener.
     */
    private BaseCategoryAdapter createCategoryAdapter(VodCategory vodCategory) {
        List<AdapterItem> list = vodCategory.getAdapterItems();
        Intrinsics.checkNotNullExpressionValue(list, "getAdapterItems(...)");
        String id = vodCategory.getId();
        Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
        int totalContents = vodCategory.getTotalContents();
        String name = vodCategory.getName();
        AdapterManager adapterManager = ContentPresenters.createAdapterManager(ContentPresenters.ScreenType.VOD_CATEGORY, this.viewActionListener);
        Intrinsics.checkNotNullExpressionValue(adapterManager, "buildAdapterManager(...)");
        return new VodCategoryAdapter(list, id, totalContents, name, adapterManager, this.loadMoreListener);
    }

    /**
     * Snaps rows to their start edge (their end in right-to-left layouts), offset by the
     * horizontal_margin dimension in pixels.
     */
    private SnapHelper createSnapHelper() {
        // 8388613 is Gravity.END, 8388611 is Gravity.START
        GravitySnapHelper snapHelper = ColumnLayoutHelper.createPanel(ViewUtils.isRtl() ? 8388613 : 8388611, this.activity.getResources().getDimensionPixelSize(DimenRes.horizontal_margin));
        Intrinsics.checkNotNullExpressionValue(snapHelper, "createRecyclerItemSnapping(...)");
        return snapHelper;
    }

    /**
     * The position must be a valid index into getItems(); otherwise the list lookup throws.
     */
    private String getCategoryId(int position) {
        String id = ((VodCategory) getItems().get(position)).getId();
        Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
        return id;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        saveAndDetach((ItemViewHolder) holder);
    }

    /**
     * Releases every inner adapter and detaches every snap helper before emptying both maps, so no
     * RecyclerView keeps a helper from the old data. layoutStates is left as it is, so a category
     * added again with the same id gets its old scroll position back.
     */
    @Override
    public void clearItems() {
        Iterator it = this.categoryAdapters.values().iterator();
        while (it.hasNext()) {
            ((BaseCategoryAdapter) it.next()).release();
        }
        this.categoryAdapters.clear();
        Iterator it2 = this.snapHelpers.values().iterator();
        while (it2.hasNext()) {
            ((SnapHelper) it2.next()).attachToRecyclerView(null);
        }
        this.snapHelpers.clear();
        super.clearItems();
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder createViewHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "itemView");
        return new CategoryViewHolder(view);
    }

    /**
     * The adapter and snap helper are put into the maps before the item is added and announced, so
     * the bind that follows the insert finds both; the new row is always appended at the last
     * index.
     */
    public void addCategory(VodCategory vodCategory) {
        Intrinsics.checkNotNullParameter(vodCategory, "item");
        String id = vodCategory.getId();
        Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
        this.categoryAdapters.put(id, createCategoryAdapter(vodCategory));
        String id2 = vodCategory.getId();
        Intrinsics.checkNotNullExpressionValue(id2, "getId(...)");
        this.snapHelpers.put(id2, createSnapHelper());
        super.addItem(vodCategory);
        notifyItemInserted(getItems().size() - 1);
    }

    /**
     * Does nothing for an unknown id. It always updates the total count; if the inner adapter has
     * no item list yet, the new items become its list, otherwise they are appended, as on a
     * load-more page.
     */
    public final void updateCategoryItems(String id, List newItems, int i) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(newItems, "newItems");
        BaseCategoryAdapter baseCategoryAdapter = (BaseCategoryAdapter) this.categoryAdapters.get(id);
        if (baseCategoryAdapter != null) {
            BaseCategoryAdapter baseCategoryAdapter2 = (BaseCategoryAdapter) this.categoryAdapters.get(id);
            List itemList = baseCategoryAdapter2 != null ? baseCategoryAdapter2.getItems() : null;
            baseCategoryAdapter.setTotalContents(i);
            if (itemList == null) {
                baseCategoryAdapter.setTotalContents(i);
                baseCategoryAdapter.setItems(newItems);
            } else {
                baseCategoryAdapter.addItems(newItems);
            }
        }
    }

    /**
     * Returns false for a null id or an empty list, and true as soon as any category's id equals
     * the given id.
     */
    public final boolean containsCategory(String id) {
        boolean found = false;
        if (id != null) {
            Iterable iterable = (Iterable) getItems();
            if (!(iterable instanceof Collection) || !((Collection) iterable).isEmpty()) {
                Iterator it = iterable.iterator();
                do {
                    if (!it.hasNext()) {
                        return found;
                    }
                } while (!Intrinsics.areEqual(((VodCategory) it.next()).getId(), id));
                found = true;
            }
        }
        return found;
    }

    public final FragmentActivity getActivity() {
        return this.activity;
    }

    /**
     * Runs when a row attaches to the window. If saveAndDetach cleared the inner adapter, the
     * category's adapter and saved layout state are put back first. Then the row is scrolled by
     * the snap helper's distance to its snap view, so a row brought back on screen stays aligned.
     * Promotion carousel rows and empty rows are not scrolled.
     */
    public void alignToSnap(ItemViewHolder itemViewHolder) {
        Intrinsics.checkNotNullParameter(itemViewHolder, "holder");
        super.onViewAttachedToWindow(itemViewHolder);
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) itemViewHolder;
        RecyclerView recyclerView = categoryViewHolder.getRecyclerView();
        if (recyclerView.getAdapter() == null) {
            Object categoryAdapter = this.categoryAdapters.get(categoryViewHolder.getCategory().getId());
            if (categoryAdapter != null) {
                recyclerView.setAdapter((RecyclerView.Adapter) categoryAdapter);
                Parcelable savedState = (Parcelable) this.layoutStates.get(categoryViewHolder.getCategory().getId());
                if (savedState != null && recyclerView.getLayoutManager() != null) {
                    recyclerView.getLayoutManager().onRestoreInstanceState(savedState);
                }
            }
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null && !(recyclerView.getAdapter() instanceof PromotionCarouselAdapter)) {
            SnapHelper snapHelper = (SnapHelper) this.snapHelpers.get(categoryViewHolder.getCategory().getId());
            if (snapHelper != null) {
                View snapView = snapHelper.findSnapView(layoutManager);
                if (snapView != null) {
                    int[] snapDistance = snapHelper.calculateDistanceToFinalSnap(layoutManager, snapView);
                    if (snapDistance != null) {
                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if ((adapter != null ? adapter.getItemCount() : 0) > 0) {
                            recyclerView.scrollBy(snapDistance[0], snapDistance[1]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Saves the row's layout state only when the holder still has a position inside the list,
     * since -1 means it has none. The adapter is always detached, so an off-screen row holds no
     * inner adapter until alignToSnap sets it again.
     */
    public void saveAndDetach(ItemViewHolder itemViewHolder) {
        Intrinsics.checkNotNullParameter(itemViewHolder, "holder");
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) itemViewHolder;
        RecyclerView recyclerView = categoryViewHolder.getRecyclerView();
        if (categoryViewHolder.getAdapterPosition() != -1 && categoryViewHolder.getAdapterPosition() < getItems().size()) {
            String id = getCategoryId(categoryViewHolder.getAdapterPosition());
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            this.layoutStates.put(id, layoutManager != null ? layoutManager.onSaveInstanceState() : null);
        }
        recyclerView.setAdapter(null);
        super.onViewDetachedFromWindow(itemViewHolder);
    }

    @Override
    public long getItemId(int i) {
        return ((VodCategory) getItems().get(i)).getId().hashCode();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        alignToSnap((ItemViewHolder) holder);
    }

    private final class CategoryViewHolder extends ItemViewHolder implements View.OnClickListener {

        public VodCategory category;

        private RecyclerView recyclerView;

        private TextView titleView;

        private View headerView;

        private MaterialButton seeAllButton;

        private final LinearLayoutManager layoutManager;

        /**
         * Taken from the horizontal_margin dimension in pixels; it is used as the header's side
         * padding and subtracted twice from the screen width.
         */
        private final float horizontalMargin;

        /**
         * Screen width minus both side margins, in pixels; for example 1080 px with a 48 px margin
         * gives 1080 - 96 = 984 px.
         */
        private final int availableWidth;

        /**
         * The same width in dp; bindCategory uses it to work out how many NARROW columns fit.
         */
        private final float availableWidthDp;

        public CategoryViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
            View recyclerViewFound = view.findViewById(ResourceIds.category_items);
            Intrinsics.checkNotNullExpressionValue(recyclerViewFound, "findViewById(...)");
            this.recyclerView = (RecyclerView) recyclerViewFound;
            View titleViewFound = view.findViewById(ResourceIds.category_title);
            Intrinsics.checkNotNullExpressionValue(titleViewFound, "findViewById(...)");
            this.titleView = (TextView) titleViewFound;
            View headerViewFound = view.findViewById(ResourceIds.category_header);
            Intrinsics.checkNotNullExpressionValue(headerViewFound, "findViewById(...)");
            this.headerView = headerViewFound;
            View seeAllButtonFound = view.findViewById(ResourceIds.see_all_button);
            Intrinsics.checkNotNullExpressionValue(seeAllButtonFound, "findViewById(...)");
            this.seeAllButton = (MaterialButton) seeAllButtonFound;
            // Horizontal orientation, not reversed.
            this.layoutManager = new LinearLayoutManager(VodCategoriesAdapter.this.getActivity(), 0, false);
            this.horizontalMargin = VodCategoriesAdapter.this.getActivity().getResources().getDimension(DimenRes.horizontal_margin);
            this.availableWidth = (int) ((int) ((Number) DeviceUtil.getScreenSize(VodCategoriesAdapter.this.getActivity(), false).first).floatValue() - (2 * this.horizontalMargin));
            this.availableWidthDp = DeviceUtil.pxToDp(VodCategoriesAdapter.this.getActivity(), this.availableWidth);
            this.seeAllButton.setOnClickListener(this);
            float f = this.horizontalMargin;
            this.headerView.setPadding((int) f, this.headerView.getPaddingTop(), (int) f, this.headerView.getPaddingBottom());
        }

        /**
         * A new list is built on every bind because bindCategory clears all decorations first, so
         * decorations never stack when a holder is rebound.
         */
        private List buildItemDecorations() {
            ArrayList list = new ArrayList();
            list.add(ItemDecorations.createPaddingDecoration(VodCategoriesAdapter.this.getActivity().getResources().getDimensionPixelSize(DimenRes.horizontal_margin)));
            list.add(ItemDecorations.createSpacingDecoration(VodCategoriesAdapter.this.getActivity().getResources().getDimensionPixelSize(DimenRes.item_spacing)));
            list.add(ItemDecorations.createItemSizeDecoration(VodCategoriesAdapter.this.getActivity(), ColumnLayoutHelper.ColumnType.NARROW, DimenRes.horizontal_margin, DimenRes.item_spacing, 4));
            return list;
        }

        @Override
        public void bind(Object obj, int i) {
            bindCategory((VodCategory) obj, i);
        }

        /**
         * Binding order matters: the old fling listener and scroll listeners are removed before
         * the category's snap helper is attached, because a SnapHelper refuses to attach to a
         * RecyclerView that already has an OnFlingListener.
         */
        public void bindCategory(VodCategory vodCategory, int i) {
            Intrinsics.checkNotNullParameter(vodCategory, "item");
            setCategory(vodCategory);
            int columnCount = ColumnLayoutHelper.getColumnCount(ColumnLayoutHelper.ColumnType.NARROW, this.availableWidthDp);
            this.recyclerView.setRecycledViewPool(VodCategoriesAdapter.this.viewPool);
            RecyclerView.OnFlingListener previousListener = this.recyclerView.getOnFlingListener();
            if (previousListener instanceof SnapHelper) {
                ((SnapHelper) previousListener).attachToRecyclerView(null);
            }
            this.recyclerView.setOnFlingListener(null);
            this.recyclerView.clearOnScrollListeners();
            // The same helper is fetched twice; detaching it first lets it be moved from another
            // row to this one.
            SnapHelper oldSnapHelper = (SnapHelper) VodCategoriesAdapter.this.snapHelpers.get(vodCategory.getId());
            if (oldSnapHelper != null) {
                oldSnapHelper.attachToRecyclerView(null);
            }
            SnapHelper newSnapHelper = (SnapHelper) VodCategoriesAdapter.this.snapHelpers.get(vodCategory.getId());
            if (newSnapHelper != null) {
                newSnapHelper.attachToRecyclerView(this.recyclerView);
            }
            this.titleView.setText(vodCategory.getName());
            // Series-list categories count their loaded items, other categories use the server
            // total.
            int totalContents = getCategory().isSeriesListCategory() ? vodCategory.getAdapterItems().size() : vodCategory.getTotalContents();
            MaterialButton materialButton = this.seeAllButton;
            // The see-all button is shown only when there are more items than fit in one screen
            // width; with 4 columns, a total of 10 shows it and a total of 3 hides it (0 is
            // View.VISIBLE, 8 is View.GONE).
            materialButton.setVisibility(totalContents > columnCount ? 0 : 8);
            this.titleView.setVisibility(totalContents > 0 ? 0 : 8);
            this.recyclerView.setVisibility(totalContents > 0 ? 0 : 8);
            this.recyclerView.setLayoutManager(this.layoutManager);
            // Creates and stores the adapter if the map has none for this id, for example after
            // clearItems emptied it.
            Object adapter = VodCategoriesAdapter.this.categoryAdapters.get(vodCategory.getId());
            if (adapter == null) {
                adapter = VodCategoriesAdapter.this.createCategoryAdapter(vodCategory);
                Map map = VodCategoriesAdapter.this.categoryAdapters;
                String categoryId = vodCategory.getId();
                Intrinsics.checkNotNullExpressionValue(categoryId, "getId(...)");
                map.put(categoryId, adapter);
            }
            RecyclerView recyclerView = this.recyclerView;
            DecorationUtils.clearDecorations(recyclerView);
            Iterator it = buildItemDecorations().iterator();
            while (it.hasNext()) {
                recyclerView.addItemDecoration((RecyclerView.ItemDecoration) it.next());
            }
            recyclerView.setAdapter((RecyclerView.Adapter) adapter);
            // A saved state from an earlier detach restores the row's scroll position; without
            // one, a non-empty row is snapped at once, with no animation, by whichever kind of
            // snap helper it has.
            String id = VodCategoriesAdapter.this.getCategoryId(getAdapterPosition());
            Parcelable parcelable = (Parcelable) VodCategoriesAdapter.this.layoutStates.get(id);
            if (parcelable != null) {
                this.layoutManager.onRestoreInstanceState(parcelable);
            } else {
                RecyclerView.Adapter adapter2 = this.recyclerView.getAdapter();
                if ((adapter2 != null ? adapter2.getItemCount() : 0) > 0) {
                    SnapHelper snapHelper = (SnapHelper) VodCategoriesAdapter.this.snapHelpers.get(getCategory().getId());
                    if (snapHelper != null) {
                        if (snapHelper instanceof PageSnapHelper) {
                            ((PageSnapHelper) snapHelper).snapToView(false);
                        } else if (snapHelper instanceof GravitySnapHelper) {
                            ((GravitySnapHelper) snapHelper).snapToTarget(Boolean.FALSE, Boolean.TRUE);
                        } else {
                            View snapView = snapHelper.findSnapView(this.layoutManager);
                            if (snapView != null) {
                                int[] snapDistance = snapHelper.calculateDistanceToFinalSnap(this.layoutManager, snapView);
                                if (snapDistance != null) {
                                    this.recyclerView.scrollBy(snapDistance[0], snapDistance[1]);
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Throws if read before bindCategory has set the category.
         */
        public final VodCategory getCategory() {
            VodCategory vodCategory = this.category;
            if (vodCategory != null) {
                return vodCategory;
            }
            Intrinsics.throwUninitializedPropertyAccessException("category");
            return null;
        }

        public final RecyclerView getRecyclerView() {
            return this.recyclerView;
        }

        public final void setCategory(VodCategory vodCategory) {
            Intrinsics.checkNotNullParameter(vodCategory, "<set-?>");
            this.category = vodCategory;
        }

        /**
         * Passes the category bound to this row to the see-all listener.
         */
        @Override
        public void onClick(View view) {
            VodCategoriesAdapter.this.onSeeAllClickListener.onSeeAllClicked(getCategory());
        }
    }
}
