/*
 * Shows one group of search results as a list screen built on BaseListFragment. Companion.show
 * creates an instance whose item list is stored in App.getTracker() under a random key, then
 * replaces the container with it in an animated transaction that is added to the back stack.
 * onViewCreated reads the title, the type and, through that key, the items. The type then selects
 * the column count, the column layout and the cell delegate that createAdapter uses. An item click
 * opens a detail screen through ContentPresenters while getActivity() returns an activity.
 */
package app.search;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ids.DimenIds;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.ids.ResourceIds;

import app.result2.Result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.listitems.AdapterManager;
import app.listitems.RecordingDelegate;
import app.listitems.EpgDelegate;
import app.listitems.EpgListItems;
import app.listitems.RadioChannelDelegate;
import app.listitems.ChannelDelegate;
import app.listitems.VodDelegate;

import app.listeners.AdapterItem;
import app.listeners.ViewActionListener;

import app.ui.cards.ContentAdapter;
import app.ui.cards.ContentPresenters;

import app.util.ColumnLayoutHelper;

import app.base.BaseListFragment;

import tv.perception.android.App;

public final class SearchResultsFragment extends BaseListFragment<AdapterItem> {
    /**
     * Static holder for the tag and for the show and newInstance factories. The static show method
     * below forwards to it.
     */
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private static final String TAG = SearchResultsFragment.class.getName();
    private List<AdapterItem> items;
    private String title;
    /**
     * One listener instance is shared by every delegate built in buildCellFactories.
     */
    private final ViewActionListener itemListener =
            (position, any, view) -> itemListener$lambda$2$lambda$1(this, position, any, view);
    /**
     * This stays -1 until onViewCreated reads extra_type. An arguments bundle that lacks
     * extra_type yields 0 instead.
     */
    private int type;

    public static final class Companion {
        private Companion() {
        }

        public final String getTag() {
            return SearchResultsFragment.access$getTAG$cp();
        }

        public final void show(FragmentManager fragmentManager, int containerId, String title, ArrayList<AdapterItem> items, int type) {
            // Both checks fail before any transaction is started. title may be null; onViewCreated
            // turns it into "".
            Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
            Intrinsics.checkNotNullParameter(items, "items");
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            int enterAnim = DimenIds.enter;
            int exitAnim = DimenIds.exit;
            // The same enter and exit pair serves both push and pop. addToBackStack(null) lets
            // back navigation undo the replace, and the tag lets a FragmentManager lookup by tag
            // find this instance.
            transaction.setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim).addToBackStack(null).replace(containerId, this.newInstance(title, items, type), this.getTag()).commit();
        }

        private final SearchResultsFragment newInstance(String title, ArrayList<AdapterItem> items, int type) {
            SearchResultsFragment fragment = new SearchResultsFragment();
            // The item list is kept in the app-wide store instead of the fragment arguments
            Bundle resultBundle = new Bundle();
            resultBundle.putSerializable("extra_items", items);
            // Each instance gets its own key, kept in its arguments. onViewCreated reads the bundle stored
            // under that key when the view is created.
            String resultKey = "search_result_" + UUID.randomUUID().toString();
            // A new random UUID for each call keeps two open result screens from reading each
            // other's items.
            App.getTracker().put(resultKey, resultBundle);
            Bundle arguments = new Bundle();
            arguments.putString("extra_result_key", resultKey);
            arguments.putString("extra_title", title);
            arguments.putInt("extra_type", type);
            fragment.setArguments(arguments);
            return fragment;
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    public static void show(FragmentManager fragmentManager, int containerId, String title, ArrayList<AdapterItem> items, int type) {
        Companion.show(fragmentManager, containerId, title, items, type);
    }

    /**
     * Items start empty, which tells onViewCreated to load them. A list that is already filled,
     * for example when the view is recreated on the same instance, is kept.
     */
    public SearchResultsFragment() {
        this.type = -1;
        this.items = (List)(new ArrayList());
    }

    public static final String access$getTAG$cp() {
        return TAG;
    }

    private static final void itemListener$lambda$2$lambda$1(SearchResultsFragment this$0, int $noName_0, Object any, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(any, "any");
        Intrinsics.checkNotNullParameter(view, "view");
        FragmentActivity hostActivity = this$0.getActivity();
        // Clicks are dropped while getActivity() returns null.
        if (hostActivity != null) {
            // The clicked item and its view are passed to openDetail, which places the detail in
            // ResourceIds.fragmentContainer using the activity's fragment manager.
            ContentPresenters.openDetail(hostActivity, hostActivity.getSupportFragmentManager(), ResourceIds.fragmentContainer, any, view);
        }
    }

    @Override
    public void onContentLoaded(Result.Success result) {
        Intrinsics.checkNotNullParameter(result, "result");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        Bundle arguments = this.getArguments();
        // A missing arguments bundle and a missing title both end as "", so getTitle does not
        // throw once this has run.
        this.title = arguments != null ? arguments.getString("extra_title") : null;
        if (this.title == null) {
            this.title = "";
        }

        arguments = this.getArguments();
        this.type = arguments != null ? arguments.getInt("extra_type") : -1;
        // Stored items are read only while the list is still empty.
        if (this.items.isEmpty()) {
            String resultKey = arguments != null ? arguments.getString("extra_result_key") : null;
            if (resultKey == null) {
                // Without a key argument, the lookup falls back to the fixed key "search_result".
                resultKey = "search_result";
            }
            Bundle resultBundle = (Bundle)App.getTracker().get(resultKey);
            ArrayList savedItems = null;
            if (resultBundle != null) {
                // From API 33 the typed getSerializable overload is used. Older versions cast by
                // hand, and any value that is not an ArrayList is treated as absent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    savedItems = resultBundle.getSerializable("extra_items", ArrayList.class);
                } else {
                    Serializable serializable = resultBundle.getSerializable("extra_items");
                    savedItems = serializable instanceof ArrayList ? (ArrayList) serializable : null;
                }
            }
            // A missing bundle, a missing entry and a wrong type all end as an empty list, never
            // null.
            if (savedItems == null) {
                savedItems = new ArrayList();
            }

            this.items = savedItems;
        }

        // Pull-to-refresh is disabled on the binding before the base class sets up the view.
        this.getBinding().refreshLayout.setEnabled(false);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public String getTitle() {
        String currentTitle = this.title;
        // title is only null before onViewCreated has run.
        if (currentTitle == null) {
            Intrinsics.throwUninitializedPropertyAccessException("title");
            currentTitle = null;
        }

        return currentTitle;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public void onRetry() {
    }

    @Override
    public List<AdapterItem> getItems() {
        return this.items;
    }

    @Override
    public int getColumnCount() {
        // Each value is one less than the returned count: type 16 gives 4 + 1 = 5 columns, 256
        // gives 2 + 1 = 3, and any other type gives 5.
        byte columns;
        switch(this.type) {
            case 16:
                columns = 4;
                break;
            case 256:
                columns = 2;
                break;
            default:
                columns = 4;
        }

        return columns + 1;
    }

    @Override
    public ColumnLayoutHelper.ColumnType getColumnType() {
        // Type 16 is laid out NARROW and type 256 SQUARE, alongside the 5 and 3 columns above.
        // Every other type uses WIDE.
        ColumnLayoutHelper.ColumnType layoutMode;
        switch(this.type) {
            case 16:
                layoutMode = ColumnLayoutHelper.ColumnType.NARROW;
                break;
            case 256:
                layoutMode = ColumnLayoutHelper.ColumnType.SQUARE;
                break;
            default:
                layoutMode = ColumnLayoutHelper.ColumnType.WIDE;
        }

        return layoutMode;
    }

    @Override
    public ContentAdapter createAdapter() {
        List<AdapterItem> adapterItems = this.getItems();
        // This guards a getItems that returns null. The list set in onViewCreated never is null.
        if (adapterItems == null) {
            adapterItems = (List)(new ArrayList());
        }

        // Rows are rendered by whichever delegate buildCellFactories registered for the current
        // type.
        return new ContentAdapter(adapterItems, this.buildCellFactories());
    }

    public AdapterManager buildCellFactories() {
        AdapterManager manager = new AdapterManager();
        // Types 4, 32, 64 and 128 share EpgDelegate and differ only in mode. A type with no case,
        // such as -1 or 0, leaves the manager without a delegate.
        switch(this.type) {
            // Every delegate receives the shared itemListener and ScreenType.SEARCH, and each case
            // adds exactly one delegate.
            case 1:
                manager.addDelegate(new ChannelDelegate(this.itemListener, ContentPresenters.ScreenType.SEARCH));
                break;
            case 4:
                manager.addDelegate(new EpgDelegate(this.itemListener, ContentPresenters.ScreenType.SEARCH, EpgListItems.EpgDisplayMode.DEFAULT, false));
                break;
            case 8:
                manager.addDelegate(new RecordingDelegate(this.itemListener, ContentPresenters.ScreenType.SEARCH));
                break;
            case 16:
                manager.addDelegate(new VodDelegate(this.itemListener, ContentPresenters.ScreenType.SEARCH));
                break;
            case 32:
                manager.addDelegate(new EpgDelegate(this.itemListener, ContentPresenters.ScreenType.SEARCH, EpgListItems.EpgDisplayMode.SEARCH_CURRENT, false));
                break;
            case 64:
                manager.addDelegate(new EpgDelegate(this.itemListener, ContentPresenters.ScreenType.SEARCH, EpgListItems.EpgDisplayMode.SEARCH_FUTURE, false));
                break;
            case 128:
                manager.addDelegate(new EpgDelegate(this.itemListener, ContentPresenters.ScreenType.SEARCH, EpgListItems.EpgDisplayMode.SEARCH_PAST, false));
                break;
            case 256:
                manager.addDelegate(new RadioChannelDelegate(this.itemListener, ContentPresenters.ScreenType.SEARCH));
        }

        return manager;
    }
}
