/*
 * Shows a list of content categories, where each row holds its own horizontal RecyclerView of
 * items. The outer adapter keeps three maps keyed by category id: inner content adapters, snap
 * helpers and saved inner layout states. These maps outlive the row views, so a row that is
 * recycled and later rebound gets back the same adapter, snapping and scroll position. Adapters
 * and snap helpers are created when a category is added, through the constructor or addCategory,
 * and bind creates a missing adapter; removeCategory and clearItems drop them, and
 * CategoryRowHolder reads them through static accessors. Promotion categories get a
 * PromotionCarouselAdapter with page snapping and no header; all others get a HomeAdapter with
 * column sizing, a shared recycled view pool and a See all button. Item clicks open a detail
 * screen, and See all clicks go to the caller's listener.
 */
package app.promotions;

import app.ui.cards.ContentAdapter;
import app.ui.cards.ContentPresenters;

import app.adapter.ItemListAdapter;
import app.adapter.ItemViewHolder;

import app.ids.BaseFragment;
import app.ids.DimenRes;
import app.resources.LayoutIds;
import app.ids.ResourceIds;

import app.decoration.ItemSizeDecoration;

import app.listitems.AdapterManager;

import app.content.HomeSection;
import app.content.ShelfType;

import app.home.HomeAdapter;

import app.listeners.AdapterItem;
import app.listeners.ViewActionListener;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import app.adapters.BaseCategoryAdapter;
import app.adapters.LoadMoreListener;

import app.decoration.DecorationUtils;
import app.decoration.ItemDecorations;

import app.util.ColumnLayoutHelper;
import app.util.DeviceUtil;
import app.util.GravitySnapHelper;
import app.util.PageSnapHelper;
import app.util.ViewUtils;

import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tv.perception.android.model.ApiContentCategory;

/**
 * Row positions map to ApiContentCategory items. Category ids must be unique, because they serve
 * both as stable row ids and as keys of every per-category map.
 */
public final class CategoryListAdapter extends ItemListAdapter {
    private final BaseFragment fragment;
    private ContentPresenters.ScreenType adapterType;
    private LoadMoreListener loadMoreListener;
    private OnSeeAllClickedListener seeAllListener;
    /**
     * Saved inner LayoutManager states by category id. They are written when a row is recycled and
     * read when a row for that id is bound; a null value is stored when the row has no layout
     * manager.
     */
    private final Map layoutStates;
    /**
     * Inner ContentAdapter per category id, kept outside the rows so that loaded items and paging
     * survive row recycling.
     */
    private final Map adapters;
    /**
     * One SnapHelper per category id. A SnapHelper serves one RecyclerView at a time, so bind
     * detaches it before attaching it to the row being bound.
     */
    private final Map snapHelpers;
    /**
     * Pool shared by the inner lists of all non-promotion rows, so item views can move between
     * shelves instead of each row inflating its own.
     */
    private final RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * A single click handler handed to the presenters of every inner adapter.
     */
    private final ViewActionListener clickListener;

    /**
     * Callback for a row's See all button; it receives the category and the column type its items
     * use.
     */
    public interface OnSeeAllClickedListener {
        void onSeeAllClicked(ApiContentCategory apiContentCategory, ColumnLayoutHelper.ColumnType columnType);
    }

    /**
     * A holder is reused for different categories, so bindCategory resets every per-category
     * setting: pool, snap helper, listeners, decorations, adapter and scroll position.
     */
    private final class CategoryRowHolder extends ItemViewHolder implements View.OnClickListener {
        /**
         * Set on each bind; getCategory and getItemType throw until the first bind has run.
         */
        public ApiContentCategory category;
        public ColumnLayoutHelper.ColumnType itemType;
        private RecyclerView recyclerView;
        private TextView visibleCount;
        private View view;
        private MaterialButton viewAll;
        /**
         * Each holder keeps one horizontal LinearLayoutManager for its whole life; its saved state
         * is what layoutStates records.
         */
        private final LinearLayoutManager layoutManager;
        private final float margin;
        private final int availableWidth;
        private final float widthRatio;

        public CategoryRowHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View findViewById = itemView.findViewById(ResourceIds.recyclerView);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
            this.recyclerView = (RecyclerView) findViewById;
            View findViewById2 = itemView.findViewById(ResourceIds.categoryName);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
            this.visibleCount = (TextView) findViewById2;
            View findViewById3 = itemView.findViewById(ResourceIds.categoryHeader);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
            this.view = findViewById3;
            View findViewById4 = itemView.findViewById(ResourceIds.seeAllButton);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
            this.viewAll = (MaterialButton) findViewById4;
            this.layoutManager = new LinearLayoutManager(CategoryListAdapter.this.getFragment().requireContext(), RecyclerView.HORIZONTAL, false);
            float dimension = CategoryListAdapter.this.getFragment().getResources().getDimension(DimenRes.horizontalMargin);
            this.margin = dimension;
            // Width is the first component of the screen size minus the margin on both sides, e.g.
            // 1080 px with a 16 px margin gives 1080 - 32 = 1048.
            this.availableWidth = (int) ((int) ((Number) DeviceUtil.getScreenSize(CategoryListAdapter.this.getFragment().requireContext(), false).first).floatValue() - 2 * dimension);
            // Ratio derived from availableWidth; bind combines it with the column type to work out
            // how many items fit in the row.
            this.widthRatio = DeviceUtil.getWidthRatio(CategoryListAdapter.this.getFragment().requireContext(), this.availableWidth);
            // Posts an EpgRefreshRunnable on the inner list one minute (60 000 ms) after the
            // holder is created, and passes the same period to the runnable.
            long millis = TimeUnit.MINUTES.toMillis(1);
            this.recyclerView.postDelayed(new EpgRefreshRunnable(this.recyclerView, millis), millis);
            this.viewAll.setOnClickListener(this);
            // The header gets the same horizontal margin as the items and keeps its own top and
            // bottom padding.
            View header = this.view;
            header.setPadding((int) dimension, header.getPaddingTop(), (int) dimension, this.view.getPaddingBottom());
        }

        /**
         * Picks the sizing decoration with the same mapping as toItemType: VOD is narrow, RADIO is
         * square, PROMOTION passes only the margin, and every other shelf is wide.
         */
        private final ItemSizeDecoration createItemDecoration(ShelfType shelfType) {
            ItemSizeDecoration itemSizeDecoration;
            switch (shelfType) {
                case VOD:
                    itemSizeDecoration = ItemDecorations.createItemSizeDecoration(CategoryListAdapter.this.getFragment().requireContext(), ColumnLayoutHelper.ColumnType.NARROW, DimenRes.horizontalMargin, DimenRes.itemSpacing, 4);
                    Intrinsics.checkNotNullExpressionValue(itemSizeDecoration, "createItemSizeDecoration(...)");
                    break;
                case RADIO:
                    itemSizeDecoration = ItemDecorations.createItemSizeDecoration(CategoryListAdapter.this.getFragment().requireContext(), ColumnLayoutHelper.ColumnType.SQUARE, DimenRes.horizontalMargin, DimenRes.itemSpacing, 2);
                    Intrinsics.checkNotNullExpressionValue(itemSizeDecoration, "createItemSizeDecoration(...)");
                    break;
                case PROMOTION:
                    itemSizeDecoration = ItemDecorations.createItemSizeDecoration(CategoryListAdapter.this.getFragment().requireContext(), ColumnLayoutHelper.ColumnType.PROMOTION, DimenRes.horizontalMargin);
                    Intrinsics.checkNotNullExpressionValue(itemSizeDecoration, "createItemSizeDecoration(...)");
                    break;
                default:
                    itemSizeDecoration = ItemDecorations.createItemSizeDecoration(CategoryListAdapter.this.getFragment().requireContext(), ColumnLayoutHelper.ColumnType.WIDE, DimenRes.horizontalMargin, DimenRes.itemSpacing, 4);
                    Intrinsics.checkNotNullExpressionValue(itemSizeDecoration, "createItemSizeDecoration(...)");
                    break;
            }
            return itemSizeDecoration;
        }

        /**
         * Promotion shelves get only the size decoration. All other shelves get edge padding, then
         * item spacing, then sizing, in that order.
         */
        private final List createItemDecorations(ShelfType shelfType) {
            ArrayList arrayList = new ArrayList();
            switch (shelfType) {
                case PROMOTION:
                    arrayList.add(createItemDecoration(shelfType));
                    break;
                default:
                    arrayList.add(ItemDecorations.createPaddingDecoration(CategoryListAdapter.this.getFragment().requireContext().getResources().getDimensionPixelSize(DimenRes.horizontalMargin)));
                    arrayList.add(ItemDecorations.createSpacingDecoration(CategoryListAdapter.this.getFragment().requireContext().getResources().getDimensionPixelSize(DimenRes.itemSpacing)));
                    arrayList.add(createItemDecoration(shelfType));
                    break;
            }
            return arrayList;
        }

        @Override
        public void bind(Object obj, int i) {
            bindCategory((ApiContentCategory) obj, i);
        }

        /**
         * Rebinds the row to a category. The layout manager, snap helper and decorations are set
         * up before the adapter is set and before the saved scroll state is restored or a snap is
         * applied.
         */
        public void bindCategory(ApiContentCategory apiContentCategory, int i) {
            Intrinsics.checkNotNullParameter(apiContentCategory, "item");
            setCategory(apiContentCategory);
            ShelfType contentsType = apiContentCategory.getContentsType();
            Intrinsics.checkNotNullExpressionValue(contentsType, "getContentsType(...)");
            // Column type comes from the shelf type, e.g. RADIO gives SQUARE.
            setItemType(CategoryListAdapter.access$toItemType(CategoryListAdapter.this, contentsType));
            int columnCount = ColumnLayoutHelper.getColumnCount(getItemType(), this.widthRatio);
            // Prefetches two more items than fit in the row, e.g. 4 columns prefetch 6.
            this.layoutManager.setInitialPrefetchItemCount(columnCount + 2);
            // Only promotion rows reverse their order, and only in right-to-left layouts; other
            // rows keep normal order.
            this.layoutManager.setReverseLayout(getItemType() == ColumnLayoutHelper.ColumnType.PROMOTION ? ViewUtils.isRtl() : false);
            // Promotion rows stay out of the shared pool; passing null leaves them with a pool of
            // their own.
            this.recyclerView.setRecycledViewPool(apiContentCategory.getType() == HomeSection.PROMOTIONS ? null : CategoryListAdapter.access$getRecycledViewPool$p(CategoryListAdapter.this));
            // SnapHelper.attachToRecyclerView fails if the list already has a fling listener. For
            // that reason, the helper left here by the previous category is detached, and the
            // fling and scroll listeners are cleared first.
            RecyclerView.OnFlingListener previousListener = this.recyclerView.getOnFlingListener();
            if (previousListener instanceof SnapHelper) {
                ((SnapHelper) previousListener).attachToRecyclerView((RecyclerView) null);
            }
            this.recyclerView.setOnFlingListener(null);
            this.recyclerView.clearOnScrollListeners();
            // This category's helper may still be attached to another row that showed it earlier.
            // It is detached there and then attached to this row.
            SnapHelper snapHelper = (SnapHelper) CategoryListAdapter.access$getSnapHelpers$p(CategoryListAdapter.this).get(Integer.valueOf(apiContentCategory.getCategoryId()));
            if (snapHelper != null) {
                snapHelper.attachToRecyclerView((RecyclerView) null);
            }
            SnapHelper snapHelper2 = (SnapHelper) CategoryListAdapter.access$getSnapHelpers$p(CategoryListAdapter.this).get(Integer.valueOf(apiContentCategory.getCategoryId()));
            if (snapHelper2 != null) {
                snapHelper2.attachToRecyclerView(this.recyclerView);
            }
            // Promotion rows hide the whole header. Other rows show the name and offer See all
            // only when more items exist than fit: with 4 columns, 10 items shows the button and 3
            // hides it.
            if (getItemType() == ColumnLayoutHelper.ColumnType.PROMOTION) {
                this.view.setVisibility(View.GONE);
            } else {
                this.view.setVisibility(View.VISIBLE);
                this.visibleCount.setText(apiContentCategory.getName());
                this.viewAll.setVisibility(apiContentCategory.getTotalContents() > columnCount ? View.VISIBLE : View.GONE);
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            // Reuses the cached adapter for the id, or creates one and caches it if the id was
            // never registered.
            Object contentAdapter = CategoryListAdapter.access$getAdapters$p(CategoryListAdapter.this).get(Integer.valueOf(apiContentCategory.getCategoryId()));
            if (contentAdapter == null) {
                contentAdapter = CategoryListAdapter.access$createAdapter(CategoryListAdapter.this, apiContentCategory);
                CategoryListAdapter.access$getAdapters$p(CategoryListAdapter.this).put(Integer.valueOf(apiContentCategory.getCategoryId()), contentAdapter);
            }
            // Promotion carousels are created without a list or snap helper, so they receive this
            // row's list and the category's helper on every bind.
            if (contentAdapter instanceof PromotionCarouselAdapter) {
                PromotionCarouselAdapter promotionCarouselAdapter = (PromotionCarouselAdapter) contentAdapter;
                promotionCarouselAdapter.setRecyclerView(this.recyclerView);
                promotionCarouselAdapter.setSnapHelper((SnapHelper) CategoryListAdapter.access$getSnapHelpers$p(CategoryListAdapter.this).get(Integer.valueOf(apiContentCategory.getCategoryId())));
            }
            // Old decorations are removed first; otherwise each rebind would stack another set of
            // padding and spacing.
            DecorationUtils.clearDecorations(this.recyclerView);
            ShelfType contentsType2 = apiContentCategory.getContentsType();
            Intrinsics.checkNotNullExpressionValue(contentsType2, "getContentsType(...)");
            for (RecyclerView.ItemDecoration itemDecoration : (List<RecyclerView.ItemDecoration>) createItemDecorations(contentsType2)) {
                this.recyclerView.addItemDecoration(itemDecoration);
            }
            this.recyclerView.setAdapter((RecyclerView.Adapter) contentAdapter);
            // Restores the scroll position saved when a row for this id was last recycled. The key
            // is the category id at the holder's current adapter position.
            Parcelable parcelable = (Parcelable) CategoryListAdapter.access$getLayoutStates$p(CategoryListAdapter.this).get(Integer.valueOf(CategoryListAdapter.access$categoryIdAt(CategoryListAdapter.this, getAdapterPosition())));
            if (parcelable != null) {
                this.layoutManager.onRestoreInstanceState(parcelable);
            } else {
                // With no saved state and a non-empty adapter, the row is aligned to its snap
                // target instead. The method ends here if the category has no helper.
                RecyclerView.Adapter adapter = this.recyclerView.getAdapter();
                if ((adapter != null ? adapter.getItemCount() : 0) > 0) {
                    SnapHelper snapHelper3 = (SnapHelper) CategoryListAdapter.access$getSnapHelpers$p(CategoryListAdapter.this).get(Integer.valueOf(getCategory().getCategoryId()));
                    if (snapHelper3 == null) {
                        return;
                    }
                    // Page and gravity helpers snap through their own methods. Any other helper
                    // moves the list by the distance it computes to its snap view.
                    if (snapHelper3 instanceof PageSnapHelper) {
                        ((PageSnapHelper) snapHelper3).snapToView(false);
                    } else if (snapHelper3 instanceof GravitySnapHelper) {
                        ((GravitySnapHelper) snapHelper3).snapToTarget(Boolean.FALSE, Boolean.TRUE);
                    } else {
                        View snapView = snapHelper3.findSnapView(this.layoutManager);
                        if (snapView != null) {
                            int[] distance = snapHelper3.calculateDistanceToFinalSnap(this.layoutManager, snapView);
                            if (distance != null) {
                                // Scrolls by the computed x and y offsets, e.g. [37, 0] shifts the
                                // row 37 px horizontally.
                                this.recyclerView.scrollBy(distance[0], distance[1]);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Throws UninitializedPropertyAccessException if read before the first bind.
         */
        public final ApiContentCategory getCategory() {
            ApiContentCategory apiContentCategory = this.category;
            if (apiContentCategory != null) {
                return apiContentCategory;
            }
            Intrinsics.throwUninitializedPropertyAccessException("category");
            return null;
        }

        /**
         * Throws UninitializedPropertyAccessException if read before the first bind.
         */
        public final ColumnLayoutHelper.ColumnType getItemType() {
            ColumnLayoutHelper.ColumnType columnType = this.itemType;
            if (columnType != null) {
                return columnType;
            }
            Intrinsics.throwUninitializedPropertyAccessException("itemType");
            return null;
        }

        public final RecyclerView getRecyclerView() {
            return this.recyclerView;
        }

        public final void setCategory(ApiContentCategory apiContentCategory) {
            Intrinsics.checkNotNullParameter(apiContentCategory, "<set-?>");
            this.category = apiContentCategory;
        }

        public final void setItemType(ColumnLayoutHelper.ColumnType columnType) {
            Intrinsics.checkNotNullParameter(columnType, "<set-?>");
            this.itemType = columnType;
        }

        @Override
        public void onClick(View view2) {
            // Reports the bound category and its column type to the See all listener; a click
            // before the first bind would throw from the getters.
            CategoryListAdapter.access$getSeeAllListener$p(CategoryListAdapter.this).onSeeAllClicked(getCategory(), getItemType());
        }
    }

    /**
     * Registers an inner adapter and a snap helper for every initial category before any row can
     * bind, so bind finds both in the maps.
     */
    public CategoryListAdapter(BaseFragment baseFragment, ArrayList arrayList, ContentPresenters.ScreenType screenType, LoadMoreListener loadMoreListener2, OnSeeAllClickedListener onSeeAllClickedListener) {
        super(LayoutIds.categoryRow, arrayList);
        Intrinsics.checkNotNullParameter(baseFragment, "fragment");
        Intrinsics.checkNotNullParameter(arrayList, "contentCategories");
        Intrinsics.checkNotNullParameter(screenType, "adapterType");
        Intrinsics.checkNotNullParameter(loadMoreListener2, "loadMoreListener");
        Intrinsics.checkNotNullParameter(onSeeAllClickedListener, "onSeeAllClickedListener");
        this.fragment = baseFragment;
        this.adapterType = screenType;
        this.loadMoreListener = loadMoreListener2;
        this.seeAllListener = onSeeAllClickedListener;
        this.layoutStates = new LinkedHashMap();
        this.adapters = new LinkedHashMap();
        this.snapHelpers = new LinkedHashMap();
        this.recycledViewPool = new RecyclerView.RecycledViewPool();
        // One lambda shared by all inner adapters; it opens the detail screen for the clicked
        // item.
        this.clickListener = (i, obj, view) -> clickListener$lambda$0(this, i, obj, view);
        // Stable ids come from category ids (see getItemId), so duplicate ids in the list would
        // confuse item tracking.
        setHasStableIds(true);
        // Caps the shared pool at 24 cached views for the view type equal to this adapter's row
        // layout id.
        this.recycledViewPool.setMaxRecycledViews(getLayoutResId(), 24);
        for (ApiContentCategory apiContentCategory : (ArrayList<ApiContentCategory>) arrayList) {
            this.adapters.put(Integer.valueOf(apiContentCategory.getCategoryId()), createCategoryAdapter(apiContentCategory));
            this.snapHelpers.put(Integer.valueOf(apiContentCategory.getCategoryId()), createSnapHelper(apiContentCategory));
        }
    }

    /**
     * Static bridges through which CategoryRowHolder reaches private members of the adapter. Each
     * one only forwards to the named field or method.
     */
    public static final ContentAdapter access$createAdapter(CategoryListAdapter categoryListAdapter, ApiContentCategory apiContentCategory) {
        return categoryListAdapter.createCategoryAdapter(apiContentCategory);
    }

    public static final ColumnLayoutHelper.ColumnType access$toItemType(CategoryListAdapter categoryListAdapter, ShelfType shelfType) {
        return categoryListAdapter.toItemType(shelfType);
    }

    public static final OnSeeAllClickedListener access$getSeeAllListener$p(CategoryListAdapter categoryListAdapter) {
        return categoryListAdapter.seeAllListener;
    }

    public static final Map access$getLayoutStates$p(CategoryListAdapter categoryListAdapter) {
        return categoryListAdapter.layoutStates;
    }

    public static final Map access$getAdapters$p(CategoryListAdapter categoryListAdapter) {
        return categoryListAdapter.adapters;
    }

    public static final int access$categoryIdAt(CategoryListAdapter categoryListAdapter, int i) {
        return categoryListAdapter.getCategoryIdAt(i);
    }

    public static final Map access$getSnapHelpers$p(CategoryListAdapter categoryListAdapter) {
        return categoryListAdapter.snapHelpers;
    }

    public static final RecyclerView.RecycledViewPool access$getRecycledViewPool$p(CategoryListAdapter categoryListAdapter) {
        return categoryListAdapter.recycledViewPool;
    }

    /**
     * Opens the detail for the clicked item in fragmentContainer, using the fragment's activity
     * and parent fragment manager; obj must be non-null.
     */
    private static final void clickListener$lambda$0(CategoryListAdapter categoryListAdapter, int i, Object obj, View view) {
        Intrinsics.checkNotNullParameter(categoryListAdapter, "this$0");
        Intrinsics.checkNotNullParameter(obj, "obj");
        ContentPresenters.openDetail(categoryListAdapter.fragment.requireActivity(), categoryListAdapter.fragment.getParentFragmentManager(), ResourceIds.fragmentContainer, obj, view);
    }

    /**
     * Promotions get a carousel whose list and snap helper are filled in at bind. Every other
     * section gets a HomeAdapter seeded with the category's id, total, position and name, plus
     * presenters for this screen type.
     */
    private final ContentAdapter createCategoryAdapter(ApiContentCategory apiContentCategory) {
        if (apiContentCategory.getType() == HomeSection.PROMOTIONS) {
            List<AdapterItem> responseData = apiContentCategory.getResponseData();
            Intrinsics.checkNotNullExpressionValue(responseData, "getResponseData(...)");
            AdapterManager buildPresenters = ContentPresenters.createAdapterManager(ContentPresenters.ScreenType.PROMOTIONS, this.clickListener);
            Intrinsics.checkNotNullExpressionValue(buildPresenters, "buildAdapterManager(...)");
            return new PromotionCarouselAdapter(this.fragment, (RecyclerView) null, (SnapHelper) null, responseData, buildPresenters);
        } else {
            List<AdapterItem> responseData2 = apiContentCategory.getResponseData();
            int categoryId = apiContentCategory.getCategoryId();
            int totalContents = apiContentCategory.getTotalContents();
            int positionedAt = apiContentCategory.getPositionedAt();
            String name = apiContentCategory.getName();
            AdapterManager buildPresenters2 = ContentPresenters.createAdapterManager(this.adapterType, this.clickListener);
            LoadMoreListener categoryLoadMoreListener;
            // Recent recordings get a null load-more listener; all other sections share the
            // listener passed to the constructor.
            if (apiContentCategory.getType() != HomeSection.RECENT_RECORDINGS) {
                categoryLoadMoreListener = this.loadMoreListener;
            } else {
                categoryLoadMoreListener = null;
            }
            ShelfType contentsType = apiContentCategory.getContentsType();
            Intrinsics.checkNotNullExpressionValue(contentsType, "getContentsType(...)");
            ColumnLayoutHelper.ColumnType itemType = toItemType(contentsType);
            return new HomeAdapter(responseData2, categoryId, totalContents, positionedAt, name, buildPresenters2, categoryLoadMoreListener, itemType);
        }
    }

    /**
     * Promotions get a PageSnapHelper. Other sections get the helper from
     * ColumnLayoutHelper.createPanel, aligned to the leading edge and offset by the horizontal
     * margin.
     */
    private final SnapHelper createSnapHelper(ApiContentCategory apiContentCategory) {
        SnapHelper snapHelper;
        if (apiContentCategory.getType() == HomeSection.PROMOTIONS) {
            return new PageSnapHelper();
        }
        // Gravity.END for right-to-left layouts, Gravity.START otherwise
        int i = ViewUtils.isRtl() ? Gravity.END : Gravity.START;
        snapHelper = ColumnLayoutHelper.createPanel(i, this.fragment.getResources().getDimensionPixelSize(DimenRes.horizontalMargin));
        // Throws a NullPointerException if createPanel returned null.
        Intrinsics.checkNotNull(snapHelper);
        return snapHelper;
    }

    /**
     * Any shelf type other than VOD, RADIO or PROMOTION maps to WIDE.
     */
    private final ColumnLayoutHelper.ColumnType toItemType(ShelfType shelfType) {
        ColumnLayoutHelper.ColumnType columnType;
        switch (shelfType) {
            case VOD:
                columnType = ColumnLayoutHelper.ColumnType.NARROW;
                break;
            case RADIO:
                columnType = ColumnLayoutHelper.ColumnType.SQUARE;
                break;
            case PROMOTION:
                columnType = ColumnLayoutHelper.ColumnType.PROMOTION;
                break;
            default:
                columnType = ColumnLayoutHelper.ColumnType.WIDE;
                break;
        }
        return columnType;
    }

    /**
     * Id of the category at an outer position; callers must pass a position inside the item list.
     */
    private final int getCategoryIdAt(int i) {
        return ((ApiContentCategory) getItems().get(i)).getCategoryId();
    }

    /**
     * Recycling goes through onHolderDetached, which saves the inner scroll state before the base
     * class recycles the holder.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        onHolderDetached((ItemViewHolder) viewHolder);
    }

    /**
     * Empties every inner adapter and detaches every snap helper before clearing the maps and the
     * category list, then redraws the whole list.
     */
    @Override
    public void clearItems() {
        for (ContentAdapter contentAdapter : (Collection<ContentAdapter>) this.adapters.values()) {
            contentAdapter.clearItems();
        }
        this.adapters.clear();
        for (SnapHelper snapHelper : (Collection<SnapHelper>) this.snapHelpers.values()) {
            snapHelper.attachToRecyclerView((RecyclerView) null);
        }
        this.snapHelpers.clear();
        super.clearItems();
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder createViewHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "itemView");
        return new CategoryRowHolder(view);
    }

    /**
     * Registers the adapter and snap helper before adding the item, so the row bound for the
     * insert finds them. The new row goes at the end, e.g. the 5th category is inserted at
     * position 4.
     */
    public void addCategory(ApiContentCategory apiContentCategory) {
        Intrinsics.checkNotNullParameter(apiContentCategory, "item");
        this.adapters.put(Integer.valueOf(apiContentCategory.getCategoryId()), createCategoryAdapter(apiContentCategory));
        this.snapHelpers.put(Integer.valueOf(apiContentCategory.getCategoryId()), createSnapHelper(apiContentCategory));
        super.addItem(apiContentCategory);
        notifyItemInserted(getItems().size() - 1);
    }

    /**
     * Applies a newly loaded page of a category's items to its cached adapter.
     */
    public final void updateCategory(ApiContentCategory apiContentCategory) {
        List items;
        Intrinsics.checkNotNullParameter(apiContentCategory, "category");
        List<AdapterItem> responseData = apiContentCategory.getResponseData();
        // items is null when the id has no adapter or the adapter has no list; null is treated as
        // the first page.
        ContentAdapter existingAdapter = (ContentAdapter) this.adapters.get(Integer.valueOf(apiContentCategory.getCategoryId()));
        if (existingAdapter != null) {
            items = existingAdapter.getItems();
        } else {
            items = null;
        }
        ContentAdapter contentAdapter = (ContentAdapter) this.adapters.get(Integer.valueOf(apiContentCategory.getCategoryId()));
        // A BaseCategoryAdapter takes the page whole: setItems on the first page and addItems
        // afterwards, with total and title refreshed. This path returns without sending a range
        // notification here.
        if (contentAdapter instanceof BaseCategoryAdapter) {
            BaseCategoryAdapter baseCategoryAdapter = (BaseCategoryAdapter) contentAdapter;
            baseCategoryAdapter.setTotalContents(apiContentCategory.getTotalContents());
            if (items == null) {
                baseCategoryAdapter.setTotalContents(apiContentCategory.getTotalContents());
                baseCategoryAdapter.setItems(responseData);
            } else {
                baseCategoryAdapter.addItems(responseData);
            }
            baseCategoryAdapter.setTitle(apiContentCategory.getName());
            return;
        }
        int i = 0;
        if (items == null) {
            if (contentAdapter != null) {
                contentAdapter.setItems(responseData);
            }
        } else {
            // The start index is the old size, taken before the list grows: 10 old items give 10.
            i = items.size();
            if (contentAdapter != null) {
                List currentItems = contentAdapter.getItems();
                if (currentItems != null) {
                    Intrinsics.checkNotNull(responseData);
                    currentItems.addAll((Collection) responseData);
                }
            }
        }
        // Signals only the appended range, e.g. 5 new items after 10 old ones notify positions 10
        // to 14. Nothing is signalled when no adapter exists.
        if (contentAdapter != null) {
            contentAdapter.notifyItemRangeInserted(i, responseData.size());
        }
    }

    /**
     * Linear search for the first category with the given id; returns -1 when none matches,
     * including on an empty list.
     */
    public final int indexOfCategoryId(int i) {
        Object num;
        Iterator it = CollectionsKt.getIndices((Collection) getItems()).iterator();
        while (true) {
            if (!it.hasNext()) {
                num = null;
                break;
            }
            Object next = it.next();
            if (((ApiContentCategory) getItems().get(((Number) next).intValue())).getCategoryId() == i) {
                num = next;
                break;
            }
        }
        Integer index = (Integer) num;
        if (index != null) {
            return index.intValue();
        }
        return -1;
    }

    /**
     * Position of the first category of the given section, or -1.
     */
    public final int indexOfCategoryType(HomeSection homeSection) {
        Intrinsics.checkNotNullParameter(homeSection, "categoryType");
        Object num;
        Iterator it = CollectionsKt.getIndices((Collection) getItems()).iterator();
        while (true) {
            if (!it.hasNext()) {
                num = null;
                break;
            }
            Object next = it.next();
            if (((ApiContentCategory) getItems().get(((Number) next).intValue())).getType() == homeSection) {
                num = next;
                break;
            }
        }
        Integer index = (Integer) num;
        if (index != null) {
            return index.intValue();
        }
        return -1;
    }

    /**
     * Position of the first category that matches both section and contents type, or -1.
     */
    public final int indexOfCategory(HomeSection homeSection, ShelfType shelfType) {
        Intrinsics.checkNotNullParameter(homeSection, "categoryType");
        Intrinsics.checkNotNullParameter(shelfType, "contentsType");
        Object num;
        Iterator it = CollectionsKt.getIndices((Collection) getItems()).iterator();
        while (true) {
            if (!it.hasNext()) {
                num = null;
                break;
            }
            Object next = it.next();
            int intValue = ((Number) next).intValue();
            if (((ApiContentCategory) getItems().get(intValue)).getType() == homeSection && ((ApiContentCategory) getItems().get(intValue)).getContentsType() == shelfType) {
                num = next;
                break;
            }
        }
        Integer index = (Integer) num;
        if (index != null) {
            return index.intValue();
        }
        return -1;
    }

    /**
     * True only when a category with the same id, section and contents type is present; an empty
     * list gives false.
     */
    public final boolean containsCategory(ApiContentCategory apiContentCategory) {
        Intrinsics.checkNotNullParameter(apiContentCategory, "category");
        Iterable<ApiContentCategory> items = (Iterable) getItems();
        if (!(items instanceof Collection) || !((Collection) items).isEmpty()) {
            for (ApiContentCategory apiContentCategory2 : items) {
                if (apiContentCategory2.getCategoryId() == apiContentCategory.getCategoryId() && apiContentCategory2.getType() == apiContentCategory.getType() && apiContentCategory2.getContentsType() == apiContentCategory.getContentsType()) {
                    return true;
                }
            }
        }
        return false;
    }

    public final BaseFragment getFragment() {
        return this.fragment;
    }

    /**
     * After the base attach runs, non-promotion rows with items scroll by their snap distance, so
     * a row that comes back on screen lines up with its snap point again.
     */
    public void onHolderAttached(ItemViewHolder itemViewHolder) {
        Intrinsics.checkNotNullParameter(itemViewHolder, "holder");
        // Calls super directly, because onViewAttachedToWindow in this class delegates here and
        // would otherwise recurse.
        super.onViewAttachedToWindow(itemViewHolder);
        CategoryRowHolder categoryRowHolder = (CategoryRowHolder) itemViewHolder;
        RecyclerView recyclerView = categoryRowHolder.getRecyclerView();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null && !(recyclerView.getAdapter() instanceof PromotionCarouselAdapter)) {
            int i = 0;
            SnapHelper snapHelper = (SnapHelper) this.snapHelpers.get(Integer.valueOf(categoryRowHolder.getCategory().getCategoryId()));
            if (snapHelper != null) {
                View snapView = snapHelper.findSnapView(layoutManager);
                if (snapView != null) {
                    int[] distance = snapHelper.calculateDistanceToFinalSnap(layoutManager, snapView);
                    if (distance != null) {
                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter != null) {
                            i = adapter.getItemCount();
                        }
                        if (i > 0) {
                            recyclerView.scrollBy(distance[0], distance[1]);
                        }
                    }
                }
            }
        }
    }

    /**
     * The category id alone is the stable row id, whatever the section or contents type.
     */
    @Override
    public long getItemId(int i) {
        return (long) ((ApiContentCategory) getItems().get(i)).getCategoryId();
    }

    /**
     * Saves the inner scroll state under the category id while the holder still maps to a valid
     * position, then unhooks the inner adapter and lets the base class recycle the holder.
     */
    public void onHolderDetached(ItemViewHolder itemViewHolder) {
        Intrinsics.checkNotNullParameter(itemViewHolder, "holder");
        CategoryRowHolder categoryRowHolder = (CategoryRowHolder) itemViewHolder;
        RecyclerView recyclerView = categoryRowHolder.getRecyclerView();
        // -1 is RecyclerView.NO_POSITION; the upper bound guards against a list that has shrunk
        // since the holder was bound.
        if (categoryRowHolder.getAdapterPosition() != -1 && categoryRowHolder.getAdapterPosition() < getItems().size()) {
            Integer valueOf = Integer.valueOf(getCategoryIdAt(categoryRowHolder.getAdapterPosition()));
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            this.layoutStates.put(valueOf, layoutManager != null ? layoutManager.onSaveInstanceState() : null);
        }
        // The cached inner adapter is unhooked from this recycled row so it can later be set on
        // whichever row binds its category.
        recyclerView.setAdapter((RecyclerView.Adapter) null);
        // Calls super.onViewRecycled, because onViewRecycled in this class delegates here.
        super.onViewRecycled(itemViewHolder);
    }

    /**
     * Replaces a shown category's items with fresh data. The row is matched on id and contents
     * type, and nothing happens when no row matches.
     */
    public final void refreshCategory(ApiContentCategory apiContentCategory) {
        Intrinsics.checkNotNullParameter(apiContentCategory, "category");
        Object num;
        Iterator it = CollectionsKt.getIndices((Collection) getItems()).iterator();
        while (true) {
            if (!it.hasNext()) {
                num = null;
                break;
            }
            Object next = it.next();
            int intValue = ((Number) next).intValue();
            if (((ApiContentCategory) getItems().get(intValue)).getCategoryId() == apiContentCategory.getCategoryId() && ((ApiContentCategory) getItems().get(intValue)).getContentsType() == apiContentCategory.getContentsType()) {
                num = next;
                break;
            }
        }
        Integer index = (Integer) num;
        if (index != null) {
            // The adapter is looked up by id alone.
            ContentAdapter contentAdapter = (ContentAdapter) this.adapters.get(Integer.valueOf(apiContentCategory.getCategoryId()));
            // A BaseCategoryAdapter gets total, items and title, and the method returns without
            // notifyItemChanged. Other adapters get the new items, and the outer row is rebound.
            if (contentAdapter instanceof BaseCategoryAdapter) {
                BaseCategoryAdapter baseCategoryAdapter = (BaseCategoryAdapter) contentAdapter;
                baseCategoryAdapter.setTotalContents(apiContentCategory.getTotalContents());
                baseCategoryAdapter.setItems(apiContentCategory.getResponseData());
                baseCategoryAdapter.setTitle(apiContentCategory.getName());
                return;
            }
            if (contentAdapter != null) {
                contentAdapter.setItems(apiContentCategory.getResponseData());
            }
            notifyItemChanged(index);
        }
    }

    /**
     * Removes the first category with this id, together with its adapter and snap helper; an
     * unknown id changes nothing.
     */
    public final void removeCategory(int i) {
        int i2;
        Object num;
        Iterator it = CollectionsKt.getIndices((Collection) getItems()).iterator();
        while (true) {
            if (!it.hasNext()) {
                num = null;
                break;
            }
            Object next = it.next();
            if (((ApiContentCategory) getItems().get(((Number) next).intValue())).getCategoryId() == i) {
                num = next;
                break;
            }
        }
        Integer index = (Integer) num;
        if (index != null) {
            i2 = index.intValue();
        } else {
            i2 = -1;
        }
        if (i2 >= 0) {
            getItems().remove(i2);
            this.adapters.remove(Integer.valueOf(i));
            // The helper is detached before it is dropped, so it no longer listens on any row's
            // list.
            SnapHelper snapHelper = (SnapHelper) this.snapHelpers.get(Integer.valueOf(i));
            if (snapHelper != null) {
                snapHelper.attachToRecyclerView((RecyclerView) null);
            }
            this.snapHelpers.remove(Integer.valueOf(i));
            notifyItemRemoved(i2);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        onHolderAttached((ItemViewHolder) viewHolder);
    }
}
