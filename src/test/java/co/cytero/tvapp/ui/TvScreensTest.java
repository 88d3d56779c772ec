/*
 * Drives the TV app under Robolectric from the browse screen that VideoTvStart.startTv returns,
 * the way a remote user moves. click picks a category page and a card, and returns the intent that
 * click started. Each test builds the next activity from that intent by hand, since Robolectric
 * records started activities rather than launching them. press finds controls by their text.
 * isPlaying waits for the keep-screen-on flag. signIn completes the code sign-in from a second
 * HTTP client. search starts an extra SearchServer that stopSearch releases after each test.
 */
package co.cytero.tvapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.media.PlaybackBaseControlGlue;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import co.cytero.VideoTvStart;
import co.cytero.common.viewmodels.ClosedCaptionsViewModel;
import co.cytero.tvapp.features.search.presentation.ui.activity.SearchActivity;
import co.cytero.tvapp.models.Card;
import co.cytero.tvapp.ui.auth.AuthByCode;
import co.cytero.tvapp.ui.liveevent.LiveEventInactiveFragment;
import co.cytero.videoapp.R;

import java.net.CookieManager;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.search.SearchServer;
import stubs.videoapi.VideoApiServer;

/**
 * The TV screens reached from the start as a user does, by a card of a category row: details,
 * playback, a live event on air and captions, sign-in with a code for a login-only
 * movie and a live event not yet started; and by the search orb.
 */
@RunWith(RobolectricTestRunner.class)
public class TvScreensTest {

    /**
     * Set only by search; it stays null in tests that never search.
     */
    private SearchServer search;

    @Test
    public void seriesCardOpensDetailsWithItsSeasons() throws Exception {
        Activity main = VideoTvStart.startTv();
        // The series in its channel's row, and featured above the rows.
        for (Card.Type type : new Card.Type[] {Card.Type.SERIES, Card.Type.SERIES_FEATURED}) {
            // The same browse screen serves both card types, and each click starts a new
            // DetailsActivity.
            Activity details = Robolectric.buildActivity(DetailsActivity.class, click(main, 0, type)).setup().get();
            VideoTvStart.settle();
            // Assumes the rows fragment is the first fragment of the details activity.
            RowsSupportFragment rows = (RowsSupportFragment) ((FragmentActivity) details).getSupportFragmentManager().getFragments().get(0);
            List<String> headers = new ArrayList<>();
            for (int i = 0; i < rows.getAdapter().size(); i++) {
                Object row = rows.getAdapter().get(i);
                // Only ListRow rows carry season headers; other row kinds are skipped.
                if (row instanceof ListRow) headers.add(((Row) row).getHeaderItem().getName());
            }
            // The series must show exactly two season rows, and its play button must read as
            // play-series text.
            assertEquals(2, headers.size());
            assertEquals(details.getString(R.string.play_series), ((TextView) details.findViewById(R.id.btnPlay)).getText().toString());
        }
    }

    @Test
    public void videoCardPlaysTheVideoFromItsPlayUrl() throws Exception {
        Intent next = click(VideoTvStart.startTv(), 0, Card.Type.VIDEO);

        // A video card goes straight to the player, without a details screen.
        assertEquals(VideoExampleActivity.class.getName(), next.getComponent().getClassName());
        Activity player = Robolectric.buildActivity(VideoExampleActivity.class, next).setup().get();
        VideoTvStart.settle();
        String uid = next.getStringExtra("videoUid");
        // The player must fetch its stream address from the video's play-url path, using the uid
        // that the card put in the videoUid extra.
        assertTrue(VideoTvStart.server.requests().contains("GET /v2/sites/demo/videos/" + uid + "/play-url"));
        assertTrue(isPlaying(player));
    }

    @Test
    public void liveEventOnAirPlaysWithItsLiveLabel() throws Exception {
        // Picked by title, because the first live event card on page 1 is one that has not
        // started, as the not-started test relies on.
        Intent next = click(VideoTvStart.startTv(), 1, Card.Type.LIVE_EVENT, "Harbour webcam");

        Activity player = Robolectric.buildActivity(VideoExampleActivity.class, next).setup().get();
        VideoTvStart.settle();
        assertEquals(View.VISIBLE, player.findViewById(R.id.live_label).getVisibility());
        // The live label shows in place of the progress bar.
        assertEquals(View.GONE, player.findViewById(R.id.playback_progress).getVisibility());
        assertTrue(isPlaying(player));
    }

    @Test
    public void captionsSwitchOnAndOffOnTheSamePlayer() throws Exception {
        Intent next = click(VideoTvStart.startTv(), 0, Card.Type.VIDEO, "Harbour festival");
        FragmentActivity player = Robolectric.buildActivity(VideoExampleActivity.class, next).setup().get();
        VideoTvStart.settle();
        // Kept so the end can check that the same fragment view survives both caption switches.
        Fragment video = player.getSupportFragmentManager().getFragments().get(0);
        View screen = video.getView();

        // The label comes from a new leanback action, so it is the text the captions control
        // shows, without being written out here.
        String captions = new PlaybackControlsRow.ClosedCaptioningAction(player).getLabel1().toString();
        // ViewModelProviders.of(player) returns the activity-scoped instance, so it sees the
        // choice made through the player's menu.
        ClosedCaptionsViewModel chosen = ViewModelProviders.of(player).get(ClosedCaptionsViewModel.class);
        View window = player.getWindow().getDecorView();
        TextView time = player.findViewById(androidx.leanback.R.id.current_time);
        // EN first, then OFF, each chosen through the captions menu as the remote would.
        for (String choice : new String[] {"EN", "OFF"}) {
            press(player, captions);
            press(player, choice);
            ClosedCaptionsViewModel.Item on = chosen.getLastClosedCaptions().getSuitableItem();
            // No suitable item means captions are off and is compared as OFF; otherwise the item's
            // language is upper-cased to compare with EN.
            assertEquals(choice, on == null ? "OFF" : on.getLanguage().toUpperCase());
            if (on != null) {
                // The English cue shows over the video's first 5 s; rewound to 0:00 with captions
                // on, the video plays on with its cue.
                VideoTvStart.awaitCues(window, "Harbour festival (en)");
                press(player, new PlaybackControlsRow.RewindAction(player).getLabel1().toString());
                // Waits up to 30 rounds of 100 ms looper time for the clock to read 0:02, which
                // lies inside the cue's first 5 s, so the cue must still show.
                for (int i = 0; i < 30 && !time.getText().toString().equals("0:02"); i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(20);
                }
                assertEquals("0:02", time.getText().toString());
                assertEquals("Harbour festival (en)", VideoTvStart.cues(window));
            }
        }
        // Off clears the cue within its time.
        assertEquals("", VideoTvStart.cues(window));
        // Plain string comparison works because both times use the same m:ss form, so 0:02 to 0:04
        // sort before 0:05; the cue was cleared while still inside its window.
        assertTrue(time.getText().toString().compareTo("0:05") < 0);
        assertSame(screen, video.getView());
        assertTrue(isPlaying(player));
    }

    @Test
    public void loginOnlyMovieAsksForACodeAndClosesOnceItIsEntered() throws Exception {
        Intent next = click(VideoTvStart.startTv(), 0, Card.Type.MOVIE, "Quiet Valley");
        Activity details = Robolectric.buildActivity(DetailsActivity.class, next).setup().get();
        VideoTvStart.settle();

        // Play on a login-only movie starts the code sign-in screen; signIn builds that screen
        // from the intent started here.
        details.findViewById(R.id.btnPlay).performClick();
        Activity codeScreen = signIn(details);

        assertTrue(codeScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(codeScreen).getResultCode());
    }

    /** Ann enters the code of the sign-in screen that the screen opened in a browser; returns the code screen. */
    private static Activity signIn(Activity screen) throws Exception {
        // A device has an ANDROID_ID; Robolectric's has none until set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "tv-living-room");
        // Built from the next intent the given screen started, so the caller must have triggered
        // the sign-in just before.
        Activity codeScreen = Robolectric.buildActivity(AuthByCode.Activity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        VideoTvStart.settle();
        // Read from the screen, so the browser activates exactly the code the user sees.
        String code = ((TextView) codeScreen.findViewById(R.id.tvActivationCode)).getText().toString();
        // Its own cookie jar keeps the browser's session apart from the app's.
        OkHttpClient browser = new OkHttpClient.Builder().cookieJar(new JavaNetCookieJar(new CookieManager())).build();
        String origin = "http://127.0.0.1:" + VideoTvStart.server.port();
        MediaType json = MediaType.parse("application/json");
        browser.newCall(new Request.Builder().url(origin + "/login")
                .post(RequestBody.create(json, "{\"email\":\"ann@example.com\",\"password\":\"secret1\"}")).build()).execute().close();
        browser.newCall(new Request.Builder().url(origin + "/activate")
                .post(RequestBody.create(json, "{\"code\":\"" + code + "\"}")).build()).execute().close();
        // The screen checks every 7 seconds whether the code was entered.
        for (int i = 0; i < 4 && !codeScreen.isFinishing(); i++) VideoTvStart.settle();
        return codeScreen;
    }

    @Test
    public void liveEventNotStartedOpensItsUpcomingPage() throws Exception {
        FragmentActivity main = (FragmentActivity) VideoTvStart.startTv();

        // A live event that has not started opens no activity; its page shows as a fragment inside
        // the browse activity.
        assertEquals(null, click(main, 1, Card.Type.LIVE_EVENT));
        View page = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only an added fragment counts, so an instance no longer attached is ignored.
            if (fragment instanceof LiveEventInactiveFragment && fragment.isAdded()) page = fragment.getView();
        }
        // The concert is for signed-in viewers: its Pre-order asks for a sign-in, after which it shows no more.
        press(main, main.getString(R.string.tv_pre_order));
        // The pre-order press started the sign-in screen from main, which signIn picks up.
        signIn(main);
        // isShown is false when the button or any ancestor is hidden.
        assertFalse(page.findViewById(R.id.pre_order_button).isShown());
    }

    @Test
    public void searchOrbFindsTheMoviesOfTheQuery() throws Exception {
        Activity searchScreen = search("Harbour");
        RecyclerView results = searchScreen.findViewById(R.id.recyclerView);
        // Exactly one result is expected for this query.
        assertEquals(1, results.getAdapter().getItemCount());
        // its poster, not the placeholder banner
        assertTrue(((ImageView) results.getChildAt(0).findViewById(R.id.thumbnail)).getDrawable() instanceof BitmapDrawable);
        // Clicking the result starts the details screen, which is built next from that intent.
        results.getChildAt(0).performClick();
        VideoTvStart.settle();
        Activity details = Robolectric.buildActivity(DetailsActivity.class, shadowOf(searchScreen).getNextStartedActivity()).setup().get();
        VideoTvStart.settle();
        assertEquals("Harbour Lights", ((TextView) details.findViewById(R.id.name)).getText().toString());
        assertEquals(details.getString(R.string.section_directors), ((TextView) details.findViewById(R.id.directedByLabel)).getText().toString());
    }

    /** The moment 'Finish line sprint' plays Marathon recap from its 40 s, not from the start. */
    @Test
    public void aMomentHitPlaysFromItsMoment() throws Exception {
        Activity searchScreen = search("Finish line");
        ViewGroup filters = searchScreen.findViewById(R.id.filtersGroup);
        for (int i = 0; i < filters.getChildCount(); i++) {
            // Filter buttons are found by their label; contentEquals compares it with the
            // CharSequence without converting it.
            if ("Moments".contentEquals(((TextView) filters.getChildAt(i)).getText())) filters.getChildAt(i).performClick();
        }
        VideoTvStart.settle();
        ((RecyclerView) searchScreen.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        VideoTvStart.settle();
        // The moment's click starts the player directly, with no details screen.
        FragmentActivity player = Robolectric.buildActivity(VideoExampleActivity.class, shadowOf(searchScreen).getNextStartedActivity()).setup().get();
        assertTrue(isPlaying(player));
        PlaybackControlsRow row = (PlaybackControlsRow) ((VideoConsumptionExampleFragment) player.getSupportFragmentManager().getFragments().get(0)).getAdapter().get(0);
        assertEquals("Marathon recap", ((PlaybackBaseControlGlue<?>) row.getItem()).getTitle());
        // The position must lie in [40,000, 50,000) ms: at least the moment's 40 s start, with up
        // to 10 s for playback that ran before the check; a start from 0 fails. The message shows
        // the actual position.
        assertTrue(String.valueOf(row.getCurrentPosition()), row.getCurrentPosition() >= 40_000 && row.getCurrentPosition() < 50_000);
    }

    /** Opens the search screen by the browse screen's search orb and types the query. */
    private Activity search(String query) throws Exception {
        FragmentActivity main = (FragmentActivity) VideoTvStart.startTv();
        // the search stand-in's port after the API's (VideoTvStart.startApi), let go before the next start
        Application app = RuntimeEnvironment.getApplication();
        search = new SearchServer(VideoApiServer.defaultData(), URI.create(app.getString(R.string.elastic_endpoint)).getPort(),
                app.getString(R.string.elastic_user), app.getString(R.string.elastic_pass)).start();
        MainFragment browse = (MainFragment) main.getSupportFragmentManager().getFragments().get(0);
        // The orb click starts SearchActivity, which is built from that intent.
        browse.getTitleViewAdapter().getSearchAffordanceView().performClick();
        Activity searchScreen = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        VideoTvStart.settle();
        // The text field is taken as the search bar's last child.
        ViewGroup searchBar = searchScreen.findViewById(R.id.searchBar);
        ((EditText) searchBar.getChildAt(searchBar.getChildCount() - 1)).setText(query);
        VideoTvStart.settle();
        return searchScreen;
    }

    @After
    public void stopSearch() {
        if (search != null) search.stop();
    }

    /** The player keeps the screen on while it plays. */
    /** Whether the player keeps the screen on, once its stream has had time to start (slow under load). */
    private static boolean isPlaying(Activity player) throws InterruptedException {
        // Polls for up to 15 s of wall time, idling the main looper 100 ms per round and sleeping
        // 20 ms so work on other threads can progress.
        for (long end = System.currentTimeMillis() + 15_000; System.currentTimeMillis() < end; ) {
            if ((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Clicks the view on screen whose text or description is exactly that, as the remote's centre
     * button does, once it shows (the player's clock runs meanwhile).
     */
    private static void press(Activity screen, String text) throws Exception {
        // Up to 100 rounds, each advancing the main looper 100 ms, so a control has about 10 s of
        // looper time to appear.
        for (int tries = 0; tries < 100; tries++) {
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText matches case-insensitively and by containment, so the exact check
            // below is still needed.
            screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            for (View view : found) {
                // The text is read before walking up the tree, because the clickable ancestor
                // found next may carry no text of its own.
                CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
                while (view != null && !view.hasOnClickListeners()) view = view.getParent() instanceof View ? (View) view.getParent() : null;
                // A view with no clickable ancestor, or whose text only partly matches, is
                // skipped.
                if (view != null && text.contentEquals(shown)) {
                    view.performClick();
                    VideoTvStart.settle();
                    return;
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Thrown once all rounds pass without a match.
        throw new AssertionError(text + " is not on screen");
    }

    /**
     * Opens the category page at that position of the browse screen, clicks its first card of the
     * type, and returns the intent of the screen the click started (null when it started none).
     */
    private static Intent click(Activity main, int page, Card.Type type) throws Exception {
        return click(main, page, type, null);
    }

    /** As above, for the card with that title (any title when null). */
    private static Intent click(Activity main, int page, Card.Type type, String title) throws Exception {
        // Assumes MainFragment is the first fragment of the browse activity.
        MainFragment browse = (MainFragment) ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(0);
        // Selecting the page's position decides which rows getMainFragment returns below.
        browse.setSelectedPosition(page);
        VideoTvStart.settle();
        RowsSupportFragment rows = (RowsSupportFragment) browse.getMainFragment();
        for (int i = 0; i < rows.getAdapter().size(); i++) {
            // Every row is cast to ListRow, so a page holding another row type would throw here.
            ObjectAdapter cards = ((ListRow) rows.getAdapter().get(i)).getAdapter();
            for (int j = 0; j < cards.size(); j++) {
                Card card = (Card) cards.get(j);
                if (card.getType() == type && (title == null || title.equals(card.getTitle()))) {
                    // The click listener is called directly with a fresh card view holder instead
                    // of tapping a laid-out card, so cards off screen can be clicked too; the null
                    // stands for the row view holder.
                    rows.getOnItemViewClickedListener().onItemClicked(
                            new Presenter.ViewHolder(new ImageCardView(main)), card, null, (Row) rows.getAdapter().get(i));
                    VideoTvStart.settle();
                    // getNextStartedActivity returns null when the click started no activity, as
                    // for a live event that has not started.
                    return shadowOf(main).getNextStartedActivity();
                }
            }
        }
        // The message names the type, title and page, telling which card was missing.
        throw new AssertionError("no " + type + " card " + title + " on page " + page);
    }
}
