/*
 * Covers the Channels and Favourites tabs of the Harrow activity against one TvBackend shared by
 * the class. Each test begins with startHarrow, which clears TV favourites on the server and loads
 * profile 101, because the session and server data outlive single tests. Actions are clicks,
 * long-press context menus and dialog buttons; results are checked on screen through
 * channelsShown, rowOf and screen rectangles, and on the server through savedFavourites. Every
 * wait is a runUntil poll.
 */
package app.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.StandInSession.runUntil;
import static tv.perception.StandInSession.texts;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.content.ScreenType;
import app.ids.ResourceIds;
import app.resources.ViewIds;
import app.state.PlayerSettings;
import app.state.TvChannelCache;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.model.Category;
import tv.perception.android.model.Epg;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.Harrow;

/**
 * The channels tab lists every TV channel; choosing the News group leaves the news channel alone.
 * A TV favourite is added from a channel row's box or its long-press menu and removed from the
 * Favourites tab's add dialog or its long-press menu, and the profile keeps it on the server. The
 * Favourites tab shows its tabs, tiles and add button apart; with no favourites its message reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelListFragmentTest {
    /**
     * Static and started lazily in startBackend, so every test talks to one backend, stopped after
     * the class.
     */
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

    /**
     * Returns an empty list while the CategoryChannelsFragment child or its view is missing, so it
     * can be polled from the start.
     */
    private static List<String> channelsShown(ChannelListFragment groups) {
        List<String> shown = new ArrayList<>();
        Fragment channels = groups.getChildFragmentManager().findFragmentByTag(CategoryChannelsFragment.TAG);
        if (channels != null && channels.getView() != null) {
            texts(channels.getView(), shown);
        }
        return shown;
    }

    /**
     * Searches the activity's fragments, not the group fragment's children; null until the picker
     * is attached.
     */
    private static DialogFragment picker(Harrow harrow) {
        for (Fragment f : harrow.getSupportFragmentManager().getFragments()) {
            if (f instanceof CategoryPickerDialog) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    private static ListView channelRows(ChannelListFragment groups) {
        return (ListView) groups.getChildFragmentManager().findFragmentByTag(CategoryChannelsFragment.TAG).requireView().findViewById(tv.perception.android.R.id.text_list);
    }

    /**
     * Scans only rows laid out on screen, so a channel scrolled off gives null; a row matches when
     * any text inside it equals the name.
     */
    private static View rowOf(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(list.getChildAt(i), texts);
            if (texts.contains(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Long-presses the view and picks the titled item of the context menu that opens. */
    private static void pickFromContextMenu(View view, String title) throws Exception {
        // The long press opens a platform AlertDialog, not an AppCompat one, whose list adapter
        // holds MenuItem objects.
        view.performLongClick();
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView items = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(((MenuItem) items.getAdapter().getItem(i)).getTitle()));
        }
        // Asserting first fails with the titles there are, rather than clicking position -1.
        assertTrue(titles.toString(), titles.contains(title));
        items.performItemClick(null, titles.indexOf(title), 0);
    }

    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Screen coordinates let views from different parents (tabs, tiles, add button) be
        // compared.
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The profile's TV favourites as the backend keeps them. */
    private static List<Integer> savedFavourites() {
        // Refetching makes the cache's favourite ids the server's; they are copied into a new
        // list, a snapshot for the caller.
        assertEquals(0, ApiClient.getAllChannels(ScreenType.TV, 0).getErrorType());
        return new ArrayList<>(TvChannelCache.getFavoriteIds());
    }

    /** Logs in with no TV favourites (another test may have left some) and starts Harrow on profile 101. */
    private static Harrow startHarrow() throws Exception {
        StandInSession.logIn();
        // Cleared before the activity starts, so no tab shows favourites left by an earlier test.
        assertEquals(0, ApiClient.setFavoriteChannels(ScreenType.TV, null).getErrorType());
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        runUntil(() -> TvChannelCache.getChannelById(3) != null);
        return harrow;
    }

    @Test
    public void aTvFavouriteIsAddedAndRemovedFromTheChannelsAndFavouritesTabs() throws Exception {
        Harrow harrow = startHarrow();

        // Channels tab: News 24's box, and Channel One's long-press menu.
        StandInSession.openTab(harrow, "Channels");
        ChannelListFragment groups = (ChannelListFragment) harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
        runUntil(() -> channelsShown(groups).contains("News 24"));
        rowOf(channelRows(groups), "News 24").findViewById(ResourceIds.channelFavorite).performClick();
        pickFromContextMenu(rowOf(channelRows(groups), "Channel One"), "Add to favorites");
        runUntil(() -> savedFavourites().size() == 2);
        // Ids come back as [1, 2]; once News 24 is removed later the tile left has channel id 1,
        // so Channel One is 1.
        assertEquals(List.of(1, 2), savedFavourites());
        // On a phone a row takes the list's whole width, so its name is not squeezed.
        assertEquals(channelRows(groups).getWidth(), rowOf(channelRows(groups), "News 24").getWidth());

        // Favourites tab: its add button's dialog unticks News 24, the grid's long-press menu removes Channel One.
        StandInSession.openTab(harrow, "Favorites");
        // A one-element array lets the runUntil lambda store the grid, as a lambda can only
        // capture effectively final locals.
        GridView[] grid = new GridView[1];
        runUntil(() -> (grid[0] = harrow.findViewById(ViewIds.grid_view)) != null && grid[0].getChildCount() == 2);
        // The TV and Radio tabs, each as wide as its title, lie above the tiles; the add button covers neither tile.
        ViewGroup tabs = harrow.findViewById(ViewIds.tab_layout);
        List<TextView> tabTitles = new ArrayList<>();
        for (String title : List.of("TV", "Radio")) {
            ArrayList<View> found = new ArrayList<>();
            tabs.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
            // Keeping only shown TextViews, each title must match exactly one view.
            found.removeIf(v -> !(v instanceof TextView) || !v.isShown());
            assertEquals(title, 1, found.size());
            tabTitles.add((TextView) found.get(0));
        }
        for (TextView title : tabTitles) {
            // A title at least as wide as its measured text is not cut: a 40.5 px text needs a
            // view of 41 px or more.
            assertTrue(title.getText() + " " + title.getWidth(), title.getWidth() >= title.getPaint().measureText(title.getText().toString()));
        }
        Rect fab = onScreen(harrow.findViewById(ViewIds.fab));
        for (int i = 0; i < 2; i++) {
            Rect tile = onScreen(grid[0].getChildAt(i));
            // Each tile must have width, start at or below the tabs' bottom edge and not overlap
            // the add button.
            assertTrue(tile.toShortString(), tile.width() > 0 && tile.top >= onScreen(tabs).bottom && !Rect.intersects(fab, tile));
        }
        harrow.findViewById(ViewIds.fab).performClick();
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A row click in the add dialog toggles the channel; News 24 is a favourite here, so the
        // click removes it.
        rowOf(dialog.findViewById(tv.perception.android.R.id.list), "News 24").performClick();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        runUntil(() -> grid[0].getChildCount() == 1);
        // Grid items are Epg entries, so the tile's channel is read from its programme.
        assertEquals(1, ((Epg) grid[0].getAdapter().getItem(0)).getChannelId());
        pickFromContextMenu(grid[0].getChildAt(0), "Remove from favorites");
        runUntil(() -> savedFavourites().isEmpty());
        // runUntil only waits, so the result is asserted again after it.
        assertTrue(savedFavourites().isEmpty());
    }

    @Test
    public void choosingAGroupListsItsChannels() throws Exception {
        Harrow harrow = startHarrow();

        StandInSession.openTab(harrow, "Channels");
        ChannelListFragment groups = (ChannelListFragment) harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
        runUntil(() -> channelsShown(groups).contains("Sport Plus"));
        List<String> all = channelsShown(groups);
        assertTrue(all.toString(), all.contains("Channel One") && all.contains("News 24") && all.contains("Sport Plus"));

        groups.requireView().findViewById(ResourceIds.groupButton).performClick();
        runUntil(() -> picker(harrow) != null);
        ListView choices = ((AlertDialog) picker(harrow).getDialog()).getListView();
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            Object choice = choices.getAdapter().getItem(i);
            // Only a Category entry named News is clicked; other entries are passed over.
            if (choice instanceof Category && "News".equals(((Category) choice).getName())) {
                choices.performItemClick(choices, i, i);
            }
        }
        // Sport Plus leaving the list marks the switch to News; only then is the list read.
        runUntil(() -> !channelsShown(groups).contains("Sport Plus"));

        List<String> news = channelsShown(groups);
        assertTrue(news.toString(), news.contains("News 24"));
        assertTrue(news.toString(), !news.contains("Channel One") && !news.contains("Sport Plus"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aFavouriteRemovedFromAllChannelsKeepsTheListOnASmallPhone() throws Exception {
        // Same steps on a 360 by 640 dp screen; the next test uses 411 by 860 dp.
        aFavouriteRemovedFromAllChannelsKeepsTheList();
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    public void aFavouriteRemovedFromAllChannelsKeepsTheListOnATallPhone() throws Exception {
        aFavouriteRemovedFromAllChannelsKeepsTheList();
    }

    /** Channel One added and removed again by its long-press menu in the channels tab's all channels: every channel stays listed. */
    private void aFavouriteRemovedFromAllChannelsKeepsTheList() throws Exception {
        Harrow harrow = startHarrow();
        StandInSession.openTab(harrow, "Channels");
        ChannelListFragment groups = (ChannelListFragment) harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
        runUntil(() -> channelsShown(groups).contains("Sport Plus"));
        pickFromContextMenu(rowOf(channelRows(groups), "Channel One"), "Add to favorites");
        // Waiting for the add to reach the server before the remove keeps the two requests in
        // order.
        runUntil(() -> savedFavourites().size() == 1);
        pickFromContextMenu(rowOf(channelRows(groups), "Channel One"), "Remove from favorites");
        runUntil(() -> savedFavourites().isEmpty());
        // Runs queued main-thread work, so the list is read after any update the removal posted.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> all = channelsShown(groups);
        assertTrue(all.toString(), all.contains("Channel One") && all.contains("News 24") && all.contains("Sport Plus"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theEmptyFavouritesPageReadsOnASmallPhone() throws Exception {
        // NATIVE graphics mode makes Robolectric render real pixels rather than only record draw
        // calls.
        theEmptyFavouritesPageReadsUntilOneIsAdded();
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theEmptyFavouritesPageReadsOnATallPhone() throws Exception {
        theEmptyFavouritesPageReadsUntilOneIsAdded();
    }

    /** With no favourites the page's message reads, and the add button shows its mark; a favourite added from it takes the message away. */
    private void theEmptyFavouritesPageReadsUntilOneIsAdded() throws Exception {
        Harrow harrow = startHarrow();
        StandInSession.openTab(harrow, "Favorites");
        TextView[] message = new TextView[1];
        runUntil(() -> (message[0] = harrow.findViewById(ResourceIds.EMPTY_TEXT)) != null && message[0].isShown() && message[0].getHeight() > 0);
        // startsWith allows more text after the empty-favourites string.
        assertTrue(message[0].getText().toString().startsWith(harrow.getString(app.ids.ResourceIds2.FAVORITES_EMPTY)));
        StandInSession.assertTextsApart(message[0]);
        StandInSession.assertReadable(message[0]);
        // The button's middle, where its mark lies, is not one plain colour; it names what it does.
        View fab = harrow.findViewById(ViewIds.fab);
        assertEquals(harrow.getString(tv.perception.android.R.string.addToFavorites), String.valueOf(fab.getContentDescription()));
        // The checked area is the middle third each way: for a 168 px button, 56 to 112 px in x
        // and y.
        StandInSession.assertReadable(fab, new Rect(fab.getWidth() / 3, fab.getHeight() / 3, fab.getWidth() * 2 / 3, fab.getHeight() * 2 / 3));

        fab.performClick();
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        rowOf(dialog.findViewById(tv.perception.android.R.id.list), "Channel One").performClick();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        GridView grid = harrow.findViewById(ViewIds.grid_view);
        runUntil(() -> grid.getChildCount() == 1);
        // Passes if the message is out of the hierarchy or hidden.
        assertTrue(harrow.findViewById(ResourceIds.EMPTY_TEXT) == null || !harrow.findViewById(ResourceIds.EMPTY_TEXT).isShown());
    }
}
