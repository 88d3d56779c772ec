package app.pvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.perception.StandInSession.press;
import static tv.perception.StandInSession.runUntil;
import static tv.perception.StandInSession.shown;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.R;
import app.pvr.detail.RecordingDetailFragment;
import app.pvr2.PvrScheduleEditFragment;
import app.state.ChannelCache2;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PvrPortalFragmentTest {
    private TvBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = StandInSession.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void portalListsSchedulesAndRecordingsThatOpen() throws Exception {
        StandInSession.logIn();
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        long start = System.currentTimeMillis() + 24 * 3600_000L;
        PvrSchedule schedule = new PvrSchedule();
        schedule.setChannelId(2);
        schedule.setName("News Hour");
        schedule.setStartTime(start, false);
        schedule.setEndTime(start + 3600_000L, false);
        assertEquals(0, ApiClient.addSchedule(schedule).getErrorType());
        // A recording of the live channel, in no album.
        assertEquals(0, ApiClient.startRecordNow(1, 30 * 60_000L, "Late show", false).getErrorType());
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        runUntil(() -> ChannelCache2.getChannelById(1) != null);

        press(harrow.bottomNavigation.getBottomNavigationView(), harrow.getString(R.string.menuPvr));
        Fragment portal = harrow.getSupportFragmentManager().findFragmentByTag(PvrPortalFragment.Companion.getLogTag());
        runUntil(() -> shown(portal).contains("News Hour") && shown(portal).contains("Late show"));
        List<String> shown = shown(portal);
        assertTrue(shown.toString(), shown.contains("News Hour") && shown.contains("Late show"));
        // anna's quota (600 minutes) in hours, a few seconds of it used.
        assertTrue(shown.toString(), shown.contains("0 h of 10 h used"));

        View lateShow = shownText(portal, "Late show");
        press(portal.requireView(), "News Hour");
        runUntil(() -> portal.getChildFragmentManager().findFragmentByTag(PvrScheduleEditFragment.TAG) != null);
        Fragment edit = portal.getChildFragmentManager().findFragmentByTag(PvrScheduleEditFragment.TAG);
        assertTrue(edit.isAdded());
        runUntil(() -> edit.getView() != null && edit.getView().getHeight() > 0);
        // The schedule is drawn over the portal and takes the taps there: a tap where the
        // recording's card lies leaves the schedule shown.
        StandInSession.assertDrawnOver(edit.requireView(), lateShow);
        PlayerActivityTest.tap(harrow, lateShow);
        runUntil(() -> false);
        assertEquals(null, portal.getChildFragmentManager().findFragmentByTag(RecordingDetailFragment.Companion.getTag()));
        harrow.onBackPressed();
        runUntil(() -> portal.getChildFragmentManager().findFragmentByTag(PvrScheduleEditFragment.TAG) == null && shown(portal).contains("Late show"));

        View newsHour = shownText(portal, "News Hour");
        press(portal.requireView(), "Late show");
        runUntil(() -> portal.getChildFragmentManager().findFragmentByTag(RecordingDetailFragment.Companion.getTag()) != null);
        Fragment detail = portal.getChildFragmentManager().findFragmentByTag(RecordingDetailFragment.Companion.getTag());
        assertTrue(detail.isAdded());
        runUntil(() -> detail.getView() != null && detail.getView().getHeight() > 0);
        StandInSession.assertDrawnOver(detail.requireView(), newsHour);
    }

    /** The portal's view that shows the text. */
    private static View shownText(Fragment portal, String text) {
        ArrayList<View> found = new ArrayList<>();
        portal.requireView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !v.isShown());
        assertTrue("no " + text, !found.isEmpty());
        return found.get(0);
    }
}
