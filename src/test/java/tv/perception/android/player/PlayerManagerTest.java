package tv.perception.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import ads.AdManager;
import app.content.PlaybackType;
import app.player.BasePlayer;
import app.content.ScreenType;
import app.state.PlayerSettings;
import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.R;
import tv.perception.android.library.player.exo2.Exo2Player;
import tv.perception.android.model.ApiVideoAd;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.net.ApiClient;
import tv.perception.android.radio.RadioPlayer;

/**
 * Opens a live channel (live and timeshifted), a VOD title, a recording and a radio channel the way
 * the app's screens do (PlayerManager.open*, startRadioPlayback), starts the player screen that asks
 * for, and checks what the engine was handed (stream, position, ad break) and what the screen shows;
 * background playback goes on in PlayerService under its media notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerManagerTest {
    private static TvBackend backend;

    /** The screen under test, closed after each test as the user leaves it (the player is shared). */
    private ActivityController<? extends Activity> shown;

    @AfterClass
    public static void stopBackend() {
        backend.stop();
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

    @Before
    public void logIn() throws Exception {
        // Started once the application is up; Robolectric clears the saved server URL between tests.
        if (backend == null) {
            backend = StandInSession.start();
        }
        PlayerSettings.setCustomUrl(backend.getBaseUrl());
        StandInSession.logIn();
        assertEquals(0, ApiClient.getAllChannels(ScreenType.TV, 0).getErrorType());
    }

    @Test
    public void liveChannelPlaysTheChannelStream() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlayerManager.openChannel(from, 1, 0, null, false, PlayerManager.OpenMode.FULLSCREEN);

        PlayerActivity screen = startPlayerScreen(from);
        String url = streamUrlOnceHanded();
        // The app asks for live (no delay) on the channel's stream.
        assertTrue(url, url.startsWith("/streams/channel/1/index.m3u8") && url.contains("&delayMs=0"));
        assertShowsEngineView(screen);
    }

    @Test
    public void timeshiftAsksForTheStreamBehindLive() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The guide's "watch from here" hands the wall-clock moment, five minutes ago.
        PlayerManager.openChannel(from, 1, System.currentTimeMillis() - 300_000, null, false, PlayerManager.OpenMode.FULLSCREEN);

        startPlayerScreen(from);
        String url = streamUrlOnceHanded();
        long delay = Long.parseLong(url.replaceAll(".*&delayMs=(\\d+).*", "$1"));
        assertTrue(url, url.startsWith("/streams/channel/1/index.m3u8") && delay >= 300_000 && delay < 360_000);
        assertEquals(PlaybackType.PLTV, PlayerManager.getInstance().getContentType());
    }

    @Test
    public void backgroundPlaybackGoesOnInTheServiceWithItsNotification() throws Exception {
        PlayerSettings.setBackgroundPlayback(true);
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlayerManager.openChannel(from, 1, 0, null, false, PlayerManager.OpenMode.FULLSCREEN);
        PlayerActivity screen = startPlayerScreen(from);
        streamUrlOnceHanded();

        // The user leaves the app with the home key: the screen pauses without finishing.
        shown.pause();
        Intent started = shadowOf(screen.getApplication()).getNextStartedService();
        assertEquals(PlayerService.class.getName(), started.getComponent().getClassName());
        PlayerService service = Robolectric.buildService(PlayerService.class, started).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);

        // Its stop action ends playback.
        for (Notification.Action action : notification.actions) {
            if ("tv.perception.android.STOP".equals(shadowOf(action.actionIntent).getSavedIntent().getAction())) {
                action.actionIntent.send();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, PlayerManager.getInstance().getPlayerHost());
    }

    @Test
    public void homeKeyMovesTheChannelToTheFloatingWindowWhichClosesIt() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlayerManager.openChannel(from, 1, 0, null, false, PlayerManager.OpenMode.FULLSCREEN);
        PlayerActivity screen = startPlayerScreen(from);
        String url = streamUrlOnceHanded();
        PlayerManager player = PlayerManager.getInstance();
        BasePlayer engine = player.getPlayerHost();

        // Overlays allowed: the home key closes the screen and the service shows the floating window.
        ShadowSettings.setCanDrawOverlays(true);
        shown.userLeaving().pause().stop().destroy();
        shown = null;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started = shadowOf(screen.getApplication()).getNextStartedService();
        while (started != null && !"tv.perception.android.SHOW_FLOATING".equals(started.getAction())) {
            started = shadowOf(screen.getApplication()).getNextStartedService();
        }
        assertNotNull(started);
        PlayerService service = Robolectric.buildService(PlayerService.class, started).create().startCommand(0, 1).get();
        FloatingPlayer floating = service.floatingPlayer;
        ShadowWindowManagerImpl windows = Shadow.extract(screen.getApplication().getSystemService(WindowManager.class));
        assertTrue(windows.getViews().contains(floating.getContainer()));
        assertSame(engine, player.getPlayerHost());
        assertSame(engine.getView().getParent(), floating.getContainer());
        assertEquals(url, streamUrlOnceHanded());

        // Dropped on the dismiss target, the window goes and playback stops.
        View cover = floating.getContainer().getChildAt(floating.getContainer().getChildCount() - 1);
        cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 200, 0));
        shadowOf(Looper.getMainLooper()).idle();
        List<View> views = windows.getViews();
        View dismiss = views.get(views.size() - 1).findViewById(R.id.floating_dismiss_target);
        int[] at = new int[2];
        dismiss.getLocationOnScreen(at);
        at[0] += dismiss.getWidth() / 2;
        at[1] += dismiss.getHeight() / 2;
        cover.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_MOVE, at[0], at[1], 0));
        cover.dispatchTouchEvent(MotionEvent.obtain(0, 900, MotionEvent.ACTION_UP, at[0], at[1], 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(windows.getViews().contains(floating.getContainer()));
        assertEquals(null, player.getPlayerHost());
    }

    @Test
    public void vodTitlePlaysTheTitleStream() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlayerManager.openContent(from, kidsTitle(9004), 0, true, PlayerManager.OpenMode.FULLSCREEN);

        PlayerActivity screen = startPlayerScreen(from);
        assertTrue(streamUrlOnceHanded().startsWith("/streams/vod/9004/index.m3u8"));
        assertShowsEngineView(screen);
    }

    @Test
    public void vodTitleStartsWithItsVastAdBreak() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlayerManager.openContent(from, kidsTitle(9004), 0, true, PlayerManager.OpenMode.FULLSCREEN);
        startPlayerScreen(from);
        streamUrlOnceHanded();

        // The break at the start is handed to the engine with its URL's macros filled in.
        AdManager ads = PlayerManager.getInstance().getAdController();
        assertTrue(ads.isAdActive());
        String adUrl = ads.getCurrentAd().getVastAdForPlayer(PlaybackType.VOD).getUrl();
        assertTrue(adUrl, adUrl.startsWith(backend.getBaseUrl() + "/vast/preroll.xml?w=") && !adUrl.contains("${"));

        // No ad server fills it: the ads loader's error ends the break, and the title plays on.
        for (int i = 0; i < 200 && ads.isAdActive(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertFalse(ads.isAdActive());
        assertEquals(ApiVideoAd.PlaybackState.ERROR, ads.getCurrentAd().getPlaybackState());
    }

    @Test
    public void recordingResumesFromTheGivenPosition() throws Exception {
        assertEquals(0, ApiClient.startRecordNow(1, 600_000, null, false).getErrorType());
        PvrRecording recording = ApiClient.listRecordings(null, null, 100, 100).getRecordings().get(0);
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlayerManager.openContent(from, recording, 20_000, true, PlayerManager.OpenMode.FULLSCREEN);

        startPlayerScreen(from);
        assertTrue(streamUrlOnceHanded().startsWith("/streams/pvr/" + recording.getId() + "/index.m3u8"));
        Field start = BasePlayer.class.getDeclaredField("startTimeMs");
        start.setAccessible(true);
        assertEquals(20_000L, start.get(PlayerManager.getInstance().getPlayerHost()));
    }

    private static VodContent kidsTitle(int id) {
        for (VodContent content : ApiClient.getVodCategory("kids", true, 0, 49).getContents()) {
            if (content.getId() == id) {
                return content;
            }
        }
        throw new AssertionError("no title " + id);
    }

    @Test
    public void radioChannelPlaysTheRadioStream() throws Exception {
        assertEquals(0, ApiClient.getAllChannels(ScreenType.RADIO, 0).getErrorType());
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlayerManager.getInstance().startRadioPlayback(from, 50, true, false, PlayerManager.OpenMode.FULLSCREEN);

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(RadioPlayer.class.getName(), started.getComponent().getClassName());
        shown = Robolectric.buildActivity(RadioPlayer.class, started).setup();
        RadioPlayer screen = (RadioPlayer) shown.get();
        assertTrue(streamUrlOnceHanded().startsWith("/streams/channel/50/index.m3u8"));
        assertEquals("Radio Wave", ((TextView) screen.findViewById(R.id.appBarTitleText)).getText().toString());
    }

    private PlayerActivity startPlayerScreen(FragmentActivity from) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        shown = Robolectric.buildActivity(PlayerActivity.class, started).setup();
        return (PlayerActivity) shown.get();
    }

    /** Waits for the URL request on its background task, then reads what the engine got. */
    private static String streamUrlOnceHanded() throws Exception {
        Field field = Exo2Player.class.getDeclaredField("streamUrl");
        field.setAccessible(true);
        String url = null;
        for (int i = 0; i < 500 && url == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            Object host = PlayerManager.getInstance().getPlayerHost();
            url = host instanceof Exo2Player ? (String) field.get(host) : null;
        }
        assertNotNull(url);
        return url;
    }

    private static void assertShowsEngineView(PlayerActivity screen) {
        ViewGroup container = screen.findViewById(R.id.player_container);
        assertSame(PlayerManager.getInstance().getPlayerHost().getView(), container.getChildAt(0));
    }
}
