/*
 * Shows the user's favorite TV or radio channels in a pull-to-refresh grid; the type comes from
 * the newInstance arguments. expandHeader rebuilds the items from local caches only: each TV
 * favorite becomes its current Epg and each radio favorite becomes its Channel. Network refresh
 * runs through RefreshTask, which starts on the first resume, on a pull, and after a favorites
 * broadcast marks the list stale. A successful refresh rebuilds the list from the updated caches.
 * A long press opens a menu that removes a favorite, and a tap opens the EPG viewer or starts
 * radio playback.
 */
package app.favorites;

import app.base.MessageDialog;
import app.base.OptionDialogFragment;
import app.base.OptionListAdapter;
import app.binding.GridRefreshBinding;
import app.content.Feature;
import app.content.ScreenType;
import app.ids.BaseFragment;
import app.resources.LayoutIds;
import app.ids.MenuResources;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;
import app.result2.ApiAsyncTask;
import app.state.ChannelCache;
import app.state.TvChannelCache;
import app.state.EpgCache;
import app.state.SessionState;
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
import android.widget.GridView;

import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import tv.perception.android.App;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.model.ApiStreamPlay;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;
import tv.perception.android.model.EpgPosition;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.player.PlayerManager;
import tv.perception.android.views.FormattedTextView;

public class FavoritesFragment extends BaseFragment implements OptionDialogFragment.OptionSelectionListener
{
    /**
     * Replaced in onViewCreated and again after each configuration change, so any reference held
     * to an older adapter goes stale.
     */
    private FavoritesAdapter adapter;
    private final FavoritesReceiver favoritesReceiver;
    private GridView gridView;
    /**
     * Read from the arguments in onCreate and stays null without them; in that case expandHeader
     * builds an empty list and fetchData returns null.
     */
    private ListType listType;
    /**
     * Set in onCreate and by favorites broadcasts, cleared only by a successful refresh; onResume
     * uses it to choose between a network fetch and a cache-only rebuild.
     */
    private boolean needsRefresh;
    private final SwipeRefreshLayout.OnRefreshListener refreshListener;
    private SwipeRefreshLayout refreshLayout;
    /**
     * At most one task is active at a time, because loadEpgs cancels a running task before
     * starting a new one.
     */
    private RefreshTask refreshTask;
    /**
     * Reset in each onViewCreated and set after a successful refresh, so the empty placeholder
     * never appears before data has loaded once for this view.
     */
    private boolean showEmptyMessage;
    
    public FavoritesFragment() {
        this.favoritesReceiver = new FavoritesReceiver();
        // Kept as a field so the same listener instance is handed to the refresh layout in every
        // onCreateView.
        this.refreshListener = () -> this.onPullRefresh();
    }
    
    /**
     * The placeholder goes into the parent of the fragment's root view, as a sibling, and only
     * when that parent has no EMPTY_VIEW child yet, so repeated calls add it once.
     */
    private void addEmptyView(final Context context, final View view) {
        if (view != null) {
            final ViewGroup viewGroup = (ViewGroup)view.getParent();
            if (viewGroup.findViewById(ResourceIds.EMPTY_VIEW) == null) {
                final View inflate = LayoutInflater.from(context).inflate(LayoutIds.EMPTY_FAVORITES, null);
                this.fillEmptyText(inflate);
                viewGroup.addView(inflate);
            }
        }
    }
    
    /**
     * The text is the empty message alone, or, when the TV feature is on, the message, a blank
     * line and the TV hint; for example "A" and "B" give "A\n\nB".
     */
    private void fillEmptyText(final View view) {
        final FormattedTextView formattedTextView = view.findViewById(ResourceIds.EMPTY_TEXT);
        final String string = this.requireContext().getString(ResourceIds2.FAVORITES_EMPTY);
        final String s = SessionState.hasFeature(Feature.TV) ? this.requireContext().getString(ResourceIds2.FAVORITES_EMPTY_TV_HINT) : null;
        final StringBuilder sb = new StringBuilder();
        sb.append(string);
        String str;
        if (s == null) {
            str = "";
        }
        else {
            final StringBuilder sb2 = new StringBuilder();
            sb2.append("\n\n");
            sb2.append(s);
            str = sb2.toString();
        }
        sb.append(str);
        formattedTextView.setText(sb.toString());
        formattedTextView.applyFormatting();
    }
    
    /**
     * The pull flag makes RefreshTask reinitialize ApiClient before fetching, unlike the refresh
     * run from onResume.
     */
    private void onPullRefresh() {
        if (this.listType == ListType.TV) {
            App.logEvent(ResourceIds2.TV_FAVORITES_REFRESH);
        }
        else {
            App.logEvent(ResourceIds2.RADIO_FAVORITES_REFRESH);
        }
        final Bundle bundle = new Bundle();
        bundle.putBoolean("tv.perception.android.EXTRA_PULL_REFRESH", true);
        this.loadEpgs(0, bundle);
    }
    
    /**
     * The position indexes the adapter. A TV entry opens the EPG viewer for its channel, and a
     * playable radio channel plays fullscreen. An unplayable radio channel shows the stream's own
     * error message when there is one, or else a generic playback error.
     */
    private void openItem(final AdapterView adapterView, final View view, final int n, final long n2) {
        final Object item = this.adapter.getItem(n);
        if (item instanceof Epg) {
            EpgViewerFragment.Companion.openForChannel(this.requireActivity().getSupportFragmentManager(), ResourceIds.CONTENT_FRAME, ((Epg)item).getChannelId(), 0, null, null);
        }
        else if (item instanceof Channel) {
            final Channel channel = (Channel)item;
            if (channel.isPlayable()) {
                PlayerManager.getInstance().restartPlayback();
                PlayerManager.getInstance().startRadioPlayback(this.requireActivity(), channel.getId(), false, false, PlayerManager.OpenMode.FULLSCREEN);
            }
            else {
                final ApiStreamPlay streamPlay = channel.getStreamPlay();
                if (streamPlay != null && !TextUtils.isEmpty(streamPlay.getErrorMessage())) {
                    MessageDialog.showTitledError(this.getFragmentManager(), 8, this.getString(ResourceIds2.STREAM_ERROR_TITLE), streamPlay.getErrorMessage());
                }
                else {
                    MessageDialog.showTitledError(this.getFragmentManager(), 8, this.getString(ResourceIds2.PLAYBACK_ERROR_TITLE), this.getString(ResourceIds2.PLAYBACK_ERROR_MESSAGE));
                }
            }
        }
    }
    
    /**
     * The list type travels in the fragment arguments, so it survives recreation and is read back
     * in onCreate.
     */
    public static FavoritesFragment newInstance(final ListType listType) {
        final FavoritesFragment favoritesFragment = new FavoritesFragment();
        final Bundle arguments = new Bundle();
        arguments.putSerializable("extra_type", listType);
        favoritesFragment.setArguments(arguments);
        return favoritesFragment;
    }
    
    /**
     * Mirrors addEmptyView by searching the parent of the fragment's root, because that is where
     * the placeholder was added.
     */
    private void removeEmptyView(final View view) {
        if (view != null && view.getParent() != null) {
            final ViewGroup viewGroup = (ViewGroup)view.getParent();
            final View viewById = viewGroup.findViewById(ResourceIds.EMPTY_VIEW);
            if (viewById != null) {
                viewGroup.removeView(viewById);
            }
        }
    }
    
    /**
     * Does nothing while the fragment is not added. A TV favorite with no program cached for the
     * current time still gets a placeholder Epg and keeps its place. A radio id that ChannelCache
     * cannot resolve is dropped.
     */
    public void expandHeader() {
        if (this.isAdded()) {
            this.updateProgress(ResourceIds2.FAVORITES_STATUS, 0);
            final ArrayList list = new ArrayList();
            if (listType == ListType.TV) {
                final Iterator<Integer> iterator = TvChannelCache.getFavoriteIds().iterator();
                while (iterator.hasNext()) {
                    final int intValue = iterator.next();
                    Epg epg;
                    if ((epg = EpgCache.getEpg(intValue, System.currentTimeMillis())) == null) {
                        // Only the channel id is real here; the other values are zero, and
                        // ChannelCardBinder.bindEpg renders this entry like any other Epg.
                        epg = new Epg(0, intValue, 0L, 0L);
                    }
                    list.add(epg);
                }
            }
            else if (listType == ListType.RADIO) {
                final Iterator<Integer> iterator2 = ChannelCache.getFavoriteChannelIds().iterator();
                while (iterator2.hasNext()) {
                    final Channel channel = ChannelCache.findChannel(iterator2.next());
                    if (channel != null) {
                        list.add(channel);
                    }
                }
            }
            // The placeholder shows only for an empty list after a successful load; any other
            // rebuild removes a placeholder left from earlier.
            if (list.size() == 0 && this.showEmptyMessage) {
                this.addEmptyView(this.requireContext(), this.getView());
            }
            else {
                this.removeEmptyView(this.getView());
            }
            // The grid is resized on every rebuild, before the new items arrive.
            this.adapter.configureGrid(this.requireContext(), this.gridView);
            this.adapter.setItems(list);
        }
    }
    
    /**
     * The bundle only carries the pull-refresh flag, and a null bundle means an ordinary refresh.
     * Cancelling the active task first keeps an older task from overwriting the newer result.
     */
    public void loadEpgs(final int n, final Bundle bundle) {
        if (this.refreshTask != null && this.refreshTask.isActive()) {
            this.refreshTask.cancel();
        }
        final boolean b = bundle != null && bundle.getBoolean("tv.perception.android.EXTRA_PULL_REFRESH", false);
        (this.refreshTask = new RefreshTask(this, b)).execute(this.getLifecycleScope(), new Void[0]);
    }
    
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Rebuild the grid once the view is laid out for the new configuration
        this.gridView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            // The listener removes itself so the rebuild runs once per change. A fresh adapter is
            // built and then filled from the caches at the new size; returning true lets the frame
            // draw.
            public boolean onPreDraw() {
                if (FavoritesFragment.this.gridView.getViewTreeObserver().isAlive()) {
                    FavoritesFragment.this.gridView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                FavoritesFragment.this.adapter = new FavoritesAdapter();
                FavoritesFragment.this.gridView.setAdapter(FavoritesFragment.this.adapter);
                FavoritesFragment.this.expandHeader();
                return true;
            }
        });
    }
    
    /**
     * needsRefresh starts true so the first onResume fetches from the network instead of trusting
     * the caches.
     */
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.needsRefresh = true;
        this.setHasOptionsMenu(false);
        if (this.getArguments() != null && this.getArguments().containsKey("extra_type")) {
            this.listType = (ListType)this.getArguments().getSerializable("extra_type");
        }
    }
    
    public void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        this.requireActivity().getMenuInflater().inflate(MenuResources.FAVORITES_CONTEXT, contextMenu);
    }
    
    /**
     * Registering the grid for context menus is what makes a long press open the FAVORITES_CONTEXT
     * menu.
     */
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final GridRefreshBinding inflate = GridRefreshBinding.inflate(layoutInflater, viewGroup, false);
        final View root = inflate.getRoot();
        this.refreshLayout = inflate.refreshLayout;
        this.gridView = inflate.gridView;
        this.refreshLayout.setOnRefreshListener(this.refreshListener);
        ViewUtils.setupRefreshLayout(this.refreshLayout);
        this.registerForContextMenu(this.gridView);
        return root;
    }
    
    /**
     * The receiver lives until onDestroy, so broadcasts arrive even while the view is gone; the
     * receiver only touches views while the fragment is resumed.
     */
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this.requireContext()).unregisterReceiver(this.favoritesReceiver);
        super.onDestroy();
    }
    
    /**
     * The placeholder sits in the parent container outside this fragment's view, so it has to be
     * removed here or it would stay behind.
     */
    public void onDestroyView() {
        this.removeEmptyView(this.getView());
        super.onDestroyView();
    }
    
    public void onOptionSelected(final Object o, final int n) {
    }
    
    /**
     * Handled only while resumed. The menu info position indexes the adapter: an Epg entry is
     * unfavorited in TvChannelCache and a Channel entry in ChannelCache. The grid then rebuilds
     * from the caches with no network call.
     */
    public boolean onContextItemSelected(final MenuItem menuItem) {
        if (!this.isResumed()) {
            return false;
        }
        final AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo)menuItem.getMenuInfo();
        if (menuItem.getItemId() == ResourceIds.REMOVE_FAVORITE) {
            final Object item = this.adapter.getItem(adapterContextMenuInfo.position);
            if (item instanceof Epg) {
                TvChannelCache.setChannelFavorite(((Epg)item).getChannelId(), false);
            }
            else if (item instanceof Channel) {
                ChannelCache.setChannelFavorite(((Channel)item).getId(), false);
            }
            this.expandHeader();
            return true;
        }
        return super.onContextItemSelected(menuItem);
    }
    
    /**
     * The network is hit only when the list is stale; otherwise the caches are enough.
     */
    public void onResume() {
        super.onResume();
        if (this.needsRefresh) {
            this.loadEpgs(0, null);
        }
        else {
            this.expandHeader();
        }
    }
    
    /**
     * The receiver is unregistered before it is registered, so recreating the view never registers
     * it twice.
     */
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.gridView.setAdapter(this.adapter = new FavoritesAdapter());
        this.gridView.setOnItemClickListener((parent, itemView, position, id) -> this.openItem(parent, itemView, position, id));
        LocalBroadcastManager.getInstance(this.requireContext()).unregisterReceiver(this.favoritesReceiver);
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_channel_favorites");
        LocalBroadcastManager.getInstance(this.requireContext()).registerReceiver(this.favoritesReceiver, intentFilter);
        this.showEmptyMessage = false;
    }
    
    /**
     * Offers every channel of the current type, TV by index from TvChannelCache and radio as clones
     * from ChannelCache, with this fragment as listener.
     */
    public void showFavoritesDialog(final FragmentManager fragmentManager) {
        // TV channels come from TvChannelCache by index, 0 up to getChannelCount() - 1.
        final ArrayList list = new ArrayList();
        if (listType == ListType.TV) {
            for (int i = 0; i < TvChannelCache.getChannelCount(); ++i) {
                list.add(TvChannelCache.getChannel(i));
            }
        }
        else if (listType == ListType.RADIO) {
            list.addAll(ChannelCache.getChannelClones());
        }
        // The dialog tag is the TV list type name for both TV and radio.
        OptionDialogFragment.newPreselected(this.getString(ResourceIds2.EDIT_FAVORITES_TITLE), (this.listType == ListType.TV) ? OptionListAdapter.ListType.FAVORITES_TV_LIST : OptionListAdapter.ListType.FAVORITES_RADIO_LIST, list, -1, this).show(fragmentManager, OptionListAdapter.ListType.FAVORITES_TV_LIST.toString());
    }
    
    /**
     * Either favorited extra marks the list stale for the next onResume. The cache-only rebuild
     * happens on every broadcast, but only while the fragment is resumed.
     */
    private class FavoritesReceiver extends BroadcastReceiver
    {
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getExtras().getBoolean("extra_is_vod_content_favorited") || intent.getExtras().getBoolean("EXTRA_FAVORITED")) {
                FavoritesFragment.this.needsRefresh = true;
            }
            if (FavoritesFragment.this.isResumed()) {
                FavoritesFragment.this.expandHeader();
            }
        }
    }
    
    /**
     * The static class holds the fragment only through a weak reference, so a pending request does
     * not keep a destroyed fragment alive. The list type is copied at construction, so the task
     * keeps using it.
     */
    private static class RefreshTask extends ApiAsyncTask
    {
        private final WeakReference fragmentRef;
        private final boolean forceRefresh;
        private final ListType listType;
        
        public RefreshTask(final FavoritesFragment favoritesFragment, final boolean forceRefresh) {
            this.fragmentRef = new WeakReference(favoritesFragment);
            this.forceRefresh = forceRefresh;
            this.listType = favoritesFragment.listType;
        }
        
        /**
         * Returns null once the fragment has been garbage collected, and every callback checks for
         * that.
         */
        private FavoritesFragment getFragment() {
            final Reference fragmentRef = this.fragmentRef;
            FavoritesFragment favoritesFragment;
            if (fragmentRef != null) {
                favoritesFragment = (FavoritesFragment)fragmentRef.get();
            }
            else {
                favoritesFragment = null;
            }
            return favoritesFragment;
        }
        
        /**
         * A pull refresh first calls ApiClient.initialize; a nonzero error type skips the fetch
         * and returns that response. TV asks for EPG at the current time for favorite ids; radio reloads
         * all radio channels.
         */
        public ApiResponse fetchData(final Void... array) {
            ApiResponse apiResponse;
            if (this.forceRefresh) {
                apiResponse = ApiClient.initialize(SessionState.hasFeature(Feature.LOGIN), true, true);
            }
            else {
                apiResponse = null;
            }
            // A plain refresh goes straight to the fetch, and a successful reinitialization does
            // too.
            if (apiResponse == null || apiResponse.getErrorType() == 0) {
                if (listType == ListType.TV) {
                    return ApiClient.getEpg(EpgPosition.get(TvChannelCache.getFavoriteIds(), System.currentTimeMillis()), 0);
                }
                if (listType == ListType.RADIO) {
                    return ApiClient.getAllChannels(ScreenType.RADIO, 0L);
                }
            }
            else {
                return apiResponse;
            }
            // Reached only when the list type is neither TV nor RADIO.
            return null;
        }
        
        /**
         * The spinner always stops. An error response shows an API error dialog and leaves
         * needsRefresh set. A null response changes nothing else, and success marks the data fresh
         * and rebuilds from the updated caches.
         */
        public void handleResult(final ApiResponse apiResponse) {
            final FavoritesFragment fragment = this.getFragment();
            if (fragment != null) {
                if (fragment.refreshLayout != null) {
                    fragment.refreshLayout.setRefreshing(false);
                }
                if (apiResponse != null) {
                    if (apiResponse.getErrorType() != 0) {
                        MessageDialog.showApiErrorForFragment(fragment.getActivity().getSupportFragmentManager(), fragment, apiResponse);
                    }
                    else {
                        fragment.needsRefresh = false;
                        fragment.showEmptyMessage = true;
                        fragment.expandHeader();
                    }
                }
            }
        }
        
        /**
         * These overrides connect the untyped base callbacks to fetchData and handleResult.
         */
        @Override
        public Object doInBackground(final Object[] array) {
            return this.fetchData((Void[])array);
        }
        
        @Override
        public void onPostExecute(final Object o) {
            this.handleResult((ApiResponse)o);
        }
        
        @Override
        public void onPreExecute() {
            if (this.getFragment() != null) {
                this.getFragment().refreshLayout.setRefreshing(true);
            }
        }
    }
}
