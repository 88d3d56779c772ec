/*
 * Shows the user's favorites in a ViewPager2 with up to two pages, TV and radio, chosen by the TV
 * and RADIO feature flags in SessionState. onCreateView inflates the binding and caches the tab
 * strip and pager. onViewCreated then calls setupTabs, which builds the adapter, the tabs, the add
 * button and the TabLayoutMediator, and onResult runs setupTabs again. onDestroyView detaches the
 * mediator and clears every view reference, so setupTabs only works between these two callbacks.
 * onResume and onPause switch the MainActivity app bar elevation off and back on.
 */
package app.favorites;

import app.binding.TabsPagerBinding;
import app.content.Feature;
import app.ids.BaseFragment;
import app.ids.MainActivity;
import app.ids.ResourceIds2;
import app.search.SearchFragment;
import app.state.SessionState;
import app.util.FragmentPagerHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import tv.perception.android.App;

public final class FavoritesTabsFragment extends BaseFragment {

    /**
     * Holds the static factory and the class-name accessor that callers use instead of the
     * constructor.
     */
    public static final Companion Companion = new Companion(null);
    // Tag value is taken from SearchFragment's class name
    private static final String CLASS_NAME = SearchFragment.class.getName();
    /**
     * Non-null only between onCreateView and onDestroyView; getBinding throws outside that window.
     */
    private TabsPagerBinding binding;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    /**
     * Kept so the mediator can be detached before a rebuild or view teardown, so one pager never
     * has two mediators at once.
     */
    private TabLayoutMediator tabLayoutMediator;

    /**
     * Backs Companion.getClassName.
     */
    public static final String getClassName2() {
        return CLASS_NAME;
    }

    /**
     * Add-button handler. It looks up the fragment on the current page in the child fragment
     * manager, where FragmentStateAdapter places its pages, and asks it to open its dialog. It
     * does nothing when that page is missing or is not a FavoritesFragment.
     */
    private static final void onNewFavoriteClick(FavoritesTabsFragment this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ViewPager2 view = this$0.viewPager;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewPager");
            view = null;
        }
        FragmentManager childFragmentManager = this$0.getChildFragmentManager();
        Intrinsics.checkNotNullExpressionValue(childFragmentManager, "getChildFragmentManager(...)");
        Fragment current = FragmentPagerHelper.findFragment(view, childFragmentManager);
        // Any other result becomes null, so the cast below cannot fail.
        if (!(current instanceof FavoritesFragment)) {
            current = null;
        }
        FavoritesFragment favoritesFragment = (FavoritesFragment) current;
        if (favoritesFragment != null) {
            favoritesFragment.showFavoritesDialog(favoritesFragment.getParentFragmentManager());
        }
    }

    /**
     * Titles from the mediator: position 0 gets the TV title and position 1 the radio title. Any
     * other position keeps its tab text unchanged.
     */
    private static final void onConfigureTab(FavoritesTabsFragment this$0, TabLayout.Tab tab, int position) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(tab, "tab");
        if (position == 0) {
            tab.setText(ResourceIds2.tvTabTitle);
        } else if (position == 1) {
            tab.setText(ResourceIds2.radioTabTitle);
        }
    }

    /**
     * Fails the not-null check if used after onDestroyView or before onCreateView.
     */
    private final TabsPagerBinding getBinding() {
        TabsPagerBinding tabsPagerBinding = this.binding;
        Intrinsics.checkNotNull(tabsPagerBinding);
        return tabsPagerBinding;
    }

    private static final void removeAppBarElevation(FavoritesTabsFragment this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        FragmentActivity activity = this$0.getActivity();
        MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;
        if (mainActivity != null) {
            mainActivity.setAppBarElevation(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Not attached to the container; the fragment manager adds the returned root view itself.
        this.binding = TabsPagerBinding.inflate(inflater, container, false);
        TabLayout tabs = getBinding().tabLayout;
        Intrinsics.checkNotNullExpressionValue(tabs, "tabLayout");
        this.tabLayout = tabs;
        ViewPager2 pager = getBinding().pager;
        Intrinsics.checkNotNullExpressionValue(pager, "favoritesPager");
        this.viewPager = pager;
        return getBinding().getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.tabLayoutMediator != null) {
            this.tabLayoutMediator.detach();
            this.tabLayoutMediator = null;
        }
        // Drops the view references once the view is gone.
        this.binding = null;
        this.viewPager = null;
        this.tabLayout = null;
    }

    /**
     * Restores the elevation that onResume removed, so other screens keep their app bar shadow.
     */
    @Override
    public void onPause() {
        super.onPause();
        FragmentActivity activity = getActivity();
        MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;
        if (mainActivity != null) {
            mainActivity.setAppBarElevation(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view != null) {
            // Posted to the view's queue instead of applied at once, so it runs after the current
            // resume work finishes.
            view.post(() -> removeAppBarElevation(this));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        setupTabs();
        App.trackScreen(getString(ResourceIds2.favoritesScreenTitle));
    }

    /**
     * Rebuilds the pager, tabs and button from the feature flags as they stand now. It can run
     * again from onResult because it detaches the old mediator and clears the old tabs first.
     */
    private final void setupTabs() {
        boolean hasTv = SessionState.hasFeature(Feature.TV);
        boolean hasRadio = SessionState.hasFeature(Feature.RADIO);

        FloatingActionButton fab = getBinding().fab;
        Intrinsics.checkNotNullExpressionValue(fab, "newFavoriteFab");
        // The button is shown if at least one feature is available.
        fab.setVisibility(hasTv || hasRadio ? View.VISIBLE : View.GONE);
        fab.setOnClickListener(it -> onNewFavoriteClick(this, it));

        ViewPager2 pager = this.viewPager;
        if (pager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewPager");
            pager = null;
        }
        // Detached before the new adapter is set, so the old mediator stops following this pager.
        if (this.tabLayoutMediator != null) {
            this.tabLayoutMediator.detach();
            this.tabLayoutMediator = null;
        }
        // A fresh adapter makes getItemCount read the flags again. For example, with TV only the
        // pager gets one page.
        pager.setAdapter(new FavoritesPagerAdapter(this));

        TabLayout tabs = this.tabLayout;
        if (tabs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tabLayout");
            tabs = null;
        }
        // Without this, every repeated call would append another set of tabs.
        tabs.removeAllTabs();
        if (hasTv) {
            TabLayout.Tab tvTab = tabs.newTab();
            Intrinsics.checkNotNullExpressionValue(tvTab, "newTab(...)");
            tvTab.setText(ResourceIds2.tvTabTitle);
            tabs.addTab(tvTab, true);
        }
        if (hasRadio) {
            TabLayout.Tab radioTab = tabs.newTab();
            Intrinsics.checkNotNullExpressionValue(radioTab, "newTab(...)");
            radioTab.setText(ResourceIds2.radioTabTitle);
            // The radio tab is selected only when no TV tab comes before it.
            tabs.addTab(radioTab, !hasTv);
        }
        TabLayout visibleTabs = this.tabLayout;
        if (visibleTabs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tabLayout");
            visibleTabs = null;
        }
        // The tab strip is shown only when both lists exist. With a single list, the page alone is
        // shown.
        visibleTabs.setVisibility(hasTv && hasRadio ? View.VISIBLE : View.GONE);

        TabLayout mediatorTabs = this.tabLayout;
        if (mediatorTabs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tabLayout");
            mediatorTabs = null;
        }
        ViewPager2 mediatorPager = this.viewPager;
        if (mediatorPager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewPager");
            mediatorPager = null;
        }
        // Links the strip to the pager so that swiping and tab taps stay in step, with titles set
        // by onConfigureTab.
        this.tabLayoutMediator = new TabLayoutMediator(
            mediatorTabs,
            mediatorPager,
            (tab, position) -> onConfigureTab(this, tab, position)
        );
        this.tabLayoutMediator.attach();
    }

    @Override
    public void onResult(int requestId, Bundle arguments) {
        setupTabs();
    }

    /**
     * Page count and page types are read from SessionState each time they are asked for, not
     * stored.
     */
    private static final class FavoritesPagerAdapter extends FragmentStateAdapter {
        public FavoritesPagerAdapter(Fragment fragment) {
            super(fragment);
            Intrinsics.checkNotNullParameter(fragment, "fragment");
        }

        @Override
        public Fragment createFragment(int i) {
            FavoritesFragment newInstance = FavoritesFragment.newInstance(favoriteTypeAt(i));
            Intrinsics.checkNotNullExpressionValue(newInstance, "newInstance(...)");
            return newInstance;
        }

        @Override
        public int getItemCount() {
            boolean hasTv = SessionState.hasFeature(Feature.TV);
            boolean hasRadio = SessionState.hasFeature(Feature.RADIO);
            // Both features give 2 pages, one feature gives 1, and neither gives 0, which leaves
            // the pager empty.
            if (hasTv && hasRadio) {
                return 2;
            }
            return (hasTv || hasRadio) ? 1 : 0;
        }

        /**
         * Page 0 is TV when the TV feature is on, and otherwise radio as the only page. Page 1 is
         * always radio. For example, with radio only, i=0 maps to RADIO.
         */
        private final ListType favoriteTypeAt(int i) {
            if (i == 0) {
                return SessionState.hasFeature(Feature.TV) ? ListType.TV : ListType.RADIO;
            }
            return ListType.RADIO;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Used by the static field with null; the marker argument is ignored.
         */
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final String getClassName() {
            return FavoritesTabsFragment.getClassName2();
        }

        /**
         * Attaches an empty argument bundle; no options are passed.
         */
        public final FavoritesTabsFragment newInstance() {
            Bundle args = new Bundle();
            FavoritesTabsFragment fragment = new FavoritesTabsFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
