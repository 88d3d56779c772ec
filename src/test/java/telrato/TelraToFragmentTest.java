package telrato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static tv.perception.StandInSession.press;
import static tv.perception.StandInSession.runUntil;
import static tv.perception.StandInSession.shown;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.ids.ResourceIds;
import app.resources.ViewIds;
import app.state.TvChannelCache;
import app.state.PlayerSettings;
import app.vod.categories.VodContentListFragment;
import app.vod2.VodDetailsFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.model.vod.VodCategory;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.Harrow;

/**
 * The VOD tab on the backend stand-in: the portal lists the root categories and the sections with
 * their titles; a category opens its subcategories with their titles, and a title its detail; a
 * category without subcategories opens a grid of its titles. On both phones each subcategory's
 * name stands above its own row.
 */
@RunWith(RobolectricTestRunner.class)
// a phone's screen, which holds the root row, the carousel and the first section
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TelraToFragmentTest {
    private static TvBackend backend;

    @Before
    public void startBackend() throws Exception {
        // One stand-in for the class: the app keeps its session across the tests.
        if (backend == null) {
            backend = StandInSession.start();
        }
        PlayerSettings.setCustomUrl(backend.getBaseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    private static Fragment child(Fragment portal, Class<?> type) {
        for (Fragment f : portal.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void vodTabOpensACategoryAndATitle() throws Exception {
        StandInSession.logIn();
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        runUntil(() -> TvChannelCache.getChannelById(1) != null);

        press(harrow.bottomNavigation.getBottomNavigationView(), harrow.getString(R.string.menuVod));
        Fragment portal = harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
        assertTrue(String.valueOf(portal), portal instanceof TelraToFragment);
        RecyclerView rows = portal.requireView().findViewById(ResourceIds.recyclerView);
        // The user scrolls down to the sections, then back up to the categories.
        runUntil(() -> rows.getAdapter().getItemCount() > 1);
        for (int i = 1; i < rows.getAdapter().getItemCount() && !shown(portal).contains("Popular films"); i++) {
            rows.scrollToPosition(i);
            runUntil(() -> shown(portal).contains("Popular films"));
        }
        assertTrue("Popular films not in " + shown(portal), shown(portal).contains("Popular films"));
        // The section's name reads on the portal.
        ArrayList<View> section = new ArrayList<>();
        portal.requireView().findViewsWithText(section, "Popular films", View.FIND_VIEWS_WITH_TEXT);
        section.removeIf(v -> !v.isShown());
        StandInSession.assertReadable(section.get(0));
        rows.scrollToPosition(0);
        runUntil(() -> shown(portal).contains("Films"));
        // The root row holds both top categories; a card shows its whole name on one line.
        RecyclerView roots = rows.getChildAt(0).findViewById(ResourceIds.categoryRecyclerView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < roots.getAdapter().getItemCount(); i++) {
            names.add(((VodCategory) ((app.ui.cards.ContentAdapter) roots.getAdapter()).getItems().get(i)).getName());
        }
        assertEquals(List.of("Films", "Kids"), names);
        assertEquals(1, ((TextView) roots.getChildAt(0).findViewById(R.id.title)).getLineCount());

        // Kids opens a grid of its titles, each card a column wide; back returns to the portal.
        press(roots, "Kids");
        runUntil(() -> shown(child(portal, VodContentListFragment.class)).contains("Little Fox"));
        RecyclerView kids = child(portal, VodContentListFragment.class).requireView().findViewById(ViewIds.recycler_view);
        int columns = ((GridLayoutManager) kids.getLayoutManager()).getSpanCount();
        assertTrue(kids.getWidth() + " / " + columns, kids.getWidth() == portal.requireView().getWidth() && kids.getChildAt(0).getWidth() > kids.getWidth() / columns / 2);
        harrow.onBackPressed();
        runUntil(() -> child(portal, VodContentListFragment.class) == null && shown(portal).contains("Films"));

        // Films opens its subcategories, each with its titles; a title opens its detail.
        press(roots, "Films");
        runUntil(() -> shown(child(portal, VodContentListFragment.class)).contains("Drama"));
        List<String> films = shown(child(portal, VodContentListFragment.class));
        assertTrue(films.toString(), films.contains("Comedy") && films.contains("Laughing Matters") && films.contains("Drama"));
        StandInSession.assertDrawnOver(child(portal, VodContentListFragment.class).requireView(), roots.getChildAt(1));
        press(child(portal, VodContentListFragment.class).requireView(), "Laughing Matters");
        runUntil(() -> shown(child(portal, VodDetailsFragment.class)).contains("2021 • 1 h 30 min • Comedy"));
        assertTrue(shown(child(portal, VodDetailsFragment.class)).toString(), shown(child(portal, VodDetailsFragment.class)).contains("Laughing Matters"));
        // The detail is drawn over the portal: nothing of the portal's Kids card shows through it.
        StandInSession.assertDrawnOver(child(portal, VodDetailsFragment.class).requireView(), roots.getChildAt(1));
    }

    @Test
    public void leavingTheVodTabStopsItsRefresh() throws Exception {
        StandInSession.logIn();
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        runUntil(() -> TvChannelCache.getChannelById(1) != null);
        press(harrow.bottomNavigation.getBottomNavigationView(), harrow.getString(R.string.menuVod));
        Fragment portal = harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
        assertTrue(String.valueOf(portal), portal instanceof TelraToFragment);
        RecyclerView rows = portal.requireView().findViewById(ResourceIds.recyclerView);
        runUntil(() -> rows.getAdapter().getItemCount() > 1);

        press(harrow.bottomNavigation.getBottomNavigationView(), harrow.getString(R.string.menuHome));
        runUntil(() -> !portal.isAdded());
        assertTrue(String.valueOf(portal), !portal.isAdded());
        // No refresh of the portal stays posted once it is left.
        assertNull(TelraToViewModel.Companion.getHandler());
    }

    /**
     * Each row of the portal shows titles under its heading (none stands empty); Films lists its
     * subcategories, each one's name just above its own row of titles.
     */
    private void filmsNamesEachSubcategoryAboveItsRow() throws Exception {
        StandInSession.logIn();
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        runUntil(() -> TvChannelCache.getChannelById(1) != null);
        press(harrow.bottomNavigation.getBottomNavigationView(), harrow.getString(R.string.menuVod));
        Fragment portal = harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
        RecyclerView rows = portal.requireView().findViewById(ResourceIds.recyclerView);
        runUntil(() -> rows.getAdapter().getItemCount() > 1);
        for (int i = rows.getAdapter().getItemCount() - 1; i >= 0; i--) {
            rows.scrollToPosition(i);
            int at = i;
            runUntil(() -> rows.findViewHolderForAdapterPosition(at) != null
                    && ((RecyclerView) rows.findViewHolderForAdapterPosition(at).itemView.findViewById(ResourceIds.categoryRecyclerView)).getChildCount() > 0);
            View row = rows.findViewHolderForAdapterPosition(at).itemView;
            TextView heading = row.findViewById(ResourceIds.categoryTitle);
            RecyclerView titles = row.findViewById(ResourceIds.categoryRecyclerView);
            assertTrue(heading.getText() + " heads an empty row", heading.isShown() && titles.getChildCount() > 0 && titles.getChildAt(0).isShown());
        }
        press(portal.requireView(), "Films");
        runUntil(() -> shown(child(portal, VodContentListFragment.class)).containsAll(List.of("Comedy", "Drama")));
        View films = child(portal, VodContentListFragment.class).requireView();
        for (String name : List.of("Comedy", "Drama")) {
            ArrayList<View> found = new ArrayList<>();
            films.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            found.removeIf(v -> !v.isShown() || v.getId() != ResourceIds.category_title);
            View row = ((View) found.get(0).getParent()).findViewById(ResourceIds.category_items);
            int[] title = new int[2];
            int[] items = new int[2];
            found.get(0).getLocationOnScreen(title);
            row.getLocationOnScreen(items);
            assertTrue(name + " at " + title[1] + "+" + found.get(0).getHeight() + ", its row at " + items[1],
                    row.isShown() && title[1] + found.get(0).getHeight() <= items[1]);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void filmsNamesEachSubcategoryAboveItsRowOnASmallPhone() throws Exception {
        filmsNamesEachSubcategoryAboveItsRow();
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    public void filmsNamesEachSubcategoryAboveItsRowOnATallPhone() throws Exception {
        filmsNamesEachSubcategoryAboveItsRow();
    }
}
