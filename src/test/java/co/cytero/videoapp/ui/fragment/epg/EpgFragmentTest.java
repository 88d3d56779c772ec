package co.cytero.videoapp.ui.fragment.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import co.cytero.VideoPhoneStart;
import co.cytero.VideoTvStart;
import co.cytero.core.api.model.LiveChannel;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;
import co.cytero.videoapp.data.DataProvider;
import co.cytero.videoapp.ui.adapter.epg.channels.EpgAdapter;
import co.cytero.videoapp.util.PlaybackState;

import com.google.android.exoplayer2.Player;

import io.reactivex.plugins.RxJavaPlugins;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The left menu's TV Guide lists the live channels with their programmes from the API
 * stand-in; choosing a channel previews it (its stream in the player, its programme on air named).
 * The stand-in's plans repeat around the clock, so any of a plan's titles may be on air. On a tall
 * phone and on a small one, the chosen channel plays where it is seen, above the guide with its
 * programme and the clock, and the time header's half hours read apart; each programme lies under
 * its times, before and after a swipe; leaving the guide for the Cinema grid stops its preview, and
 * the guide opened again plays; left for a video feed (News, Sports), the feed's video plays with
 * its controls and times, and nothing throws.
 */
@RunWith(RobolectricTestRunner.class)
// The main screen keeps its 280dp left menu beside the content: a tablet's width leaves the guide room.
@Config(qualifiers = "w900dp-h1400dp")
public class EpgFragmentTest {

    private static final List<String> SPORT = List.of("Match of the day", "Goals and highlights");

    @Test
    public void guideListsProgrammesAndPreviewsTheChosenChannel() throws Exception {
        EpgFragment guide = openGuide();
        MainActivity main = (MainActivity) guide.requireActivity();
        RecyclerView rows = guide.requireView().findViewById(R.id.epg);
        // "All channels", then News 24, Sport Live, Kids Club.
        View sport = rows.getChildAt(2);
        RecyclerView programmes = sport.findViewById(R.id.programs);
        String listed = ((TextView) programmes.getChildAt(0).findViewById(R.id.title)).getText().toString();
        assertTrue(listed, SPORT.contains(listed));

        sport.performClick();
        VideoTvStart.settle();
        String onAir = ((TextView) guide.requireView().findViewById(R.id.selected_channel_title)).getText().toString();
        assertTrue(onAir, SPORT.contains(onAir));
        assertEquals(main.getString(R.string.endpoint) + "live/lc-sport.mp4",
                guide.getCyteroPlayerView().getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
    }

    /** The row marked selected when the guide opens is the channel it plays (rows start with a header). */
    @Test
    public void theRowMarkedSelectedIsTheChannelPlaying() throws Exception {
        EpgFragment guide = openGuide();
        RecyclerView rows = guide.requireView().findViewById(R.id.epg);
        View marked = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View mark = rows.getChildAt(i).findViewById(R.id.selection_mark);
            if (mark != null && mark.getVisibility() == View.VISIBLE) marked = rows.getChildAt(i);
        }
        assertNotNull("no row marked selected", marked);
        LiveChannel channel = (LiveChannel) ((EpgAdapter) rows.getAdapter()).getItem(rows.getChildAdapterPosition(marked));
        assertEquals(guide.getString(R.string.endpoint) + "live/" + channel.channelId + ".mp4",
                guide.getCyteroPlayerView().getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    public void previewAndTimeHeaderReadOnATallPhone() throws Exception {
        previewAndTimeHeaderRead();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void previewAndTimeHeaderReadOnASmallPhone() throws Exception {
        previewAndTimeHeaderRead();
    }

    /**
     * On a phone too small for every row, each row shown after a swipe, new or scrolled back, lies
     * under its times, and the time header stays where the swipe left it.
     */
    @Test
    @Config(qualifiers = "w320dp-h480dp")
    public void rowsShownAfterASwipeLieUnderTheirTimes() throws Exception {
        EpgFragment guide = openGuide();
        RecyclerView rows = guide.requireView().findViewById(R.id.epg);
        RecyclerView timeline = guide.requireView().findViewById(R.id.timeline);
        ((RecyclerView) rows.getChildAt(1).findViewById(R.id.programs)).scrollBy(timeline.getChildAt(0).getWidth() * 3 / 2, 0);
        int swiped = timeline.computeHorizontalScrollOffset();
        for (int dy : new int[] {rows.getHeight() * 2, -rows.getHeight() * 2}) {
            rows.scrollBy(0, dy);
            shadowOf(Looper.getMainLooper()).idle();
            programmesLieUnderTheirTimes(guide);
        }
        assertEquals(swiped, timeline.computeHorizontalScrollOffset());
    }

    /**
     * A chosen channel plays in the preview, which lies on the screen above the guide with the
     * programme on air and the clock; the time header shows its first half hours apart, with the
     * programmes under their times; the preview stops when the guide is left and plays on return.
     */
    private static void previewAndTimeHeaderRead() throws Exception {
        EpgFragment guide = openGuide();
        View root = guide.requireView();
        RecyclerView rows = root.findViewById(R.id.epg);
        rows.getChildAt(2).performClick();
        Player player = playing(guide);
        TextView title = root.findViewById(R.id.selected_channel_title);
        TextView clock = root.findViewById(R.id.current_time);
        assertTrue(SPORT.contains(title.getText().toString()) && clock.length() > 0);
        int[] guideAt = new int[2];
        rows.getLocationOnScreen(guideAt);
        int screen = root.getResources().getDisplayMetrics().heightPixels;
        for (View shown : new View[] {guide.getCyteroPlayerView(), title, clock}) {
            int[] at = new int[2];
            shown.getLocationOnScreen(at);
            assertTrue(shown + " at " + at[1] + "+" + shown.getHeight() + ", guide at " + guideAt[1], shown.isShown()
                    && shown.getWidth() > 0 && shown.getHeight() > 0 && at[1] >= 0 && at[1] + shown.getHeight() <= Math.min(guideAt[1], screen));
        }

        RecyclerView timeline = root.findViewById(R.id.timeline);
        TextView first = timeline.getChildAt(0).findViewById(R.id.time);
        TextView second = timeline.getChildAt(1).findViewById(R.id.time);
        assertTrue(first.getText().toString().matches("\\d{2}:[03]0"));
        assertTrue(second.getText().toString().matches("\\d{2}:[03]0"));
        int[] firstAt = new int[2];
        int[] secondAt = new int[2];
        first.getLocationOnScreen(firstAt);
        second.getLocationOnScreen(secondAt);
        assertTrue(first.isShown() && second.isShown());
        assertTrue(firstAt[0] + first.getWidth() + 8 * first.getResources().getDisplayMetrics().density <= secondAt[0]);

        programmesLieUnderTheirTimes(guide);
        // A swipe along a row takes the header and the other rows along.
        ((RecyclerView) rows.getChildAt(2).findViewById(R.id.programs)).scrollBy(timeline.getChildAt(0).getWidth() * 3 / 2, 0);
        programmesLieUnderTheirTimes(guide);

        // Leaving the guide for the Cinema grid stops its preview; back in the guide it plays again.
        MainActivity main = (MainActivity) guide.requireActivity();
        VideoPhoneStart.openMenu(main);
        VideoPhoneStart.tap(main.findViewById(R.id.left_menu), "Cinema");
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.videos) instanceof EpgFragment);
        assertFalse(player.isPlaying());
        VideoPhoneStart.openMenu(main);
        playing(openGuide(main));
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    public void guideLeftForAFeedPlaysItOnATallPhone() throws Exception {
        guideLeftForAFeedPlaysIt();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void guideLeftForAFeedPlaysItOnASmallPhone() throws Exception {
        guideLeftForAFeedPlaysIt();
    }

    /**
     * The guide left for News, and again for Sports, from the menu: the feed's video plays, its row
     * shows the controls with the times, and nothing is thrown on the main thread (a subscriber's
     * error, which would end the player's subscriptions, reaches RxJavaPlugins).
     */
    private static void guideLeftForAFeedPlaysIt() throws Exception {
        List<Throwable> thrown = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(thrown::add);
        try {
            MainActivity main = (MainActivity) openGuide().requireActivity();
            for (String channel : List.of("News", "Sports")) {
                VideoPhoneStart.openMenu(main);
                VideoPhoneStart.tap(main.findViewById(R.id.left_menu), channel);
                // The feed's playing row once it plays; a tap on its video shows the controls.
                View row = null;
                for (long end = System.currentTimeMillis() + 15_000; System.currentTimeMillis() < end
                        && (row == null || main.getPlaybackState() != PlaybackState.PLAYING); ) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(20);
                    row = null;
                    RecyclerView feed = main.findViewById(R.id.list);
                    for (int i = 0; feed != null && i < feed.getChildCount(); i++) {
                        TextView title = feed.getChildAt(i).findViewById(R.id.video_title);
                        if (title.getText().toString().equals(DataProvider.getInstance().getCurrentVideo().getTitle())) row = feed.getChildAt(i);
                    }
                }
                assertNotNull(channel + ": no playing row", row);
                assertEquals(channel, PlaybackState.PLAYING, main.getPlaybackState());
                row.findViewById(R.id.video_player_view).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                TextView times = row.findViewById(R.id.video_time_text);
                assertEquals(channel + " threw", List.of(), thrown);
                assertTrue(channel + ": " + times.getText(), times.getText().toString().matches("\\d+:\\d\\d / \\d+:\\d\\d"));
                VideoPhoneStart.shownWhole(times);
                VideoPhoneStart.shownWhole(row.findViewById(R.id.video_toggle_playback));
                VideoPhoneStart.openMenu(main);
                openGuide(main);
            }
        } finally {
            RxJavaPlugins.reset();
        }
    }

    /**
     * Each programme shown lies under its times: it starts where its start (or the header's first
     * half hour, when it began before) stands on the time header, and is as wide as it lasts there.
     */
    private static void programmesLieUnderTheirTimes(EpgFragment guide) {
        View root = guide.requireView();
        RecyclerView timeline = root.findViewById(R.id.timeline);
        View slot = timeline.getChildAt(0);
        float pxPerMs = slot.getWidth() / 1_800_000f;
        long from = guide.getPresenter().getEpgRefresher().getTimes().get(0);
        float origin = xOf(slot) - timeline.getChildAdapterPosition(slot) * slot.getWidth();
        RecyclerView rows = root.findViewById(R.id.epg);
        for (int i = 1; i < Math.min(4, rows.getChildCount()); i++) {
            LiveChannel channel = (LiveChannel) ((EpgAdapter) rows.getAdapter()).getItem(rows.getChildAdapterPosition(rows.getChildAt(i)));
            RecyclerView programmes = rows.getChildAt(i).findViewById(R.id.programs);
            for (int j = 0; j < programmes.getChildCount(); j++) {
                View shown = programmes.getChildAt(j);
                LiveChannel.IntervalEntry entry = channel.epg.modifiedEntries.get(programmes.getChildAdapterPosition(shown));
                long start = Math.max(entry.getStartTime(), from);
                String what = channel.name + " " + entry.getStartTime() + "-" + entry.getStopTime() + " from " + from;
                assertEquals(what, origin + (start - from) * pxPerMs, xOf(shown), 1);
                assertEquals(what, (entry.getStopTime() - start) * pxPerMs, shown.getWidth(), 1);
            }
        }
    }

    private static int xOf(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[0];
    }

    /** The guide's preview once it plays, with no error shown. */
    private static Player playing(EpgFragment guide) throws Exception {
        Player player = guide.getCyteroPlayerView().getPlayer();
        long end = System.currentTimeMillis() + 15_000;
        while (!player.isPlaying() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        TextView error = guide.requireView().findViewById(R.id.tv_error);
        assertTrue(player.getPlaybackState() + " " + player.getPlayerError() + " " + error.getText(), player.isPlaying() && error.length() == 0);
        return player;
    }

    private static EpgFragment openGuide() throws Exception {
        return openGuide(VideoPhoneStart.startMain());
    }

    /** Presses the left menu's TV Guide; returns the guide once it has loaded. */
    private static EpgFragment openGuide(MainActivity main) throws Exception {
        ViewGroup menu = main.findViewById(R.id.left_menu_items_container);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            if (item instanceof TextView && "TV Guide".contentEquals(((TextView) item).getText())) {
                item.performClick();
            }
        }
        // The guide loads its channels and their programmes and plays one; frames lay the rows out.
        long end = System.currentTimeMillis() + 15_000;
        while (!loaded(main.getSupportFragmentManager().findFragmentById(R.id.videos))) {
            assertTrue("the guide did not load", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return (EpgFragment) main.getSupportFragmentManager().findFragmentById(R.id.videos);
    }

    /** The guide shows its header and a row per channel (those the screen holds), each with its programmes, and plays a channel. */
    private static boolean loaded(Fragment shown) {
        if (!(shown instanceof EpgFragment) || shown.getView() == null) return false;
        RecyclerView rows = shown.requireView().findViewById(R.id.epg);
        for (int i = 1; i < Math.min(4, Math.max(2, rows.getChildCount())); i++) {
            RecyclerView programmes = i < rows.getChildCount() ? rows.getChildAt(i).findViewById(R.id.programs) : null;
            if (programmes == null || programmes.getChildCount() == 0) return false;
        }
        Player player = ((EpgFragment) shown).getCyteroPlayerView().getPlayer();
        return player != null && player.getCurrentMediaItem() != null;
    }
}
