package co.cytero.videoapp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import co.cytero.VideoPhoneStart;
import co.cytero.VideoTvStart;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;
import co.cytero.videoapp.data.DataProvider;
import co.cytero.videoapp.ui.activity.movie.MovieInfoFragment;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.search.SearchServer;
import stubs.videoapi.VideoApiServer;

/**
 * On the main screen of the phone start, the action bar's search opens the search screen,
 * and a query lists the search stand-in's hit under the first filter (movies), or under the one
 * picked; a hit opens what it is, and the action bar's search then finds what a new query asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    private SearchServer search;
    private AppCompatActivity main;

    @After
    public void stopSearch() {
        if (search != null) search.stop();
    }

    @Test
    public void theActionBarSearchListsTheMovieTheQueryFinds() throws Exception {
        ViewGroup list = search("harbour").findViewById(R.id.list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        assertEquals(List.of("Harbour Lights"), titles);
    }

    /** A video hit plays the video in its channel, as the feed does; the movie page is for movies and series. */
    @Test
    public void aVideoHitPlaysTheVideo() throws Exception {
        View hit = firstHit(search("marathon"), "Videos");
        assertEquals("Marathon recap", ((TextView) hit.findViewById(R.id.title)).getText().toString());
        hit.performClick();
        VideoTvStart.settle();
        assertEquals("s-2", DataProvider.getInstance().getCurrentVideo().getUid());
        assertEquals("sports", DataProvider.getInstance().getChannel().getCode());
        assertNull(main.getSupportFragmentManager().findFragmentByTag(MovieInfoFragment.getFRAGMENT_TAG()));
    }

    /** A moment is found by its tag under the Moments filter (the site shows moments), as its video. */
    @Test
    public void aMomentIsFoundByItsTag() throws Exception {
        View hit = firstHit(search("fireworks"), "Moments");
        assertEquals("Harbour festival", ((TextView) hit.findViewById(R.id.title)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aMomentHitPlaysFromItsMomentOnASmallPhone() throws Exception {
        aMomentHitPlaysFromItsMoment();
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    public void aMomentHitPlaysFromItsMomentOnATallPhone() throws Exception {
        aMomentHitPlaysFromItsMoment();
    }

    /** The moment 'Finish line sprint' plays Marathon recap from its 40 s, not from the start. */
    private void aMomentHitPlaysFromItsMoment() throws Exception {
        View hit = firstHit(search("finish line"), "Moments");
        VideoPhoneStart.shownWhole(hit);
        assertEquals("Marathon recap", ((TextView) hit.findViewById(R.id.title)).getText().toString());
        hit.performClick();
        VideoTvStart.settle();
        assertEquals("s-2", DataProvider.getInstance().getCurrentVideo().getUid());
        long position = playingPosition();
        assertTrue(String.valueOf(position), position >= 40_000 && position < 50_000);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aMomentHitOnThePlayingVideoPlaysFromItsMomentOnASmallPhone() throws Exception {
        aMomentHitOnThePlayingVideoPlaysFromItsMoment();
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    public void aMomentHitOnThePlayingVideoPlaysFromItsMomentOnATallPhone() throws Exception {
        aMomentHitOnThePlayingVideoPlaysFromItsMoment();
    }

    /** While Harbour festival plays in News, its moment 'Fireworks over the harbour' plays it from its 12 s, not on. */
    private void aMomentHitOnThePlayingVideoPlaysFromItsMoment() throws Exception {
        firstHit(search("harbour festival"), "Videos").performClick();
        VideoTvStart.settle();
        assertTrue(playingPosition() < 12_000);
        View hit = firstHit(searchAgain("fireworks"), "Moments");
        VideoPhoneStart.shownWhole(hit);
        assertEquals("Harbour festival", ((TextView) hit.findViewById(R.id.title)).getText().toString());
        hit.performClick();
        VideoTvStart.settle();
        assertEquals("news", DataProvider.getInstance().getChannel().getCode());
        long position = playingPosition();
        assertTrue(String.valueOf(position), position >= 12_000 && position < 20_000);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aMomentHitOnAVideoLeftPartwayPlaysFromItsMomentOnASmallPhone() throws Exception {
        aMomentHitOnAVideoLeftPartwayPlaysFromItsMoment();
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    public void aMomentHitOnAVideoLeftPartwayPlaysFromItsMomentOnATallPhone() throws Exception {
        aMomentHitOnAVideoLeftPartwayPlaysFromItsMoment();
    }

    /**
     * Harbour festival left at 4 s for Sports: its moment 'Fireworks over the harbour' plays it from its
     * 12 s, not from 4 s; left again at 14 s, it resumes there when opened again from its row.
     */
    private void aMomentHitOnAVideoLeftPartwayPlaysFromItsMoment() throws Exception {
        firstHit(search("harbour festival"), "Videos").performClick();
        VideoTvStart.settle();
        pauseAtThenPlaySports(4_000);
        firstHit(searchAgain("fireworks"), "Moments").performClick();
        VideoTvStart.settle();
        assertEquals("n-5", DataProvider.getInstance().getCurrentVideo().getUid());
        long position = playingPosition();
        assertTrue(String.valueOf(position), position >= 12_000 && position < 20_000);

        pauseAtThenPlaySports(14_000);
        firstHit(searchAgain("harbour festival"), "Videos").performClick();
        VideoTvStart.settle();
        position = playingPosition();
        assertTrue(String.valueOf(position), position >= 14_000 && position < 20_000);
    }

    /** Lets the video play to the position, pauses it with the feed's button, then plays Sports from the left menu. */
    private void pauseAtThenPlaySports(long at) throws Exception {
        MainActivity phone = (MainActivity) main;
        for (int i = 0; i < 300 && playingPosition() < at; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        phone.getSupportFragmentManager().findFragmentById(R.id.videos).requireView().findViewById(R.id.video_toggle_playback).performClick();
        VideoTvStart.settle();
        assertTrue(phone.getPlaybackManager().getLocalPlayer().getCurrentPosition() >= at);
        VideoPhoneStart.openMenu(phone);
        VideoPhoneStart.tap(main.findViewById(R.id.left_menu), "Sports");
        playingPosition();
        assertEquals("sports", DataProvider.getInstance().getChannel().getCode());
    }

    /** Where the video plays once it plays. */
    private long playingPosition() throws Exception {
        MainActivity phone = (MainActivity) main;
        for (int i = 0; i < 200 && !phone.getPlaybackState().isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(phone.getPlaybackState().isPlaying());
        return phone.getPlaybackManager().getLocalPlayer().getCurrentPosition();
    }

    /** A series hit names no channel; it opens the series page all the same. */
    @Test
    public void aSeriesHitOpensTheSeriesPage() throws Exception {
        firstHit(search("coastline"), "Series").performClick();
        VideoTvStart.settle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(MovieInfoFragment.getFRAGMENT_TAG()));
    }

    @Test
    public void aSecondSearchShowsItsHits() throws Exception {
        firstHit(search("marathon"), "Videos").performClick();
        VideoTvStart.settle();

        View hit = firstHit(searchAgain("coastline"), "Series");
        assertTrue(hit.isShown());
        assertEquals("Coastline", ((TextView) hit.findViewById(R.id.title)).getText().toString());
    }

    private static View firstHit(View searchScreen, String filter) throws Exception {
        ViewGroup filters = searchScreen.findViewById(R.id.filtersGroup);
        for (int i = 0; i < filters.getChildCount(); i++) {
            if (filter.contentEquals(((TextView) filters.getChildAt(i)).getText())) filters.getChildAt(i).performClick();
        }
        VideoTvStart.settle();
        return ((ViewGroup) searchScreen.findViewById(R.id.list)).getChildAt(0);
    }

    /** Searches again with the action bar's search over the playing feed. */
    private View searchAgain(String query) throws Exception {
        View open = main.findViewById(R.id.ab_port).findViewById(R.id.btn_search_open);
        assertTrue(open.isShown());
        open.performClick();
        VideoTvStart.settle();
        View searchScreen = main.findViewById(R.id.search);
        ((EditText) searchScreen.findViewById(R.id.searchEditText)).setText(query);
        VideoTvStart.settle();
        return searchScreen;
    }

    private View search(String query) throws Exception {
        main = VideoPhoneStart.startMain();
        // the search stand-in's port after the API's (VideoTvStart.startApi)
        Application app = RuntimeEnvironment.getApplication();
        search = new SearchServer(VideoApiServer.defaultData(), URI.create(app.getString(R.string.elastic_endpoint)).getPort(),
                app.getString(R.string.elastic_user), app.getString(R.string.elastic_pass)).start();

        main.findViewById(R.id.btn_search_open).performClick();
        VideoTvStart.settle();
        View searchScreen = main.findViewById(R.id.search);
        ((EditText) searchScreen.findViewById(R.id.searchEditText)).setText(query);
        VideoTvStart.settle();
        return searchScreen;
    }
}
