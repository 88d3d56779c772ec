package tv.perception.clients.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.content.NavigationTab;
import app.home.HomeFragment;
import app.ids.R;
import app.ids.ResourceIds;
import app.menu.MoreMenuFragment;
import app.packages.PackageListFragment;
import app.resources.ViewIds;
import app.settings.SettingsFragment;
import app.state.TvChannelCache;
import app.state.SessionState;

import java.time.Duration;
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
        TvChannelCache.clear();
        backend = StandInSession.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    public static Harrow start() {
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
                && TvChannelCache.getChannelById(1) != null);

        Fragment shown = harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
        assertTrue(String.valueOf(shown), shown instanceof HomeFragment);
        assertEquals(View.VISIBLE, harrow.bottomNavigation.getBottomNavigationView().getVisibility());
        // The navigationMenu's TV guide tab shows because the session's platform has the EPG feature.
        assertTrue(harrow.bottomNavigation.containsItem(NavigationTab.TV_GUIDE));
        assertNotNull(TvChannelCache.getChannelById(1));

        // The shelves show from the top: each row's name above its cards, a row under half the screen.
        RecyclerView home = shown.getView().findViewById(ResourceIds.recycler_view);
        runUntil(() -> home.getChildCount() >= 2);
        for (int i = 0; i < home.getChildCount(); i++) {
            View header = home.getChildAt(i).findViewById(ResourceIds.categoryHeader);
            RecyclerView shelf = home.getChildAt(i).findViewById(ResourceIds.recyclerView);
            assertTrue(header.getVisibility() != View.VISIBLE || header.getBottom() <= shelf.getTop());
            assertTrue(shelf.getHeight() * 2 < home.getHeight());
        }
    }

    @Test
    public void whileThePlatformCannotBeReachedTheDisabledBarTakesNoTaps() throws Exception {
        backend.stop();
        Harrow harrow = start();
        // frames draw while the start waits for the platform
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ViewGroup bar = harrow.bottomNavigation.getBottomNavigationView();
        assertFalse(harrow.isActive());
        assertFalse(bar.isEnabled());
        assertTrue(bar.getChildCount() > 0);
        for (int i = 0; i < bar.getChildCount(); i++) {
            assertFalse(bar.getChildAt(i).hasOnClickListeners());
        }
    }

    /** Presses the row of the More menu that shows the given title. */
    public static void pressMoreRow(Harrow harrow, int title) throws InterruptedException {
        runUntil(() -> harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer) instanceof MoreMenuFragment);
        RecyclerView rows = harrow.findViewById(ViewIds.more_menu_list);
        String text = harrow.getString(title);
        runUntil(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // a user scrolls to the rows below the screen's edge
            rows.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup row = (ViewGroup) rows.findViewHolderForAdapterPosition(i).itemView;
            if (text.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                row.getChildAt(0).performClick();
                return;
            }
        }
        throw new AssertionError("no More row " + text);
    }

    @Test
    public void theBarsMoreListsTheOtherTabsAndOpensThem() throws Exception {
        StandInSession.logIn();
        Harrow harrow = start();
        runUntil(() -> harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer) instanceof HomeFragment);
        assertTrue(harrow.bottomNavigation.containsItem(NavigationTab.MORE));
        ViewGroup bar = harrow.bottomNavigation.getBottomNavigationView();
        // More weighs the most, so it is the bar's last tab
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        pressMoreRow(harrow, R.string.settings);
        runUntil(() -> harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer) instanceof SettingsFragment);
        assertTrue(harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer) instanceof SettingsFragment);

        bar.getChildAt(bar.getChildCount() - 1).performClick();
        pressMoreRow(harrow, R.string.subscriptions);
        runUntil(() -> harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer) instanceof PackageListFragment);
        assertTrue(harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer) instanceof PackageListFragment);
    }
}
