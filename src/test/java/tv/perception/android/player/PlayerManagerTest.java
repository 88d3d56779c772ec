package tv.perception.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.StandInSession.runUntil;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import ads.AdManager;
import app.content.PlaybackType;
import app.ids.ResourceIds;
import app.account.ProfileSelectionFragment;
import app.pvr.detail.RecordingDetailFragment;
import app.state.ChannelCache;
import app.state.PlaybackPositions;
import app.state.ProfileState;
import app.player.BasePlayer;
import app.content.ScreenType;
import app.state.PlayerSettings;
import app.vod2.VodDetailsFragment;
import app.vod2.VodPresenterTest;
import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.R;
import tv.perception.android.library.player.exo2.Exo2Player;
import tv.perception.android.model.ApiVideoAd;
import tv.perception.android.model.Channel;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.net.ApiClient;
import tv.perception.android.radio.RadioPlayer;
import tv.perception.android.user.login.LoginActivity;
import tv.perception.clients.mobile.android.Harrow;

/**
 * Opens a live channel (live and timeshifted), a VOD title, a recording and a radio channel the way
 * the app's screens do (PlayerManager.open*, startRadioPlayback; the radio from its tab, a recording
 * from its detail), starts the player screen that asks for, and checks what the engine was handed
 * (stream, position, ad break) and what the screen shows; background playback goes on in
 * PlayerService under its media notification, whose actions pause, resume and stop it; the radio,
 * its screen closed, goes on under the app's mini player, whose buttons pause, mark and stop it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerManagerTest {
    private static TvBackend backend;

    /** The screen under test, closed after each test as the user leaves it (the player is shared). */
    private ActivityController<? extends Activity> shown;

    /** The app, when the test starts it from the launcher. */
    private ActivityController<Harrow> app;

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
        // The app the test started is left too: its views stop listening for playback state.
        if (app != null) {
            app.get().finish();
            app.pause().stop().destroy();
        }
        // The player drops an open that comes within a second of the last one.
        Thread.sleep(1000);
        // The user has left: the shared player, which a screen or view may have asked for again
        // after playback ended, is released on the application it registered on.
        PlayerManager.getInstance().stopPlayer(true, true, false);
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
        assertTrue(url, url.startsWith(backend.getBaseUrl() + "/streams/channel/1/index.m3u8") && url.contains("&delayMs=0"));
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
        assertTrue(url, url.startsWith(backend.getBaseUrl() + "/streams/channel/1/index.m3u8") && delay >= 300_000 && delay < 360_000);
        assertEquals(PlaybackType.PLTV, PlayerManager.getInstance().getContentType());
    }

    @Test
    public void backgroundPlaybackGoesOnUnderItsNotificationWhoseActionsPauseResumeAndStopIt() throws Exception {
        PlayerSettings.setBackgroundPlayback(true);
        shown = PlayerActivityTest.playFromChannelsTab(1);
        PlayerActivity screen = (PlayerActivity) shown.get();
        streamUrlOnceHanded();
        PlayerManager player = PlayerManager.getInstance();
        runUntil(player::isPlayerRunning);

        // The user leaves the app with the home key: the screen pauses without finishing.
        shown.pause();
        Intent started = shadowOf(screen.getApplication()).getNextStartedService();
        assertEquals(PlayerService.class.getName(), started.getComponent().getClassName());
        PlayerService service = Robolectric.buildService(PlayerService.class, started).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);

        // While the channel plays the notification offers pause, which pauses it; then it offers
        // play, which plays it again.
        NotificationManager notifications = screen.getSystemService(NotificationManager.class);
        assertTrue(press(notification, "tv.perception.android.PAUSE"));
        assertFalse(player.isPlayerRunning());
        runUntil(() -> hasAction(shadowOf(notifications).getNotification(10000), "tv.perception.android.PLAY"));
        assertTrue(press(shadowOf(notifications).getNotification(10000), "tv.perception.android.PLAY"));
        runUntil(player::isPlayerRunning);
        assertTrue(player.isPlayerRunning());

        // Its stop action ends playback.
        assertTrue(press(notification, "tv.perception.android.STOP"));
        assertEquals(null, PlayerManager.getInstance().getPlayerHost());
    }

    private static boolean hasAction(Notification notification, String name) {
        for (Notification.Action action : notification.actions) {
            if (name.equals(shadowOf(action.actionIntent).getSavedIntent().getAction())) {
                return true;
            }
        }
        return false;
    }

    /** Sends the notification's action of that name, if it offers one. */
    private static boolean press(Notification notification, String name) throws Exception {
        for (Notification.Action action : notification.actions) {
            if (name.equals(shadowOf(action.actionIntent).getSavedIntent().getAction())) {
                action.actionIntent.send();
                shadowOf(Looper.getMainLooper()).idle();
                return true;
            }
        }
        return false;
    }

    @Test
    public void homeKeyMovesTheChannelToTheFloatingWindowWhichClosesIt() throws Exception {
        PlayerSettings.setBackgroundPlayback(true);
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        app = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        shown = PlayerActivityTest.playFromChannelsTab(app.get(), 1);
        PlayerActivity screen = (PlayerActivity) shown.get();
        String url = streamUrlOnceHanded();
        PlayerManager player = PlayerManager.getInstance();
        runUntil(player::isPlayerRunning);
        BasePlayer engine = player.getPlayerHost();

        // Overlays allowed: the home key closes the screen, whose pause starts the service; the
        // service shows the floating window, which plays the channel's picture.
        ShadowSettings.setCanDrawOverlays(true);
        shown.userLeaving().pause();
        PlayerService service = Robolectric.buildService(PlayerService.class, shadowOf(screen.getApplication()).getNextStartedService()).create().startCommand(0, 1).get();
        shown.stop().destroy();
        shown = null;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started = shadowOf(screen.getApplication()).getNextStartedService();
        assertEquals("tv.perception.android.SHOW_FLOATING", started.getAction());
        service.onStartCommand(started, 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        FloatingPlayer floating = service.floatingPlayer;
        ShadowWindowManagerImpl windows = Shadow.extract(screen.getApplication().getSystemService(WindowManager.class));
        assertTrue(windows.getViews().contains(floating.getContainer()));
        assertSame(engine, player.getPlayerHost());
        View picture = engine.getView();
        assertSame(floating.getContainer(), picture.getParent());
        assertTrue(picture.isShown() && picture.getWidth() > 0 && picture.getHeight() > 0);
        assertEquals(url, streamUrlOnceHanded());
        assertTrue(player.isPlayerRunning());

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
    public void aChannelPausedInTheFloatingWindowStaysThereAndItsNotificationPlaysItAgain() throws Exception {
        PlayerSettings.setBackgroundPlayback(true);
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        app = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        shown = PlayerActivityTest.playFromChannelsTab(app.get(), 1);
        PlayerActivity screen = (PlayerActivity) shown.get();
        streamUrlOnceHanded();
        PlayerManager player = PlayerManager.getInstance();
        runUntil(player::isPlayerRunning);
        ShadowSettings.setCanDrawOverlays(true);
        shown.userLeaving().pause();
        PlayerService service = Robolectric.buildService(PlayerService.class, shadowOf(screen.getApplication()).getNextStartedService()).create().startCommand(0, 1).get();
        shown.stop().destroy();
        shown = null;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        service.onStartCommand(shadowOf(screen.getApplication()).getNextStartedService(), 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        FloatingPlayer floating = service.floatingPlayer;
        assertNotNull(floating);

        // Paused from the notification: the window and its service stay, and the notification,
        // offering play, can be swiped away; play plays the channel in the window again.
        NotificationManager notifications = screen.getSystemService(NotificationManager.class);
        assertTrue(press(shadowOf(notifications).getNotification(10000), "tv.perception.android.PAUSE"));
        runUntil(() -> hasAction(shadowOf(notifications).getNotification(10000), "tv.perception.android.PLAY"));
        assertFalse(player.isPlayerRunning());
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertSame(floating, service.floatingPlayer);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(press(shadowOf(notifications).getNotification(10000), "tv.perception.android.PLAY"));
        runUntil(() -> player.isPlayerRunning() && !shadowOf(service).isForegroundStopped());
        assertTrue(player.isPlayerRunning());
        assertFalse(shadowOf(service).isForegroundStopped());
        assertSame(floating.getContainer(), player.getPlayerHost().getView().getParent());
    }

    @Test
    public void vodTitlePlaysTheTitleStream() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlayerManager.openContent(from, kidsTitle(9004), 0, true, PlayerManager.OpenMode.FULLSCREEN);

        PlayerActivity screen = startPlayerScreen(from);
        assertTrue(streamUrlOnceHanded().startsWith(backend.getBaseUrl() + "/streams/vod/9004/index.m3u8"));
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
    public void aRecordingLeftHalfWayResumesWhereItWasLeft() throws Exception {
        assertEquals(0, ApiClient.startRecordNow(1, 1_800_000, null, false).getErrorType());
        PvrRecording recording = ApiClient.listRecordings(null, null, 100, 100).getRecordings().get(0);
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        app = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Harrow harrow = app.get();
        runUntil(() -> harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer) != null);

        // Played from its detail, dragged to the middle of its bar, and left.
        RecordingDetailFragment detail = showDetail(harrow, recording);
        detail.requireView().findViewById(ResourceIds.primaryButton).performClick();
        PlayerActivity screen = startPlayerScreen(harrow);
        assertTrue(streamUrlOnceHanded().startsWith(backend.getBaseUrl() + "/streams/pvr/" + recording.getId() + "/index.m3u8"));
        runUntil(() -> PlayerManager.getInstance().isPlayerRunning());
        BottomBarView bar = PlayerActivityTest.shownBar(screen.getBottomBarPager());
        Field labelWidth = BottomBarView.class.getDeclaredField("timeLabelWidth");
        labelWidth.setAccessible(true);
        PlayerActivityTest.drag(screen, bar, (int) labelWidth.get(bar), bar.getWidth() / 2f, bar.getHeight() / 2f);
        runUntil(() -> PlayerManager.getInstance().getCurrentTime() > 180_000 && PlayerManager.getInstance().isPlayerRunning());
        shown.get().finish();
        shown.pause().stop().destroy();
        shown = null;

        // Chosen again on the profile screen, the profile drops the positions it kept; back in the
        // app (the home key, then its icon), the app takes them from the server, and the recording
        // opened again resumes where it was left.
        Bundle extras = new Bundle();
        extras.putString("class", ProfileSelectionFragment.class.getName());
        ActivityController<LoginActivity> profiles = Robolectric.buildActivity(LoginActivity.class, new Intent(harrow, LoginActivity.class).putExtras(extras)).setup();
        ViewGroup rows = profiles.get().findViewById(R.id.listContainer);
        runUntil(() -> rows.getChildCount() == 3);
        rows.getChildAt(1).performClick();
        runUntil(() -> ProfileState.getCurrentProfile() != null && PlaybackPositions.getSavedPosition(recording) < 0);
        profiles.pause().stop().destroy();
        app.pause().stop();
        app.start().resume();
        runUntil(() -> PlaybackPositions.getSavedPosition(recording) > 0);
        while (shadowOf(harrow).getNextStartedActivity() != null) {
            // what the profile screen and the home key started before
        }
        View resume = showDetail(harrow, recording).requireView().findViewById(ResourceIds.actionRow).findViewById(ResourceIds.primaryButton);
        // Pressed once the detail has loaded the recording and offers its resume, and more than a
        // second after the last open, which the player would drop.
        runUntil(resume::hasOnClickListeners);
        Thread.sleep(1000);
        resume.performClick();
        startPlayerScreen(harrow);
        streamUrlOnceHanded();
        Field start = BasePlayer.class.getDeclaredField("startTimeMs");
        start.setAccessible(true);
        long resumed = (long) start.get(PlayerManager.getInstance().getPlayerHost());
        assertTrue(resumed + " ms", resumed > 180_000 && resumed < 1_200_000);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aVodTitleLeftPartWayOffersResumeAndResumesThere() throws Exception {
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        app = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Harrow harrow = app.get();
        runUntil(() -> ChannelCache.getChannelById(1) != null);
        StandInSession.openTab(harrow, harrow.getString(R.string.menuVod));
        StandInSession.press(harrow.findViewById(ResourceIds.fragmentContainer), "Kids");
        StandInSession.press(harrow.findViewById(ResourceIds.fragmentContainer), "Little Fox");
        runUntil(() -> VodPresenterTest.find(harrow.getSupportFragmentManager(), VodDetailsFragment.class) != null
                && StandInSession.shown(VodPresenterTest.find(harrow.getSupportFragmentManager(), VodDetailsFragment.class)).contains("Little Fox"));
        VodDetailsFragment detail = VodPresenterTest.find(harrow.getSupportFragmentManager(), VodDetailsFragment.class);

        // Played from its detail (the free title's button), dragged to the middle of its bar, and left.
        StandInSession.press(detail.requireView(), ((TextView) ((ViewGroup) detail.requireView().findViewById(R.id.action_layout)).getChildAt(0)).getText().toString());
        PlayerActivity screen = startPlayerScreen(harrow);
        app.pause().stop();
        assertTrue(streamUrlOnceHanded().startsWith(backend.getBaseUrl() + "/streams/vod/9004/index.m3u8"));
        runUntil(() -> !PlayerManager.getInstance().getAdController().isAdActive() && PlayerManager.getInstance().isPlayerRunning());
        PlayerActivityTest.showBars(screen);
        BottomBarView bar = PlayerActivityTest.shownBar(screen.getBottomBarPager());
        Field labelWidth = BottomBarView.class.getDeclaredField("timeLabelWidth");
        labelWidth.setAccessible(true);
        // The bar's elapsed and total times, at its ends, and its track, ahead of the start, read on the bar.
        int label = (int) labelWidth.get(bar);
        StandInSession.assertReadable(bar, new android.graphics.Rect(0, 0, label, bar.getHeight()));
        StandInSession.assertReadable(bar, new android.graphics.Rect(bar.getWidth() - label, 0, bar.getWidth(), bar.getHeight()));
        StandInSession.assertReadable(bar, new android.graphics.Rect(bar.getWidth() * 3 / 4 - 2, 0, bar.getWidth() * 3 / 4 + 2, bar.getHeight()));
        PlayerActivityTest.drag(screen, bar, (int) labelWidth.get(bar), bar.getWidth() / 2f, bar.getHeight() / 2f);
        runUntil(() -> PlayerManager.getInstance().getCurrentTime() > 300_000 && PlayerManager.getInstance().isPlayerRunning());
        shown.get().finish();
        shown.pause().stop().destroy();
        shown = null;

        // Back on its detail, Resume offers the place it was left, and plays from there.
        app.restart().resume();
        TextView resume = detail.requireView().findViewById(R.id.button_resume);
        runUntil(resume::isShown);
        assertTrue(resume.getText().toString(), resume.isShown() && resume.getText().toString().startsWith(harrow.getString(R.string.button_resume)));
        // More than a second after the last open, which the player would drop.
        Thread.sleep(1000);
        StandInSession.press(detail.requireView(), resume.getText().toString());
        startPlayerScreen(harrow);
        streamUrlOnceHanded();
        Field start = BasePlayer.class.getDeclaredField("startTimeMs");
        start.setAccessible(true);
        long resumed = (long) start.get(PlayerManager.getInstance().getPlayerHost());
        assertTrue(resumed + " ms", resumed > 300_000 && resumed < 1_200_000);
    }

    private static RecordingDetailFragment showDetail(Harrow harrow, PvrRecording recording) {
        FragmentManager fm = harrow.getSupportFragmentManager();
        RecordingDetailFragment.Companion.show(fm, ResourceIds.fragmentContainer, recording, true);
        shadowOf(Looper.getMainLooper()).idle();
        return (RecordingDetailFragment) fm.findFragmentByTag(RecordingDetailFragment.Companion.getTag());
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void radioPausesAndResumesOnItsScreenAndInTheMiniPlayerLeftWhenTheScreenCloses() throws Exception {
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        app = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Harrow harrow = app.get();
        runUntil(() -> ChannelCache.getChannelById(50) != null);
        StandInSession.openTab(harrow, "Radio");
        Fragment groups = harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
        runUntil(() -> PlayerActivityTest.channelList(groups) != null && PlayerActivityTest.channelList(groups).getCount() > 0);
        ListView channels = PlayerActivityTest.channelList(groups);
        assertEquals(50, ((Channel) channels.getItemAtPosition(0)).getId());
        channels.performItemClick(channels, 0, 0);

        Intent started = shadowOf(harrow).getNextStartedActivity();
        assertEquals(RadioPlayer.class.getName(), started.getComponent().getClassName());
        shown = Robolectric.buildActivity(RadioPlayer.class, started).setup();
        RadioPlayer screen = (RadioPlayer) shown.get();
        assertTrue(streamUrlOnceHanded().startsWith(backend.getBaseUrl() + "/streams/channel/50/index.m3u8"));
        assertEquals("Radio Wave", ((TextView) screen.findViewById(R.id.appBarTitleText)).getText().toString());
        assertTrue(StandInSession.contrast(screen.findViewById(R.id.appBarTitleText)) >= 4.5);

        // Its play/pause button pauses the radio, which stays paused and shows play, then plays it again.
        PlayerManager player = PlayerManager.getInstance();
        runUntil(player::isPlayerRunning);
        View toggle = screen.findViewById(R.id.previous_button);
        Bitmap pause = drawn(toggle);
        PlayerActivityTest.tap(screen, toggle);
        runUntil(player::isPlayerRunning);
        assertFalse(player.isPlayerRunning());
        assertFalse(pause.sameAs(drawn(toggle)));
        PlayerActivityTest.tap(screen, toggle);
        runUntil(player::isPlayerRunning);
        assertTrue(player.isPlayerRunning());

        // The screen's close icon leaves the radio playing; back in the app, its mini player
        // names the channel.
        app.pause().stop();
        View close = null;
        Toolbar toolbar = screen.findViewById(R.id.appBarToolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                close = toolbar.getChildAt(i);
            }
        }
        PlayerActivityTest.tap(screen, close);
        assertTrue(screen.isFinishing());
        shown.pause().stop().destroy();
        shown = null;
        shadowOf(harrow).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        app.start().resume();
        View mini = harrow.findViewById(R.id.radioPlayerView);
        runUntil(() -> mini.isShown() && mini.getAlpha() == 1f);
        assertTrue(mini.isShown());
        List<String> texts = new ArrayList<>();
        StandInSession.texts(mini, texts);
        assertTrue(texts.toString(), texts.contains("Radio Wave"));
        assertTrue(player.isPlayerRunning());

        // Its play/pause button pauses and plays the radio, showing play while paused; its
        // favourite button marks the channel; its close button stops the radio and hides it.
        View play = mini.findViewById(R.id.buttonBarSecondaryButton);
        pause = drawn(play);
        PlayerActivityTest.tap(harrow, play);
        assertFalse(player.isPlayerRunning());
        assertFalse(pause.sameAs(drawn(play)));
        PlayerActivityTest.tap(harrow, play);
        runUntil(player::isPlayerRunning);
        assertTrue(player.isPlayerRunning());
        View favourite = mini.findViewById(R.id.buttonBarPrimaryButton);
        Bitmap plain = drawn(favourite);
        PlayerActivityTest.tap(harrow, favourite);
        runUntil(() -> ChannelCache.getChannelById(50).isFavorite());
        assertTrue(ChannelCache.getChannelById(50).isFavorite());
        assertFalse(plain.sameAs(drawn(favourite)));
        PlayerActivityTest.tap(harrow, mini.findViewById(R.id.buttonBarIcon));
        runUntil(() -> !mini.isShown());
        assertFalse(mini.isShown());
        assertFalse(player.isPlayerRunning());
    }

    /** The view as it is drawn on the screen. */
    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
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
