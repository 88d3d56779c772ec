package app.callerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.StandInSession.runUntil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ids.ResourceIds;
import app.state.PlayerSettings;
import app.vod2.VodDetailsFragment;
import app.vod2.VodPresenterTest;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowChoreographer;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.R;
import tv.perception.android.library.model.AudioTrackModel;
import tv.perception.android.library.model.SubtitleTrackModel;
import tv.perception.android.library.player.exo2.Exo2Player;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.BottomBarView;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.player.PlayerActivityTest;
import tv.perception.android.player.PlayerManager;
import tv.perception.clients.mobile.android.Harrow;

/**
 * From the app's start, the track option of the player over a playing channel opens the track
 * dialog, which lists the audio the server offers; choosing English restarts the engine on the
 * stream with that audio. On a channel and a title whose streams carry subtitles, the dialog lists
 * their languages; a language picked shows its cues on the player, and Off clears them.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackSelectionDialogTest {
    private static TvBackend backend;

    @Before
    public void logIn() throws Exception {
        // One stand-in for the class: a request still in flight from a test keeps a session it knows.
        if (backend == null) {
            backend = StandInSession.start();
        }
        PlayerSettings.setCustomUrl(backend.getBaseUrl());
        StandInSession.logIn();
    }

    @After
    public void releasePlayer() {
        PlayerManager.getInstance().stopPlayer(true, true, false);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    private static String streamUrl() {
        try {
            Field field = Exo2Player.class.getDeclaredField("streamUrl");
            field.setAccessible(true);
            Object host = PlayerManager.getInstance().getPlayerHost();
            return host instanceof Exo2Player ? (String) field.get(host) : null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theTrackOptionOfAPlayingChannelListsItsAudioAndChoosingOnePlaysItsStream() throws Exception {
        PlayerActivity screen = PlayerActivityTest.playFromChannelsTab(1).get();
        runUntil(() -> streamUrl() != null);
        assertTrue(streamUrl(), streamUrl().contains("?audio=101"));

        // The player's track option opens the track dialog.
        runUntil(() -> {
            PlayerActivityTest.showBars(screen);
            return screen.findViewById(R.id.trackSelection) != null && screen.findViewById(R.id.trackSelection).isShown();
        });
        PlayerActivityTest.tap(screen, screen.findViewById(R.id.trackSelection));
        TrackSelectionDialog dialog = (TrackSelectionDialog) screen.getSupportFragmentManager().findFragmentByTag("c");
        ListView tracks = ((AlertDialog) dialog.getDialog()).findViewById(ResourceIds.list);
        for (int i = 0; i < tracks.getAdapter().getCount(); i++) {
            Object row = tracks.getAdapter().getItem(i);
            if (row instanceof AudioTrackModel && ((AudioTrackModel) row).getId() == 102) {
                tracks.performItemClick(tracks.getAdapter().getView(i, null, tracks), i, i);
            }
        }

        runUntil(() -> streamUrl() != null && streamUrl().contains("?audio=102"));
        assertTrue(streamUrl(), streamUrl().startsWith(backend.getBaseUrl() + "/streams/channel/1/index.m3u8?audio=102"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void subtitlesOfAChannelAndATitleShowAndGoOnASmallPhone() throws Exception {
        subtitlesOfAChannelAndATitleShowAndGo();
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    public void subtitlesOfAChannelAndATitleShowAndGoOnATallPhone() throws Exception {
        subtitlesOfAChannelAndATitleShowAndGo();
    }

    private void subtitlesOfAChannelAndATitleShowAndGo() throws Exception {
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ActivityController<PlayerActivity> channel = PlayerActivityTest.playFromChannelsTab(harrow, 1);
        pickSubtitlesThenOff(channel.get(), "Slovenian", "English");
        channel.get().finish();
        channel.pause().stop().destroy();

        // Kids' Little Fox, played from its detail.
        StandInSession.openTab(harrow, harrow.getString(R.string.menuVod));
        StandInSession.press(harrow.findViewById(ResourceIds.fragmentContainer), "Kids");
        StandInSession.press(harrow.findViewById(ResourceIds.fragmentContainer), "Little Fox");
        runUntil(() -> VodPresenterTest.find(harrow.getSupportFragmentManager(), VodDetailsFragment.class) != null
                && StandInSession.shown(VodPresenterTest.find(harrow.getSupportFragmentManager(), VodDetailsFragment.class)).contains("Little Fox"));
        View detail = VodPresenterTest.find(harrow.getSupportFragmentManager(), VodDetailsFragment.class).requireView();
        StandInSession.press(detail, ((TextView) ((ViewGroup) detail.findViewById(R.id.action_layout)).getChildAt(0)).getText().toString());
        Intent started = shadowOf(harrow).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        PlayerActivity title = Robolectric.buildActivity(PlayerActivity.class, started).setup().get();
        runUntil(() -> streamUrl() != null && !PlayerManager.getInstance().getAdController().isAdActive());
        pickSubtitlesThenOff(title, "English", "German");
    }

    /**
     * The track option lists Off and the languages under Subtitles; the last language picked
     * shows its cue on the player, and Off, picked next, clears it.
     */
    private static void pickSubtitlesThenOff(PlayerActivity screen, String... languages) throws Exception {
        runUntil(() -> screen.findViewById(R.id.trackSelection) != null
                && PlayerManager.getInstance().getPlayerHost().getSubtitleTrackCount() == languages.length);
        View subtitles = screen.findViewById(R.id.player_subtitle_view);
        String language = languages[languages.length - 1];
        List<String> rows = pickSubtitles(screen, language);
        List<String> expected = new ArrayList<>(Arrays.asList(screen.getString(R.string.subtitles), screen.getString(R.string.subtitles_off)));
        expected.addAll(Arrays.asList(languages));
        assertEquals(rows.toString(), expected, rows.subList(rows.indexOf(screen.getString(R.string.subtitles)), rows.size()));
        runUntil(() -> cues(subtitles).equals(List.of(language + " subtitles")));
        assertEquals(List.of(language + " subtitles"), cues(subtitles));
        assertTrue(subtitles.isShown() && subtitles.getWidth() > 0 && subtitles.getHeight() > 0);

        // The bars fade after the hide delay and leave the cue uncovered; a tap on the picture
        // brings them back. Frames come as the clock moves, as on a phone: idling runs no
        // fade-out to its end at once.
        ShadowChoreographer.setPaused(true);
        View bars = screen.findViewById(R.id.player_fade);
        runUntil(() -> !bars.isShown() && cues(subtitles).equals(List.of(language + " subtitles")));
        assertFalse("the bars still cover the cue", bars.isShown());
        assertEquals(List.of(language + " subtitles"), cues(subtitles));
        PlayerActivityTest.tapPicture(screen);
        runUntil(() -> bars.isShown() && bars.getAlpha() == 1 && !bars.isLayoutRequested());
        assertTrue(bars.isShown() && bars.getAlpha() == 1);

        pickSubtitles(screen, screen.getString(R.string.subtitles_off));
        runUntil(() -> cues(subtitles).isEmpty());
        assertEquals(List.of(), cues(subtitles));
        // The bars stay while the thumb is dragged.
        holdThumb(screen, bars);
        ShadowChoreographer.setPaused(false);
    }

    /**
     * The player's track option pressed, the subtitle row of the dialog that reads the text picked;
     * returns the texts of the dialog's rows.
     */
    private static List<String> pickSubtitles(PlayerActivity screen, String text) throws InterruptedException {
        runUntil(() -> {
            PlayerActivityTest.showBars(screen);
            return screen.findViewById(R.id.trackSelection).isShown() && !screen.findViewById(R.id.trackSelection).isLayoutRequested();
        });
        PlayerActivityTest.tap(screen, screen.findViewById(R.id.trackSelection));
        runUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("c") != null);
        ListView tracks = ((AlertDialog) ((TrackSelectionDialog) screen.getSupportFragmentManager().findFragmentByTag("c")).getDialog()).findViewById(ResourceIds.list);
        runUntil(() -> tracks.getChildCount() == tracks.getAdapter().getCount());
        List<String> rows = new ArrayList<>();
        StandInSession.texts(tracks, rows);
        rows.removeIf(String::isEmpty);
        for (int i = 0; i < tracks.getChildCount(); i++) {
            List<String> shown = new ArrayList<>();
            StandInSession.texts(tracks.getChildAt(i), shown);
            if (tracks.getAdapter().getItem(i) instanceof SubtitleTrackModel && shown.contains(text)) {
                tracks.performItemClick(tracks.getChildAt(i), i, i);
                return rows;
            }
        }
        throw new AssertionError("no subtitle row " + text + " in " + rows);
    }

    /**
     * A finger pressed on the thumb of the bar on screen and moved past the touch slop toward the
     * bar's middle, then held longer than the bars' hide delay: the bars stay shown.
     */
    private static void holdThumb(PlayerActivity screen, View bars) throws ReflectiveOperationException {
        View window = screen.getWindow().getDecorView();
        // The bar places its thumb when it draws, as the screen does before a finger comes.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        BottomBarView bar = PlayerActivityTest.shownBar(screen.getBottomBarPager());
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float x = at[0] + field(bar, "thumbX").getFloat(bar);
        float y = at[1] + field(bar, "barY").getInt(bar) + field(bar, "thumbSpan").getInt(bar) / 2f;
        float to = x + Math.signum(at[0] + bar.getWidth() / 2f - x) * (ViewConfiguration.get(screen).getScaledTouchSlop() + 8);
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, y, 0));
        for (int second = 0; second < 10; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue("the bars left while the thumb was dragged", bars.isShown() && bars.getAlpha() == 1);
        // The finger leaves the screen's edge: the gesture is cancelled and nothing seeks.
        window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, to, y, 0));
    }

    private static Field field(Object owner, String name) throws NoSuchFieldException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The texts of the cues the player's subtitle view draws. */
    private static List<String> cues(View subtitles) {
        try {
            View output = ((ViewGroup) ((ViewGroup) subtitles).getChildAt(0)).getChildAt(0);
            Field field = output.getClass().getDeclaredField("cues");
            field.setAccessible(true);
            List<String> texts = new ArrayList<>();
            for (Object cue : (List<?>) field.get(output)) {
                texts.add(String.valueOf(((com.google.android.exoplayer2.text.Cue) cue).text));
            }
            return texts;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
