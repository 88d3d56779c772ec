package tv.perception.clients.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.content.NavigationTab;
import app.home.HomeFragment;
import app.ids.ResourceIds;
import app.state.ChannelCache2;
import app.state.SessionState;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;

/**
 * The app's start as Android does it (App, then the launcher Harrow), on the backend stand-in:
 * without a stored session it opens the login screen, with one it shows the home tab.
 */
@RunWith(RobolectricTestRunner.class)
public class HarrowStartTest {
    private TvBackend backend;

    @Before
    public void startsWithoutSessionOrChannels() throws Exception {
        // App state is static and outlives a test in the same sandbox.
        SessionState.reset(true);
        ChannelCache2.clear();
        backend = StandInSession.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static Harrow start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(Harrow.class, launch).setup().get();
    }

    /** Runs the main looper until the condition holds (background requests post back to it). */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void withoutStoredSessionTheLoginScreenOpens() throws Exception {
        Harrow harrow = start();
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(harrow).getNextStartedActivity()) != null);

        assertNotNull(next[0]);
        assertEquals("tv.perception.android.user.login.LoginActivity", next[0].getComponent().getClassName());
    }

    @Test
    public void withStoredSessionTheHomeTabShowsWithChannels() throws Exception {
        StandInSession.logIn();

        Harrow harrow = start();
        runUntil(() -> harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer) instanceof HomeFragment
                && ChannelCache2.getChannelById(1) != null);

        Fragment shown = harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
        assertTrue(String.valueOf(shown), shown instanceof HomeFragment);
        assertEquals(View.VISIBLE, harrow.bottomNavigation.getBottomNavigationView().getVisibility());
        // The navigationMenu's TV guide tab shows because the session's platform has the EPG feature.
        assertTrue(harrow.bottomNavigation.containsItem(NavigationTab.TV_GUIDE));
        assertNotNull(ChannelCache2.getChannelById(1));
    }
}
