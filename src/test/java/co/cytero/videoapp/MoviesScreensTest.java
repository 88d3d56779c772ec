package co.cytero.videoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import co.cytero.VideoPhoneStart;
import co.cytero.VideoTvStart;
import co.cytero.videoapp.data.DataProvider;
import co.cytero.videoapp.playback.local.CyteroLocalPlayer;
import co.cytero.videoapp.ui.activity.movie.MovieInfoFragment;
import co.cytero.videoapp.ui.fragment.MoviesGridFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.videoapi.VideoApiServer;
import tv.perception.StandInSession;

/**
 * From the start, a movies channel chosen in the left menu opens the movies grid with the
 * channel's movies from the API stand-in; a series picked in the grid opens its details, which
 * list its seasons' episodes; play on a movie's details plays it, and another movie picked after
 * it opens its own details; a movie played before opens again after another one's details, on a
 * small phone too; a movie the anonymous viewer may not watch opens the subscriptions, and its row
 * plays nothing, on both phones. The series' and a movie's pages show their back and share buttons,
 * poster and title, with no search controls over them and no header button that does nothing there,
 * on both phones.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoviesScreensTest {

    private VideoApiServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = VideoPhoneStart.startMain();
        server = VideoTvStart.server;
    }

    @Test
    public void moviesChannelShowsItsMoviesInTheGrid() throws Exception {
        choose("Cinema");

        assertEquals(List.of("Quiet Valley", "Harbour Lights", "The Long Road"), texts(grid(), R.id.title));
    }

    @Test
    public void seriesDetailsOpenAndListTheirEpisodes() throws Exception {
        choose("Shows");
        View details = details(0);
        assertEquals("Coastline", ((TextView) details.findViewById(R.id.title)).getText().toString());
        // Play is enabled once the series' episodes have come from the stand-in.
        await(() -> details.findViewById(R.id.play_movie).isEnabled());

        // The episodes tab lists both seasons' episodes.
        layOut(details.getRootView());
        await(() -> details.findViewById(R.id.list) != null && ((RecyclerView) details.findViewById(R.id.list)).getAdapter() != null);
        assertEquals(List.of("Coastline S1 E1", "Coastline S1 E2", "Coastline S2 E1", "Coastline S2 E2"), texts(layOut(details.findViewById(R.id.list)), R.id.title));
    }

    @Test
    public void playOnAMoviesDetailsPlaysIt() throws Exception {
        choose("Cinema");
        View details = details(2);
        assertEquals("The Long Road", ((TextView) details.findViewById(R.id.title)).getText().toString());
        details.findViewById(R.id.play_movie).performClick();

        // The movie's feed opens and its player asks the stand-in for the movie's stream.
        await(() -> main.getVideosFragment() != null && server.requests().stream().anyMatch(r -> r.endsWith("/videos/mv-1/play-url")));

        // Another movie of the grid opens its own details.
        choose("Cinema");
        assertEquals("Quiet Valley", ((TextView) details(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPlayedMovieOpensAgainAfterAnotherOne() throws Exception {
        choose("Cinema");
        View play = details("Harbour Lights").findViewById(R.id.play_movie);
        await(play::isEnabled);
        play.performClick();
        await(() -> main.getVideosFragment() != null);
        choose("Cinema");
        // Another movie's details, left with their back button.
        details("Quiet Valley").findViewById(R.id.btn_menu).performClick();
        VideoTvStart.settle();

        View details = details("Harbour Lights");
        assertEquals("Harbour Lights", ((TextView) details.findViewById(R.id.title)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aRefusedMovieOpensSubscriptionsAndPlaysNothingOnASmallPhone() throws Exception {
        aRefusedMovieOpensSubscriptionsAndPlaysNothing();
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    public void aRefusedMovieOpensSubscriptionsAndPlaysNothingOnATallPhone() throws Exception {
        aRefusedMovieOpensSubscriptionsAndPlaysNothing();
    }

    /** An anonymous viewer plays Quiet Valley, which needs a subscription, while the feed's video plays. */
    private void aRefusedMovieOpensSubscriptionsAndPlaysNothing() throws Exception {
        CyteroLocalPlayer player = main.getPlaybackManager().getLocalPlayer();
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return player.getPlaybackState().isPlaying();
        });
        choose("Cinema");
        View play = details("Quiet Valley").findViewById(R.id.play_movie);
        await(play::isEnabled);
        play.performClick();

        await(() -> main.getVideosFragment() != null && shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(SubscriptionsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Quiet Valley", DataProvider.getInstance().getCurrentVideo().getTitle());
        assertFalse(player.getPlaybackState().toString(), player.getPlaybackState().isPlaying());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void seriesAndMoviePagesShowNoSearchOnASmallPhone() throws Exception {
        seriesAndMoviePagesShowNoSearch();
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    public void seriesAndMoviePagesShowNoSearchOnATallPhone() throws Exception {
        seriesAndMoviePagesShowNoSearch();
    }

    /** Coastline's page, left with its back button, then Harbour Lights' page. */
    private void seriesAndMoviePagesShowNoSearch() throws Exception {
        choose("Shows");
        View series = details("Coastline");
        assertHeaderShows(series, "Coastline");
        series.findViewById(R.id.btn_menu).performClick();
        VideoTvStart.settle();
        choose("Cinema");
        assertHeaderShows(details("Harbour Lights"), "Harbour Lights");
    }

    /**
     * No search box, search tabs or search button show; the back and share buttons read on the bar
     * and act, no other button shows there, and the poster and the title (which reads) show whole
     * below it.
     */
    private static void assertHeaderShows(View details, String title) throws Exception {
        // a second after the tap, once the page's animations have run
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(details.findViewById(R.id.search_container).isShown());
        assertFalse(details.findViewById(R.id.search_tabs).isShown());
        assertEquals(title, ((TextView) details.findViewById(R.id.title)).getText().toString());
        Rect bar = VideoPhoneStart.shownWhole(details.findViewById(R.id.action_bar));
        for (int id : new int[] {R.id.btn_menu, R.id.btn_share}) {
            assertTrue(bar.contains(VideoPhoneStart.shownWhole(details.findViewById(id))));
            StandInSession.assertReadable(details.findViewById(id));
        }
        StandInSession.assertReadable(details.findViewById(R.id.title));
        // no search or second share button; each button the header shows acts when pressed
        assertFalse(details.findViewById(R.id.btn_search_open).isShown());
        assertFalse(details.findViewById(R.id.share_video).isShown());
        ViewGroup buttons = details.findViewById(R.id.right_buttons_container);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View button = buttons.getChildAt(i);
            boolean shown = button.isShown() && button.getWidth() > 0;
            assertFalse(button.getResources().getResourceEntryName(button.getId()) + " does nothing", shown && !button.hasOnClickListeners());
        }
        assertTrue(details.findViewById(R.id.btn_menu).hasOnClickListeners());
        for (int id : new int[] {R.id.poster, R.id.title}) {
            Rect shown = VideoPhoneStart.shownWhole(details.findViewById(id));
            assertFalse(shown + " under the bar " + bar, Rect.intersects(bar, shown));
        }
    }

    /** Opens the left menu with the action bar's menu button and picks the item. */
    private void choose(String item) throws Exception {
        VideoPhoneStart.openMenu(main);
        VideoPhoneStart.tap(main.findViewById(R.id.left_menu), item);
    }

    /** Opens the details of the grid's item at position. */
    private View details(int position) {
        grid().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> main.getSupportFragmentManager().findFragmentByTag(MovieInfoFragment.getFRAGMENT_TAG()) != null);
        return main.getSupportFragmentManager().findFragmentByTag(MovieInfoFragment.getFRAGMENT_TAG()).getView();
    }

    /** Taps the poster of the grid's movie with the title; returns the details it opens. */
    private View details(String title) {
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.videos) instanceof MoviesGridFragment
                && ((RecyclerView) main.getSupportFragmentManager().findFragmentById(R.id.videos).requireView().findViewById(R.id.grid)).getChildCount() > 0);
        RecyclerView grid = main.getSupportFragmentManager().findFragmentById(R.id.videos).requireView().findViewById(R.id.grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (title.contentEquals(((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText())) {
                grid.getChildAt(i).findViewById(R.id.thumbnail).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        MovieInfoFragment info = MovieInfoFragment.findFragment(main);
        assertTrue(title + " opens nothing", info != null && info.isVisible());
        return info.requireView();
    }

    private RecyclerView grid() {
        await(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.videos);
            return f instanceof MoviesGridFragment && ((RecyclerView) f.getView().findViewById(R.id.grid)).getAdapter().getItemCount() > 0;
        });
        return layOut(main.getSupportFragmentManager().findFragmentById(R.id.videos).getView().findViewById(R.id.grid));
    }

    private static <V extends View> V layOut(V view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        return view;
    }

    private static List<String> texts(RecyclerView grid, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
