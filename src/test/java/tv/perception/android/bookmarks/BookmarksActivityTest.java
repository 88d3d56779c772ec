package tv.perception.android.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.StandInSession.runUntil;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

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
import tv.perception.android.R;
import tv.perception.android.model.Bookmark;
import tv.perception.android.model.Epg;
import tv.perception.android.model.EpgPosition;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.PlayerActivity;

/**
 * A programme's bookmarks screen lists the events the server marked in it; a tap plays the channel
 * from the bookmark's moment.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarksActivityTest {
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
    public void aBookmarkIsListedAndPlaysFromItsMoment() throws Exception {
        long now = System.currentTimeMillis();
        // The last ended News 24 programme with bookmarks from the past three hours, as the guide
        // loads it (a bookmark of the last minutes lies within the stream delay and is not played).
        Epg marked = null;
        for (Epg epg : ApiClient.getEpg(EpgPosition.get(2, now - 3 * 3600_000L, now), 0).getEntries().get(2)) {
            if (epg.isContainsBookmarks() && epg.getEnd() < now) {
                marked = epg;
            }
        }
        assertNotNull(marked);
        Bookmark last = marked.getBookmarks().get(marked.getBookmarks().size() - 1);

        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BookmarksActivity.LAUNCHER.start(from, marked, null);
        BookmarksActivity screen = Robolectric.buildActivity(BookmarksActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        runUntil(() -> list.getChildCount() == list.getAdapter().getItemCount());
        List<String> shown = new ArrayList<>();
        StandInSession.texts(list, shown);
        assertTrue(shown.toString(), shown.contains("Headlines"));

        // A tap on the last row opens the player on News 24 at that bookmark's moment.
        list.getChildAt(list.getChildCount() - 1).performClick();
        Intent played = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), played.getComponent().getClassName());
        assertEquals(2, played.getIntExtra("CHANNEL_ID_TAG", 0));
        assertEquals(last.getTimestamp(), played.getLongExtra("POSITION", 0), 2000);
    }
}
