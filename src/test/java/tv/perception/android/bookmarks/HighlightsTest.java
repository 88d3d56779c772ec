package tv.perception.android.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.StandInSession.runUntil;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.content.ScreenType;
import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.model.Bookmark;
import tv.perception.android.model.Epg;
import tv.perception.android.model.EpgPosition;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.player.PlayerManager;

/**
 * A programme's highlights open the player on the first one and step to the next once its length
 * has passed.
 */
@RunWith(RobolectricTestRunner.class)
public class HighlightsTest {
    private TvBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = StandInSession.start();
        StandInSession.logIn();
        assertEquals(0, ApiClient.getAllChannels(ScreenType.TV, 0).getErrorType());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void highlightsPlayOneAfterTheOther() throws Exception {
        long now = System.currentTimeMillis();
        Epg marked = null;
        for (Epg epg : ApiClient.getEpg(EpgPosition.get(2, now - 3 * 3600_000L, now), 0).getEntries().get(2)) {
            if (epg.getEnd() < now && epg.getBookmarks() != null && epg.getBookmarks().stream().filter(Bookmark::isHighlight).count() > 1) {
                marked = epg;
            }
        }
        assertNotNull(marked);
        List<Bookmark> highlights = new ArrayList<>();
        marked.getBookmarks().stream().filter(Bookmark::isHighlight).forEach(highlights::add);

        // As the programme's highlights action (EpgItemView) opens them.
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlayerManager.openChannelHighlights(from, marked.getChannelId(), marked.getStart(), marked.getBookmarks(), true, PlayerManager.OpenMode.FULLSCREEN, null);
        Robolectric.buildActivity(PlayerActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        runUntil(() -> playsFrom(highlights.get(0)));
        assertTrue(playsFrom(highlights.get(0)));

        // The stand-in's stream plays: once ready, the engine reports it, which posts the next step.
        runUntil(() -> PlayerManager.getInstance().isPlayerRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(highlights.get(0).getDuration() - 10_000));
        assertTrue(playsFrom(highlights.get(0)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10_000));
        runUntil(() -> playsFrom(highlights.get(1)));
        assertTrue(playsFrom(highlights.get(1)));
    }

    /**
     * The player plays this bookmark's distance behind live. Within a minute: the wall clock moves
     * on by the seconds the idled minutes take to run, and the highlights lie 20 minutes apart.
     */
    private static boolean playsFrom(Bookmark bookmark) {
        return Math.abs(System.currentTimeMillis() - bookmark.getTimestamp() - PlayerManager.getInstance().getPosition()) < 60_000;
    }
}
