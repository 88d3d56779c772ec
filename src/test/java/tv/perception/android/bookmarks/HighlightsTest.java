package tv.perception.android.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.StandInSession.runUntil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;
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

import app.content.ScreenType;
import app.state.TvChannelCache;
import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.R;
import tv.perception.android.epg.EpgItemView;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.model.Bookmark;
import tv.perception.android.model.Epg;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.BottomBarView;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.player.PlayerActivityTest;
import tv.perception.android.player.PlayerManager;
import tv.perception.clients.mobile.android.Harrow;

/**
 * From the app's start, a programme's highlights, pressed in its row of the channel's programmes,
 * open the player on the first one, which steps to the next once its length has passed. On a small
 * and on a tall phone, the programme's bookmarks are drawn on the player's bar, a tap on one
 * plays from it, and the thumb, then on that marker, drags.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HighlightsTest {
    private TvBackend backend;
    private TimeZone zone;

    @Before
    public void startBackend() throws Exception {
        backend = StandInSession.start();
        // The channel's list holds today's programmes, which must hold an ended one.
        zone = StandInSession.noonHere();
        StandInSession.logIn();
        assertEquals(0, ApiClient.getAllChannels(ScreenType.TV, 0).getErrorType());
    }

    @After
    public void stopBackend() {
        TimeZone.setDefault(zone);
        backend.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void highlightsStartFromTheProgrammeRowAndPlayOneAfterTheOther() throws Exception {
        // The channels tab, a tap on News 24: its programmes; the last ended one with more than one
        // highlight, opened.
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        runUntil(() -> TvChannelCache.getChannelById(2) != null);
        StandInSession.openTab(harrow, "Channels");
        EpgViewerFragment viewer = PlayerActivityTest.openChannelProgrammes(harrow, 2);
        ListView programmes = viewer.getListView();
        long now = System.currentTimeMillis();
        int at = -1;
        for (int i = 0; i < programmes.getCount(); i++) {
            Object item = programmes.getItemAtPosition(i);
            if (item instanceof Epg && ((Epg) item).getEnd() < now && ((Epg) item).getBookmarks() != null
                    && ((Epg) item).getBookmarks().stream().filter(Bookmark::isHighlight).count() > 1) {
                at = i;
            }
        }
        assertTrue(at >= 0);
        int marked = at;
        programmes.setSelection(marked);
        runUntil(() -> viewer.getItemView(marked) != null);
        EpgItemView row = viewer.getItemView(marked);
        row.findViewById(R.id.expandButton).performClick();
        runUntil(() -> row.getFullView().isShown());
        List<Bookmark> highlights = new ArrayList<>();
        row.getEpg().getBookmarks().stream().filter(Bookmark::isHighlight).forEach(highlights::add);

        // Its Highlights open the player on the first one.
        StandInSession.press(row, harrow.getString(R.string.highlights));
        Intent started = shadowOf(harrow).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, started).setup();
        runUntil(() -> playsFrom(highlights.get(0)));
        assertTrue(playsFrom(highlights.get(0)));

        // The stand-in's stream plays: once ready, the engine reports it, which posts the next step.
        runUntil(() -> PlayerManager.getInstance().isPlayerRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(highlights.get(0).getDuration() - 10_000));
        assertTrue(playsFrom(highlights.get(0)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10_000));
        runUntil(() -> playsFrom(highlights.get(1)));
        assertTrue(playsFrom(highlights.get(1)));

        // The programme's bookmarks show on the bar; a tap on the last one plays from it, and on a
        // tall phone a tap on the first; each time the thumb, now on the marker, drags.
        Epg programme = row.getEpg();
        tapMarker(player.get(), programme, programme.getBookmarks().size() - 1);
        RuntimeEnvironment.setQualifiers("w411dp-h860dp");
        player.configurationChange().visible();
        runUntil(() -> player.get().getBottomBarPager().getChildCount() > 0);
        tapMarker(player.get(), programme, 0);
    }

    /**
     * Each of the programme's bookmarks is drawn on the bar, in colours not the bar's; a finger
     * pressed and lifted on the given one's marker plays from it. The thumb, then on that marker,
     * dragged toward the bar's middle, plays from elsewhere.
     */
    private static void tapMarker(PlayerActivity screen, Epg programme, int tapped) throws InterruptedException {
        View window = screen.getWindow().getDecorView();
        PlayerActivityTest.showBars(screen);
        runUntil(() -> PlayerActivityTest.shownBar(screen.getBottomBarPager()).getWidth() > 0);
        BottomBarView bar = PlayerActivityTest.shownBar(screen.getBottomBarPager());
        Rect band = bounds(bar);
        band.bottom = band.top + screen.getResources().getDimensionPixelSize(R.dimen.bottom_bar_height);
        assertTrue(band + " lies outside the markers' overlay", band.intersect(bounds(screen.findViewById(R.id.bookmark_overlay))));
        Bitmap shown = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shown));
        Bitmap alone = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(alone));
        int[] marker = new int[2];
        for (int i = 0; i < programme.getBookmarks().size(); i++) {
            Bookmark bookmark = programme.getBookmarks().get(i);
            int x = band.left + (int) (bar.getWidth() * (bookmark.getTimestamp() - programme.getStart()) / programme.getDuration());
            List<Integer> drawn = new ArrayList<>();
            for (int y = band.top; y < band.bottom; y++) {
                if (shown.getPixel(x, y) != alone.getPixel(x - band.left, y - band.top)) {
                    drawn.add(y);
                }
            }
            assertTrue(bookmark.getDescription() + " has no marker on the bar", drawn.size() > 4);
            if (i == tapped) {
                marker = new int[] {x, drawn.get(drawn.size() / 2)};
            }
        }
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, marker[0], marker[1], 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, marker[0], marker[1], 0));
        runUntil(() -> playsFrom(programme.getBookmarks().get(tapped)));
        assertTrue(playsFrom(programme.getBookmarks().get(tapped)));
        // The jump lays the screen out again, and the thumb shows on the marker, before the finger comes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        int at = marker[0] - band.left;
        runUntil(() -> thumbAt(bar, at));
        assertTrue("no thumb on the marker", thumbAt(bar, at));
        PlayerActivityTest.drag(screen, bar, at, bar.getWidth() / 2f, screen.getResources().getDimensionPixelSize(R.dimen.bottom_bar_height) / 2f);
        runUntil(() -> !playsFrom(programme.getBookmarks().get(tapped)));
        assertFalse(playsFrom(programme.getBookmarks().get(tapped)));
    }

    /** The bar draws its thumb, a disc of the played part's colour, around x: the rest of the bar lies past it. */
    private static boolean thumbAt(BottomBarView bar, int x) {
        Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        int y = bar.getResources().getDimensionPixelSize(R.dimen.bottom_bar_height) / 2;
        int radius = bar.getResources().getDimensionPixelSize(R.dimen.bottom_bar_small_thumb_radius);
        int played = bar.getContext().getColor(R.color.seek_bar_progress);
        return drawn.getPixel(x + radius / 2, y) == played && drawn.getPixel(x + radius + 3, y) != played;
    }

    private static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /**
     * The player plays this bookmark's distance behind live. Within a minute: the wall clock moves
     * on by the seconds the idled minutes take to run, and the highlights lie 20 minutes apart.
     */
    private static boolean playsFrom(Bookmark bookmark) {
        return Math.abs(System.currentTimeMillis() - bookmark.getTimestamp() - PlayerManager.getInstance().getPosition()) < 60_000;
    }
}
