package telrato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.StandInSession.runUntil;
import static tv.perception.StandInSession.texts;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.content.NavigationTab;
import app.ids.ResourceIds;
import app.state.ChannelCache2;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.Harrow;

/**
 * The VOD tab on the backend stand-in: the portal lists the root categories and the sections with
 * their titles.
 */
@RunWith(RobolectricTestRunner.class)
// a phone's screen, which holds the root row, the carousel and the first section
@Config(qualifiers = "w411dp-h891dp")
public class TelraToFragmentTest {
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
    public void vodTabShowsTheCategoriesAndSectionsOfTheBackend() throws Exception {
        StandInSession.logIn();
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        runUntil(() -> ChannelCache2.getChannelById(1) != null);

        harrow.bottomNavigation.navigateTo(NavigationTab.VOD, null);
        List<String> shown = new ArrayList<>();
        runUntil(() -> {
            shown.clear();
            Fragment portal = harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
            if (portal instanceof TelraToFragment && portal.getView() != null) {
                texts(portal.getView(), shown);
            }
            return shown.contains("Popular films") && shown.contains("Films") && shown.contains("Laughing Matters");
        });
        Fragment portal = harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
        assertTrue(String.valueOf(portal), portal instanceof TelraToFragment);
        // The root row lists the top categories; a section row shows its name and its first title.
        assertTrue("Films not in " + shown, shown.contains("Films"));
        assertTrue("Popular films not in " + shown, shown.contains("Popular films"));
        assertTrue("Laughing Matters not in " + shown, shown.contains("Laughing Matters"));
    }
}
