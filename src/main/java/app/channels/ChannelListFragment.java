/*
 * Builds the list of TV or radio channel categories from the channel caches and lets the user pick
 * one, either through a button that opens CategoryPickerDialog or by clicking a row of a ListView.
 * The chosen category goes to a child CategoryChannelsFragment, which is looked up by its tag in
 * the child fragment manager. Pull-to-refresh runs ChannelLoadTask, which reloads channels in the
 * background and then rebuilds the list. It then replays the remembered selection and tells the
 * child either to reload or to stop its spinner. The screen type must arrive through newInstance's
 * arguments before onCreate, and onCreateView must set up the views before onViewCreated, onStart
 * and the load task use them.
 */
package app.channels;

import app.content.Feature;
import app.content.ScreenType;

import app.util.DeviceUtil;
import app.util.ViewPaddingHelper;
import app.util.ViewUtils;

import app.ids.DimenRes;
import app.resources.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;
import app.ids.BaseFragment;

import app.result2.ApiAsyncTask;

import app.state.ChannelCache;
import app.state.TvChannelCache;
import app.state.SessionState;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import tv.perception.android.App;
import tv.perception.android.model.Category;
import tv.perception.android.net.ApiClient;

/**
 * Shows the channel categories for one ScreenType. On phones this is a single button; otherwise it
 * is a ListView. The chosen category is passed on to the CategoryChannelsFragment kept under its TAG.
 */
public class ChannelListFragment extends BaseFragment
        implements CategoryChannelsFragment.RefreshListener, AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, CategoryPickerDialog.CategoryListener {
    public static final String TAG = "k8.d";

    private View rootView;
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    private Button selectButton;
    private CategoryAdapter adapter;
    /**
     * Mixed list: Category entries plus String section titles from buildChannelList, so consumers
     * must check the type. The phone path casts element 0 to Category.
     */
    private List<Object> channels;
    private ScreenType categoryType;
    private Category selectedCategory;
    /**
     * Raw ListView position, header views included, saved before onItemClick subtracts the header
     * count. onStart and the load task feed it back into onItemClick.
     */
    private int selectedPosition = 0;
    /**
     * Tag of the last clicked Category. onResume checks it to re-push the favourites selection.
     */
    private String selectedTag;
    /**
     * Kept as a field so the listener from an earlier view can be removed before a new one is
     * added.
     */
    private TargetLifecycleForwarder backStackForwarder;

    /**
     * The enum is stored by name and turned back with ScreenType.valueOf in onCreate, so this
     * factory is the way to give the fragment its type.
     */
    public static ChannelListFragment newInstance(ScreenType type) {
        ChannelListFragment result = new ChannelListFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_CATEGORY_TYPE", type.name());
        result.setArguments(args);
        return result;
    }

    public ScreenType getCategoryType() {
        return categoryType;
    }

    @Override
    public void onCategorySelected(int requestCode, Category category, HashSet<Integer> excluded) {
        // A null category is ignored, so the button text and the child fragment keep the previous
        // choice.
        if (category != null) {
            selectedCategory = category;
            selectButton.setText(category.getName());
            // Replaces the child with a new instance under the same tag, so findChannelFragment
            // keeps finding the current one. commit() here is asynchronous, unlike the commitNow
            // in onCreateView.
            getChildFragmentManager().beginTransaction()
                    .replace(ResourceIds.fragmentContainer, CategoryChannelsFragment.newInstanceSelected(selectedCategory.getTag(),
                            selectedCategory.getId(), categoryType),
                            CategoryChannelsFragment.TAG)
                    .commit();
        }
    }

    // Categories followed by titled genre and language sections
    private ArrayList<Object> buildChannelList() {
        // Typed as Object because String headers sit between Category items. A section is added
        // only with more than one entry, e.g. a single genre adds neither the Genres title nor the
        // genre.
        ArrayList<Object> list;
        // RADIO reads ChannelCache. Every other type, TV included, reads TvChannelCache.
        if (categoryType == ScreenType.RADIO) {
            // Copying into a new ArrayList lets headers be appended without changing the list the
            // cache returned.
            list = new ArrayList<>(ChannelCache.getCategoryFilters());
            List<Category> genre = ChannelCache.getGenreCategories();
            if (genre.size() > 1) {
                list.add(getString(ResourceIds2.Genres));
                list.addAll(genre);
            }
            List<Category> lang = ChannelCache.getLanguageCategories();
            if (lang.size() > 1) {
                list.add(getString(ResourceIds2.Languages));
                list.addAll(lang);
            }
        } else {
            list = new ArrayList<>(TvChannelCache.getCategories());
            if (TvChannelCache.getGenreCount() > 1) {
                list.add(getString(ResourceIds2.Genres));
                list.addAll(TvChannelCache.getGenreCategories());
            }
            if (TvChannelCache.getLanguageCount() > 1) {
                list.add(getString(ResourceIds2.Languages));
                list.addAll(TvChannelCache.getLanguageCategories());
            }
        }
        return list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException when no arguments were set, and valueOf
        // throws if the stored name is missing or unknown.
        categoryType = ScreenType.valueOf(requireArguments().getString("EXTRA_CATEGORY_TYPE"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only one of selectButton and listView gets a value here. The other stays null, and later
        // code uses these null checks to tell the two modes apart.
        if (DeviceUtil.isPhone(requireContext())) {
            rootView = inflater.inflate(LayoutIds.channelGroupsCompact, container, false);
            selectButton = rootView.findViewById(ResourceIds.groupButton);
        } else {
            rootView = inflater.inflate(LayoutIds.channelGroupsList, container, false);
            listView = rootView.findViewById(ResourceIds.categoryList);
        }
        // A default instance is added only when nothing is found under CategoryChannelsFragment.TAG.
        // This keeps a recreated view from adding a second channel fragment.
        if (getChildFragmentManager().findFragmentByTag(CategoryChannelsFragment.TAG) == null) {
            // commitNow makes the child exist synchronously, so onStart and onResume can find it
            // through findChannelFragment in the same pass.
            getChildFragmentManager().beginTransaction().replace(ResourceIds.fragmentContainer, CategoryChannelsFragment.newInstance(categoryType), CategoryChannelsFragment.TAG).commitNow();
        }
        refreshLayout = rootView.findViewById(ResourceIds.swipeRefresh);
        if (listView != null) {
            // One-shot listener: it removes itself and applies padding once the view has been
            // measured. Returning false cancels the current draw pass.
            rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removing a listener from an observer that is no longer alive throws
                    // IllegalStateException, hence the check.
                    if (rootView.getViewTreeObserver().isAlive()) {
                        rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    applyListPadding(listView);
                    return false;
                }
            });
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
            ViewUtils.setupRefreshLayout(refreshLayout);
        }
        // Rebuilt from the caches each time a view is created, because the adapter and the button
        // need fresh data.
        channels = buildChannelList();
        if (selectButton != null) {
            selectButton.setOnClickListener(v -> openGroupSelector(v));
            // selectedCategory outlives the view, so a recreated view keeps the user's pick. An
            // empty channels list makes get(0) throw IndexOutOfBoundsException.
            if (selectedCategory == null) {
                selectedCategory = (Category) channels.get(0);
            }
            selectButton.setText(selectedCategory.getName());
        }
        if (listView != null) {
            adapter = new CategoryAdapter(requireContext(), channels);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }
        // Without this removal, every view recreation would leave one more forwarder on the child
        // back stack.
        if (backStackForwarder != null) {
            getChildFragmentManager().removeOnBackStackChangedListener(backStackForwarder);
        }
        backStackForwarder = new TargetLifecycleForwarder(this);
        getChildFragmentManager().addOnBackStackChangedListener(backStackForwarder);
    }

    @Override
    public void onStart() {
        super.onStart();
        updateProgress(categoryType == ScreenType.TV ? ResourceIds2.EmptyChannelList : ResourceIds2.EmptyChannelListRadio, 0);
        // Replays the saved selection only while it is still in range. For example, with 5 rows
        // and selectedPosition 7 nothing is clicked. Passing a null view works because onItemClick
        // never reads v.
        if (!DeviceUtil.isPhone(requireContext()) && listView != null && adapter != null &&
                selectedPosition < adapter.getCount()) {
            onItemClick(listView, null, selectedPosition, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        App.trackScreen(getString(ResourceIds2.ChannelsScreen));
        if (!DeviceUtil.isPhone(requireContext())) {
            // Favourites are re-pushed to the child on each resume with id 0. Other categories are
            // not re-pushed here.
            if ("EXTRA_CATEGORY_FAVORITES".equals(selectedTag)) {
                selectInChannelFragment("EXTRA_CATEGORY_FAVORITES", 0);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Waits for the first layout after the change, so padding is computed from the new size.
        // The listener removes itself on that first call.
        if (listView != null) {
            requireView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    requireView().removeOnLayoutChangeListener(this);
                    applyListPadding(listView);
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // Example: with one header view, a click at list position 3 stores 3 here but reads
        // adapter item 2.
        selectedPosition = position;
        position -= listView.getHeaderViewsCount();
        Object obj = adapter.getItem(position);
        // Clicks on String section titles select nothing and leave selectedTag alone.
        if (obj instanceof Category) {
            Category category = (Category) obj;
            selectedTag = category.getTag();
            // On phones the child fragment is swapped for a new one. Otherwise the row is
            // highlighted and the existing child is asked to load.
            if (DeviceUtil.isPhone(requireContext())) {
                getChildFragmentManager().beginTransaction()
                        .replace(ResourceIds.fragmentContainer, CategoryChannelsFragment.newInstanceSelected(category.getTag(),
                                category.getId(), categoryType), CategoryChannelsFragment.TAG)
                        .commit();
            } else {
                adapter.setSelectedPosition(position);
                selectInChannelFragment(category.getTag(), category.getId());
            }
        }
    }

    @Override
    public void onListRefresh(SwipeRefreshLayout layout) {
        // Both refresh paths end in onResult, which starts a new ChannelLoadTask on each call.
        onResult(0, null);
    }

    @Override
    public void onRefresh() {
        App.logActionEvent(ResourceIds2.RefreshChannels);
        onResult(0, null);
    }

    @Override
    public void onResult(int requestCode, Bundle bundle) {
        new ChannelLoadTask(this).execute();
    }

    /**
     * Static entry that lets a caller holding only the fragment reference trigger the empty-state
     * message.
     */
    static void updateEmptyState(ChannelListFragment fragment) {
        fragment.showEmptyMessage();
    }

    private void showEmptyMessage() {
        // The message is shown only while the child fragment manager's back stack is empty.
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            updateProgress(categoryType == ScreenType.TV ? ResourceIds2.EmptyChannelList : ResourceIds2.EmptyChannelListRadio, 0);
        }
    }

    /**
     * Does nothing when no CategoryChannelsFragment is registered under its tag.
     */
    private void selectInChannelFragment(String tag, int id) {
        CategoryChannelsFragment fragment = findChannelFragment();
        if (fragment != null) {
            fragment.loadChannels(tag, id);
        }
    }

    private CategoryChannelsFragment findChannelFragment() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(CategoryChannelsFragment.TAG);
        // instanceof is false for null too, so a missing fragment and a wrong type both yield
        // null.
        return fragment instanceof CategoryChannelsFragment ? (CategoryChannelsFragment) fragment : null;
    }

    private void openGroupSelector(View view) {
        // The dialog goes on the parent fragment manager with this fragment as listener, so the
        // pick comes back through onCategorySelected.
        CategoryPickerDialog.show(getParentFragmentManager(), this, categoryType == ScreenType.TV
                ? ChannelAdapter.ListMode.SELECT_TV_GROUP : ChannelAdapter.ListMode.SELECT_RADIO_GROUP);
    }

    private void applyListPadding(View view) {
        if (DeviceUtil.isPhone(requireContext())) {
            ViewPaddingHelper.applyCenteredPadding(view, DimenRes.listHorizontalPadding, 0);
        }
    }

    private static class ChannelLoadTask extends ApiAsyncTask<Void, Void, Void> {
        /**
         * A weak reference keeps the running task from holding a destroyed fragment in memory.
         * Every callback re-reads it and checks for null.
         */
        private final WeakReference<ChannelListFragment> fragmentRef;

        ChannelLoadTask(ChannelListFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ChannelListFragment fragment = fragmentRef.get();
            // refreshLayout is null when the layout lacks ResourceIds.swipeRefresh, so the spinner
            // is switched on only if it exists.
            if (fragment != null && fragment.refreshLayout != null) {
                fragment.refreshLayout.setRefreshing(true);
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Both types are requested whatever this fragment shows, each only when the session
            // has the feature. Nothing is returned, and handleLoaded rebuilds the list from the
            // caches.
            if (SessionState.hasFeature(Feature.TV)) {
                ApiClient.getAllChannels(ScreenType.TV, 0);
            }
            if (SessionState.hasFeature(Feature.RADIO)) {
                ApiClient.getAllChannels(ScreenType.RADIO, 0);
            }
            return null;
        }

        public void handleLoaded(Void result) {
            if (fragmentRef != null) {
                ChannelListFragment fragment = fragmentRef.get();
                // The UI is touched only while the fragment still exists, is added and has its view.
                if (fragment != null && fragment.isAdded() && fragment.getView() != null) {
                    if (fragment.refreshLayout != null) {
                        fragment.refreshLayout.setRefreshing(false);
                    }
                    // A new list and a new adapter replace the old ones, because the adapter was
                    // built around the previous list.
                    fragment.channels = fragment.buildChannelList();
                    if (fragment.listView != null) {
                        fragment.adapter = new CategoryAdapter(fragment.requireContext(), fragment.channels);
                        fragment.listView.setAdapter(fragment.adapter);
                        if (DeviceUtil.isTablet(fragment.requireContext()) && fragment.listView != null && fragment.adapter != null &&
                                fragment.selectedPosition < fragment.adapter.getCount()) {
                            fragment.onItemClick(fragment.listView, null, fragment.selectedPosition, 0);
                        }
                    }
                    // After the list update the child is told too: on phones it reloads itself
                    // through onResult, otherwise only its refresh spinner is stopped.
                    CategoryChannelsFragment frag = fragment.findChannelFragment();
                    if (frag != null) {
                        if (DeviceUtil.isPhone(frag.requireContext())) {
                            frag.onResult(0, null);
                        } else {
                            frag.setRefreshing(false);
                        }
                    }
                }
            }
        }

        @Override
        public void onPostExecute(Void result) {
            // All UI work lives in handleLoaded, which first checks that the fragment is still
            // usable.
            handleLoaded(result);
        }
    }
}
