package app.pvr;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.model.PvrSchedule;
import tv.perception.android.net.ApiClient;
import tv.perception.android.views.bottomNavigation.NavigationController;
import tv.perception.clients.mobile.android.Harrow;

/** The PVR portal opened in the app shows the storage quota and the profile's schedules, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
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

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void portalShowsTheSchedules() throws Exception {
        StandInSession.logIn();
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        long start = System.currentTimeMillis() + 24 * 3600_000L;
        PvrSchedule schedule = new PvrSchedule();
        schedule.setChannelId(2);
        schedule.setName("News Hour");
        schedule.setStartTime(start, false);
        schedule.setEndTime(start + 3600_000L, false);
        assertEquals(0, ApiClient.addSchedule(schedule).getErrorType());
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        NavigationController.openFragment(harrow, NavigationController.getPvrFragment(harrow));
        List<String> shown = new ArrayList<>();
        long end = System.currentTimeMillis() + 10_000;
        while (!shown.contains("News Hour") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            shown.clear();
            PvrPortalFragment portal = (PvrPortalFragment) harrow.getSupportFragmentManager().findFragmentByTag(PvrPortalFragment.Companion.getLogTag());
            if (portal != null && portal.getView() != null) {
                texts(portal.getView(), shown);
            }
        }
        assertTrue(shown.toString(), shown.contains("News Hour"));
        // anna's quota (600 minutes) as the stand-in reports it, nothing used yet.
        assertTrue(shown.toString(), shown.contains("0 of 36M used"));
    }
}
