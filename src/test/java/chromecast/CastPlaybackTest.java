package chromecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.StandInSession.press;
import static tv.perception.StandInSession.runUntil;
import static tv.perception.StandInSession.texts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.mediarouter.app.MediaRouteChooserDialogFragment;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.cast.chooser.ChooserDialog;
import app.cast.controller.ControllerDialog;
import app.ids.BaseActivity;
import app.ids.ResourceIds;
import app.playback2.ChromecastPlayer;
import app.pvr.PvrPortalFragment;
import app.pvr.detail.RecordingDetailFragmentTest;
import app.state.TvChannelCache;
import app.state.PlayerSettings;
import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.R;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.model.Channel;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.player.PlayerActivityTest;
import tv.perception.android.player.PlayerManager;
import tv.perception.android.radio.RadioPlayer;
import tv.perception.clients.mobile.android.Harrow;

/**
 * Casting from the app's start: a channel playing moves to the Chromecast picked through the
 * player's cast button; with one picked through a screen's cast button, a title's Watch now in the
 * VOD tab and a recording's play in the PVR tab play them on the device; what the receiver reports
 * on the app's namespace shows on the player screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CastPlaybackTest {
    private static final String NAMESPACE = "urn:x-cast:tv.perception.cast.channel";
    private static TvBackend backend;
    private TimeZone zone;

    @Before
    public void startBackend() throws Exception {
        // One stand-in for the class: requests the app still has in flight from a test keep a
        // session it knows, so their answers do not reset the next test's session.
        if (backend == null) {
            backend = StandInSession.start();
        }
        PlayerSettings.setCustomUrl(backend.getBaseUrl());
        // Drawn, a channel's guide opens on its programme on air: at noon it lies within today's list whatever the hour.
        zone = StandInSession.noonHere();
    }

    @After
    public void releasePlayer() {
        // The player is shared: it is released on the application it registered on.
        PlayerManager.getInstance().stopPlayer(true, true, false);
        CastContext.getSharedInstance().getSessionManager().endCurrentSession(true);
        TimeZone.setDefault(zone);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    private static String sent(CastSession session, String command) {
        for (String[] message : session.getSentMessages()) {
            if (message[1].contains("\"cmd\":\"" + command + "\"")) {
                return message[1];
            }
        }
        return "";
    }

    private static List<String> shown(View view) {
        List<String> out = new ArrayList<>();
        texts(view, out);
        return out;
    }

    private static View castButton(BaseActivity screen) {
        if (screen instanceof RadioPlayer) {
            // The radio screen has a cast button of its own, below its app bar.
            return screen.findViewById(R.id.cast_button);
        }
        MenuItem item = screen.getToolbar().getMenu().findItem(ResourceIds.castMenuItem);
        return item == null ? null : item.getActionView();
    }

    /**
     * The screen's cast button in its toolbar, drawn within the window once the cast stand-in finds
     * a device, is pressed: it opens the app's dialog from the factory the app set (the chooser,
     * which lists the devices found, or the controller while one is connected).
     */
    private static AlertDialog pressCast(BaseActivity screen, Class<?> dialogClass) throws Exception {
        runUntil(() -> {
            if (screen instanceof PlayerActivity) {
                PlayerActivityTest.showBars((PlayerActivity) screen);
            }
            return castButton(screen) != null && castButton(screen).isShown() && !castButton(screen).isLayoutRequested();
        });
        View button = castButton(screen);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        assertTrue(at[0] + " " + button.getWidth(), at[0] >= 0 && at[0] + button.getWidth() <= button.getRootView().getWidth());
        StandInSession.assertReadable(button);
        PlayerActivityTest.tap(screen, button);
        for (Fragment dialog : screen.getSupportFragmentManager().getFragments()) {
            if (dialogClass.isInstance(dialog)) {
                return (AlertDialog) ((DialogFragment) dialog).getDialog();
            }
        }
        throw new AssertionError("no " + dialogClass.getSimpleName());
    }

    /** The user picks the device in the chooser: the session with it starts. */
    private static CastSession castTo(BaseActivity screen, String device) throws Exception {
        ListView devices = pressCast(screen, screen instanceof RadioPlayer ? MediaRouteChooserDialogFragment.class : ChooserDialog.class).getListView();
        List<String> listed = shown(devices);
        assertTrue(listed.toString(), listed.contains(device));
        devices.performItemClick(devices.getChildAt(listed.indexOf(device)), listed.indexOf(device), 0);
        assertTrue(CastManager.isCastConnected());
        return CastManager.getCastSession();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aChannelPlaysOnThePickedDeviceAndShowsItsStatus() throws Exception {
        StandInSession.logIn();
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        runUntil(() -> TvChannelCache.getChannelById(1) != null && CastManager.isCastSupported(harrow));

        // Channel One, the play action of its programme on air, plays on the phone; then the player's cast button, Living room.
        StandInSession.openTab(harrow, "Channels");
        EpgViewerFragment viewer = PlayerActivityTest.openChannelProgrammes(harrow, 1);
        press(viewer.getListView(), harrow.getString(R.string.watch));
        PlayerActivity screen = Robolectric.buildActivity(PlayerActivity.class, shadowOf(harrow).getNextStartedActivity()).setup().get();
        runUntil(() -> PlayerManager.getInstance().isPlayerRunning());
        CastSession session = castTo(screen, "Living room");
        // The stream request done, the app reports playback (its pings start).
        runUntil(() -> PlayerManager.getInstance().getEventReporter().getNextPingTime() > 0 && !sent(session, "tv/play").isEmpty());

        assertTrue(PlayerManager.getInstance().getPlayerHost() instanceof ChromecastPlayer);
        String played = sent(session, "tv/play");
        assertTrue(played, played.contains("\"channelId\":1,"));
        MediaInfo loaded = session.getRemoteMediaClient().getMediaInfo();
        assertEquals("1", loaded.getContentId());
        assertEquals("LIVE", loaded.getContentType());
        // The stream URL is the receiver's to fetch: no error while the device starts.
        assertFalse(shown(screen.getWindow().getDecorView()).toString(), shown(screen.getWindow().getDecorView()).contains("Generic error"));
        assertFalse(shown(screen.findViewById(R.id.player_container)).contains("Casting to Living room"));

        // The receiver reports that it plays the channel, with the audio streams it offers.
        session.receive(NAMESPACE, "{\"id\":1,\"type\":\"status\",\"status\":\"PLAYING\",\"contentType\":\"CHANNEL\",\"channelType\":\"TV\","
                + "\"contentId\":1,\"position\":0,\"audioStreams\":[{\"id\":7,\"language\":\"en\",\"selected\":true},{\"id\":8,\"language\":\"de\"}]}");

        List<String> casting = shown(screen.findViewById(R.id.player_container));
        assertTrue(casting.toString(), casting.contains("Casting") && casting.contains("Casting to Living room"));
        assertEquals(2, PlayerManager.getInstance().getPlayerHost().getAudioTrackCount());

        // Another sender moves the receiver to News 24, half a minute behind live: the app follows.
        session.receive(NAMESPACE, "{\"id\":2,\"type\":\"status\",\"status\":\"PLAYING\",\"contentType\":\"CHANNEL\",\"channelType\":\"TV\","
                + "\"contentId\":2,\"position\":30000}");
        assertEquals(2, PlayerManager.getInstance().getContentId());
        long behindLive = PlayerManager.getInstance().getPosition();
        assertTrue(String.valueOf(behindLive), behindLive >= 30_000 && behindLive < 35_000);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theBarsFadeAfterTheLastPlaybackThumbIsReleased() throws Exception {
        StandInSession.logIn();
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        runUntil(() -> TvChannelCache.getChannelById(1) != null && CastManager.isCastSupported(harrow));
        StandInSession.openTab(harrow, "Channels");
        press(PlayerActivityTest.openChannelProgrammes(harrow, 1).getListView(), harrow.getString(R.string.watch));
        PlayerActivity screen = Robolectric.buildActivity(PlayerActivity.class, shadowOf(harrow).getNextStartedActivity()).setup().get();
        runUntil(() -> PlayerManager.getInstance().isPlayerRunning());
        CastSession session = castTo(screen, "Living room");
        runUntil(() -> !sent(session, "tv/play").isEmpty());
        // The receiver plays the channel half a minute behind live: the bar shows its thumb.
        session.receive(NAMESPACE, "{\"id\":1,\"type\":\"status\",\"status\":\"PLAYING\",\"contentType\":\"CHANNEL\",\"channelType\":\"TV\","
                + "\"contentId\":1,\"position\":30000}");
        runUntil(() -> PlayerManager.getInstance().getLastCastPosition() != 0);
        View bars = screen.findViewById(R.id.player_fade);
        runUntil(() -> {
            PlayerActivityTest.showBars(screen);
            return bars.isShown() && !bars.isLayoutRequested();
        });

        // The user taps the thumb: once it is let go, the bars fade after the hide delay.
        View window = screen.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        View overlay = screen.findViewById(R.id.bottom_bar_overlay);
        int[] at = new int[2];
        overlay.getLocationInWindow(at);
        float x = at[0] + field(overlay, "thumbX");
        float y = at[1] + field(overlay, "barTop") + field(overlay, "thumbHeight") / 2f;
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        runUntil(() -> !bars.isShown());
        assertFalse("the bars stayed after the thumb was let go", bars.isShown());
    }

    private static int field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(owner);
    }

    /**
     * The press started the player screen: the receiver is told to play the item (the command, the
     * content id and type), and once it reports that it plays it the screen shows that it casts.
     * The user then leaves the screen.
     */
    private static void playsOnTheDevice(Harrow harrow, CastSession session, String command, int id, String type) throws Exception {
        runUntil(() -> shadowOf(harrow).peekNextStartedActivity() != null);
        ActivityController<PlayerActivity> screen = Robolectric.buildActivity(PlayerActivity.class, shadowOf(harrow).getNextStartedActivity()).setup();
        runUntil(() -> !sent(session, command).isEmpty());
        String played = sent(session, command);
        assertTrue(played, played.contains("\"contentId\":" + id + ","));
        assertEquals(String.valueOf(id), session.getRemoteMediaClient().getMediaInfo().getContentId());
        assertEquals(type, session.getRemoteMediaClient().getMediaInfo().getContentType());
        session.receive(NAMESPACE, "{\"id\":1,\"type\":\"status\",\"status\":\"PLAYING\",\"contentType\":\"" + type + "\",\"contentId\":" + id + ",\"position\":0}");
        List<String> casting = shown(screen.get().findViewById(R.id.player_container));
        assertTrue(casting.toString(), casting.contains("Casting to Living room"));
        screen.get().finish();
        screen.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    public void aVodTitleAndARecordingPlayOnThePickedDevice() throws Exception {
        StandInSession.logIn();
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        assertEquals(0, ApiClient.startRecordNow(1, 30 * 60_000L, "Late show", false).getErrorType());
        int recording = ApiClient.listRecordings(null, null, 100, 100).getRecordings().get(0).getId();
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        runUntil(() -> TvChannelCache.getChannelById(1) != null && CastManager.isCastSupported(harrow));

        // The VOD tab, its cast button, Living room; then Kids, the free Little Fox, its Watch now.
        press(harrow.bottomNavigation.getBottomNavigationView(), harrow.getString(R.string.menuVod));
        CastSession session = castTo(harrow, "Living room");
        press(harrow.findViewById(ResourceIds.fragmentContainer), "Kids");
        press(harrow.findViewById(ResourceIds.fragmentContainer), "Little Fox");
        press(harrow.findViewById(ResourceIds.fragmentContainer), harrow.getString(R.string.pricingWatch));
        playsOnTheDevice(harrow, session, "vod/play", 9004, "VOD");

        // The PVR tab, the recording's card, its play button.
        press(harrow.bottomNavigation.getBottomNavigationView(), harrow.getString(R.string.menuPvr));
        Fragment portal = harrow.getSupportFragmentManager().findFragmentByTag(PvrPortalFragment.Companion.getLogTag());
        RecordingDetailFragmentTest.pressRecording(portal, "Late show");
        // The player drops an open within a second of the last one (PlayerManager.launchPlayer); a user takes longer.
        Thread.sleep(1100);
        RecordingDetailFragmentTest.detail(portal).requireView().findViewById(ResourceIds.primaryButton).performClick();
        playsOnTheDevice(harrow, session, "pvr/play", recording, "PVR");

        // While connected, the cast button opens the controller of the device.
        assertTrue(shown(pressCast(harrow, ControllerDialog.class).getWindow().getDecorView()).contains("Living room"));
    }

    /**
     * Radio cast to the speaker picked with the radio screen's own cast button, which opens the
     * chooser: the radio screen's title reads on its band, and once the speaker plays, "Casting audio
     * to Kitchen speaker" reads below the app bar. Each control of the screen lies within the window
     * below the app bar, on no other, its texts read and a tap on its middle reaches it.
     */
    private static void theRadioScreenReadsWhileCastingAudio() throws Exception {
        StandInSession.logIn();
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        runUntil(() -> TvChannelCache.getChannelById(50) != null && CastManager.isCastSupported(harrow));
        StandInSession.openTab(harrow, "Radio");
        Fragment groups = harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
        runUntil(() -> PlayerActivityTest.channelList(groups) != null && PlayerActivityTest.channelList(groups).getCount() > 0);
        PlayerActivityTest.channelList(groups).performItemClick(null, 0, 0);
        RadioPlayer screen = Robolectric.buildActivity(RadioPlayer.class, shadowOf(harrow).getNextStartedActivity()).setup().get();
        // The user picks the speaker once the radio plays on the phone.
        runUntil(() -> PlayerManager.getInstance().isPlayerRunning());
        CastSession session = castTo(screen, "Kitchen speaker");
        TextView title = screen.findViewById(R.id.appBarTitleText);
        runUntil(() -> !sent(session, "tv/play").isEmpty());
        session.receive(NAMESPACE, "{\"id\":1,\"type\":\"status\",\"status\":\"PLAYING\",\"contentType\":\"CHANNEL\",\"channelType\":\"RADIO\",\"contentId\":50,\"position\":0}");
        assertEquals("Radio Wave", title.getText().toString());
        assertTrue("contrast " + StandInSession.contrast(title), StandInSession.contrast(title) >= 4.5);
        // Under it, the channel number reads on the band too.
        TextView number = screen.findViewById(R.id.appBarSubtitleText);
        assertEquals("50", number.getText().toString());
        assertTrue("contrast " + StandInSession.contrast(number), StandInSession.contrast(number) >= 4.5);
        TextView casting = screen.findViewById(R.id.cast_details);
        runUntil(() -> casting.isShown() && !casting.isLayoutRequested());
        assertTrue(shown(screen.getWindow().getDecorView()).contains("Casting audio to Kitchen speaker") && casting.isShown());
        int[] at = new int[2];
        int[] bar = new int[2];
        casting.getLocationInWindow(at);
        screen.findViewById(R.id.info_section).getLocationInWindow(bar);
        assertTrue(at[1] + " " + bar[1], at[1] >= bar[1] + screen.findViewById(R.id.info_section).getHeight()
                && at[1] + casting.getHeight() <= casting.getRootView().getHeight());
        StandInSession.assertReadable(casting);
        View appBar = screen.findViewById(R.id.info_section);
        List<View> controls = new ArrayList<>();
        controls((ViewGroup) appBar.getParent(), appBar, controls);
        List<Rect> taken = new ArrayList<>();
        for (View control : controls) {
            control.getLocationInWindow(at);
            Rect box = new Rect(at[0], at[1], at[0] + control.getWidth(), at[1] + control.getHeight());
            assertTrue(control + " " + box, !box.isEmpty() && box.left >= 0 && box.right <= appBar.getRootView().getWidth()
                    && box.top >= bar[1] + appBar.getHeight() && box.bottom <= appBar.getRootView().getHeight());
            taken.forEach(other -> assertFalse(control + " " + box + " on " + other, Rect.intersects(box, other)));
            taken.add(box);
            boolean text = control instanceof TextView && ((TextView) control).getText().length() > 0;
            assertTrue(control + " contrast " + StandInSession.contrast(control), !text || StandInSession.contrast(control) >= 4.5);
            assertTrue(control + " is not reached", !control.isClickable() || reached(screen, control));
        }
    }

    /** A finger put on the middle of the view presses it (and is taken away again). */
    private static boolean reached(Activity screen, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        boolean pressed = view.isPressed();
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        return pressed;
    }

    /** The shown controls under the view (its clickable views, seek bars and texts), less the app bar. */
    private static void controls(View view, View bar, List<View> out) {
        if (view == bar || !view.isShown()) {
            return;
        }
        if (view.isClickable() || view instanceof SeekBar || view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                controls(((ViewGroup) view).getChildAt(i), bar, out);
            }
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theRadioScreenReadsWhileCastingAudioOnASmallPhone() throws Exception {
        theRadioScreenReadsWhileCastingAudio();
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    public void theRadioScreenReadsWhileCastingAudioOnATallPhone() throws Exception {
        theRadioScreenReadsWhileCastingAudio();
    }
}
