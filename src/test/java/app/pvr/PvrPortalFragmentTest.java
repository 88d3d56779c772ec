package app.pvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.perception.StandInSession.press;
import static tv.perception.StandInSession.runUntil;
import static tv.perception.StandInSession.shown;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.ids.ResourceIds;
import app.pvr.detail.RecordingDetailFragment;
import app.pvr2.PvrScheduleEditFragment;
import app.state.TvChannelCache;
import app.state.SessionState;
import fragments.pvr.SeeAllFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.model.PvrSchedule;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.PlayerActivityTest;
import tv.perception.clients.mobile.android.Harrow;

/**
 * The PVR tab on the backend stand-in: the portal shows the storage quota, the profile's schedules
 * and its recordings (in an album or not); a schedule opens its edit screen, a recording its detail.
 * On a small and a tall phone, each section's See all reads and opens a page that lists the section's items.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PvrPortalFragmentTest {
    private TvBackend backend;

    @Before
    public void startBackend() throws Exception {
        // App state is static and outlives a test in the same sandbox.
        SessionState.reset(true);
        backend = StandInSession.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void portalListsSchedulesAndRecordingsThatOpen() throws Exception {
        StandInSession.logIn();
        // Selects profile 101 before any PVR call, so the schedule and recording below belong to
        // it; each call is asserted to return error type 0.
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        // 24 * 3600_000 ms is 86,400,000 ms, a day ahead, so the schedule stays pending and shows
        // as a schedule rather than a recording; it ends one hour later.
        long start = System.currentTimeMillis() + 24 * 3600_000L;
        PvrSchedule schedule = new PvrSchedule();
        schedule.setChannelId(2);
        schedule.setName("News Hour");
        schedule.setStartTime(start, false);
        schedule.setEndTime(start + 3600_000L, false);
        assertEquals(0, ApiClient.addSchedule(schedule).getErrorType());
        // A recording of the live channel, in no album.
        assertEquals(0, ApiClient.startRecordNow(1, 30 * 60_000L, "Late show", false).getErrorType());
        // setup() takes the launcher activity through create, start and resume, so its first loads
        // begin here.
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Waits for the channel cache to hold channel 1, which the recordings refer to, before the
        // tab is opened.
        runUntil(() -> TvChannelCache.getChannelById(1) != null);

        press(harrow.bottomNavigation.getBottomNavigationView(), harrow.getString(R.string.menuPvr));
        // The portal is looked up in the activity's fragment manager by the tag the fragment
        // itself exposes.
        Fragment portal = harrow.getSupportFragmentManager().findFragmentByTag(PvrPortalFragment.Companion.getLogTag());
        runUntil(() -> shown(portal).contains("News Hour") && shown(portal).contains("Late show"));
        List<String> shown = shown(portal);
        // Repeats the wait's condition with the shown texts as the message, so a failure reports
        // what the portal showed.
        assertTrue(shown.toString(), shown.contains("News Hour") && shown.contains("Late show"));
        // anna's quota (600 minutes) in hours, a few seconds of it used.
        assertTrue(shown.toString(), shown.contains("0 h of 10 h used"));

        // Taken while nothing covers the portal, so its position is the card's place for the tap
        // made later over the edit screen.
        View lateShow = shownText(portal, "Late show");
        press(portal.requireView(), "News Hour");
        runUntil(() -> portal.getChildFragmentManager().findFragmentByTag(PvrScheduleEditFragment.TAG) != null);
        Fragment edit = portal.getChildFragmentManager().findFragmentByTag(PvrScheduleEditFragment.TAG);
        assertTrue(edit.isAdded());
        // A zero height would mean no layout yet, and assertDrawnOver would have nothing to
        // compare.
        runUntil(() -> edit.getView() != null && edit.getView().getHeight() > 0);
        // The schedule is drawn over the portal and takes the taps there: a tap where the
        // recording's card lies leaves the schedule shown.
        StandInSession.assertDrawnOver(edit.requireView(), lateShow);
        PlayerActivityTest.tap(harrow, lateShow);
        // The condition is never true, so this only lets pending work run before checking that the
        // tap opened no detail.
        runUntil(() -> false);
        assertEquals(null, portal.getChildFragmentManager().findFragmentByTag(RecordingDetailFragment.Companion.getTag()));
        harrow.onBackPressed();
        // Both conditions are needed: the edit screen gone and the portal's recording shown again
        // before its card is pressed.
        runUntil(() -> portal.getChildFragmentManager().findFragmentByTag(PvrScheduleEditFragment.TAG) == null && shown(portal).contains("Late show"));

        // Captured after the edit screen is closed, so its bounds are those of the uncovered
        // portal.
        View newsHour = shownText(portal, "News Hour");
        press(portal.requireView(), "Late show");
        runUntil(() -> portal.getChildFragmentManager().findFragmentByTag(RecordingDetailFragment.Companion.getTag()) != null);
        Fragment detail = portal.getChildFragmentManager().findFragmentByTag(RecordingDetailFragment.Companion.getTag());
        assertTrue(detail.isAdded());
        runUntil(() -> detail.getView() != null && detail.getView().getHeight() > 0);
        StandInSession.assertDrawnOver(detail.requireView(), newsHour);
    }

    @Test
    public void eachSectionsSeeAllReadsAndListsItsItemsOnBothPhones() throws Exception {
        StandInSession.logIn();
        // Four albums that the Kids profile shares, and three schedules and recordings of Anna's:
        // more than each section shows.
        assertEquals(0, ApiClient.getProfile(102).getErrorType());
        List<String> albums = List.of("Cartoons", "Songs", "Stories", "Games");
        for (String name : albums) {
            // addAlbum's returned id feeds shareAllRecordingInAlbum at once, so every album is
            // created and shared under profile 102.
            assertEquals(0, ApiClient.shareAllRecordingInAlbum(ApiClient.addAlbum(name).getAlbumId(), true).getErrorType());
        }
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        long start = System.currentTimeMillis() + 24 * 3600_000L;
        // Channels 1 to 3 each get one schedule and one recording, three per section.
        for (int channel = 1; channel <= 3; channel++) {
            PvrSchedule schedule = new PvrSchedule();
            schedule.setChannelId(channel);
            schedule.setName("Schedule " + channel);
            schedule.setStartTime(start, false);
            schedule.setEndTime(start + 3600_000L, false);
            assertEquals(0, ApiClient.addSchedule(schedule).getErrorType());
            assertEquals(0, ApiClient.startRecordNow(channel, 30 * 60_000L, "Recording " + channel, false).getErrorType());
        }
        // Ordered like adapter positions 1 to 3 (position 0 is the quota), so position i reads
        // sections.get(i - 1).
        List<List<String>> sections = List.of(List.of("Schedule 1", "Schedule 2", "Schedule 3"), List.of("Recording 1", "Recording 2", "Recording 3"), albums);
        for (String phone : List.of("w360dp-h640dp", "w411dp-h860dp")) {
            // Set before the activity is built, so each launch lays out at that screen size.
            RuntimeEnvironment.setQualifiers(phone);
            Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            runUntil(() -> TvChannelCache.getChannelById(1) != null);
            press(harrow.bottomNavigation.getBottomNavigationView(), harrow.getString(R.string.menuPvr));
            Fragment portal = harrow.getSupportFragmentManager().findFragmentByTag(PvrPortalFragment.Companion.getLogTag());
            RecyclerView rows = portal.requireView().findViewById(ResourceIds.pvr_albums_recyclerview);
            // The quota, then the schedules, Anna's recordings and the albums shared with her.
            runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4);
            for (int i = 1; i <= 3; i++) {
                // Scrolling and letting the loop run binds the row; without it
                // findViewHolderForAdapterPosition can return null.
                rows.scrollToPosition(i);
                runUntil(() -> false);
                View row = rows.findViewHolderForAdapterPosition(i).itemView;
                TextView seeAll = row.findViewById(ResourceIds.seeAllButton);
                assertTrue(phone + " " + i + ": See all shows no text", seeAll.isShown() && seeAll.length() > 0);
                StandInSession.assertReadable(seeAll);
                // Pressed by its own text, so the check holds whatever label the button has.
                press(row, seeAll.getText().toString());
                List<String> items = sections.get(i - 1);
                Fragment[] page = new Fragment[1];
                // The one-element array lets the lambda keep the fragment it found in the host for
                // the checks that follow.
                runUntil(() -> (page[0] = portal.getChildFragmentManager().findFragmentById(ResourceIds.RECORDINGS_FRAGMENT_HOST)) instanceof SeeAllFragment
                        && shown(page[0]).containsAll(items));
                for (String item : items) {
                    StandInSession.assertReadable(shownText(page[0], item));
                }
                harrow.onBackPressed();
                // Waits for the host to empty so the next section's page is not mistaken for this
                // one.
                runUntil(() -> portal.getChildFragmentManager().findFragmentById(ResourceIds.RECORDINGS_FRAGMENT_HOST) == null);
            }
        }
    }

    /** The portal's view that shows the text. */
    private static View shownText(Fragment portal, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case.
        portal.requireView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Off-screen or hidden matches are dropped so the view returned is one the user sees.
        found.removeIf(v -> !v.isShown());
        assertTrue("no " + text, !found.isEmpty());
        return found.get(0);
    }
}
