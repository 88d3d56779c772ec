/*
 * Shows the home screen as a vertical list of category shelves, fetched by a CategoryPresenter
 * that lives from onCreate to onDestroy. The presenter answers through the CategoryView callbacks,
 * which add, refresh, append to or remove CategoryListAdapter rows. Each loaded category arms
 * refresh timers on two handlers: one uses its refresh interval, the other its next-refresh
 * timestamp. Timers that come due while the fragment is paused are queued in pendingCategories,
 * and onResume replays them. Rows are saved to the app state cache on pause and on save-state, and
 * onViewCreated restores them instead of refetching. EventBus events, received between onStart and
 * onStop, reload a single shelf or the whole screen.
 */
package app.home;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import app.adapters.LoadMoreListener;
import app.ui.cards.ContentPresenters;
import app.content.HomeSection;
import app.content.ShelfType;
import app.ids.BaseFragment;
import app.resources.LayoutIds;
import app.ids.MainActivity;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;
import app.restriction.RestrictableScreen;
import app.base.MessageDialog;
import epg.EpgFragment;
import app.events.RestrictedEvent;
import app.listeners.AdapterItem;
import app.mycontent.MyContentFragment;
import app.mycontent.ReminderManager;
import app.navigation.Selectable;
import home.CategoryContract;
import home.CategoryPresenter;
import home.CategoryView;
import app.relay.RelayDescriptor;
import app.promotions.CategoryListAdapter;
import app.state.ProfileState;
import timeline.HomeToolbarController;
import timeline.HomeToolbarListener;
import app.util.ColumnLayoutHelper;
import app.util.DisplayUtils;
import app.util.FileLogger;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.perception.android.App;
import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.net.ApiException;
import tv.perception.android.restrictions.RestrictedService;
import tv.perception.android.views.bottomNavigation.NavigationController;

public class HomeFragment extends BaseFragment implements CategoryView, LoadMoreListener, Selectable, CategoryListAdapter.OnSeeAllClickedListener { // NOPMD

  /**
   * Also serves as the key for the saved category bundle in App.getStateCache().
   */
  public static final String TAG = HomeFragment.class.getName();
  /**
   * Created in onCreate and set to null in onDestroy. Every presenter-driven path checks for null,
   * so it does nothing after destroy.
   */
  private CategoryContract presenter;
  private SwipeRefreshLayout swipeRefreshLayout;
  private RecyclerView recyclerView;
  private LinearLayoutManager layoutManager;
  private CategoryListAdapter adapter;
  /**
   * Mirrors the last onLoading value. saveCategories skips saving while it is true, so a
   * half-loaded list is never cached.
   */
  private boolean loading;
  private HomeToolbarController toolbarController;
  /**
   * Refresh runnables are posted with the category id as their token, so one category's timer can
   * be cancelled without touching the others.
   */
  private Handler refreshHandler;
  private Handler timestampHandler;
  /**
   * Categories whose refresh came due while paused. Set to null in onDestroy.
   */
  private List pendingCategories;
  /**
   * True while a delayed showRefreshing is posted, which stops a second post for the same load.
   */
  private boolean refreshScheduled = false;
  private final Handler delayHandler = new Handler(Looper.getMainLooper());
  /**
   * Ids that currently have a runnable posted on refreshHandler. timestampCategoryIds plays the
   * same role for timestampHandler.
   */
  private final java.util.List intervalCategoryIds = new java.util.ArrayList();
  private final java.util.List timestampCategoryIds = new java.util.ArrayList();

  private final SwipeRefreshLayout.OnRefreshListener refreshListener = this::onRefresh;

  /**
   * Clears home screen categories
   */
  private void clearHomeScreen() {
    FileLogger.logInfo("[HOME] clearHomeScreen()");
    // Every timer on both handlers is cancelled before the rows go, so no stale runnable reloads a
    // category that is about to be fetched again.
    refreshHandler.removeCallbacksAndMessages(null);
    timestampHandler.removeCallbacksAndMessages(null);
    intervalCategoryIds.clear();
    timestampCategoryIds.clear();
    if (adapter != null) {
      adapter.clearItems();
    }
  }

  private Runnable createRefreshRunnable(ApiContentCategory category) {
    // Each call builds a new runnable. Cancelling relies on the category id token, not on the
    // runnable instance.
    return () -> refreshCategory(category);
  }

  /**
   * Refreshes the given category, or queues it while the fragment is paused
   *
   * @param category category to refresh
   */
  private void refreshCategory(ApiContentCategory category) {
    // Does nothing once the presenter is gone, because the fragment has been destroyed.
    if (presenter != null) {
      if (!isPaused()) {
        FileLogger.logInfo("[HOME][REFRESH] refresh category");
        // Any due category refresh also rebinds the last-watched row, if present, through
        // notifyItemChanged.
        int index = adapter.indexOfCategoryType(HomeSection.LAST_WATCHED);
        if (index >= 0) {
          refreshAdapter(index);
        }
        // REFRESH makes showCategoryContent hand the response to adapter.refreshCategory, provided
        // the row exists and has content, rather than appending through updateCategory.
        category.setRequestAction(CategoryPresenter.RequestAction.REFRESH);
        category.setIgnoreError(true);
        presenter.loadCategory(category);
        pendingCategories.remove(category);
      } else {
        FileLogger.logInfo("[HOME][REFRESH] adding to pending categories");
        // The same category can be added more than once here. onResume collapses duplicates
        // through a LinkedHashSet.
        pendingCategories.add(category);
      }
    }
  }

  /**
   * Refresh all categories
   */
  private void onRefresh() {
    FileLogger.logInfo("[HOME][REFRESH] onRefreshListener()");
    App.logActionEvent(ResourceIds2.refresh_action);
    // A pull-to-refresh takes the same full reload path as onResult.
    onResult(0, null);
  }

  private void showRefreshing() {
    // Cleared because the delayed post has now run, so a later load may schedule the spinner
    // again.
    refreshScheduled = false;
    if (swipeRefreshLayout != null) {
      swipeRefreshLayout.setRefreshing(true);
    }
  }

  /**
   * Creates a new instance of HomeFragment
   *
   * @return instance of HomeFragment
   */
  public static HomeFragment newInstance() {
    HomeFragment fragment = new HomeFragment();
    return fragment;
  }

  private void refreshAdapter(int position) {
    FileLogger.logInfo("[HOME][LIFECYCLE] refreshAdapter()");
    if (adapter != null) {
      adapter.notifyItemChanged(position);
    }
  }

  /**
   * Save all categories for further restore
   */
  private void saveCategories() {
    // With no rows nothing is written, so an earlier cache entry stays.
    if (!loading && adapter != null) {
      // The list is new, but its elements are the same category objects the adapter holds. The
      // loop therefore gives each shared category a fresh response list.
      java.util.List<ApiContentCategory> copy = new java.util.ArrayList(adapter.getItems());
      if (!copy.isEmpty()) {
        Bundle bundle = new Bundle();
        int i = 0;
        for (ApiContentCategory category : (java.util.List<ApiContentCategory>) adapter.getItems()) {
          java.util.List data = category.getResponseData();
          if (data != null && !data.isEmpty()) {
            copy.get(i).setResponseData(new java.util.ArrayList(data));
          }
          i++;
        }
        // The bundle goes to the app state cache, not to the system outState, under the key that
        // onViewCreated reads back.
        bundle.putSerializable("adapter_data_categories_content_tag", (java.util.ArrayList<ApiContentCategory>) copy);
        App.getStateCache().put(TAG, bundle);
      }
    }
  }

  private void setLoadingIndicator(boolean isLoading) {
    if (swipeRefreshLayout != null) {
      // The spinner appears only if loading lasts 300 ms. For example, a load that finishes at 200
      // ms reaches the else branch, which cancels the post, so the spinner never shows.
      if (isLoading && !swipeRefreshLayout.isRefreshing() && !refreshScheduled) {
        refreshScheduled = true;
        delayHandler.postDelayed(this::showRefreshing, 300);
      } else if (!isLoading) {
        refreshScheduled = false;
        // delayHandler holds only this spinner post, so clearing all of its callbacks cancels just
        // that.
        delayHandler.removeCallbacksAndMessages(null);
        swipeRefreshLayout.setRefreshing(false);
      }
    }
  }

  @Override
  public boolean needsHeightCheck() {
    return true;
  }

  /**
   * Schedule period refresh of category data. There are 2 schedule types that can happen ate the same time
   * using a period value if refresh interval is available
   * using only the time when the category should be refreshed next time
   *
   * @param category category for periodic refresh
   */
  private void scheduleRefresh(ApiContentCategory category) {
    // Each posted runnable fires once. Another is posted only when this method runs again, from
    // onCategoryLoaded or onResume.
    Integer categoryId = category.getCategoryId();
    long refreshAt = category.getRefreshAtTimestamp();
    long refreshInterval = category.getRefreshInterval();
    // The interval is used directly as the postDelayed delay, in milliseconds.
    if (refreshInterval > 0) {
      // An id that is already tracked has its earlier runnable cancelled first, so each category
      // keeps one pending interval timer. An id that is new is recorded instead.
      if (intervalCategoryIds.contains(categoryId) || !intervalCategoryIds.add(categoryId)) {
        refreshHandler.removeCallbacksAndMessages(categoryId);
      }
      androidx.core.os.HandlerCompat.postDelayed(refreshHandler, createRefreshRunnable(category), categoryId, refreshInterval);
    }
    // Zero or past timestamps are skipped. For example, refreshAt 5000 ms ahead of now posts a
    // runnable that fires in about 5000 ms.
    if (refreshAt > 0 && refreshAt > System.currentTimeMillis()) {
      if (timestampCategoryIds.contains(categoryId) || !timestampCategoryIds.add(categoryId)) {
        timestampHandler.removeCallbacksAndMessages(categoryId);
      }
      androidx.core.os.HandlerCompat.postDelayed(timestampHandler, createRefreshRunnable(category), categoryId, refreshAt - System.currentTimeMillis());
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    FileLogger.logInfo("[HOME][LIFECYCLE] onCreateView()");
    return inflater.inflate(LayoutIds.fragment_home, container, false);
  }

  @Override
  public void onDestroy() {
    FileLogger.logInfo("[HOME][LIFECYCLE] onDestroy()");
    if (presenter != null) {
      // After this the presenter is null, so refreshCategory, onResult, onResume and the event
      // handlers no longer start loads.
      presenter.onDestroy();
      presenter = null;
    }
    if (toolbarController != null) {
      toolbarController.destroy();
    }
    refreshHandler.removeCallbacksAndMessages(null);
    refreshHandler = null;
    timestampHandler.removeCallbacksAndMessages(null);
    timestampHandler = null;
    pendingCategories = null;
    super.onDestroy();
  }

  @Override
  public void onCategoryLoaded(ApiContentCategory category) {
    FileLogger.logInfo("[HOME][REFRESH] onHomeCategoryRefresh() name=" + category.getName());
    // Each loaded category re-arms its timers from the values it now carries.
    scheduleRefresh(category);
  }

  @Override
  public boolean isNavigationHidden() {
    return true;
  }

  @Override
  public void configureToolbar(Toolbar toolbar) {
    toolbarController.bindToolbar(toolbar);
  }

  @Override
  public boolean handleMenuItem(MenuItem item) {
    return toolbarController.onMenuItemSelected(item) || super.handleMenuItem(item);
  }

  @Override
  public void onLoadMoreContent(Object id, int offset, int total) {
    FileLogger.logInfo("[HOME][REFRESH] onLoadMoreContent()");
    if (presenter != null) {
      // Requests the next page of up to 10 items. For example, offset 20 asks for 20 to 30. The id
      // must be an Integer category id, and ADD makes the response append through updateCategory.
      presenter.loadContent((Integer)id, offset, offset + 10, total, CategoryPresenter.RequestAction.ADD);
    }
  }

  @Override
  public boolean isSelectable() {
    boolean handled = false;
    // Reselecting the tab is consumed when the first visible row is past position 0, or the view
    // for position 0 exists and its top is not 0. In that case the list scrolls to the start and
    // the app bar expands. Otherwise the navigation handles it.
    View startView = layoutManager.findViewByPosition(0);
    if (layoutManager.findFirstVisibleItemPosition() > 0 || (startView != null && startView.getTop() != 0)) {
      recyclerView.scrollToPosition(0);
      // Assumes the host activity is MainActivity.
      AppBarLayout layout = ((MainActivity)getHostActivity()).getAppBarLayout();
      if (layout != null) {
        layout.setExpanded(true, true);
      }
      handled = true;
    }
    return handled;
  }

  @Override
  public void onPause() {
    super.onPause();
    FileLogger.logInfo("[HOME][LIFECYCLE] onPause()");
    // Saves before cancelling. The tracked ids are cleared so that onResume's scheduleRefresh
    // posts fresh timers rather than cancelling ones that no longer exist.
    saveCategories();
    refreshHandler.removeCallbacksAndMessages(null);
    timestampHandler.removeCallbacksAndMessages(null);
    intervalCategoryIds.clear();
    timestampCategoryIds.clear();
  }

  @Override
  public void onResume() {
    super.onResume();
    FileLogger.logInfo("[HOME][LIFECYCLE] onResume()");
    // Ensure correct UI on resume
    App.trackScreen(getString(ResourceIds2.home_screen_title));
    clearBackNavigation();
    expandHeader();
    // Refetches everything when profiles should be shown or there are no rows.
    if (ProfileState.shouldShowProfiles() || adapter.getItemCount() == 0) {
      onResult(0, null);
    }
    if (presenter != null) {
      boolean lastWatchedRefreshed = false;
      // The snapshot removes duplicates and lets the loop remove entries from pendingCategories
      // while it iterates.
      java.util.Set<ApiContentCategory> pending = new java.util.LinkedHashSet<ApiContentCategory>(pendingCategories);
      for (ApiContentCategory c : pending) {
        FileLogger.logInfo("[HOME][REFRESH] refreshing pending category");
        // Remembers that last watched was reloaded from the queue, so the loop below does not load
        // it a second time.
        if (c.getType() == HomeSection.LAST_WATCHED) {
          lastWatchedRefreshed = true;
        }
        presenter.loadCategory(c);
        pendingCategories.remove(c);
      }
      List<ApiContentCategory> categories = adapter.getItems();
      // The last-watched shelf is reloaded on each resume unless the queue already did so. All
      // other rows, and last watched in that case, only re-arm the timers that onPause cancelled.
      for (ApiContentCategory category : categories) {
        if (!lastWatchedRefreshed && category.getType() == HomeSection.LAST_WATCHED) {
          presenter.loadCategory(category);
          pendingCategories.remove(category);
        } else {
          scheduleRefresh(category);
        }
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    FileLogger.logInfo("[HOME][LIFECYCLE] onSaveInstanceState()");
    super.onSaveInstanceState(outState);
    saveCategories();
  }

  @Override
  public void onStart() {
    super.onStart();
    FileLogger.logInfo("[HOME][LIFECYCLE] onStart()");
    // Registering here delivers any sticky RelayDescriptor right away. onStop unregisters.
    EventBus.getDefault().register(this);
    setHeaderText(null, null);
  }

  @Override
  public void onStop() {
    super.onStop();
    FileLogger.logInfo("[HOME][LIFECYCLE] onStop()");
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onEmptyCategory(ApiContentCategory category) {
    FileLogger.logInfo("[HOME][REFRESH] onRemoveHomeCategory() name=" + category.getName());
    if (adapter != null) {
      // Removes the row by category id. Nothing happens if there is no adapter.
      adapter.removeCategory(category.getCategoryId());
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Read before the views are set up. A non-null bundle lets the rows come back without a
    // network fetch.
    Bundle bundle = (Bundle)App.getStateCache().get(TAG);
    FileLogger.logInfo("[HOME][LIFECYCLE] onViewCreated()" + bundle);
    swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(ResourceIds.swipe_refresh_layout);
    ViewUtils.setupRefreshLayout(swipeRefreshLayout);
    swipeRefreshLayout.setOnRefreshListener(refreshListener);
    // A new, empty adapter is made for each view, and it is filled either from the cache or by
    // presenter.refresh below.
    adapter = new CategoryListAdapter(this, new java.util.ArrayList(), ContentPresenters.ScreenType.HOME, this, this);
    recyclerView = (RecyclerView)view.findViewById(ResourceIds.recycler_view);
    layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setNestedScrollingEnabled(true);
    recyclerView.setItemViewCacheSize(4);
    recyclerView.setAdapter(adapter);
    // On the restore path presenter.refresh is not called. onResume then reloads last watched and
    // re-arms timers for the restored rows.
    if (presenter != null) {
      if (bundle != null && bundle.getSerializable("adapter_data_categories_content_tag") != null) {
        java.util.ArrayList<ApiContentCategory> categories = (java.util.ArrayList<ApiContentCategory>)bundle.getSerializable("adapter_data_categories_content_tag");
        if (categories != null && !categories.isEmpty()) {
          for (ApiContentCategory category : categories) {
            adapter.addCategory(category);
            // The row took the saved list; the saved category gets a list of its own, as
            // saveCategories gives it, so clearing the rows leaves the saved shelves whole.
            if (category.getResponseData() != null) {
              category.setResponseData(new java.util.ArrayList(category.getResponseData()));
            }
          }
        } else {
          // An empty saved list falls back to a full fetch, the same as having no bundle.
          clearHomeScreen();
          presenter.refresh();
          pendingCategories.clear();
        }
      } else {
        clearHomeScreen();
        presenter.refresh();
        pendingCategories.clear();
      }
    }
  }

  @Override
  public void showError(ApiException exception) {
    // Errors that arrive while the fragment is not shown on a live activity are dropped without a
    // dialog.
    final boolean isVisible = isAdded() && isVisible() && getActivity() != null && !getActivity().isFinishing();
    FileLogger.logInfo("[HOME][REFRESH] onError() isVisible=" + isVisible);
    if (!isVisible) {
      return;
    }
    int code = exception.getErrorCode();
    // Several codes end without a dialog: 36, -22, 37 or 29 when the argument reference is
    // profileGuid, and any code DisplayUtils.isRemoteKey accepts except 15.
    if (code == 36) {
      return;
    }
    if ((code == 37 || code == 29) && "profileGuid".equals(exception.getErrorDetails().getArgumentReference())) {
      return;
    }
    if (DisplayUtils.isRemoteKey(code) && code != 15) {
      return;
    }
    if (code == -22) {
      return;
    }
    MessageDialog.showApiException(exception, getParentFragmentManager());
  }

  @Override
  public void onCompleted() {
    FileLogger.logInfo("[HOME][REFRESH] onCompleted()");
    // A finished load sequence clears the loading flag and stops the spinner.
    onLoading(false);
  }

  @Override
  public void onResult(int id, Bundle bundle) {
    // Every id and bundle leads to the same full reload. onRefresh and onResume call it with 0 and
    // null.
    FileLogger.logInfo("[HOME][REFRESH] onRetryConnection() id:" + id + " args:" + bundle);
    if (presenter != null) {
      // Timers and rows are cleared before the new fetch starts, and queued categories are dropped
      // because the fetch covers them.
      clearHomeScreen();
      presenter.refresh();
      pendingCategories.clear();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    FileLogger.logInfo("[HOME][LIFECYCLE] onConfigurationChanged()");
    // Wait for configuration changes and re-configure recycler states
    requireView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        requireView().removeOnLayoutChangeListener(this);
        Parcelable layoutState = layoutManager.onSaveInstanceState();
        recyclerView.setAdapter(adapter);
        layoutManager.onRestoreInstanceState(layoutState);
      }
    });
  }

  @Override
  public void onLoading(boolean isLoading) {
    FileLogger.logInfo("[HOME][REFRESH] onLoading() isLoading=" + isLoading);
    // Stored for saveCategories, then passed to the host callbacks and to the delayed spinner.
    loading = isLoading;
    if (getCallbacks() != null) {
      getCallbacks().onLoading(isLoading);
    }
    setLoadingIndicator(isLoading);
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onNotifyEvent(RelayDescriptor descriptor) {
    FileLogger.logInfo("[HOME][EVENT] onNotifyEvent()");
    if (descriptor != null) {
      // keep the sticky event only while MyContentFragment is shown and an unrelayed event comes from ReminderManager
      if (getParentFragmentManager().findFragmentByTag(MyContentFragment.companion.getTag()) == null || !descriptor.getFromClass().equals(ReminderManager.class.getName()) || descriptor.isRelayed()) {
        EventBus.getDefault().removeStickyEvent(RelayDescriptor.class);
      }
      HomeSection homeSection = null;
      // A type that is not a HomeSection name leaves homeSection null, and then nothing is
      // reloaded.
      try {
        homeSection = HomeSection.valueOf(descriptor.getType());
      } catch (IllegalArgumentException ignored) {
      }
      if (homeSection != null && presenter != null && adapter != null) {
        // LAST_WATCHED and RECENT_RECORDINGS look for their MIXED shelf. A CONTENT_CATEGORY event
        // from ReminderManager looks up the row whose category id equals
        // ReminderManager.instance.getPendingCount(), and skips the lookup when that is 0.
        int index = -1;
        if (homeSection == HomeSection.LAST_WATCHED) {
          index = adapter.indexOfCategory(HomeSection.LAST_WATCHED, ShelfType.MIXED);
        } else if (homeSection == HomeSection.RECENT_RECORDINGS) {
          index = adapter.indexOfCategory(HomeSection.RECENT_RECORDINGS, ShelfType.MIXED);
        } else if (homeSection == HomeSection.CONTENT_CATEGORY && descriptor.getFromClass().equals(ReminderManager.class.getName())) {
          if (ReminderManager.instance.getPendingCount() != 0) {
            index = adapter.indexOfCategoryId(ReminderManager.instance.getPendingCount());
          }
        }
        // A found row reloads only that shelf, as REFRESH. Otherwise the whole screen is
        // refetched. For example, a LAST_WATCHED event with no last-watched row reloads
        // everything.
        if (index >= 0) {
          ApiContentCategory category = (ApiContentCategory)adapter.getItems().get(index);
          if (category != null) {
            pendingCategories.remove(category);
            category.setRequestAction(CategoryPresenter.RequestAction.REFRESH);
            presenter.loadCategory(category);
          }
        } else {
          pendingCategories.clear();
          clearHomeScreen();
          presenter.refresh();
        }
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRestrictedEvent(RestrictedEvent restrictedEvent) {
    FileLogger.logInfo("[HOME][EVENT] onRestrictedEvent()");
    // Only restriction events from RestrictableScreen or RestrictedService rebind every row.
    if (restrictedEvent != null && (RestrictableScreen.class.getName().equals(restrictedEvent.getSourceClass()) || RestrictedService.class.getName().equals(restrictedEvent.getSourceClass()))) {
      if (adapter != null) {
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
      }
    }
  }

  @Override
  public void onSeeAllClicked(ApiContentCategory category, ColumnLayoutHelper.ColumnType columnType) {
    // The same pending-count comparison picks out the reminder shelf, which opens
    // MyContentFragment. Other shelves open EpgFragment with a new list of the shelf's current
    // items.
    if (category.getCategoryId() == ReminderManager.instance.getPendingCount()) {
      final MyContentFragment fragment = MyContentFragment.companion.newInstance();
      NavigationController.openFragmentWithOptions(requireActivity(), fragment, true);
    } else {
      List data = new ArrayList(category.getResponseData());
      EpgFragment.instance.open(getParentFragmentManager(), data, category.getCategoryId(), category.getType(),
        category.getTotalContents(), category.getName(), columnType, category.getContentsType());
    }
  }

  @Override
  public void showCategoryContent(ApiContentCategory category, CategoryPresenter.RequestAction action) {
    java.util.List<AdapterItem> content = category.getResponseData();
    String name = category.getName();
    if (adapter != null) {
      // A row that exists but comes back empty is removed. A row that is missing is added, even
      // when empty. An existing row is replaced on REFRESH and otherwise appended to, for example
      // a load-more ADD response.
      if (adapter.containsCategory(category) && (content == null || content.isEmpty())) {
        FileLogger.logInfo("[HOME][REFRESH] onHomeCategoryResponse() REMOVING EMPTY: name=" + name);
        adapter.removeCategory(category.getCategoryId());
      } else if (!adapter.containsCategory(category)) {
        FileLogger.logInfo("[HOME][REFRESH] onHomeCategoryResponse() ADDING: name=" + name);
        adapter.addCategory(category);
      } else if (action == CategoryPresenter.RequestAction.REFRESH) {
        FileLogger.logInfo("[HOME][REFRESH] onHomeCategoryResponse() REFRESHING: name=" + name);
        adapter.refreshCategory(category);
      } else {
        FileLogger.logInfo("[HOME][REFRESH] onHomeCategoryResponse() APPENDING: name=" + name);
        adapter.updateCategory(category);
      }
    } else {
      FileLogger.logInfo("[HOME][REFRESH] onHomeCategoryResponse() -> SKIPPING: name=" + name);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FileLogger.logInfo("[HOME][LIFECYCLE] onCreate()");
    imageVisible = true;
    // Built without a looper argument, so the handlers use the looper of the thread running
    // onCreate.
    refreshHandler = new Handler();
    timestampHandler = new Handler();
    pendingCategories = new ArrayList();
    // Created once per fragment instance, so it outlives view recreation. This is why
    // onViewCreated can restore rows from the cache instead of refetching.
    presenter = new CategoryPresenter(this);
    toolbarController = new HomeToolbarController();
    toolbarController.setAdapterListener(new HomeToolbarListener(this));
  }

  @Override
  public View getScrollableView() {
    // Null until onViewCreated has run.
    return recyclerView;
  }

}
