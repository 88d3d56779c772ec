package tv.perception.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.StandInSession.runUntil;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.content.ScreenType;
import app.ids.ResourceIds2;
import app.resources.StringIds;
import app.state.PlayerSettings;
import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.R;
import tv.perception.android.library.player.exo2.Exo2Player;
import tv.perception.android.model.Epg;
import tv.perception.android.model.EpgPosition;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.preview.FreePreviewBannerView;

/**
 * What covers the picture: a free preview of a channel outside the user's packages runs under its
 * banner (its countdown beside its button) until its time is used up, a blacked-out programme
 * shows its mask, and an age-restricted one stays masked, naming the restriction, until the
 * profile's password is given.
 */
@RunWith(RobolectricTestRunner.class)
public class MaskControllerTest {
    private static TvBackend backend;

    /** The player screen, closed after each test as the user leaves it (the player is shared). */
    private ActivityController<? extends Activity> shown;

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void logIn() throws Exception {
        // Started once the application is up; Robolectric clears the saved server URL between tests.
        if (backend == null) {
            backend = StandInSession.start();
        }
        PlayerSettings.setCustomUrl(backend.getBaseUrl());
        StandInSession.logIn();
    }

    @After
    public void closeScreen() throws InterruptedException {
        if (shown != null) {
            shown.get().finish();
            shown.pause().stop().destroy();
        }
        // The player drops an open that comes within a second of the last one.
        Thread.sleep(1000);
    }

    @Test
    public void previewChannelPlaysUnderItsBannerUntilThePreviewTimeIsUsedUp() throws Exception {
        // bor has no Sport package: Sport Plus plays as a free preview of five seconds.
        assertEquals(0, ApiClient.login("bor", "bor-pass").getErrorType());
        assertEquals(0, ApiClient.getAllChannels(ScreenType.TV, 0).getErrorType());
        PlayerActivity screen = open(3, 0);
        assertTrue(streamUrlOnceHanded().startsWith(backend.getBaseUrl() + "/streams/channel/3/index.m3u8"));
        FreePreviewBannerView banner = screen.findViewById(R.id.free_preview_banner);
        runUntil(banner::isShown);
        List<String> texts = new ArrayList<>();
        StandInSession.texts(banner, texts);
        assertTrue(texts.toString(), texts.contains(screen.getString(ResourceIds2.freePreviewEnding)));
        // Its button stands beside the countdown, not over it, and says what it does.
        TextView title = banner.findViewById(R.id.titleText);
        TextView button = banner.findViewById(R.id.button);
        assertTrue(title.getRight() + " > " + button.getLeft(), title.getRight() <= button.getLeft());
        assertTrue(texts.toString(), texts.contains(screen.getString(R.string.subscribe_now)));

        // Once the preview time is used up, playing the channel again is refused.
        Thread.sleep(5000);
        PlayerManager.getInstance().resumePlayback();
        runUntil(() -> "The channel is not in your packages".equals(message(screen)));
        assertEquals("The channel is not in your packages", message(screen));
    }

    @Test
    public void blackedOutProgrammeShowsTheMaskInsteadOfThePicture() throws Exception {
        assertEquals(0, ApiClient.getAllChannels(ScreenType.TV, 0).getErrorType());
        // News 24's last "World Today" that began at least a minute ago is not shown in the area.
        Epg blackedOut = lastStartedBefore(2, "World Today", System.currentTimeMillis() - 60_000);
        PlayerActivity screen = open(2, blackedOut.getStart() + 30_000);
        runUntil(() -> PlayerManager.getInstance().isMaskActive());
        assertTrue(PlayerManager.getInstance().isMaskActive());
        assertEquals("Not shown in your area", message(screen));
        assertNull(engineField("streamUrl"));
    }

    @Test
    public void ageRestrictedProgrammeStaysMaskedUntilTheProfilePinIsGiven() throws Exception {
        // The Kids profile watches up to age 12; News 24's Business Report is rated 16.
        assertEquals(0, ApiClient.getProfile(102).getErrorType());
        assertEquals(0, ApiClient.getAllChannels(ScreenType.TV, 102).getErrorType());
        Epg rated = lastStartedBefore(2, "Business Report", System.currentTimeMillis() - 60_000);
        PlayerActivity screen = open(2, rated.getStart() + 30_000);
        runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(PlayerManager.getInstance().isMaskActive());
        // The mask names the restriction, as the programme bar does.
        assertEquals(screen.getString(StringIds.restricted_program), message(screen));
        assertNull(engineField("streamUrl"));

        // A wrong PIN keeps the mask; the profile's PIN lifts it and the programme plays.
        AlertDialog pin = (AlertDialog) ShadowDialog.getLatestDialog();
        enter(pin, "0000");
        assertTrue(pin.isShowing());
        assertTrue(PlayerManager.getInstance().isMaskActive());
        assertNull(engineField("streamUrl"));
        enter(pin, "4321");
        assertTrue(streamUrlOnceHanded().startsWith(backend.getBaseUrl() + "/streams/channel/2/index.m3u8"));
        assertFalse(PlayerManager.getInstance().isMaskActive());
    }

    private static void enter(AlertDialog dialog, String pin) {
        ((EditText) dialog.findViewById(R.id.einput)).setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PlayerActivity open(int channelId, long moment) {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlayerManager.openChannel(from, channelId, moment, null, false, PlayerManager.OpenMode.FULLSCREEN);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        shown = Robolectric.buildActivity(PlayerActivity.class, started).setup();
        return (PlayerActivity) shown.get();
    }

    private static Epg lastStartedBefore(int channelId, String name, long time) {
        Epg found = null;
        for (Epg epg : ApiClient.getEpg(EpgPosition.get(channelId, time - 3 * 3600_000L, time), 0).getEntries().get(channelId)) {
            if (epg.getName().equals(name) && epg.getStart() <= time) {
                found = epg;
            }
        }
        assertNotNull(found);
        return found;
    }

    private static String message(PlayerActivity screen) {
        TextView view = screen.findViewById(R.id.player_message);
        return view.isShown() ? view.getText().toString() : null;
    }

    private static Object engineField(String name) throws Exception {
        Field field = Exo2Player.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(PlayerManager.getInstance().getPlayerHost());
    }

    /** Waits for the URL request on its background task, then reads what the engine got. */
    private static String streamUrlOnceHanded() throws Exception {
        String url = null;
        for (int i = 0; i < 500 && url == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            url = PlayerManager.getInstance().getPlayerHost() instanceof Exo2Player ? (String) engineField("streamUrl") : null;
        }
        assertNotNull(url);
        return url;
    }
}
