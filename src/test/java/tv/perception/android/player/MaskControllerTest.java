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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.ProfileListFragment;
import app.home.HomeFragment;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.settings.SettingsFragment;
import app.state.PlayerSettings;
import app.state.ProfileState;
import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.R;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.library.player.exo2.Exo2Player;
import tv.perception.android.model.Epg;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.preview.FreePreviewBannerView;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.HarrowStartTest;

/**
 * What covers the picture, from Harrow's start and its channels tab: a free preview of a channel
 * outside the user's packages, watched live, runs under its banner (its countdown, readable,
 * beside its button, within the screen), whose button ends it, and Watch is refused once its time
 * is used up; a blacked-out programme, played from its row, shows its mask; and an age-restricted
 * one, after a switch to the Kids profile in the settings, stays masked, naming the restriction,
 * until the profile's password is given.
 */
@RunWith(RobolectricTestRunner.class)
public class MaskControllerTest {
    private static TvBackend backend;

    /** The player screen, closed after each test as the user leaves it (the player is shared). */
    private ActivityController<? extends Activity> shown;
    private TimeZone zone;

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
        // The channel's list holds today's programmes, which must hold one begun a minute ago.
        zone = StandInSession.noonHere();
    }

    @After
    public void closeScreen() throws InterruptedException {
        TimeZone.setDefault(zone);
        if (shown != null) {
            shown.get().finish();
            shown.pause().stop().destroy();
        }
        // The player drops an open that comes within a second of the last one.
        Thread.sleep(1000);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void previewChannelPlaysUnderItsBannerWhoseButtonEndsIt() throws Exception {
        // bor has no Sport package: Sport Plus, watched live from the channels tab, plays as a free
        // preview of five seconds.
        assertEquals(0, ApiClient.login("bor", "bor-pass").getErrorType());
        assertEquals(0, ApiClient.getProfile(201).getErrorType());
        Harrow harrow = HarrowStartTest.start();
        runUntil(() -> harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer) instanceof HomeFragment);
        StandInSession.openFromMore(harrow, harrow.getString(R.string.menuChannels));
        EpgViewerFragment viewer = PlayerActivityTest.openChannelProgrammes(harrow, 3);
        StandInSession.press(viewer.getListView(), harrow.getString(R.string.watch));
        PlayerActivity screen = started(harrow);
        assertTrue(streamUrlOnceHanded().startsWith(backend.getBaseUrl() + "/streams/channel/3/index.m3u8"));
        FreePreviewBannerView banner = screen.findViewById(R.id.free_preview_banner);
        runUntil(banner::isShown);
        List<String> texts = new ArrayList<>();
        StandInSession.texts(banner, texts);
        assertTrue(texts.toString(), texts.contains(screen.getString(ResourceIds2.freePreviewEnding)));
        // Its button stands beside the countdown, not over it, and says what it does; the
        // countdown reads clearly on the dark picture, and the button lies within the screen.
        TextView title = banner.findViewById(R.id.titleText);
        TextView button = banner.findViewById(R.id.button);
        assertTrue(title.getRight() + " > " + button.getLeft(), title.getRight() <= button.getLeft());
        assertTrue(texts.toString(), texts.contains(screen.getString(R.string.subscribe_now)));
        runUntil(() -> banner.getAlpha() == 1f);
        assertTrue("contrast " + StandInSession.contrast(title), StandInSession.contrast(title) >= 4.5);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        int width = screen.getWindow().getDecorView().getWidth();
        assertTrue(at[0] + "+" + button.getWidth() + " > " + width, at[0] >= 0 && at[0] + button.getWidth() <= width);

        // A tap on the button ends the preview at once; back in the channels tab, once its time
        // is used up, Watch again is refused (the stand-in counts the five seconds on the real clock).
        PlayerActivityTest.tap(screen, button);
        assertEquals(screen.getString(StringIds.freePreviewError), message(screen));
        Thread.sleep(5000);
        shown.get().onBackPressed();
        shown.pause().stop().destroy();
        StandInSession.press(viewer.getListView(), harrow.getString(R.string.watch));
        PlayerActivity again = started(harrow);
        runUntil(() -> "The channel is not in your packages".equals(message(again)));
        assertEquals("The channel is not in your packages", message(again));
    }

    @Test
    public void blackedOutProgrammeShowsTheMaskInsteadOfThePicture() throws Exception {
        // The channels tab, News 24: its last World Today that began at least a minute ago is not
        // shown in the area.
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        Harrow harrow = HarrowStartTest.start();
        runUntil(() -> harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer) instanceof HomeFragment);
        StandInSession.openFromMore(harrow, harrow.getString(R.string.menuChannels));
        EpgViewerFragment viewer = PlayerActivityTest.openChannelProgrammes(harrow, 2);
        int blackedOut = showLastStarted(viewer, "World Today");
        if (!viewer.getItemView(blackedOut).getFullView().isShown()) {
            viewer.getItemView(blackedOut).findViewById(R.id.expandButton).performClick();
        }
        runUntil(() -> viewer.getItemView(blackedOut).getFullView().isShown());
        // Catch up, or Start over while it is on air.
        View catchUp = viewer.getItemView(blackedOut).findViewById(R.id.buttonOne);
        assertTrue(catchUp.isShown());
        catchUp.performClick();
        PlayerActivity screen = started(harrow);
        runUntil(() -> PlayerManager.getInstance().isMaskActive());
        assertTrue(PlayerManager.getInstance().isMaskActive());
        assertEquals("Not shown in your area", message(screen));
        assertNull(engineField("streamUrl"));
    }

    @Test
    public void ageRestrictedProgrammeStaysMaskedUntilTheProfilePinIsGiven() throws Exception {
        // Anna's own profile chosen, Harrow's start: the bar's More, Settings, Switch profile, and
        // Kids (up to age 12) with its PIN.
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        Harrow harrow = HarrowStartTest.start();
        runUntil(() -> harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer) instanceof HomeFragment);
        StandInSession.openFromMore(harrow, harrow.getString(R.string.settings));
        runUntil(() -> harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer) instanceof SettingsFragment);
        Fragment settings = harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
        pressRow(settings.getView().findViewById(ResourceIds.list), harrow.getString(R.string.switchProfile));
        runUntil(() -> settings.getChildFragmentManager().findFragmentById(ResourceIds.overlayContainer) instanceof ProfileListFragment);
        Fragment profiles = settings.getChildFragmentManager().findFragmentById(ResourceIds.overlayContainer);
        pressRow(profiles.getView().findViewById(ViewIds.text_list), "Kids");
        runUntil(() -> harrow.getSupportFragmentManager().findFragmentByTag("dialogLockedProfile") != null);
        AlertDialog lock = (AlertDialog) ((DialogFragment) harrow.getSupportFragmentManager().findFragmentByTag("dialogLockedProfile")).getDialog();
        ((EditText) lock.findViewById(ResourceIds.editText)).setText("4321");
        lock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(() -> ProfileState.getProfileGuid() == 102);
        assertEquals(102, ProfileState.getProfileGuid());

        // The channels tab, News 24 (its Business Report is rated 16): the last one that began at
        // least a minute ago asks for the PIN before it opens, then plays from its start.
        StandInSession.openTab(harrow, "Channels");
        EpgViewerFragment viewer = PlayerActivityTest.openChannelProgrammes(harrow, 2);
        int rated = showLastStarted(viewer, "Business Report");
        // On air, the guide has opened it already.
        if (!viewer.getItemView(rated).getFullView().isShown()) {
            viewer.getItemView(rated).findViewById(R.id.expandButton).performClick();
            runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            enter((AlertDialog) ShadowDialog.getLatestDialog(), "4321");
        }
        runUntil(() -> viewer.getItemView(rated).getFullView().isShown());
        View catchUp = viewer.getItemView(rated).findViewById(R.id.buttonOne);
        assertTrue(catchUp.isShown());
        catchUp.performClick();
        PlayerActivity screen = started(harrow);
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

    /** The row of the last programme of that name that began at least a minute ago, or -1. */
    /** Selects the programme's last row that began at least a minute ago and waits for its view. */
    private static int showLastStarted(EpgViewerFragment viewer, String name) throws InterruptedException {
        ListView programmes = viewer.getListView();
        runUntil(() -> lastStarted(programmes, name) >= 0);
        int at = lastStarted(programmes, name);
        assertTrue(at >= 0);
        programmes.setSelection(at);
        runUntil(() -> viewer.getItemView(at) != null);
        return at;
    }

    private static int lastStarted(ListView programmes, String name) {
        int at = -1;
        for (int i = 0; i < programmes.getCount(); i++) {
            Object item = programmes.getItemAtPosition(i);
            if (item instanceof Epg && ((Epg) item).getName().equals(name) && ((Epg) item).getStart() < System.currentTimeMillis() - 60_000) {
                at = i;
            }
        }
        return at;
    }

    /** The player screen that the start's screen started, as Android opens it. */
    private PlayerActivity started(Harrow harrow) throws InterruptedException {
        Intent[] started = new Intent[1];
        runUntil(() -> (started[0] = shadowOf(harrow).getNextStartedActivity()) != null);
        assertNotNull(started[0]);
        assertEquals(PlayerActivity.class.getName(), started[0].getComponent().getClassName());
        shown = Robolectric.buildActivity(PlayerActivity.class, started[0]).setup();
        return (PlayerActivity) shown.get();
    }

    /** Presses the shown row of the list that shows the text, as a user taps it. */
    private static void pressRow(ListView list, String text) throws InterruptedException {
        runUntil(() -> row(list, text) != null);
        View row = row(list, text);
        assertNotNull("no row " + text, row);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            StandInSession.texts(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void enter(AlertDialog dialog, String pin) {
        ((EditText) dialog.findViewById(R.id.einput)).setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
