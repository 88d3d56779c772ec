package tv.perception.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.StandInSession.runUntil;
import static tv.perception.StandInSession.texts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.channels.CategoryChannelsFragment;
import app.content.PlaybackType;
import app.ids.ResourceIds;
import app.state.TvChannelCache;
import app.state.PlayerSettings;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.annotation.GraphicsMode;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.R;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.library.player.exo2.Exo2Player;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.Harrow;

/**
 * From the app's start: the channels tab, a tap on Channel One, the play action of its programme on
 * air; the player screen opens, the engine gets the channel's stream and the controls show the
 * programme, whose bar seeks back in it; the channel plays again after the home key and after a turn;
 * a fling to the right on the picture opens the channel list, whose picked row plays.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private static TvBackend backend;

    @Before
    public void startBackend() throws Exception {
        // One stand-in for the class: a request still in flight from a test keeps a session it knows.
        if (backend == null) {
            backend = StandInSession.start();
        }
        PlayerSettings.setCustomUrl(backend.getBaseUrl());
    }

    @After
    public void releasePlayer() {
        // The player is shared: it is released on the application it registered on.
        PlayerManager.getInstance().stopPlayer(true, true, false);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    public static ListView channelList(Fragment groups) {
        Fragment list = groups.getChildFragmentManager().findFragmentByTag(CategoryChannelsFragment.TAG);
        return list == null || list.getView() == null ? null : (ListView) list.getView().findViewById(R.id.text_list);
    }

    private static String streamUrl() throws ReflectiveOperationException {
        Field field = Exo2Player.class.getDeclaredField("streamUrl");
        field.setAccessible(true);
        Object host = PlayerManager.getInstance().getPlayerHost();
        return host instanceof Exo2Player ? (String) field.get(host) : null;
    }

    /**
     * In the channels tab shown on the screen, a tap on the channel's row; returns its programmes
     * once the one selected (on air) shows.
     */
    public static EpgViewerFragment openChannelProgrammes(FragmentActivity harrow, int channelId) throws Exception {
        Fragment groups = harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
        runUntil(() -> channelList(groups) != null && channelList(groups).getCount() > 1);
        ListView channels = channelList(groups);
        for (int i = 0; i < channels.getCount(); i++) {
            if (channels.getItemAtPosition(i) instanceof Channel && ((Channel) channels.getItemAtPosition(i)).getId() == channelId) {
                channels.performItemClick(channels, i, i);
            }
        }
        runUntil(() -> harrow.getSupportFragmentManager().findFragmentByTag(EpgViewerFragment.class.getName()) != null);
        EpgViewerFragment viewer = (EpgViewerFragment) harrow.getSupportFragmentManager().findFragmentByTag(EpgViewerFragment.class.getName());
        runUntil(() -> viewer.getEpg() != null && viewer.getItemView(viewer.getListView().getSelectedItemPosition()) != null);
        return viewer;
    }

    /**
     * From the app's start: the channels tab, a tap on the channel's row, Watch on its programme on
     * air in the guide. Returns the player screen that opens (the caller has logged in).
     */
    public static ActivityController<PlayerActivity> playFromChannelsTab(int channelId) throws Exception {
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        return playFromChannelsTab(Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get(), channelId);
    }

    /** The same, from the app already started (the caller has chosen the profile). */
    public static ActivityController<PlayerActivity> playFromChannelsTab(Harrow harrow, int channelId) throws Exception {
        runUntil(() -> TvChannelCache.getChannelById(channelId) != null);
        StandInSession.openTab(harrow, "Channels");
        EpgViewerFragment viewer = openChannelProgrammes(harrow, channelId);
        watch(viewer);
        Intent[] started = new Intent[1];
        runUntil(() -> (started[0] = shadowOf(harrow).getNextStartedActivity()) != null);
        assertNotNull(started[0]);
        assertEquals(PlayerActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(PlayerActivity.class, started[0]).setup();
    }

    /** Presses Watch on the programme on air (open in the list), which plays the channel live. */
    public static void watch(EpgViewerFragment viewer) throws InterruptedException {
        runUntil(() -> viewer.getItemView(viewer.getListView().getSelectedItemPosition()) != null);
        View play = viewer.getItemView(viewer.getListView().getSelectedItemPosition()).findViewById(R.id.buttonFive);
        assertTrue(play.isShown());
        play.performClick();
    }

    /**
     * A finger pressed on the view at (fromX, y), moved to toX and lifted, with a frame drawn
     * before each event as the screen does (the bar places its thumb when it draws).
     */
    public static void drag(Activity screen, View view, float fromX, float toX, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = screen.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        long t = SystemClock.uptimeMillis();
        if (screen instanceof PlayerActivity) {
            // The bars, faded out, are brought back first; frames then come as the clock moves, as
            // on a phone, so that idling lays them out without running their fade-out to its end.
            ShadowChoreographer.setPaused(true);
            showBars((PlayerActivity) screen);
        }
        for (int step = 0; step <= 6; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            window.draw(frame);
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, action, at[0] + fromX + (toX - fromX) * Math.min(step, 5) / 5, at[1] + y, 0));
        }
    }

    /** A finger pressed and lifted on the middle of the view, as the screen receives it. */
    public static void tap(Activity screen, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A tap on the middle of the picture's part above the bars' place, as a user brings the bars
     * back. No idling after it: unless the test holds the frames (ShadowChoreographer.setPaused),
     * Robolectric runs an animation to its end in one idle, their fade-out with it.
     */
    public static void tapPicture(PlayerActivity screen) {
        View picture = PlayerManager.getInstance().getPlayerHost().getView();
        int[] at = new int[2];
        int[] bars = new int[2];
        picture.getLocationInWindow(at);
        screen.findViewById(R.id.player_fade).getLocationInWindow(bars);
        float x = at[0] + picture.getWidth() / 2f;
        float y = (at[1] + Math.min(bars[1], at[1] + picture.getHeight())) / 2f;
        long t = SystemClock.uptimeMillis();
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Brings the bars back as a user does, by a tap on the picture, once they have faded. */
    public static void showBars(PlayerActivity screen) {
        View bars = screen.findViewById(R.id.player_fade);
        if (!bars.isShown() || bars.getAlpha() < 1) {
            tapPicture(screen);
        }
    }

    /** The programme bar of the page on screen. */
    public static BottomBarView shownBar(BottomBarViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (BottomBarView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on screen");
    }

    @Test
    public void playActionOfAChannelOpensThePlayerOnItsStreamAndItsBarSeeksBehindLive() throws Exception {
        StandInSession.logIn();
        PlayerActivity screen = playFromChannelsTab(1).get();
        runUntil(() -> {
            try {
                return streamUrl() != null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });

        String url = streamUrl();
        assertTrue(url, url != null && url.startsWith(backend.getBaseUrl() + "/streams/channel/1/index.m3u8"));
        Epg programme = PlayerManager.getInstance().getCurrentEpg();
        List<String> controls = new ArrayList<>();
        runUntil(() -> {
            showBars(screen);
            controls.clear();
            texts(screen.getBottomBarPager(), controls);
            return controls.contains(programme.getName());
        });
        assertTrue(controls + " lacks " + programme.getName(), controls.contains(programme.getName()));

        // The thumb sits at the live edge of the programme's bar; dragged toward the bar's start,
        // the channel plays from that moment of the programme, behind live.
        runUntil(() -> PlayerManager.getInstance().isPlayerRunning());
        BottomBarView bar = shownBar(screen.getBottomBarPager());
        // A move under the touch slop is a tap: at a programme's very start its live edge lies at
        // the bar's start, so the finger waits until the edge has passed the slop (a few minutes
        // at most, at the start of a programme).
        float room = (ViewConfiguration.get(screen).getScaledTouchSlop() + 4f) / bar.getWidth();
        Thread.sleep(Math.max(0, programme.getStart() + (long) (room * programme.getDuration()) - System.currentTimeMillis()));
        float live = bar.getWidth() * (System.currentTimeMillis() - programme.getStart()) / (float) programme.getDuration();
        drag(screen, bar, live, 0, screen.getResources().getDimensionPixelSize(R.dimen.bottom_bar_height) / 2f);
        runUntil(() -> {
            try {
                return streamUrl() != null && !streamUrl().contains("&delayMs=0&");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        long delay = Long.parseLong(streamUrl().replaceAll(".*&delayMs=(\\d+).*", "$1"));
        assertTrue(delay + " ms behind live", delay > 0 && delay <= System.currentTimeMillis() - programme.getStart());
        assertEquals(PlaybackType.PLTV, PlayerManager.getInstance().getContentType());
    }

    /** The screen shows the engine's picture, which plays the channel's stream. */
    private boolean playsOnScreen(PlayerActivity screen, int channelId) {
        try {
            View picture = PlayerManager.getInstance().getPlayerHost().getView();
            String url = streamUrl();
            return PlayerManager.getInstance().isPlayerRunning() && picture.isShown() && picture.getParent() == screen.findViewById(R.id.player_container)
                    && url != null && url.startsWith(backend.getBaseUrl() + "/streams/channel/" + channelId + "/index.m3u8");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Channel One playing, the home key and back to the player's screen, then the phone turned: it plays again each time. */
    private void aLiveChannelPlaysAgainAfterHomeAndATurn() throws Exception {
        StandInSession.logIn();
        ActivityController<PlayerActivity> screen = playFromChannelsTab(1);
        runUntil(() -> playsOnScreen(screen.get(), 1));
        assertTrue(playsOnScreen(screen.get(), 1));

        screen.userLeaving().pause().stop();
        assertFalse(PlayerManager.getInstance().isPlayerRunning());
        screen.restart().resume().visible();
        runUntil(() -> playsOnScreen(screen.get(), 1));
        assertTrue(playsOnScreen(screen.get(), 1));

        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange().visible();
        runUntil(() -> playsOnScreen(screen.get(), 1));
        assertTrue(playsOnScreen(screen.get(), 1));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aLiveChannelPlaysAgainOnASmallPhone() throws Exception {
        aLiveChannelPlaysAgainAfterHomeAndATurn();
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    public void aLiveChannelPlaysAgainOnATallPhone() throws Exception {
        aLiveChannelPlaysAgainAfterHomeAndATurn();
    }

    /** Channel One playing, a fling to the right on the picture: the channel list shows, Sport Plus readable; picked, it plays. */
    private void aFlingOpensTheChannelListWhosePickPlays() throws Exception {
        StandInSession.logIn();
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        runUntil(() -> TvChannelCache.getChannelById(1) != null);
        StandInSession.openTab(harrow, "Channels");
        // Watch on the programme on air (drawn natively, the guide's list has no selected row for watch()).
        StandInSession.press(openChannelProgrammes(harrow, 1).getListView(), harrow.getString(R.string.watch));
        Intent[] started = new Intent[1];
        runUntil(() -> (started[0] = shadowOf(harrow).getNextStartedActivity()) != null);
        PlayerActivity screen = Robolectric.buildActivity(PlayerActivity.class, started[0]).setup().get();
        runUntil(() -> playsOnScreen(screen, 1));
        View picture = PlayerManager.getInstance().getPlayerHost().getView();
        drag(screen, picture, picture.getWidth() * 0.2f, picture.getWidth() * 0.8f, picture.getHeight() / 4f);
        // Frames run again as the screen draws them, the list's slide-in with them.
        ShadowChoreographer.setPaused(false);

        ListView list = screen.findViewById(ResourceIds.channel_list);
        String name = TvChannelCache.getChannelById(3).getNameMedium(false);
        TextView[] row = new TextView[1];
        runUntil(() -> {
            ArrayList<View> found = new ArrayList<>();
            list.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            found.removeIf(v -> !v.isShown() || !(v instanceof TextView));
            row[0] = found.isEmpty() ? null : (TextView) found.get(0);
            return row[0] != null;
        });
        assertNotNull("the channel list shows no " + name, row[0]);
        StandInSession.assertReadable(row[0]);

        tap(screen, row[0]);
        runUntil(() -> playsOnScreen(screen, 3));
        assertTrue(playsOnScreen(screen, 3));
        // The list has hidden the bars; a tap on the picture brings them back.
        tapPicture(screen);
        runUntil(() -> screen.findViewById(R.id.player_fade).isShown());
        assertTrue("the bars stay hidden", screen.findViewById(R.id.player_fade).isShown());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFlingOpensTheChannelListOnASmallPhone() throws Exception {
        aFlingOpensTheChannelListWhosePickPlays();
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFlingOpensTheChannelListOnATallPhone() throws Exception {
        aFlingOpensTheChannelListWhosePickPlays();
    }
}
