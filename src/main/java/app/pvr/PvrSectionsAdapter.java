/*
 * Drives the PVR portal list: one row shows storage quota from Session, and each further row shows
 * one section from an insertion-ordered map of section id to item list, drawn as a horizontally
 * scrolling, snapping list. Each section id owns a ContentAdapter, a SnapHelper and, once its row
 * has been recycled, a saved scroll state. View holders look these up by id on bind, so a
 * section's inner adapter and scroll position outlive any one row view. Every inner list draws its
 * item views from one shared pool. Row positions, stable ids and view types all come from the
 * map's iteration order; updateSection sends no notification, while clearSections calls
 * notifyDataSetChanged itself.
 */
package app.pvr;

import app.base.MessageDialog;

import app.util.ColumnLayoutHelper;
import app.util.DeviceUtil;
import app.util.GravitySnapHelper;
import app.util.PageSnapHelper;
import app.util.ViewUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import app.ids.DimenRes;
import app.resources.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;

import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.google.android.material.button.MaterialButton;

import app.listeners.ViewActionListener;
import app.ui.cards.ContentAdapter;
import app.ui.cards.ContentPresenters;
import app.state.ProfileState;
import app.state.Session;

import app.decoration.DecorationUtils;
import app.decoration.ItemDecorations;

import app.decoration.ItemSizeDecoration;

import kotlin.ranges.RangesKt;

import kotlin.text.StringsKt;

import tv.perception.android.App;
import tv.perception.android.model.PvrAlbum;
import tv.perception.android.pvr.views.QuotaGraph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Row 0 is the storage summary; each later row is one section drawn as a horizontal, snapping
 * list.
 */
public final class PvrSectionsAdapter extends RecyclerView.Adapter {
    /**
     * Receives the section id and the full item list of the row whose see-all button was pressed.
     */
    public interface OnSeeAllClickedListener { void onSeeAllClicked(String sectionId, ArrayList items); }
    private final FragmentActivity activity;
    private final FragmentManager fragmentManager;
    /**
     * Section id to items. Iteration order fixes each row's position, stable id and view type, and
     * the first entry's row is drawn as the summary rather than as a section.
     */
    private LinkedHashMap sections;
    private OnSeeAllClickedListener onSeeAllClickedListener;
    /**
     * Inner LayoutManager state per section id, written in onViewRecycled and read back in bind;
     * updateSection and clearSections leave these entries in place.
     */
    private final Map layoutStates = new LinkedHashMap();
    /**
     * Per-section adapters and snappers, built in the constructor and in updateSection and reused
     * on every bind of that id.
     */
    private final Map sectionAdapters = new LinkedHashMap();
    private final Map sectionSnappers = new LinkedHashMap();
    private final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    private final ViewActionListener itemClickListener;
    public static final Companion Companion = new Companion(null);

    /**
     * sections is kept by reference, so updateSection and clearSections change the caller's map as
     * well.
     */
    public PvrSectionsAdapter(FragmentActivity activity, FragmentManager fragmentManager, LinkedHashMap sections, OnSeeAllClickedListener onSeeAllClickedListener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        Intrinsics.checkNotNullParameter(sections, "sections");
        Intrinsics.checkNotNullParameter(onSeeAllClickedListener, "onSeeAllClickedListener");
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.sections = sections;
        this.onSeeAllClickedListener = onSeeAllClickedListener;
        // Clicking any card in any section opens its detail in the RECORDINGS_FRAGMENT_HOST
        // container through ContentPresenters, passing the clicked view along.
        this.itemClickListener = (position, obj, view) -> { Intrinsics.checkNotNullParameter(this, "this$0"); Intrinsics.checkNotNullParameter(obj, "obj"); ContentPresenters.openDetail(PvrSectionsAdapter.this.activity, PvrSectionsAdapter.this.fragmentManager, ResourceIds.RECORDINGS_FRAGMENT_HOST, obj, view); };
        // Ids come from getItemId, which hashes the section's key and its item list by content. Replacing a
        // section's items with different content therefore gives the row a new id.
        setHasStableIds(true);
        // Lets the shared pool keep up to 24 spare inner views of view type 3 instead of
        // RecyclerView's default of 5, as every section row draws from this pool.
        recycledViewPool.setMaxRecycledViews(3, 24);
        // Creates one adapter and one snapper per initial section, keyed like sections, so bind
        // can find them by id.
        for (Map.Entry entry : (Set<Map.Entry>) sections.entrySet()) { sectionAdapters.put(entry.getKey(), createAdapter((ArrayList) entry.getValue())); sectionSnappers.put(entry.getKey(), createSnapHelper()); }
    }

    // Accessors used by the view holders.
    public static final ContentAdapter createSectionAdapter(PvrSectionsAdapter adapter, ArrayList items) { return adapter.createAdapter(items); }

    public static final OnSeeAllClickedListener getOnSeeAllClickedListener(PvrSectionsAdapter adapter) { return adapter.onSeeAllClickedListener; }

    public static final Map getLayoutStates(PvrSectionsAdapter adapter) { return adapter.layoutStates; }

    public static final Map getSectionAdapters(PvrSectionsAdapter adapter) { return adapter.sectionAdapters; }

    public static final Map getSectionSnappers(PvrSectionsAdapter adapter) { return adapter.sectionSnappers; }

    public static final RecyclerView.RecycledViewPool getRecycledViewPool(PvrSectionsAdapter adapter) { return adapter.recycledViewPool; }

    /**
     * Every section adapter uses the PVR_PORTAL presenters and the shared click listener.
     */
    private final ContentAdapter createAdapter(ArrayList items) { return new ContentAdapter(items, ContentPresenters.createAdapterManager(ContentPresenters.ScreenType.PVR_PORTAL, itemClickListener)); }

    // Snaps to Gravity.END in right-to-left layouts, Gravity.START otherwise.
    private final SnapHelper createSnapHelper() { GravitySnapHelper snapHelper = ColumnLayoutHelper.createPanel(ViewUtils.isRtl() ? Gravity.END : Gravity.START, activity.getResources().getDimensionPixelSize(DimenRes.sectionHorizontalPadding)); Intrinsics.checkNotNullExpressionValue(snapHelper, "createPanel(...)"); return snapHelper; }

    /**
     * Before a section row is recycled, its inner scroll state is stored under its section id.
     * This happens only when getBindingAdapterPosition() is not -1 and is below getItemCount(). Setting the adapter
     * to null hands the inner item views back to the shared pool.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) { AlbumSectionViewHolder albumHolder; Intrinsics.checkNotNullParameter(holder, "holder"); if (holder instanceof AlbumSectionViewHolder) albumHolder = (AlbumSectionViewHolder) holder; else albumHolder = null; if (albumHolder != null) { RecyclerView view = albumHolder.getRecyclerView(); if (view != null) { AlbumSectionViewHolder recycled = (AlbumSectionViewHolder) holder; if (recycled.getBindingAdapterPosition() != -1 && recycled.getBindingAdapterPosition() < getItemCount()) { String sectionId = recycled.getSectionId(); Map states = layoutStates; RecyclerView.LayoutManager layoutManager = view.getLayoutManager(); states.put(sectionId, layoutManager != null ? layoutManager.onSaveInstanceState() : null); } view.setAdapter(null); } } super.onViewRecycled(holder); }

    /**
     * Replaces a section's items and gives it a fresh adapter and snapper. An existing id keeps
     * its place in the LinkedHashMap, and a new id is appended as the last row. The saved scroll
     * state for the id stays in layoutStates and is restored on the next bind. No change
     * notification is sent here, so the row only redraws once the caller notifies the adapter.
     */
    public final void updateSection(String sectionId, ArrayList items) { Intrinsics.checkNotNullParameter(sectionId, "sectionId"); Intrinsics.checkNotNullParameter(items, "items"); sections.put(sectionId, items); sectionAdapters.put(sectionId, createAdapter(items)); sectionSnappers.put(sectionId, createSnapHelper()); }

    /**
     * Empties each section adapter and detaches each snapper from its list before dropping both
     * maps. It then empties sections and redraws everything. layoutStates is kept, so a section
     * re-added under the same id resumes its saved scroll position.
     */
    public final void clearSections() { Iterator adapterIt = sectionAdapters.values().iterator(); while (adapterIt.hasNext()) ((ContentAdapter) adapterIt.next()).clearItems(); sectionAdapters.clear(); Iterator snapperIt = sectionSnappers.values().iterator(); while (snapperIt.hasNext()) ((SnapHelper) snapperIt.next()).attachToRecyclerView(null); sectionSnappers.clear(); sections.clear(); notifyDataSetChanged(); }

    public final FragmentActivity getActivity() { return activity; }

    /**
     * Counts every entry, the first one included, since that entry takes the summary row.
     */
    @Override
    public int getItemCount() { return sections.size(); }

    /**
     * Packs the section key's hash into the upper 32 bits and the item list's hash into the lower
     * 32. The mask stops a negative list hash from sign-extending over the key half. Example: key
     * hash 2 and list hash -1 give 0x00000002FFFFFFFF. Both collections are copied to arrays on
     * every call.
     */
    @Override
    public long getItemId(int position) { Collection values = sections.values(); Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)"); Object[] keys = sections.keySet().toArray(); return ((long) keys[position].hashCode() << 32) | (values.toArray(new ArrayList[0])[position].hashCode() & 0xffffffffL); }

    /**
     * Position 0 is always type 1, the summary, whatever key comes first. Later positions walk the
     * entries to the matching index: "other_albums" gives 4, "schedules" gives 2, and any other
     * key, or a position past the end, gives 3. The hash comparisons only narrow the match; equals
     * decides.
     */
    @Override
    public int getItemViewType(int position) { int index; if (position == 0) return 1; Iterable set = sections.entrySet(); Intrinsics.checkNotNullExpressionValue(set, "<get-entries>(...)"); Iterator iterator = set.iterator(); index = 0; while (iterator.hasNext()) { Map.Entry entry = (Map.Entry) iterator.next(); if (index == position) { String key = (String) entry.getKey(); int hashCode = key.hashCode(); if (hashCode != -160710468) { if (hashCode == 433699827 && key.equals("other_albums")) return 4; } else if (key.equals("schedules")) return 2; return 3; } index++; } return 3; }

    /**
     * Finds the key and the list at the same position by copying keySet and values to arrays. This
     * relies on both views of the LinkedHashMap iterating in the same insertion order. The summary
     * holder ignores position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { Intrinsics.checkNotNullParameter(holder, "holder"); if (holder instanceof SummaryViewHolder) ((SummaryViewHolder) holder).bind(); else if (holder instanceof AlbumSectionViewHolder) { AlbumSectionViewHolder albumHolder = (AlbumSectionViewHolder) holder; Collection keys = sections.keySet(); Intrinsics.checkNotNullExpressionValue(keys, "<get-keys>(...)"); String sectionId = (String) keys.toArray(new String[0])[position]; Intrinsics.checkNotNullExpressionValue(sectionId, "get(...)"); Collection values = sections.values(); Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)"); ArrayList list = (ArrayList) values.toArray(new ArrayList[0])[position]; Intrinsics.checkNotNullExpressionValue(list, "get(...)"); albumHolder.bind(sectionId, list); } }

    /**
     * Type 1 inflates the summary layout, and every other type inflates the section layout. Types
     * 2, 3 and 4 therefore share one holder class but are kept in separate recycling buckets.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { Intrinsics.checkNotNullParameter(parent, "parent"); LayoutInflater inflater = LayoutInflater.from(activity); RecyclerView.ViewHolder holder; if (viewType == 1) { View view = inflater.inflate(LayoutIds.pvrSummaryItem, parent, false); Intrinsics.checkNotNullExpressionValue(view, "inflate(...)"); holder = new SummaryViewHolder(view); } else { View view = inflater.inflate(LayoutIds.pvrSectionItem, parent, false); Intrinsics.checkNotNullExpressionValue(view, "inflate(...)"); holder = new AlbumSectionViewHolder(view); } return holder; }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) { this(); }

        private Companion() {}
    }

    /**
     * Storage row: a quota graph with its label and usage text, all read from Session on each
     * bind, plus one of two action views chosen by device type.
     */
    private final class SummaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View primaryActionView;
        private View secondaryActionView;
        private QuotaGraph quotaGraph;
        private TextView quotaLabel;
        private TextView quotaText;
        public SummaryViewHolder(View itemView) { super(itemView); Intrinsics.checkNotNullParameter(itemView, "itemView"); primaryActionView = itemView.findViewById(ResourceIds.quotaTabletAction); secondaryActionView = itemView.findViewById(ResourceIds.quotaPhoneAction); View graphView = itemView.findViewById(ResourceIds.quotaGraph); Intrinsics.checkNotNullExpressionValue(graphView, "findViewById(...)"); quotaGraph = (QuotaGraph) graphView; View labelView = itemView.findViewById(ResourceIds.quotaLabel); Intrinsics.checkNotNullExpressionValue(labelView, "findViewById(...)"); quotaLabel = (TextView) labelView; View textView = itemView.findViewById(ResourceIds.quotaText); Intrinsics.checkNotNullExpressionValue(textView, "findViewById(...)"); quotaText = (TextView) textView; }
        /**
         * Tablets show the primary action and hide the secondary one; phones do the reverse. The
         * graph angle is used space over total, times 360: total 100 and free 25 give 75 / 100 ×
         * 360 = 270 degrees. A total and free of 0 give 0/0, which is NaN in doubles and becomes 0
         * after the int cast.
         */
        public final void bind() { primaryActionView.setOnClickListener(this); secondaryActionView.setOnClickListener(this); if (DeviceUtil.isTablet(PvrSectionsAdapter.this.getActivity())) { View primary = primaryActionView; if (primary != null) primary.setVisibility(View.VISIBLE); View secondary = secondaryActionView; if (secondary != null) secondary.setVisibility(View.GONE); } else { View primary = primaryActionView; if (primary != null) primary.setVisibility(View.GONE); View secondary = secondaryActionView; if (secondary != null) secondary.setVisibility(View.VISIBLE); } TextView label = quotaLabel; StringCompanionObject companion = StringCompanionObject.INSTANCE; String labelText = String.format("%s:", Arrays.copyOf(new Object[]{PvrSectionsAdapter.this.getActivity().getString(ResourceIds2.storageLabel)}, 1)); Intrinsics.checkNotNullExpressionValue(labelText, "format(...)"); label.setText(labelText); QuotaGraph graph = quotaGraph; double totalSpace = Session.getSpaceTotal().longValue(); Number freeSpace = Session.getSpaceFree(); Intrinsics.checkNotNullExpressionValue(freeSpace, "getSpaceFree(...)"); double usedAmount = totalSpace - freeSpace.doubleValue(); Number graphTotal = Session.getSpaceTotal(); Intrinsics.checkNotNullExpressionValue(graphTotal, "getSpaceTotal(...)"); graph.setDegrees((int) (usedAmount / graphTotal.doubleValue() * 360));
            // The usage text caps used space at the total with coerceAtMost, so a negative free
            // value, which would make used exceed total, shows the total instead. It then replaces
            // the literal ${spaceUsed} and ${spaceTotal} placeholders in the storage usage string,
            // matching case exactly.
            long totalValue = Session.getSpaceTotal(); Number freeValue = Session.getSpaceFree(); Intrinsics.checkNotNullExpressionValue(freeValue, "getSpaceFree(...)"); long usedSpace = totalValue - freeValue.longValue(); Number limitTotal = Session.getSpaceTotal(); Intrinsics.checkNotNullExpressionValue(limitTotal, "getSpaceTotal(...)"); long cappedUsed = RangesKt.coerceAtMost(usedSpace, limitTotal.longValue()); String template = PvrSectionsAdapter.this.getActivity().getString(ResourceIds2.storageUsage); Intrinsics.checkNotNullExpressionValue(template, "getString(...)"); String usedText = DeviceUtil.getUserFriendlySize(cappedUsed, 1); Intrinsics.checkNotNullExpressionValue(usedText, "getUserFriendlySize(...)"); String withUsed = StringsKt.replace(template, "${spaceUsed}", usedText, false); Number textTotal = Session.getSpaceTotal(); Intrinsics.checkNotNullExpressionValue(textTotal, "getSpaceTotal(...)"); String totalText = DeviceUtil.getUserFriendlySize(textTotal.longValue(), 0); Intrinsics.checkNotNullExpressionValue(totalText, "getUserFriendlySize(...)"); String withTotal = StringsKt.replace(withUsed, "${spaceTotal}", totalText, false); quotaText.setText(withTotal); }
        /**
         * Both action views use this handler. It records a screen view titled with the storage
         * screen string, then shows the message dialog for error code -303 on the activity's
         * fragment manager.
         */
        @Override
        public void onClick(View view) { App.trackScreen(PvrSectionsAdapter.this.getActivity().getString(ResourceIds2.storageScreenTitle)); MessageDialog.showErrorCode(PvrSectionsAdapter.this.getActivity().getSupportFragmentManager(), -303); }
    }

    /**
     * One section row: a title, a see-all button, a divider and a horizontal inner list whose
     * adapter, snapper and saved scroll state are looked up by section id on each bind.
     */
    private final class AlbumSectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public String sectionId;
        public ArrayList adapterItems;
        private ColumnLayoutHelper.ColumnType itemType;
        private RecyclerView recyclerView;
        private TextView titleView;
        private MaterialButton moreButton;
        private View dividerView;
        /**
         * Each holder keeps a single horizontal LinearLayoutManager across binds, and whichever
         * section is bound restores its own saved state into it.
         */
        private final LinearLayoutManager layoutManager;
        private final float horizontalPadding;
        private final float itemWidth;
        private final int availableWidth;
        public AlbumSectionViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View recycler = itemView.findViewById(ResourceIds.sectionRecycler);
            Intrinsics.checkNotNullExpressionValue(recycler, "findViewById(...)");
            recyclerView = (RecyclerView) recycler;
            View titleCandidate = itemView.findViewById(ResourceIds.sectionTitle);
            Intrinsics.checkNotNullExpressionValue(titleCandidate, "findViewById(...)");
            titleView = (TextView) titleCandidate;
            View divider = itemView.findViewById(ResourceIds.sectionDivider);
            Intrinsics.checkNotNullExpressionValue(divider, "findViewById(...)");
            dividerView = divider;
            View more = itemView.findViewById(ResourceIds.seeAllButton);
            Intrinsics.checkNotNullExpressionValue(more, "findViewById(...)");
            moreButton = (MaterialButton) more;
            layoutManager = new LinearLayoutManager(PvrSectionsAdapter.this.getActivity(), RecyclerView.HORIZONTAL, false);
            horizontalPadding = PvrSectionsAdapter.this.getActivity().getResources().getDimension(DimenRes.sectionHorizontalPadding);
            // Sizes are computed once per holder, not per bind. The available width is the first
            // screen size value minus padding on both sides, for example 1080 − 2 × 48 = 984, and
            // getItemWidth derives the item width from it.
            availableWidth = (int) ((int) ((Number) DeviceUtil.getScreenSize(PvrSectionsAdapter.this.getActivity(), false).first).floatValue() - 2 * horizontalPadding);
            itemWidth = DeviceUtil.getItemWidth(PvrSectionsAdapter.this.getActivity(), availableWidth);
            moreButton.setOnClickListener(this);
            // Gives the divider the same horizontal inset as the list content.
            dividerView.setPadding((int) horizontalPadding, dividerView.getPaddingTop(), (int) horizontalPadding, dividerView.getPaddingBottom());
            dividerView.setVisibility(View.VISIBLE);
        }

        public final void bind(String sectionId, ArrayList items) {
            Intrinsics.checkNotNullParameter(sectionId, "sectionId");
            Intrinsics.checkNotNullParameter(items, "items");
            // Must be set before getColumnCount below: "other_albums" rows use SQUARE columns and
            // every other section uses WIDE.
            itemType = itemTypeFor(sectionId);
            setSectionId(sectionId);
            setAdapterItems(items);
            ColumnLayoutHelper.ColumnType columnType = itemType;
            if (columnType == null) {
                Intrinsics.throwUninitializedPropertyAccessException("itemType");
                columnType = null;
            }
            int columns = ColumnLayoutHelper.getColumnCount(columnType, itemWidth);
            // Every section row takes its item views from the one pool owned by the adapter, so
            // views scrolled out of one row can be reused in another.
            recyclerView.setRecycledViewPool(getRecycledViewPool(PvrSectionsAdapter.this));
            // Lets the nested list prefetch two more items than the column count when the row
            // comes into view; 4 columns gives 6.
            layoutManager.setInitialPrefetchItemCount(columns + 2);
            // SnapHelper.attachToRecyclerView throws if the RecyclerView already has a fling
            // listener. A recycled row may still carry another section's snapper, so the listener
            // is cleared first, and that snapper is detached from it.
            if (recyclerView.getOnFlingListener() instanceof SnapHelper) ((SnapHelper) recyclerView.getOnFlingListener()).attachToRecyclerView(null);
            recyclerView.setOnFlingListener(null);
            // Also drops any scroll listeners a previous binding left on this list.
            recyclerView.clearOnScrollListeners();
            // This section's snapper may still be attached to another row's list that showed the
            // same id. Detaching it first frees that list before the same snapper is fetched again
            // and attached here.
            SnapHelper oldSnapper = (SnapHelper) getSectionSnappers(PvrSectionsAdapter.this).get(sectionId);
            if (oldSnapper != null) oldSnapper.attachToRecyclerView(null);
            SnapHelper snapper = (SnapHelper) getSectionSnappers(PvrSectionsAdapter.this).get(sectionId);
            if (snapper != null) snapper.attachToRecyclerView(recyclerView);
            // The two fixed ids get string resources. Any other id is treated as an album id, and
            // if ProfileState cannot find that album the title is left empty.
            Object titleValue; if (Intrinsics.areEqual(sectionId, "other_albums")) titleValue = PvrSectionsAdapter.this.getActivity().getString(ResourceIds2.otherAlbums); else if (Intrinsics.areEqual(sectionId, "schedules")) titleValue = PvrSectionsAdapter.this.getActivity().getString(ResourceIds2.schedules); else { PvrAlbum album = ProfileState.findPvrAlbum(sectionId); titleValue = album != null ? album.getName() : null; }
            titleView.setText((String) titleValue);
            // See all shows only when there are more items than columns: 5 items in 4 columns
            // shows it, 4 items hides it.
            moreButton.setVisibility(items.size() > columns ? View.VISIBLE : View.GONE);
            recyclerView.setLayoutManager(layoutManager);
            // Normally this is the adapter built in the constructor or in updateSection. If none
            // exists for the id, one is made from the bound items and cached.
            Object sectionAdapter = getSectionAdapters(PvrSectionsAdapter.this).get(sectionId);
            if (sectionAdapter == null) { sectionAdapter = createSectionAdapter(PvrSectionsAdapter.this, items); getSectionAdapters(PvrSectionsAdapter.this).put(sectionId, sectionAdapter); }
            // A recycled row still holds the decorations from its previous bind; without clearing
            // them they would stack up on every rebind.
            DecorationUtils.clearDecorations(recyclerView);
            recyclerView.addItemDecoration(ItemDecorations.createPaddingDecoration(PvrSectionsAdapter.this.getActivity().getResources().getDimensionPixelSize(DimenRes.sectionHorizontalPadding)));
            recyclerView.addItemDecoration(ItemDecorations.createSpacingDecoration(PvrSectionsAdapter.this.getActivity().getResources().getDimensionPixelSize(DimenRes.itemSpacing)));
            // Item sizing depends on the section id; see createItemDecoration.
            recyclerView.addItemDecoration(createItemDecoration(sectionId));
            recyclerView.setAdapter((RecyclerView.Adapter) sectionAdapter);
            // A state saved in onViewRecycled puts the row back at its earlier scroll position.
            // The state stays in the map and is restored again on later binds.
            Parcelable parcelable = (Parcelable) getLayoutStates(PvrSectionsAdapter.this).get(sectionId);
            // Without a saved state, a non-empty list is aligned to its snap position at once.
            // PageSnapHelper and GravitySnapHelper use their own calls, and any other SnapHelper
            // scrolls by the distance to the view it would snap to. Nothing moves if no snapper
            // exists or no snap view is found.
            if (parcelable != null) layoutManager.onRestoreInstanceState(parcelable); else { RecyclerView.Adapter currentAdapter = recyclerView.getAdapter(); if ((currentAdapter != null ? currentAdapter.getItemCount() : 0) > 0) { SnapHelper attachedSnapper = (SnapHelper) getSectionSnappers(PvrSectionsAdapter.this).get(sectionId); if (attachedSnapper != null) { if (attachedSnapper instanceof PageSnapHelper) ((PageSnapHelper) attachedSnapper).snapToView(false); else if (attachedSnapper instanceof GravitySnapHelper) ((GravitySnapHelper) attachedSnapper).snapToTarget(Boolean.FALSE, Boolean.TRUE); else { View targetView = attachedSnapper.findSnapView(layoutManager); if (targetView != null) { int[] distance = attachedSnapper.calculateDistanceToFinalSnap(layoutManager, targetView); if (distance != null) recyclerView.scrollBy(distance[0], distance[1]); } } } } }
        }

        /**
         * Uses the same "other_albums" test as itemTypeFor, so the size decoration and the column
         * count agree on SQUARE or WIDE; the last argument is 2 for SQUARE and 4 for WIDE.
         */
        private final ItemSizeDecoration createItemDecoration(String item) { ItemSizeDecoration decoration; if (Intrinsics.areEqual(item, "other_albums")) { decoration = ItemDecorations.createItemSizeDecoration(PvrSectionsAdapter.this.getActivity(), ColumnLayoutHelper.ColumnType.SQUARE, DimenRes.sectionHorizontalPadding, DimenRes.itemSpacing, 2); Intrinsics.checkNotNullExpressionValue(decoration, "createItemSizeDecoration(...)"); } else { decoration = ItemDecorations.createItemSizeDecoration(PvrSectionsAdapter.this.getActivity(), ColumnLayoutHelper.ColumnType.WIDE, DimenRes.sectionHorizontalPadding, DimenRes.itemSpacing, 4); Intrinsics.checkNotNullExpressionValue(decoration, "createItemSizeDecoration(...)"); } return decoration; }

        private final ColumnLayoutHelper.ColumnType itemTypeFor(String item) { return Intrinsics.areEqual(item, "other_albums") ? ColumnLayoutHelper.ColumnType.SQUARE : ColumnLayoutHelper.ColumnType.WIDE; }

        /**
         * Throws UninitializedPropertyAccessException until bind has run once; getSectionId below
         * behaves the same way.
         */
        public final ArrayList getAdapterItems() { ArrayList list = adapterItems; if (list != null) return list; Intrinsics.throwUninitializedPropertyAccessException("adapterItems"); return null; }

        public final RecyclerView getRecyclerView() { return recyclerView; }

        public final String getSectionId() { String id = sectionId; if (id != null) return id; Intrinsics.throwUninitializedPropertyAccessException("sectionId"); return null; }

        public final void setAdapterItems(ArrayList list) { Intrinsics.checkNotNullParameter(list, "<set-?>"); adapterItems = list; }

        public final void setSectionId(String s) { Intrinsics.checkNotNullParameter(s, "<set-?>"); sectionId = s; }

        /**
         * Reports the section id and list from the most recent bind. That list is the same object
         * held in the adapter's sections map, unless updateSection has replaced it since.
         */
        @Override
        public void onClick(View view) { getOnSeeAllClickedListener(PvrSectionsAdapter.this).onSeeAllClicked(getSectionId(), getAdapterItems()); }
    }
}
