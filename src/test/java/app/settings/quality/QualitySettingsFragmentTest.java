package app.settings.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.StandInSession.runUntil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ids.ResourceIds;
import app.settings.BaseListFragment.ItemType;
import app.settings.SettingsFragment;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.library.player.exo2.Exo2Player;
import tv.perception.android.model.QualityLevel;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.player.PlayerManager;

/**
 * Playback quality chosen in the settings while a channel plays: the engine is capped at the
 * chosen level's bitrate.
 */
@RunWith(RobolectricTestRunner.class)
public class QualitySettingsFragmentTest {
    /**
     * Created fresh in each setup and stopped after each test, so tests do not share a backend.
     */
    private TvBackend backend;

    @Before
    public void logIn() throws Exception {
        backend = StandInSession.start();
        StandInSession.logIn();
        // Fails in setup unless profile 101 loads with error type 0, so a broken session is not
        // mistaken for a settings failure.
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        // The device is on Wi-Fi, whose quality the settings page offers.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network, which is the network type whose quality the settings
        // page offers.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Reads the engine's private cap by reflection and returns -1 when the current host is not an
     * Exo2Player, so a missing engine never matches the expected value.
     */
    private static long engineMaxBitrate() throws ReflectiveOperationException {
        Field field = Exo2Player.class.getDeclaredField("maxBitrate");
        field.setAccessible(true);
        Object host = PlayerManager.getInstance().getPlayerHost();
        return host instanceof Exo2Player ? (long) field.get(host) : -1;
    }

    @Test
    public void chosenQualityCapsThePlayingEngine() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlayerManager.openChannel(from, 1, 0, null, false, PlayerManager.OpenMode.FULLSCREEN);
        // Builds PlayerActivity from the intent that openChannel started, so the activity receives
        // the channel request.
        Robolectric.buildActivity(PlayerActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        runUntil(() -> PlayerManager.getInstance().getPlayerHost() instanceof Exo2Player);

        // The settings list's playback quality row, then the medium level.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SettingsFragment settings = SettingsFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        ListView list = settings.getView().findViewById(ResourceIds.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by view type against the ordinal of PLAYBACK_QUALITY, and every
            // matching row is clicked.
            if (list.getAdapter().getItemViewType(i) == ItemType.PLAYBACK_QUALITY.ordinal()) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        // Runs pending main-looper work so the quality page exists in the overlay container before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = settings.getChildFragmentManager().findFragmentById(ResourceIds.overlayContainer);
        RadioGroup levels = page.getView().findViewById(ResourceIds.choiceGroup1);
        RadioButton medium = null;
        for (int i = 0; i < levels.getChildCount(); i++) {
            // Levels are found by tag equality with a QualityLevel, not by label or position.
            if (new QualityLevel(2_500_000, 720).equals(levels.getChildAt(i).getTag())) {
                medium = (RadioButton) levels.getChildAt(i);
            }
        }
        assertTrue("no medium level", medium != null);
        medium.performClick();

        // Polls because the new cap may reach the engine only after the click returns; reflection
        // failures are rethrown as AssertionError.
        runUntil(() -> {
            try {
                return engineMaxBitrate() == 2_500_000;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(2_500_000, engineMaxBitrate());
    }
}
