package tv.perception.android.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.StandInSession.runUntil;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.epg.EpgFragment;
import app.epg.TimelineView;
import app.ids.DimenRes;
import app.ids.ResourceIds;
import app.state.TvChannelCache;
import app.state.EpgCache;
import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.R;
import tv.perception.android.epg.EpgItemView;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.model.Bookmark;
import tv.perception.android.model.Epg;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.player.PlayerActivityTest;
import tv.perception.clients.mobile.android.Harrow;

/**
 * From the app's start, a programme of the channel's list shows its first bookmarks, each once;
 * its more button opens the bookmarks screen, titled so, with each bookmark once in rows across a
 * small and a tall phone; a tap plays the channel from the bookmark's moment. The guide tab, which
 * loads the hours again, leaves each bookmark once.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarksActivityTest {
    private TvBackend backend;
    private TimeZone zone;

    @Before
    public void startBackend() throws Exception {
        backend = StandInSession.start();
        // The channel's list holds today's programmes, which must hold an ended one.
        zone = StandInSession.noonHere();
        StandInSession.logIn();
    }

    @After
    public void stopBackend() {
        TimeZone.setDefault(zone);
        backend.stop();
    }

    private static List<String> texts(View view) {
        List<String> shown = new ArrayList<>();
        StandInSession.texts(view, shown);
        return shown;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public void eachBookmarkIsListedOnceAndPlaysFromItsMoment() throws Exception {
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        runUntil(() -> TvChannelCache.getChannelById(2) != null);

        // The channels tab, a tap on News 24: its programmes.
        StandInSession.openTab(harrow, "Channels");
        EpgViewerFragment viewer = PlayerActivityTest.openChannelProgrammes(harrow, 2);

        // The last ended programme with bookmarks (one of the last minutes lies within the stream
        // delay and is not played), opened: its first three bookmarks, each once.
        long now = System.currentTimeMillis();
        ListView programmes = viewer.getListView();
        int at = -1;
        for (int i = 0; i < programmes.getCount(); i++) {
            Object item = programmes.getItemAtPosition(i);
            if (item instanceof Epg && ((Epg) item).isContainsBookmarks() && ((Epg) item).getEnd() < now) {
                at = i;
            }
        }
        assertTrue(at >= 0);
        int marked = at;
        programmes.setSelection(marked);
        runUntil(() -> viewer.getItemView(marked) != null);
        viewer.getItemView(marked).findViewById(R.id.expandButton).performClick();
        runUntil(() -> viewer.getItemView(marked).getFullView().isShown());
        EpgItemView item = viewer.getItemView(marked);
        Epg epg = item.getEpg();
        List<String> marks = new ArrayList<>();
        for (Bookmark bookmark : epg.getBookmarks()) {
            marks.add(bookmark.getDescription());
        }
        assertEquals(List.of("Headlines", "Interview of the day", "Goal of the week", "Weather"), marks);
        RecyclerView preview = item.findViewById(R.id.bookmarksList);
        runUntil(() -> preview.getChildCount() == 3);
        assertEquals(marks.subList(0, 3), filter(texts(preview), marks));

        // Its more button opens the bookmarks screen: titled so, each bookmark once.
        View more = item.findViewById(R.id.moreBookmarksButton);
        assertTrue(more.isShown());
        more.performClick();
        Intent opened = shadowOf(harrow).getNextStartedActivity();
        assertEquals(BookmarksActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<BookmarksActivity> shown = Robolectric.buildActivity(BookmarksActivity.class, opened).setup();
        rowsAcross(shown.get());
        RuntimeEnvironment.setQualifiers("w411dp-h860dp");
        shown.configurationChange().visible();
        BookmarksActivity screen = shown.get();
        RecyclerView list = rowsAcross(screen);
        assertEquals(marks, filter(texts(list), marks));
        assertTrue(texts(screen.getWindow().getDecorView()).toString(), texts(screen.getWindow().getDecorView()).contains("Bookmarks"));
        StandInSession.assertTitleReads(screen.getToolbar(), screen.getToolbar().getTitle());

        // A tap on the last row opens the player on News 24 at that bookmark's moment.
        list.getChildAt(list.getChildCount() - 1).performClick();
        Intent played = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), played.getComponent().getClassName());
        assertEquals(2, played.getIntExtra("CHANNEL_ID_TAG", 0));
        assertEquals(epg.getBookmarks().get(3).getTimestamp(), played.getLongExtra("POSITION", 0), 2000);

        // The bar's TV guide tab, the grid dragged toward the past: the guide loads the hours
        // around its window again (fields 0, as the favourites and the player's channel list do),
        // and the programme still holds each bookmark once.
        Epg cached = EpgCache.getCachedEpg(2, epg.getStart(), false);
        StandInSession.press(harrow.bottomNavigation.getBottomNavigationView(), harrow.getString(R.string.menuTvGuide));
        runUntil(() -> harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer) instanceof EpgFragment);
        Fragment guide = harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
        assertTrue(String.valueOf(guide), guide instanceof EpgFragment);
        TimelineView grid = (TimelineView) guide.getView();
        runUntil(() -> grid.getHeight() > 0);
        int rowTop = grid.getResources().getDimensionPixelSize(DimenRes.headerHeight);
        int columnWidth = grid.getResources().getDimensionPixelSize(DimenRes.channelColumnExpanded);
        for (int i = 0; i < 6 && EpgCache.getCachedEpg(2, epg.getStart(), false) == cached; i++) {
            PlayerActivityTest.drag(harrow, grid, columnWidth + 10, grid.getWidth() - 10, rowTop + 5);
            runUntil(() -> EpgCache.getCachedEpg(2, epg.getStart(), false) != cached);
        }
        assertNotSame(cached, EpgCache.getCachedEpg(2, epg.getStart(), false));
        List<String> again = new ArrayList<>();
        for (Bookmark bookmark : EpgCache.getCachedEpg(2, epg.getStart(), false).getBookmarks()) {
            again.add(bookmark.getDescription());
        }
        assertEquals(marks, again);
    }

    /** The screen's list, once it shows every row, each across the screen but for the content's margins. */
    private static RecyclerView rowsAcross(BookmarksActivity screen) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        runUntil(() -> list.getChildCount() == list.getAdapter().getItemCount());
        int width = screen.getWindow().getDecorView().getWidth();
        int margin = screen.getResources().getDimensionPixelSize(R.dimen.contentPadding);
        assertEquals(4, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            int[] at = new int[2];
            list.getChildAt(i).getLocationInWindow(at);
            assertTrue(at[0] + "+" + list.getChildAt(i).getWidth() + " of " + width, at[0] <= margin && at[0] + list.getChildAt(i).getWidth() >= width - margin);
        }
        return list;
    }

    /** The shown texts that name a bookmark, in their order. */
    private static List<String> filter(List<String> shown, List<String> marks) {
        List<String> named = new ArrayList<>(shown);
        named.retainAll(marks);
        return named;
    }
}
