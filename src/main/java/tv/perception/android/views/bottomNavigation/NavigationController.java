/*
 * Builds and drives the main bottom bar from a string array of NavigationTab names.
 * refreshMenuItems filters the names by feature and login state, puts the first five available
 * tabs on the bar (overflowElements) and the rest in primaryElements, then recreates the bar's
 * item views so each MenuElement position equals its child index. Bar taps come back through
 * onNavigationChanged to selectItemAt, which maps a position to a tab and opens its fragment via
 * navigate and openFragmentWithOptions. Back-stack changes and onResume run the reverse path,
 * syncSelectedItemWithFragment, which marks the visible fragment's tab without opening anything.
 * Positions can be resolved only after refreshMenuItems has filled the maps.
 */
package tv.perception.android.views.bottomNavigation;

import app.account.AccountNeededDialog;
import app.account.ProfileSelectionFragment;
import app.channels.ChannelListFragment;
import app.content.Feature;
import app.content.NavigationTab;
import app.content.ScreenType;
import app.epg.EpgFragment;
import app.favorites.FavoritesTabsFragment;
import app.home.HomeFragment;
import app.ids.ArrayIds;
import app.ids.BaseFragment;
import app.ids.DrawableRes;
import app.ids.MainActivity;
import app.ids.ResourceIds;
import app.resources.StringIds;
import app.landing.LandingFragment;
import app.menu.MoreMenuFragment;
import app.mycontent.MyContentFragment;
import app.navigation.NavigationFragmentCallbacks;
import app.navigation.NavigationItemView;
import app.navigation.Selectable;
import app.packages.PackageListFragment;
import app.pvr.PvrPortalFragment;
import app.search.SearchFragment;
import app.search.SearchResultsFragment;
import app.settings.SettingsFragment;
import app.settings.TabletSettingsFragment;
import app.state.Session;
import app.state.SessionState;
import app.util.DeviceUtil;
import app.util.FileLogger;
import app.util.StringUtils;
import telrato.TelraToFragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.perception.android.App;
import tv.perception.android.model.MenuElement;
import tv.perception.android.user.login.LoginActivity;

public class NavigationController {

    @Nullable
    private MainActivity activity;
    /**
     * Despite the name, holds the elements shown on the bar, keyed by tab in sorted order. Their
     * positions are bar indexes.
     */
    private Map overflowElements = new LinkedHashMap<>();
    /**
     * Holds available tabs beyond the first five; getOverflowElements returns this map.
     */
    private Map primaryElements = new LinkedHashMap<>();
    /**
     * Bar position last navigated to or synced from the visible fragment. It is -1 initially and
     * when the fragment's tab has no bar slot; selectItemAt compares against it to spot a tap on
     * the current tab.
     */
    private int selectedPosition = -1;
    private BottomNavigationView bottomNavigationView;
    private final String[] menuTypes;

    public NavigationController(@NonNull MainActivity activity) {
        this.activity = activity;
        // Tab names in priority order. Each must match a NavigationTab constant, or valueOf in
        // refreshMenuItems throws.
        menuTypes = activity.getResources().getStringArray(ArrayIds.navigationMenu);
        bottomNavigationView = activity.findViewById(ResourceIds.bottomNavigation);
        // Bar taps arrive here only while the bar is enabled, because disabling removes its item
        // click listeners.
        bottomNavigationView.setOnNavigationChangeListener((view, position) -> onNavigationChanged(view, position));
        this.activity.getSupportFragmentManager().addOnBackStackChangedListener(new NavigationFragmentCallbacks(this));
    }

    private void selectPosition(int position) {
        selectItemAt(position, null, true);
    }

    /**
     * Puts one MenuElement per tab, with the tab's index in typeList as its position. A tab listed
     * twice keeps its first insertion slot in the LinkedHashMap but takes the later index, leaving
     * a gap in positions.
     */
    private void fillElements(Map overflowElements, @NonNull List typeList) {
        for (int i = 0; i < typeList.size(); i++) {
            NavigationTab type = (NavigationTab) typeList.get(i);
            switch (type) {
                case HOME:
                    overflowElements.put(type, new MenuElement(StringIds.menuHome, DrawableRes.icMenuHome, type, i));
                    break;
                case SEARCH:
                    overflowElements.put(type, new MenuElement(StringIds.menuSearch, DrawableRes.icMenuSearch, type, i));
                    break;
                case MORE:
                    overflowElements.put(type, new MenuElement(StringIds.menuMore, DrawableRes.icMenuMore, type, i));
                    break;
                case CHANNELS:
                    overflowElements.put(type, new MenuElement(StringIds.menuChannels, DrawableRes.icMenuChannels, type, i));
                    break;
                case FAVORITES:
                    overflowElements.put(type, new MenuElement(StringIds.menuFavorites, DrawableRes.icMenuFavorites, type, i));
                    break;
                case SETTINGS:
                    overflowElements.put(type, new MenuElement(StringIds.menuSettings, DrawableRes.icMenuSettings, type, i));
                    break;
                case TV_GUIDE:
                    if (SessionState.hasFeature(Feature.EPG)) {
                        overflowElements.put(type, new MenuElement(StringIds.menuTvGuide, DrawableRes.icMenuTvGuide, type, i));
                    }
                    break;
                case VOD:
                    if (SessionState.hasFeature(Feature.VOD)) {
                        overflowElements.put(type, new MenuElement(StringIds.menuVod, DrawableRes.icMenuVod, type, i));
                    }
                    break;
                case PVR:
                    if (SessionState.hasFeature(Feature.PVR)) {
                        overflowElements.put(type, new MenuElement(StringIds.menuPvr, DrawableRes.icMenuPvr, type, i));
                    }
                    break;
                case RADIO:
                    if (SessionState.hasFeature(Feature.RADIO)) {
                        overflowElements.put(type, new MenuElement(StringIds.menuRadio, DrawableRes.icMenuRadio, type, i));
                    }
                    break;
                case LOGIN:
                    if (SessionState.hasFeature(Feature.LOGIN) && !Session.isLoggedIn()) {
                        overflowElements.put(type, new MenuElement(StringIds.menuLogin, DrawableRes.icMenuLogin, type, i));
                    }
                    break;
                case MY_CONTENT:
                    overflowElements.put(type, new MenuElement(StringIds.menuMyContent, DrawableRes.icMenuMyContent, type, i));
                    break;
                case SUBSCRIPTIONS:
                    if (SessionState.hasFeature(Feature.SUBSCRIPTIONS)) {
                        overflowElements.put(type, new MenuElement(StringIds.menuSubscriptions, DrawableRes.icMenuSubscriptions, type, i));
                    }
                    break;
            }
        }
    }

    /**
     * Runs only once the session is initialized. A BaseFragment's class name selects a tab, a
     * RADIO channel list maps to RADIO rather than CHANNELS, and an unmatched name leaves the bar
     * untouched. Anything else in the container, including no fragment, opens the tab at bar
     * position 0.
     */
    private void syncSelectedItemWithFragment() {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
        if (SessionState.isInitialized()) {
            if (fragment instanceof BaseFragment) {
                String fragmentTag = ((BaseFragment) fragment).getClassName();

                // Profile selection leaves the bar's visibility as it is.
                if (!(fragment instanceof ProfileSelectionFragment))
                    this.activity.updateBottomNavigationVisibility();
                NavigationTab type = null;
                if (HomeFragment.TAG.equals(fragmentTag) || ProfileSelectionFragment.Companion.getFragmentTag().equals(fragmentTag)
                        || LandingFragment.Companion.tag().equals(fragmentTag)) {
                    type = NavigationTab.HOME;
                } else if (EpgFragment.LOG_TAG.equals(fragmentTag)) {
                    type = NavigationTab.TV_GUIDE;
                } else if (TelraToFragment.Companion.getClassName().equals(fragmentTag)) {
                    type = NavigationTab.VOD;
                } else if (SearchFragment.Factory.getTag().equals(fragmentTag) || SearchResultsFragment.Companion.getTag().equals(fragmentTag)) {
                    type = NavigationTab.SEARCH;
                } else if (ChannelListFragment.TAG.equals(fragmentTag)) {
                    type = NavigationTab.CHANNELS;
                    if (fragment instanceof ChannelListFragment && ((ChannelListFragment) fragment).getCategoryType() == ScreenType.RADIO) {
                        type = NavigationTab.RADIO;
                    }
                } else if (FavoritesTabsFragment.Companion.getClassName().equals(fragmentTag)) {
                    type = NavigationTab.FAVORITES;
                } else if (PvrPortalFragment.Companion.getLogTag().equals(fragmentTag)) {
                    type = NavigationTab.PVR;
                } else if (MoreMenuFragment.Companion.getTAG().equals(fragmentTag)) {
                    type = NavigationTab.MORE;
                }

                if (type != null) {
                    // A tab without a bar slot, such as one pushed past the first five, falls back
                    // to the More tab's position. Without More, -1 is used, which setSelectedItem
                    // ignores while selectedPosition still becomes -1.
                    MenuElement menuElement = (MenuElement) overflowElements.get(type);
                    if (menuElement == null) {
                        menuElement = (MenuElement) overflowElements.get(NavigationTab.MORE);
                    }
                    int pos = menuElement != null ? menuElement.getPosition() : -1;
                    selectedPosition = pos;
                    // Selection here skips the listener, so syncing never triggers navigation.
                    bottomNavigationView.setSelectedItem(pos, false);
                    FileLogger.logInfo("[NAVIGATION] syncSelectedItemWithLoadedFragment selecting item for: " + fragmentTag);
                }
            } else {
                FileLogger.logInfo("[NAVIGATION] syncSelectedItemWithLoadedFragment selecting item 0");
                this.activity.updateBottomNavigationVisibility();
                selectItemWithoutFragment(0, null);
            }
        }
    }

    /**
     * Static entry that runs the private back-stack handler on the given controller.
     */
    public static void notifyBackStackChanged(NavigationController navigationController) {
        navigationController.onBackStackChanged();
    }

    /**
     * Returns onSuccess only for a logged-in session. Otherwise it shows the account dialog with
     * the given arguments and returns null, so navigate opens nothing. The caller creates
     * onSuccess before this check in both cases.
     */
    private static BaseFragment requireLogin(FragmentActivity activity, Bundle argument, BaseFragment onSuccess) {
        if (!Session.isLoggedIn()) {
            AccountNeededDialog.show(activity.getSupportFragmentManager(), argument);
            return null;
        }
        return onSuccess;
    }

    private static BaseFragment requireLoginWithAction(FragmentActivity activity, Bundle argument) {
        // Action 204 is written into the caller's bundle itself when one is passed.
        argument = argument == null ? new Bundle() : argument;
        argument.putInt("action", 204);
        return requireLogin(activity, argument, MyContentFragment.companion.newInstance());
    }

    /**
     * Opens PVR without extra arguments, under the same login check.
     */
    public static BaseFragment getPvrFragment(FragmentActivity activity) {
        return createPvrFragment(activity, null);
    }

    private static BaseFragment createPvrFragment(FragmentActivity activity, Bundle argument) {
        argument = argument == null ? new Bundle() : argument;
        argument.putInt("action", 203);
        return requireLogin(activity, argument, PvrPortalFragment.Companion.newInstance());
    }

    /**
     * Only tabs passing here reach fillElements, whose feature checks match these. Any enum
     * constant not listed throws IncompatibleClassChangeError.
     */
    private boolean isItemAvailable(NavigationTab menuType) {
            switch (menuType) {
                case HOME:
                case SEARCH:
                case MORE:
                case CHANNELS:
                case FAVORITES:
                case SETTINGS:
                    return true;

                case TV_GUIDE:
                    return SessionState.hasFeature(Feature.EPG);
                case VOD:
                    return SessionState.hasFeature(Feature.VOD);
                case PVR:
                    return SessionState.hasFeature(Feature.PVR);
                case RADIO:
                    return SessionState.hasFeature(Feature.RADIO);
                case LOGIN:
                    return SessionState.hasFeature(Feature.LOGIN) && !Session.isLoggedIn();
                case MY_CONTENT:
                    return SessionState.hasFeature(Feature.MY_CONTENT);
                case SUBSCRIPTIONS:
                    return SessionState.hasFeature(Feature.SUBSCRIPTIONS) && Session.isLoggedIn();
                default:
                    throw new IncompatibleClassChangeError();
        }
    }

    /**
     * The clicked view is not used; only its bar position matters.
     */
    private void onNavigationChanged(View view, int position) {
        FileLogger.logInfo("[NAVIGATION] onNavigationChanged position=" + position);
        selectPosition(position);
    }

    private void onBackStackChanged() {
        FileLogger.logInfo("[NAVIGATION] onBackStackChanged");
        syncSelectedItemWithFragment();
    }

    public static void openFragment(FragmentActivity activity, @NonNull BaseFragment newFragment) {
        openFragmentWithOptions(activity, newFragment, true);
    }

    /**
     * Does nothing once the activity has saved its state, since committing a transaction then
     * throws.
     */
    public static void openFragmentWithOptions(FragmentActivity activity, @NonNull BaseFragment newFragment, boolean reuseExisting) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager.isStateSaved()) {
            return;
        }

        Fragment existingFragment;
        // A fragment already registered under the new one's class name is reused and takes over
        // the new arguments. Two channel lists are merged only when the existing category name
        // equals the new EXTRA_CATEGORY_TYPE, so a TV list is not reused for a radio request.
        if (reuseExisting && (existingFragment = fragmentManager.findFragmentByTag(newFragment.getClassName())) != null) {
            if (!(existingFragment instanceof ChannelListFragment)
                || !(newFragment instanceof ChannelListFragment)
                || ((ChannelListFragment) existingFragment).getCategoryType()
                .name().equals(newFragment.getArguments().getString("EXTRA_CATEGORY_TYPE"))) {
                Bundle newArguments = newFragment.getArguments();
                newFragment = (BaseFragment) existingFragment;
                newFragment.setArguments(newArguments);
            }
        }

        FileLogger.logInfo("[NAVIGATION] openFragment tag=" + newFragment.getClassName());
        if (fragmentManager.isStateSaved()) {
            String message = "[NAVIGATION] openFragment tag=" + newFragment.getClassName() + " skipping, onSaveInstanceState already called!";
            FileLogger.logInfo(message);
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Adding to the back stack is skipped in two cases: for Home when getBackStackEntryCount() is 0, and when the entry
        // at getBackStackEntryCount() - 1 already carries this class name.
        if ((!TextUtils.equals(HomeFragment.TAG, newFragment.getClassName()) || fragmentManager.getBackStackEntryCount() != 0) && (fragmentManager.getBackStackEntryCount() == 0 || !TextUtils.equals(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName(), newFragment.getClassName()))) {
            transaction.addToBackStack(newFragment.getClassName());
        }

        transaction.replace(ResourceIds.fragmentContainer, newFragment, newFragment.getClassName()).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
        // Runs the commit now, so the container already holds newFragment, and back-stack
        // listeners have run, before the app bar is adjusted.
        fragmentManager.executePendingTransactions();
        if (activity instanceof MainActivity) {
            AppBarLayout appBarLayout = ((MainActivity) activity).getAppBarLayout();
            if (appBarLayout != null) {
                // Expands or collapses the app bar without animation, according to showsToolbar.
                appBarLayout.setExpanded(newFragment.showsToolbar(), false);
            }
        }
    }

    /**
     * The five-slot cap applies in menuTypes order before sorting. With seven available names, the
     * first five become bar tabs and the last two go to primaryElements. Each list is then sorted
     * stably by weight, so equal weights keep array order.
     */
    private void refreshMenuItems() {
        overflowElements.clear();
        primaryElements.clear();
        List refreshedTypes = new ArrayList();
        List eatenTypes = new ArrayList();
        String[] menuTypesArray = menuTypes;

        for (String item : menuTypesArray) {
            NavigationTab type = NavigationTab.valueOf(item);
            if (isItemAvailable(type)) {
                if (refreshedTypes.size() < 5) {
                    refreshedTypes.add(type);
                } else {
                    eatenTypes.add(type);
                }
            }
        }

        Collections.sort(refreshedTypes, new MenuOrderComparator());
        Collections.sort(eatenTypes, new MenuOrderComparator());
        fillElements(overflowElements, refreshedTypes);
        fillElements(primaryElements, eatenTypes);
        // Bar views are recreated from the bar map only.
        refreshMenuItems(overflowElements);
    }

    /**
     * Views are added in the map's insertion order, which is the sorted order fillElements used,
     * so child i is the view for the element at position i.
     */
    private void refreshMenuItems(@NonNull Map overflowElements) {
        FileLogger.logInfo("[NAVIGATION] refreshMenuItems elements");
        if (bottomNavigationView != null) {
            bottomNavigationView.removeAllViews();
            Iterator elementIterator = overflowElements.values().iterator();

            while (elementIterator.hasNext()) {
                MenuElement menuElement = (MenuElement)elementIterator.next();
                String title = StringUtils.titleCase(bottomNavigationView.getResources().getString(menuElement.getResourceName()));
                NavigationItemView newMenuItem = new NavigationItemView(activity);
                // Width 0 with MATCH_PARENT height lets the chain applied in populateItems decide
                // each item's width.
                newMenuItem.setLayoutParams(new ConstraintLayout.LayoutParams(0, -1));
                // A fresh id is required because the bar's constraints and click lookup both work
                // by view id.
                newMenuItem.setId(View.generateViewId());
                newMenuItem.setText(StringUtils.capitalize(title));
                newMenuItem.setIcon(menuElement.getResourceIcon());
                bottomNavigationView.addView(newMenuItem);
            }

            // Called directly, so items, listeners and constraints exist now rather than at the
            // next pre-draw.
            bottomNavigationView.populateItems();
        }
    }

    private void selectItemWithoutFragment(int position, Bundle bundle) {
        selectItemAt(position, bundle, false);
    }

    /**
     * An unknown position does nothing. A repeat tap reopens the tab only if the visible fragment
     * is not a Selectable reporting isSelectable; More then gets a new MoreMenuFragment instead of
     * a reused one. Any other case marks the bar, records the position and navigates.
     */
    private void selectItemAt(int position, Bundle bundle, boolean reselect) {
        FileLogger.logInfo("[NAVIGATION] selectItem position=" + position);
        Iterator elementIterator = overflowElements.values().iterator();

        while (elementIterator.hasNext()) {
            MenuElement menuElement = (MenuElement)elementIterator.next();
            if (position == menuElement.getPosition()) {
                if (reselect && selectedPosition == position) {
                    Fragment fragment = activity.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
                    if (!(fragment instanceof Selectable) || !((Selectable)fragment).isSelectable()) {
                        if (menuElement.getResourceAction() == NavigationTab.MORE) {
                            openFragmentWithOptions(activity, MoreMenuFragment.Companion.newInstance(), false);
                        } else {
                            navigateTo(menuElement.getResourceAction(), bundle);
                        }
                    }
                } else {
                    // Passing reselect false stops selectMenuItem from calling back into
                    // selectItemAt.
                    selectMenuItemWithoutBundle(null, menuElement.getPosition(), false);
                    selectedPosition = menuElement.getPosition();
                    navigateTo(menuElement.getResourceAction(), bundle);
                }
                break;
            }
        }

    }

    /**
     * Takes the bar position from type when the tab is on the bar, otherwise uses position as
     * given. A null position, or one at or past the bar's item count, does nothing. The bar is
     * updated without its listener; with reselect, selectItemAt then always navigates, because it
     * receives reselect false.
     */
    public void selectMenuItem(NavigationTab type, Integer position, boolean reselect, Bundle bundle) {
        if (overflowElements.isEmpty()) {
            // Builds the menu lazily when the bar map is empty.
            refreshMenuItems();
        }
        MenuElement menuElement;
        if (type != null && (menuElement = (MenuElement) overflowElements.get(type)) != null) {
            position = menuElement.getPosition();
        }
        if (position != null && bottomNavigationView.getNumberOfItems() > position) {
            bottomNavigationView.setSelectedItem(position, false);
            if (reselect) {
                selectItemWithoutFragment(position, bundle);
            }
        }
    }

    /**
     * Disabling both drops item click handling and hides the bar; enabling restores both.
     */
    public void setNavigationEnabled(boolean enabled) {
        FileLogger.logInfo("[NAVIGATION] setEnabled=" + enabled);
        bottomNavigationView.setEnabled(enabled);
        bottomNavigationView.setAlpha(enabled ? 1.0F : 0.5F);
        bottomNavigationView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setNavigationVisible(boolean isVisible) {
        bottomNavigationView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the menu first when this map is empty. That also holds whenever five or fewer tabs
     * are available, so each such call recreates the bar views.
     */
    public Map<NavigationTab, MenuElement> getOverflowElements() {
        if (primaryElements.isEmpty()) {
            refreshMenuItems();
        }
        return primaryElements;
    }

    /** Whether the bottom bar shows the tab. */
    public boolean isTabActive(NavigationTab tab) {
        // Builds only when both maps are empty. The answer covers bar tabs only, not those in
        // primaryElements.
        if (primaryElements.isEmpty() && overflowElements.isEmpty()) {
            refreshMenuItems();
        }
        return overflowElements.containsKey(tab);
    }

    public BottomNavigationView getBottomNavigationView() {
        return bottomNavigationView;
    }

    /**
     * Gives the same answer as a key lookup in the bar map, without building the menu first.
     */
    public boolean containsItem(NavigationTab type) {
        Iterator elementIterator = overflowElements.keySet().iterator();
        while (elementIterator.hasNext()) {
            NavigationTab navType = (NavigationTab)elementIterator.next();
            if (navType == type) {
                return true;
            }
        }
        return false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        FileLogger.logInfo("[NAVIGATION] onConfigurationChanged");
        // Posted, so the views are rebuilt on a later main-thread pass. The existing bar elements
        // are reused without re-checking availability, but populateItems re-reads the screen size.
        bottomNavigationView.post(this::renderCurrentMenu);
    }

    public void onDestroy() {
        FileLogger.logInfo("[NAVIGATION] onDestroy");
        // Clears the activity, bar and maps. The other instance methods read these fields and are
        // not to be called afterwards.
        bottomNavigationView = null;
        activity = null;
        overflowElements = null;
        primaryElements = null;
    }

    public void onResume() {
        FileLogger.logInfo("[NAVIGATION] onResume");
        // Rebuilds the menu to pick up feature and login changes, enables the bar by the
        // activity's isActive, then marks the visible fragment's tab.
        refreshAndSetEnabled(activity.isActive());
        syncSelectedItemWithFragment();
    }

    public void navigateTo(NavigationTab navigationTab, Bundle bundle) {
        navigate(navigationTab, bundle, true);
    }

    /**
     * Creates the tab's fragment and opens it. LOGIN starts LoginActivity instead and opens no
     * fragment.
     */
    public void navigate(NavigationTab tab, @Nullable Bundle bundle, boolean reuseExisting) {
        BaseFragment fragment = null;
        if (tab != null) {
            switch (tab) {
                case HOME:
                    fragment = HomeFragment.newInstance();
                    break;
                case SEARCH:
                    fragment = SearchFragment.Factory.newInstance();
                    break;
                case MORE:
                    fragment = MoreMenuFragment.Companion.newInstance();
                    break;
                case CHANNELS:
                    fragment = ChannelListFragment.newInstance(ScreenType.TV);
                    break;
                case FAVORITES:
                    fragment = FavoritesTabsFragment.Companion.newInstance();
                    break;
                case SETTINGS:
                    fragment = DeviceUtil.isTablet(activity) ? TabletSettingsFragment.newInstance() : SettingsFragment.newInstance();
                    break;
                case TV_GUIDE:
                    fragment = EpgFragment.newInstance();
                    break;
                case VOD:
                    fragment = TelraToFragment.Companion.getInstance();
                    break;
                case PVR:
                    fragment = createPvrFragment(activity, bundle);
                    // Turns reuse on whenever a fragment comes back, overriding the caller. When
                    // login is missing, the fragment is null and only the account dialog appears;
                    // MY_CONTENT below works the same way.
                    reuseExisting = fragment instanceof PvrPortalFragment;
                    break;
                case RADIO:
                    fragment = ChannelListFragment.newInstance(ScreenType.RADIO);
                    break;
                case LOGIN:
                    // Action 201 goes into the caller's bundle when one was given.
                    bundle = bundle == null ? new Bundle() : bundle;
                    bundle.putInt("action", 201);
                    LoginActivity.start(activity, bundle);
                    break;
                case MY_CONTENT:
                    fragment = requireLoginWithAction(activity, bundle);
                    reuseExisting = fragment instanceof MyContentFragment;
                    break;
                case SUBSCRIPTIONS:
                    App.logEvent(StringIds.subscriptionsScreen);
                    fragment = PackageListFragment.Companion.newInstance();
                    break;
            }
        }
        if (fragment != null) {
            // Bundle entries merge into existing arguments, overwriting equal keys, or become the
            // arguments. For PVR and MY_CONTENT, a non-null bundle already holds the action put
            // there by the helper.
            if (bundle != null) {
                if (fragment.getArguments() != null) {
                    fragment.getArguments().putAll(bundle);
                } else {
                    fragment.setArguments(bundle);
                }
            }
            openFragmentWithOptions(activity, fragment, reuseExisting);
        }
    }

    public void refreshAndSetEnabled(boolean enabled) {
        FileLogger.logInfo("[NAVIGATION] refreshAndEnable=" + enabled);
        refreshMenuItems();
        setNavigationEnabled(enabled);
    }

    /**
     * Redraws the bar from the current map without re-filtering tabs.
     */
    public void renderCurrentMenu() {
        refreshMenuItems(overflowElements);
    }

    public void selectMenuItemWithoutBundle(NavigationTab type, Integer newPosition, boolean reselect) {
        selectMenuItem(type, newPosition, reselect, null);
    }

    /**
     * Raw Comparator whose Object overload casts, so the lists it sorts must hold only
     * NavigationTab values. It orders by ascending weight.
     */
    private static class MenuOrderComparator implements Comparator {

        public int compare(NavigationTab x, NavigationTab y) {
            return Integer.compare(x.getWeight(), y.getWeight());
        }

        @Override
        public int compare(Object x, Object y) {
            return compare((NavigationTab) x, (NavigationTab) y);
        }

    }
}
