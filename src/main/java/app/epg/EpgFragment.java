/*
 * Shows a day-by-day timeline programme guide for a chosen channel group and loads guide data only
 * for the time ranges the timeline asks for. The TimelineView reports channel ranges through
 * addPositions, which merges them per channel into pendingPositions; onResult(0) then starts an
 * EpgFetchTask that empties that table on a background thread and calls ApiClient.getEpg,
 * redrawing on success or merging the ranges back on failure. Toolbar arrows, a Today item and a
 * long-press date picker move dayOffset inside the recording window given by SessionState.
 * onCategorySelected rebuilds channelIds from TvChannelCache and hands them to the view, while a
 * handler loop keeps redrawing the view.
 */
package app.epg;

import app.base.MessageDialog;
import app.base.OptionDialogFragment;

import app.util.FileLogger;
import app.util.StringUtils;
import app.util.CalendarUtils;
import app.util.ToastHelper;
import app.util.ToolbarTinter;
import app.util.DeviceUtil;
import app.util.ViewUtils;
import app.util.DateFormatter;
import app.util.Formats;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ids.BaseActivity;
import app.ids.BaseFragment;
import app.ids.ResourceIds;
import app.resources.LayoutIds;
import app.ids.MenuResources;
import app.ids.ResourceIds2;

import app.channels.CategoryPickerDialog;
import app.channels.ChannelAdapter;

import app.result2.ApiAsyncTask;

import app.state.TvChannelCache;
import app.state.EpgCache;
import app.state.PlayerSettings;
import app.state.Session;
import app.state.ProfileState;
import app.state.SessionState;

import dates.DateItem;
import app.datepicker.DatePickerDialog;

import app.events.RestrictedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Locale;

import tv.perception.android.App;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.model.Category;
import tv.perception.android.model.EpgPosition;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;

public class EpgFragment extends BaseFragment implements CategoryPickerDialog.CategoryListener, OptionDialogFragment.OptionSelectionListener {
    /**
     * Created once in onCreateView and reused when the view is recreated; its current timestamp
     * seeds day changes, the date picker and setTime.
     */
    private TimelineView epgView;
    /**
     * The fetch in progress, or null; addPositions starts a new fetch only while this is null.
     */
    private EpgFetchTask fetchTask = null;
    /**
     * Selected day relative to today; the arrow actions keep it between -getRecordingStartDays()
     * and getRecordingEndDays(), and it is saved under "current_day_tag".
     */
    private int dayOffset = 0;
    /**
     * Day offset last sent as an analytics event; the Integer.MIN_VALUE start lets the first
     * updateDayMenu call report the initial day.
     */
    private int lastReportedDay = Integer.MIN_VALUE;
    /**
     * Channel ids shown in the timeline, kept across view recreation; when empty, onViewCreated
     * and onResult rebuild it through onCategorySelected.
     */
    private final ArrayList<Integer> channelIds = new ArrayList<>();
    private final Handler handler = new Handler();
    private MenuItem todayItem;
    private MenuItem previousDayItem;
    private MenuItem nextDayItem;
    /**
     * Group index: negative values pick built-in groups (for example -2 favourites, -1 HD, -6 4K,
     * -4 and -5 all channels), values below the genre count pick a genre, and higher values pick a
     * language.
     */
    private int selectedGroup;
    private final FavoritesReceiver favoritesReceiver;
    /**
     * Remaining fast-redraw amount set by scrollTo; scrollRunnable lowers it by 50 on each 50 ms
     * tick.
     */
    private int scrollOffset;
    /**
     * Channel id to the time range still to fetch for it; bulk reads and merges lock this table
     * because the fetch task drains it on a background thread.
     */
    private final Hashtable<Integer, EpgPosition> pendingPositions;
    private final Runnable scrollRunnable;
    public static final String LOG_TAG = "M9.c";

    /**
     * Rebuilds the favourites group when an "update_channel_favorites" broadcast arrives, but only
     * while that group (-2) is selected.
     */
    private class FavoritesReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (selectedGroup == -2) {
                // Passing the ids as the set makes onCategorySelected use them directly instead of
                // its own favourites lookup.
                onCategorySelected(-2, null, new LinkedHashSet(TvChannelCache.getChannelIdsForCategory("EXTRA_CATEGORY_FAVORITES", -1)));
            }
        }
    }

    private class EpgFetchTask extends ApiAsyncTask<Void, Void, ApiResponse> {
        private final ArrayList<EpgPosition> positions;

        private EpgFetchTask() {
            this.positions = new ArrayList<>();
        }

        /**
         * Copies every queued range and clears the table in one locked step, so ranges added
         * meanwhile go into the emptied table for the next fetch instead of being lost.
         */
        public ApiResponse fetchPositions(Void... voidArr) {
            synchronized (pendingPositions) {
                Enumeration<EpgPosition> elements = pendingPositions.elements();
                while (elements.hasMoreElements()) {
                    this.positions.add(elements.nextElement());
                }
                pendingPositions.clear();
            }
            return ApiClient.getEpg(this.positions, 0);
        }

        public void handleResult(ApiResponse apiResponse) {
            if (apiResponse == null) {
                return;
            }
            // On success the view is redrawn with the new data, and if ranges arrived during the
            // request another fetch starts at once.
            if (apiResponse.getErrorType() == 0) {
                epgView.invalidate();
                fetchTask = null;
                if (!pendingPositions.isEmpty()) {
                    onResult(0, null);
                    return;
                }
                return;
            }
            // With profile selection pending or no logged-in session the method returns here, so
            // no error dialog is shown and the ranges are not queued again.
            if (ProfileState.shouldShowProfiles() || !Session.isLoggedIn()) {
                return;
            }
            // Put the failed positions back so they are requested again
            fetchTask = null;
            // An EpgPosition may cover several channels, so it is put back under each of its ids;
            // if a channel got a newer range meanwhile, that entry is widened with modifyToMax
            // instead.
            synchronized (pendingPositions) {
                for (EpgPosition epgPosition : this.positions) {
                    for (Integer num : epgPosition.getChannelIds()) {
                        if (pendingPositions.containsKey(num)) {
                            pendingPositions.get(num).modifyToMax(epgPosition.getStart(), epgPosition.getEnd());
                        } else {
                            pendingPositions.put(num, epgPosition);
                        }
                    }
                }
            }
            // The dialog is shown only while the fragment is attached and its BaseActivity is
            // resumed; the catch logs an IllegalStateException from the fragment manager instead
            // of crashing.
            if (getActivity() == null || !(getActivity() instanceof BaseActivity) || !((BaseActivity) getActivity()).isResumed() || !isAdded()) {
                return;
            }
            try {
                MessageDialog.showApiErrorForFragment(getParentFragmentManager(), EpgFragment.this, apiResponse);
            } catch (IllegalStateException e10) {
                FileLogger.logException(e10);
            }
        }

        @Override
        public ApiResponse doInBackground(Void... objArr) {
            return fetchPositions(objArr);
        }

        @Override
        public void onPostExecute(ApiResponse apiResponse) {
            handleResult(apiResponse);
        }
    }

    public EpgFragment() {
        this.favoritesReceiver = new FavoritesReceiver();
        this.pendingPositions = new Hashtable<>();
        // Redraws on every tick. Example: scrollTo(120) gives 50 ms ticks at 120, 70 and 20
        // (offset then -30), after which it reposts once a second while the activity is resumed
        // and stops otherwise until onResume or scrollTo posts it again.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                epgView.invalidate();
                if (scrollOffset > 0) {
                    scrollOffset -= 50;
                    handler.postDelayed(this, 50L);
                } else if (getActivity() != null && ((BaseActivity) getActivity()).isResumed()) {
                    handler.postDelayed(this, 1000L);
                }
            }
        };
        this.scrollRunnable = runnable;
    }

    /**
     * Maps a saved group name back to the index onCategorySelected expects; null, the all-channels
     * label and unknown names give -4. A language maps past the genres, e.g. with 10 genres the
     * language at index 2 gives 12.
     */
    private int categoryIndexFromName(String str) {
        if (str != null && !str.equals(getString(ResourceIds2.epg_all_channels))) {
            if (str.equals(getString(ResourceIds2.epg_favorite_channels))) {
                return -2;
            }
            if (str.equals("HD")) {
                return -1;
            }
            if (str.equals("4K")) {
                return -6;
            }
            if (str.equals(getString(ResourceIds2.epg_playable_channels))) {
                return -3;
            }
            int indexOfGenre = TvChannelCache.indexOfGenre(str);
            if (indexOfGenre != -1) {
                return indexOfGenre;
            }
            int indexOfLanguage = TvChannelCache.indexOfLanguage(str);
            if (indexOfLanguage != -1) {
                return TvChannelCache.getGenreCount() + indexOfLanguage;
            }
        }
        return -4;
    }

    /**
     * Start of the last day the date picker may offer, getRecordingEndDays() days after today.
     */
    private long getMaxDayMillis() {
        return CalendarUtils.startOfDayOffset(SessionState.getRecordingEndDays());
    }

    /**
     * Start of the first day the date picker may offer, getRecordingStartDays() days before today.
     */
    private long getMinDayMillis() {
        return CalendarUtils.startOfDayOffset(-SessionState.getRecordingStartDays());
    }

    /**
     * Routes an action-view click through the menu, so the custom view triggers the same action as
     * selecting the item.
     */
    private static void performMenuAction(Menu menu, MenuItem menuItem, View view) {
        menu.performIdentifierAction(menuItem.getItemId(), 0);
    }

    public static EpgFragment newInstance() {
        return new EpgFragment();
    }

    /**
     * Action views need their own listener, because a click on them goes to the view and not to
     * the menu item.
     */
    private void bindMenuClick(final Menu menu, final MenuItem menuItem) {
        menuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EpgFragment.performMenuAction(menu, menuItem, view);
            }
        });
    }

    /**
     * The direction -1, 0 or 1 is passed on to the date picker opened by onMenuItemLongClick.
     */
    private void bindMenuLongClick(final MenuItem menuItem, final int i10) {
        menuItem.getActionView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return EpgFragment.this.onMenuItemLongClick(menuItem, i10, view);
            }
        });
    }

    /**
     * Needs todayItem, previousDayItem and nextDayItem, which configureToolbar looks up first.
     */
    private void setupMenu(Menu menu) {
        this.todayItem.setActionView(LayoutIds.menu_epg_today);
        this.previousDayItem.setActionView(LayoutIds.menu_epg_previous_day);
        this.nextDayItem.setActionView(LayoutIds.menu_epg_next_day);
        bindMenuClick(menu, this.previousDayItem);
        bindMenuClick(menu, this.todayItem);
        bindMenuClick(menu, this.nextDayItem);
        bindMenuLongClick(this.previousDayItem, -1);
        bindMenuLongClick(this.todayItem, 0);
        bindMenuLongClick(this.nextDayItem, 1);
        TextView textView = (TextView) this.todayItem.getActionView().findViewById(ResourceIds.todayDayNumber);
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // The Today icon shows the current day of the month ("d" pattern).
        textView.setText(DateFormatter.formatDate(requireContext(), "d", calendar.getTimeInMillis()));
        updateDayMenu();
    }

    /**
     * Enables or greys out the arrows for dayOffset: e.g. with 7 recording start days, Previous
     * turns inactive at -7. Also refreshes the header and logs the day when it differs from
     * lastReportedDay.
     */
    private void updateDayMenu() {
        long dayOffsetMillis = CalendarUtils.dayOffsetMillis(this.dayOffset);
        ViewUtils.setMenuItemActive(this.previousDayItem, this.dayOffset > -SessionState.getRecordingStartDays());
        ViewUtils.setMenuItemActive(this.nextDayItem, this.dayOffset < SessionState.getRecordingEndDays());
        // true ^ isTablet is simply the negation of isTablet.
        ToolbarTinter.tintToolbar(requireActivity(), getToolbar(), true ^ DeviceUtil.isTablet(requireContext()));
        this.previousDayItem.setEnabled(this.dayOffset > -SessionState.getRecordingStartDays());
        this.nextDayItem.setEnabled(this.dayOffset < SessionState.getRecordingEndDays());
        // The header text needs a context, and requireContext throws once the fragment is
        // detached.
        if (isAdded()) {
            setHeaderText(Formats.formatDayLabel(requireContext(), dayOffsetMillis, true, false), Formats.formatLongDate(requireContext(), dayOffsetMillis));
        }
        if (this.lastReportedDay != this.dayOffset) {
            this.lastReportedDay = this.dayOffset;
            App.logEventWithValue(ResourceIds2.event_epg_day_changed, ResourceIds2.event_key_day_offset, this.dayOffset);
        }
    }

    @Override
    public boolean handleMenuItem(MenuItem menuItem) {
        if (menuItem != null) {
            // Adds the day difference between now and the view's current time to dayOffset, then
            // jumps the view to the current time.
            if (menuItem.getItemId() == ResourceIds.menuToday) {
                Calendar calendar = Calendar.getInstance();
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTimeInMillis(this.epgView.getCurrentTimestamp());
                int daysBetween = (int) CalendarUtils.daysBetween(calendar, calendar2);
                // Temporarily mark the new day as reported so updateDayMenu does not log it
                int i10 = this.lastReportedDay;
                this.dayOffset += daysBetween;
                this.lastReportedDay = this.dayOffset;
                updateDayMenu();
                this.lastReportedDay = i10;
                this.epgView.jumpToNow();
                ToastHelper.getInstance().showToast(StringUtils.capitalize(this.todayItem.getTitle().toString()), Toast.LENGTH_SHORT);
                return true;
            }
            if (menuItem.getItemId() == ResourceIds.menuPreviousDay) {
                // At the edge of the window the press does nothing but is still consumed by
                // returning true.
                if (this.dayOffset > -SessionState.getRecordingStartDays()) {
                    this.previousDayItem.setEnabled(true);
                    int i11 = this.lastReportedDay;
                    this.dayOffset -= 1;
                    this.lastReportedDay = this.dayOffset;
                    updateDayMenu();
                    this.lastReportedDay = i11;
                    // The view moves only after dayOffset and the header are updated, so both
                    // describe the same day.
                    this.epgView.goToPreviousDay();
                    ToastHelper.getInstance().showToast(Formats.formatDayLabel(requireContext(), CalendarUtils.dayOffsetMillis(this.dayOffset), true, false).toString(), Toast.LENGTH_SHORT);
                }
                return true;
            }
            if (menuItem.getItemId() == ResourceIds.menuNextDay) {
                if (this.dayOffset < SessionState.getRecordingEndDays()) {
                    this.nextDayItem.setEnabled(true);
                    int i13 = this.lastReportedDay;
                    this.dayOffset += 1;
                    this.lastReportedDay = this.dayOffset;
                    updateDayMenu();
                    this.lastReportedDay = i13;
                    this.epgView.goToNextDay();
                    ToastHelper.getInstance().showToast(Formats.formatDayLabel(requireContext(), CalendarUtils.dayOffsetMillis(this.dayOffset), true, false).toString(), Toast.LENGTH_SHORT);
                }
                return true;
            }
        }
        return super.handleMenuItem(menuItem);
    }

    /**
     * A disabled item opens no picker; the picker is bounded by the min and max days and starts at
     * the view's time. The long press is consumed either way.
     */
    private boolean onMenuItemLongClick(MenuItem menuItem, int i10, View view) {
        if (menuItem.isEnabled()) {
            DatePickerDialog.show(this, i10, getMinDayMillis(), this.epgView.getCurrentTimestamp(), getMaxDayMillis());
        }
        return true;
    }

    @Override
    public void onCategorySelected(int i10, Category category, HashSet<Integer> hashSet) {
        String name;
        this.selectedGroup = i10;
        this.channelIds.clear();
        if (TvChannelCache.isCacheExpired()) {
            ((BaseActivity) requireActivity()).onResult(1, null);
            name = null;
        } else {
            if (hashSet != null) {
                this.channelIds.addAll(hashSet);
            }
            int i11 = this.selectedGroup;
            if (i11 == -8) {
                name = getString(ResourceIds2.epg_pvr_channels);
                if (hashSet == null) {
                    this.channelIds.addAll(TvChannelCache.getPvrChannelIds());
                }
            } else if (i11 == -7) {
                name = getString(ResourceIds2.epg_pltv_channels);
                if (hashSet == null) {
                    this.channelIds.addAll(TvChannelCache.getPlTvChannelIds());
                }
            } else if (i11 == -6) {
                if (hashSet == null) {
                    this.channelIds.addAll(TvChannelCache.getFourKChannelIds());
                }
                name = "4K";
            } else if (i11 == -5 || i11 == -4) {
                name = getString(ResourceIds2.epg_all_channels);
                if (hashSet == null) {
                    this.channelIds.addAll(TvChannelCache.getAllChannelIds());
                }
            } else if (i11 == -3) {
                name = getString(ResourceIds2.epg_playable_channels);
                if (hashSet == null) {
                    this.channelIds.addAll(TvChannelCache.getPlayableIds());
                }
            } else if (i11 == -2) {
                name = getString(ResourceIds2.epg_favorite_channels);
                if (hashSet == null) {
                    this.channelIds.addAll(TvChannelCache.getFavoriteIds());
                }
            } else if (i11 == -1) {
                if (hashSet == null) {
                    this.channelIds.addAll(TvChannelCache.getHdChannelIds());
                }
                name = "HD";
            } else if (i11 < TvChannelCache.getGenreCount()) {
                name = TvChannelCache.getGenre(this.selectedGroup).getName();
                if (hashSet == null) {
                    this.channelIds.addAll(TvChannelCache.getChannelIdsForCategory("EXTRA_CATEGORY_GENRES", TvChannelCache.getGenre(this.selectedGroup).getId()));
                }
            } else {
                Category language = TvChannelCache.getLanguage(this.selectedGroup - TvChannelCache.getGenreCount());
                name = language.getName();
                if (hashSet == null) {
                    this.channelIds.addAll(TvChannelCache.getChannelIdsForCategory("EXTRA_CATEGORY_LANGUAGES", language.getId()));
                }
            }
        }
        // Runs whether or not the cache had expired, so the header and the view always follow the
        // new selection.
        updateDayMenu();
        this.epgView.setChannels(this.channelIds);
        // Persisted so categoryIndexFromName can restore the group the next time the view is
        // created.
        PlayerSettings.setSelectedTimelineGroup(name);
    }

    @Override
    public void configureToolbar(Toolbar toolbar) {
        super.configureToolbar(toolbar);
        Menu menu = toolbar.getMenu();
        // Clearing first keeps repeated calls from adding the menu items twice.
        menu.clear();
        toolbar.inflateMenu(MenuResources.menu_epg);
        MenuItem findItem = menu.findItem(ResourceIds.menuToday);
        this.todayItem = findItem;
        findItem.setTitle(StringUtils.capitalize(findItem.getTitle().toString()));
        this.previousDayItem = menu.findItem(ResourceIds.menuPreviousDay);
        this.nextDayItem = menu.findItem(ResourceIds.menuNextDay);
    }

    @Override
    public boolean isNavigationHidden() {
        return true;
    }

    @Override
    public void configureMenu(Menu menu) {
        super.configureMenu(menu);
        setupMenu(menu);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered for RestrictedEvent here and unregistered in onDestroy, so events arrive
        // across view recreation.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (this.epgView == null) {
            this.epgView = new TimelineView(getContext(), null, 0, this);
        } else {
            // If the reused view is still held by its old parent in an exit transition, ending it
            // detaches the view so it can be attached to the new container.
            ViewGroup viewGroup2 = (ViewGroup) this.epgView.getParent();
            if (viewGroup2 != null) {
                viewGroup2.endViewTransition(this.epgView);
            }
        }
        return this.epgView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(this.favoritesReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        App.trackScreen(getString(ResourceIds2.screen_tv_guide));
        // Removing any pending run first keeps two copies of the redraw loop from running.
        this.handler.removeCallbacks(this.scrollRunnable);
        this.handler.postDelayed(this.scrollRunnable, 0L);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("current_day_tag", this.dayOffset);
        bundle.putInt("tv.perception.android.EXTRA_SELECTED_GROUP", this.selectedGroup);
    }

    @Override
    public void onOptionSelected(Object obj, int i10) {
        if (obj instanceof DateItem) {
            DateItem dateItem = (DateItem) obj;
            setTime(dateItem.getType(), dateItem.getDate());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (bundle != null) {
            // Only the day is restored here; the channel list survives in the fragment itself.
            this.dayOffset = bundle.getInt("current_day_tag");
        }
        if (this.channelIds.isEmpty()) {
            onCategorySelected(categoryIndexFromName(PlayerSettings.getSelectedTimelineGroup()), null, null);
        }
        // Unregistering first prevents a second registration when the view is recreated.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(this.favoritesReceiver);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_channel_favorites");
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(this.favoritesReceiver, intentFilter);
    }

    /**
     * Called with channel ids and a time range; a channel already queued has its range widened
     * with modifyToMax rather than queued twice. A fetch starts only when none is in progress;
     * otherwise it picks up the rest after finishing.
     */
    public void addPositions(Iterable<Integer> iterable, long j10, long j11) {
        synchronized (this.pendingPositions) {
            for (Integer num : iterable) {
                if (this.pendingPositions.containsKey(num)) {
                    this.pendingPositions.get(num).modifyToMax(j10, j11);
                } else {
                    this.pendingPositions.put(num, new EpgPosition(num.intValue(), j10, j11));
                }
            }
        }
        if (this.fetchTask == null && !this.pendingPositions.isEmpty()) {
            onResult(0, null);
        }
    }

    /**
     * Restarts the redraw loop at once with a new fast-redraw amount.
     */
    public void scrollTo(int i10) {
        this.scrollOffset = i10;
        this.handler.removeCallbacks(this.scrollRunnable);
        this.handler.postDelayed(this.scrollRunnable, 0L);
    }

    public int getGroup() {
        return this.selectedGroup;
    }

    public void openChannel(int i10) {
        if (isAdded()) {
            EpgViewerFragment.Companion.openForChannel(getParentFragmentManager(), ResourceIds.fragmentContainer, i10, this.dayOffset, null, null);
        }
    }

    /**
     * Type 0 jumps to the exact time; any other type keeps the view's hour, minute and second on
     * the picked day. Example: view at 20:15:30, picked day at midnight, jumps to 20:15:30 on that
     * day.
     */
    public void setTime(int i10, long j10) {
        if (i10 == 0) {
            this.epgView.jumpToTime(j10);
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(this.epgView.getCurrentTimestamp());
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(j10);
        calendar2.set(11, calendar.get(11));
        calendar2.set(12, calendar.get(12));
        calendar2.set(13, calendar.get(13));
        this.epgView.jumpToTime(calendar2.getTimeInMillis());
    }

    @Override
    public void onResult(int i10, Bundle bundle) {
        if (i10 == 0) {
            ApiAsyncTask apiAsyncTask = this.fetchTask;
            if (apiAsyncTask != null && apiAsyncTask.isActive()) {
                this.fetchTask.cancel();
            }
            EpgFetchTask epgFetchTask = new EpgFetchTask();
            this.fetchTask = epgFetchTask;
            epgFetchTask.execute(getLifecycleScope(), new Void[0]);
            return;
        }
        if (this.channelIds.isEmpty()) {
            onCategorySelected(this.selectedGroup, null, null);
        }
    }

    public void openProgram(int i10, long j10) {
        if (isAdded()) {
            EpgViewerFragment.Companion.openForEpg(getParentFragmentManager(), ResourceIds.fragmentContainer, EpgCache.getEpg(i10, j10), null, null);
        }
    }

    /**
     * Syncs dayOffset with a timestamp and refreshes the menu only when the day actually changes.
     */
    public void setDate(long j10) {
        int daysFromToday = CalendarUtils.daysFromToday(j10);
        if (daysFromToday != this.dayOffset) {
            this.dayOffset = daysFromToday;
            updateDayMenu();
        }
    }

    public void openGroupSelector() {
        CategoryPickerDialog.show(getParentFragmentManager(), this, ChannelAdapter.ListMode.SELECT_TV_GROUP);
    }

    @Subscribe
    public void onRestrictedEvent(RestrictedEvent restrictedEvent) {
        if (restrictedEvent != null) {
            TimelineView timelineView = this.epgView;
            // The view is null until onCreateView, so an event can arrive before there is anything
            // to redraw.
            if (timelineView != null) {
                timelineView.invalidate();
            }
        }
    }
}
