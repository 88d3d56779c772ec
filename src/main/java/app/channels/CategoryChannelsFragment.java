package app.channels;

import app.base.MessageDialog;

import app.content.Feature;
import app.content.NavigationTab;
import app.content.ScreenType;

import app.ids.ColorRes;
import app.ids.DimenRes;
import app.ids.MenuResources;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;
import app.ids.BaseFragment;
import app.ids.MainActivity;

import app.binding.ListRefreshBinding;

import app.result2.ApiAsyncTask;

import app.state.ChannelCache;
import app.state.TvChannelCache;
import app.state.SessionState;

import app.util.DeviceUtil;
import app.util.ViewPaddingHelper;
import app.util.ViewUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.perception.android.App;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.model.ApiStreamPlay;
import tv.perception.android.model.Category;
import tv.perception.android.model.Channel;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.PlayerManager;

public class CategoryChannelsFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "t";

    private ChannelAdapter adapter;
    private ListView listView;
    private View emptyView;
    private SwipeRefreshLayout refreshLayout;
    private ScreenType categoryType;
    private String categoryTag;
    private int categoryId;

    /* Favorites broadcast receiver */
    private final FavoritesReceiver favoritesReceiver = new FavoritesReceiver();

    /* refresh callback */
    private RefreshListener callback;

    /**
     * Stores the enum by name; onViewCreated turns it back with ScreenType.valueOf, so the key and
     * the name must round-trip.
     */
    public static CategoryChannelsFragment newInstance(ScreenType categoryType) {

        // create bundle & set radio/tv extra
        CategoryChannelsFragment f = new CategoryChannelsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_CATEGORY_TYPE", categoryType.name());

        // attach and return
        f.setArguments(bundle);
        return f;
    }

    /**
     * Builds on newInstance, so the type key is already in the bundle. The selected tag and id are
     * added to it, and the bundle is passed back through setArguments.
     */
    public static CategoryChannelsFragment newInstanceSelected(String categoryTag, int categoryId, ScreenType categoryType) {

        // create new instance and get bundle
        CategoryChannelsFragment f = newInstance(categoryType);
        Bundle bundle = f.requireArguments();

        // dev: also make sure original bundle still has these properties!
        bundle.putString("EXTRA_CATEGORY_SELECTED_TAG", categoryTag);
        bundle.putInt("EXTRA_CATEGORY_SELECTED_ID", categoryId);
        f.setArguments(bundle);

        return f;
    }

    /**
     * Padding goes on before the adapter is notified, so the rows that are redrawn already get the
     * new side padding.
     */
    private void notifyListChanged(View view) {
        ViewPaddingHelper.applyCenteredPadding(view, DimenRes.list_side_padding, 0);
        adapter.notifyDataSetChanged();
    }

    /**
     * categoryTag must be non-null here, since every branch calls equals on it. It is set in
     * onViewCreated before this runs. Any tag not matched above is treated as a language id. A
     * genre or language that cannot be found gives an empty title.
     */
    private void updateTitle()  {

        String title;

        if (categoryTag.equals("EXTRA_CATEGORY_ALL"))   {
                title = getString(categoryType == ScreenType.TV ? ResourceIds2.all_tv_channels: ResourceIds2.all_radio_channels);
        } else if (categoryTag.equals("EXTRA_CATEGORY_PLAYABLE"))   {
            title = getString(ResourceIds2.playable_channels);
        } else if (categoryTag.equals("EXTRA_CATEGORY_FAVORITES"))   {
            title = getString(ResourceIds2.favorites);
        } else if (categoryTag.equals("EXTRA_CATEGORY_HD"))  {
            title = "HD";
        } else if (categoryTag.equals("EXTRA_CATEGORY_4K"))  {
            title = "4K";
        } else if (categoryTag.equals("EXTRA_CATEGORY_PLTV"))  {
            title = getString(ResourceIds2.pltv_channels);
        } else if (categoryTag.equals("EXTRA_CATEGORY_PVR"))  {
            title = getString(ResourceIds2.pvr_channels);
        } else if (categoryTag.equals("EXTRA_CATEGORY_GENRES"))  {
            Category category = TvChannelCache.getGenreById(categoryId);
            title = category != null ? category.getName() : "";
        } else {
            Category category = TvChannelCache.getLanguageById(categoryId);
            title = category != null ? category.getName() : "";
        }

        setHeaderText(title, null);
    }

    private void showFavorites() {
        loadChannels("EXTRA_CATEGORY_FAVORITES", 0);
    }

    /**
     * The list view, refresh layout and empty view are kept from the binding. onViewCreated and
     * loadChannels use them without null checks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListRefreshBinding binding = ListRefreshBinding.inflate(inflater, container, false);
        final View root = binding.getRoot();
        refreshLayout = binding.refreshLayout;
        listView = binding.listView;
        emptyView = binding.emptyText;

        // apply list padding once the layout is ready to draw
        root.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself, so the padding is applied once per inflate and not
                // on every frame.
                if (root.getViewTreeObserver().isAlive()) {
                    root.getViewTreeObserver().removeOnPreDrawListener(this);
                }

                notifyListChanged(listView);
                // Returning false cancels this draw pass, so the list is not drawn once without
                // its padding.
                return false;
            }
        });

        return root;
    }

    /**
     * The refresh callback is dropped here; onAttach sets it again only when getParentFragment() implements
     * RefreshListener.
     */
    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    /**
     * requireActivity() must be a MainActivity, or this cast throws.
     */
    @Override
    public boolean isNavigationHidden() {
        return ((MainActivity) requireActivity()).bottomNavigation.isTabActive(NavigationTab.CHANNELS);
    }

    /**
     * Unregister favorites broadcast receiver
     */
    @Override
    public void onPause() {
        // Must pair with the registerReceiver in onResume, so each resume registers once and each pause
        // unregisters once.
        super.onPause();

        // remove favorites broadcast receiver
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(favoritesReceiver);
    }

    /**
     * Reload channels when needed and register favorites broadcast receiver
     */
    @Override
    public void onResume() {
        // Resuming reloads from the cache without calling the API. Favorites are reloaded only on
        // phones, while radio is reloaded every time, whatever its tag.
        super.onResume();

        // track screen
        App.trackScreen(getString(ResourceIds2.channels_screen));

        // reload channels if favorite category is selected
        if (DeviceUtil.isPhone(requireContext()) && "EXTRA_CATEGORY_FAVORITES".equals(categoryTag))    {
            showFavorites();
        }

        // always reload radio category
        if (categoryType == ScreenType.RADIO)   {
            loadChannels(categoryTag, categoryId);
        }

        // add favorites broadcast receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_channel_favorites");
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(favoritesReceiver, filter);
    }


    /**
     * Set view, refreshlayout, adapter and restore selected category
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Saved state wins over the fragment arguments. With neither, the tag falls back to all
        // channels with id 0, and categoryType keeps its current value.
        super.onViewCreated(view, savedInstanceState);

        refreshLayout.setOnRefreshListener(this);
        ViewUtils.setupRefreshLayout(refreshLayout);
        listView.setSelector(ColorRes.list_selector);
        listView.setOnItemClickListener(this);
        registerForContextMenu(listView);

        // saved state is available
        if (savedInstanceState != null && savedInstanceState.getString("EXTRA_CATEGORY_SELECTED_TAG") != null)  {
            // The saved state must also hold EXTRA_CATEGORY_TYPE; valueOf throws on a null or
            // unknown name.
            categoryTag  = savedInstanceState.getString("EXTRA_CATEGORY_SELECTED_TAG");
            categoryId  = savedInstanceState.getInt("EXTRA_CATEGORY_SELECTED_ID");
            categoryType  = ScreenType.valueOf(savedInstanceState.getString("EXTRA_CATEGORY_TYPE"));
        }
        else if (getArguments() != null) {
            // Arguments without a selected tag mean "all channels". getInt gives 0 when the id is
            // absent.
            categoryTag  = getArguments().getString("EXTRA_CATEGORY_SELECTED_TAG", "EXTRA_CATEGORY_ALL");
            categoryId  = getArguments().getInt("EXTRA_CATEGORY_SELECTED_ID");
            categoryType  = ScreenType.valueOf(getArguments().getString("EXTRA_CATEGORY_TYPE"));
        }
        else    {
            categoryTag  = "EXTRA_CATEGORY_ALL";
            categoryId = 0;
        }

        // set adapter
        if (adapter == null)
            adapter = new ChannelAdapter((AppCompatActivity) requireActivity(), new ArrayList<Channel>(), categoryType == ScreenType.TV ? ChannelAdapter.ListMode.NORMAL_TV : ChannelAdapter.ListMode.NORMAL_RADIO);
        listView.setAdapter(adapter);

        // Needs the adapter and the empty view in place, so it must stay after both are set.
        loadChannels(categoryTag, categoryId);

        // set header if on phone
        if (DeviceUtil.isPhone(requireContext()))
            updateTitle();

        // set status bar color
        requireActivity().getWindow().setStatusBarColor(androidx.core.content.ContextCompat.getColor(requireContext(), ColorRes.status_bar));
    }

    /**
     * Start or stop pull refresh
     * @param refreshing start or stop
     */
    public void setRefreshing(boolean refreshing) {
        // Refresh may be toggled before the view exists or after it is gone.
        if (refreshLayout != null)   {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * Update channel list based on the given category tag & id
     * @param selectedCategory
     * @param selectedId
     */
    public void loadChannels(String selectedCategory, int selectedId) {
        categoryTag = selectedCategory;
        categoryId = selectedId;

        // load channels
        ArrayList<Channel> channels = new ArrayList<>();

        // Ids are copied into a new list before the loop, so the loop walks a snapshot of the
        // cache's id list. TV channels come from TvChannelCache; every other type comes from
        // ChannelCache.
        if (categoryType == ScreenType.TV) {
            List<Integer> channelIds = new ArrayList<>(TvChannelCache.getChannelIdsForCategory(selectedCategory, selectedId));
            for (int i = 0; i < channelIds.size(); i++)
                channels.add(TvChannelCache.getChannelById(channelIds.get(i)));
        }
        else   {
            List<Integer> channelIds = new ArrayList<>(ChannelCache.getChannelIdsFor(selectedCategory, selectedId));
            for (int i = 0; i < channelIds.size(); i++)
                channels.add(ChannelCache.getChannelById(channelIds.get(i)));
        }

        // show empty view
        if (channels.size() == 0)   {
            // An empty category shows the empty text at half opacity instead of an empty list.
            emptyView.setAlpha(0.5f);
            emptyView.setVisibility(View.VISIBLE);
        }
        else   {
            emptyView.setVisibility(View.GONE);
        }

        // clear adapter and repopulate
        adapter.setChannels(channels);
    }

    // ********************************************************************************************
    // ** Pull refresh
    // ********************************************************************************************

    /**
     * Load data from API
     */
    @Override
    public void onResult(int resultCode, Bundle resultData) {
        // On tablets a RefreshListener host gets the refresh layout and takes over the refresh.
        // Otherwise this fragment starts its own load task.
        if (callback != null && DeviceUtil.isTablet(requireContext()))  {
            callback.onListRefresh(refreshLayout);
        } else {
            new ChannelLoadTask(this).execute();
        }
    }

    /**
     * Pull refresh callback
     */
    @Override
    public void onRefresh() {
        // The pull refresh takes the same path as onResult, with code 0 and no data.
        App.logEvent(ResourceIds2.refresh_event);
        onResult(0, null);
    }

    /**
     * Reapply list padding after a configuration change
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The listener removes itself after the first layout following the change, so padding is
        // worked out again once, from the new width.
        requireView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                requireView().removeOnLayoutChangeListener(this);
                notifyListChanged(listView);
            }
        });
    }

    // ********************************************************************************************
    // ** List select handlers
    // ********************************************************************************************

    /**
     * Onclick handler for channels
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(AdapterView adapter, View view, int position, long id) {

        // subtract empty header
        position -= listView.getHeaderViewsCount();

        // get channel
        Channel channel = this.adapter.getItem(position);
        // Taps on a position with no channel do nothing.
        if (channel == null)    {
            return;
        }

        // show channel or start radio stream
        if (categoryType == ScreenType.TV)  {
            EpgViewerFragment.Companion.openForChannel(requireActivity().getSupportFragmentManager(), ResourceIds.content_frame,
                    channel.getId(), 0, null, null);
        }
        else   {
            // Whatever is already playing is stopped before the radio stream starts in fullscreen.
            if (channel.isPlayable())   { // radio channel available
                // start audio stream in fullscreen

                PlayerManager.getInstance().restartPlayback();
                PlayerManager.getInstance().startRadioPlayback(requireActivity(), channel.getId(), false, false, PlayerManager.OpenMode.FULLSCREEN);
            } else {
                // show stream error
                ApiStreamPlay play = channel.getStreamPlay();
                // A stream error message from the server is shown first. Without one, a generic
                // "channel unavailable" message is used.
                if (play != null && ! TextUtils.isEmpty(play.getErrorMessage())) {
                    MessageDialog.showTitledError(getChildFragmentManager(), 8, getString(ResourceIds2.stream_error), play.getErrorMessage());
                }
                else   {
                    MessageDialog.showTitledError(getChildFragmentManager(), 8, getString(ResourceIds2.channel_unavailable), getString(ResourceIds2.channel_unavailable_message));
                }
            }
        }
    }

    // ********************************************************************************************
    // ** Context menu
    // ********************************************************************************************

    /**
     * Create context menu
     * @param menu
     * @param v
     * @param menuInfo
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // inflate menu
        requireActivity().getMenuInflater().inflate(MenuResources.channel_context, menu);

        // get selected item position (also subtract empty header)
        int position = (((AdapterView.AdapterContextMenuInfo) menuInfo).position) - listView.getHeaderViewsCount();

        // get channel
        Channel channel = adapter.getItem(position);
        if (channel != null)   {
            // hide unnecessary menu item
            if (channel.isFavorite())
                menu.removeItem(ResourceIds.add_favorite);
            else
                menu.removeItem(ResourceIds.remove_favorite);
        }
    }


    /**
     * Context menu item select
     * @param item
     * @return
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Positions are adjusted for headers in the same way as in onItemClick.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        // get selected position (also subtract empty header)
        int position = info.position - listView.getHeaderViewsCount();

        // get channel
        Channel channel = adapter.getItem(position);
        if (channel == null) {
            return super.onContextItemSelected(item);
        }

        // add favorite
        if(item.getItemId() == ResourceIds.add_favorite)    {
            // TV and radio favorites live in different caches, so the choice must match
            // categoryType.
            if (categoryType == ScreenType.TV)
                TvChannelCache.setChannelFavorite(channel.getId(), true);
            else
                ChannelCache.setChannelFavorite(channel.getId(), true);
            return true;
        }
        // remove favorite
        else if (item.getItemId() == ResourceIds.remove_favorite)  {
            if (categoryType == ScreenType.TV)
                TvChannelCache.setChannelFavorite(channel.getId(), false);
            else
                ChannelCache.setChannelFavorite(channel.getId(), false);
            // Removing a favorite reloads the list with the selected category. Adding one does
            // not reload here.
            loadChannels(categoryTag, categoryId);
            return true;
        }
        else  {
            return super.onContextItemSelected(item);
        }
    }

    // ********************************************************************************************
    // ** Callbacks & activity setup
    // ********************************************************************************************

    /**
     * callback interface
     */
    public interface RefreshListener {
        void onListRefresh(SwipeRefreshLayout refreshLayout);
    }

    /**
     * Set refresh listener
     * on Fragment attach
     *
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // set refresh listener if required
        if (getParentFragment() != null && getParentFragment() instanceof CategoryChannelsFragment.RefreshListener)
            callback = (CategoryChannelsFragment.RefreshListener)getParentFragment();
    }

    /**
     * Inside the favorites category a change can add or remove rows, so the list is rebuilt.
     * Anywhere else only the row state is redrawn.
     */
    private class FavoritesReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // if favorite category is selected
            if (categoryTag.equals("EXTRA_CATEGORY_FAVORITES"))
                showFavorites();
            else
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * A static class with a weak reference, so a running load does not keep the fragment alive.
     * The type is captured when the task is built, so the background call uses the type from the
     * start of the refresh.
     */
    private static class ChannelLoadTask extends ApiAsyncTask<Void, Void, Void> {

        private final WeakReference<CategoryChannelsFragment> viewRef;
        private final ScreenType categoryType;

        ChannelLoadTask(CategoryChannelsFragment fragment) {

            // store fragment reference and selected type
            this.viewRef = new WeakReference<>(fragment);
            this.categoryType = fragment.categoryType;
        }

        @Override
        public void onPostExecute(Void result) {

            // no fragment reference
            if (viewRef == null)   {
                return;
            }

            // get fragment from reference
            CategoryChannelsFragment fragment = viewRef.get();
            // The fragment is touched only while it is still referenced and both isAdded() and isResumed()
            // hold. Otherwise the result is dropped quietly.
            if (fragment != null && fragment.isAdded() && fragment.isResumed()) {

                // stop refresh layout
                if (fragment.refreshLayout != null)
                    fragment.refreshLayout.setRefreshing(false);

                // reload channels
                fragment.loadChannels(fragment.categoryTag, fragment.categoryId);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // get fragment from reference
            CategoryChannelsFragment fragment = viewRef.get();
            if (fragment != null && fragment.isAdded() && fragment.isResumed()) {

                // start refresh layout
                if (fragment.refreshLayout != null)
                    fragment.refreshLayout.setRefreshing(true);
            }
        }

        /**
         * Calls the API only when the session has the feature matching the captured type. If it
         * has not, nothing is fetched, but onPostExecute still reloads from the cache.
         */
        @Override
        public Void doInBackground(Void... params) {

            // load based on selected screen
            if (SessionState.hasFeature(Feature.TV) && this.categoryType == ScreenType.TV)
                ApiClient.getAllChannels(ScreenType.TV, 0L);

            if (SessionState.hasFeature(Feature.RADIO) && this.categoryType == ScreenType.RADIO)
                ApiClient.getAllChannels(ScreenType.RADIO, 0L);

            return null;
        }
    }

}
