/*
 * Robolectric tests, all in landscape through the class qualifier unless a method qualifier
 * replaces it, that run the feed's moment flow end to end and then check the result three ways:
 * the moments the server returns over HTTP, the share dialog's text, and the intents the share
 * buttons start. Each landscape test goes through tagAndOpenShare, which returns the open share
 * dialog after the tag is saved. The main field carries the current activity between those steps,
 * and await polls the main looper until a lookup yields a value.
 */
package co.cytero.videoapp.ui.fragment.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import co.cytero.VideoPhoneStart;
import co.cytero.VideoTvStart;
import co.cytero.videoapp.EmailAuthActivity;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;
import co.cytero.videoapp.data.DataProvider;
import co.cytero.videoapp.playback.local.CyteroLocalPlayer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tv.perception.StandInSession;

/**
 * In the landscape feed, the moment button tags a moment of the playing video (stored by the
 * API stand-in, and shown by the share-moment button), and the share dialog's share button opens
 * the share sheet with the moment's link. Both buttons show their word, readable, over the playing
 * video; upright, where the feed has no moments pane, neither shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MomentsTest {

    /**
     * The screen under test; tagAndOpenShare replaces it with the restarted screen after a
     * sign-in, so later lookups in the same test must read it from here.
     */
    private MainActivity main;

    /**
     * The method qualifier adds a screen size to the landscape orientation; both size variants run
     * the same body.
     */
    @Test
    @Config(qualifiers = "w411dp-h860dp-land")
    public void aTaggedMomentIsStoredAndShownOnATallPhone() throws Exception {
        aTaggedMomentIsStoredAndShown();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-land")
    public void aTaggedMomentIsStoredAndShownOnASmallPhone() throws Exception {
        aTaggedMomentIsStoredAndShown();
    }

    private void aTaggedMomentIsStoredAndShown() throws Exception {
        // No sign-in and a played-to time of 0, so the gate is answered before each dialog and the
        // player is neither awaited nor seeked.
        ShareMomentFragment shown = tagAndOpenShare(false, 0);

        String uid = DataProvider.getInstance().getCurrentVideo().getUid();
        // Reads what the server stored for the current video straight from the app's endpoint plus
        // api/moments/ and the video's uid, apart from the app's views.
        String stored = new String(new URL(main.getString(R.string.endpoint) + "api/moments/" + uid).openStream().readAllBytes());
        // The quotes in the expected text require the tag as a whole JSON string; the body is the
        // failure message.
        assertTrue(stored, stored.contains("\"Great save\""));
        // The share dialog shows the saved tag text.
        assertEquals("Great save", ((TextView) shown.getView().findViewById(R.id.tag)).getText().toString());
    }

    /**
     * With no leading plus, the method's qualifiers replace the class's, so its port qualifier
     * turns the screen upright.
     */
    @Test
    @Config(qualifiers = "w411dp-h860dp-port")
    public void uprightNoMomentButtonShowsOnATallPhone() throws Exception {
        uprightNoMomentButtonShows();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port")
    public void uprightNoMomentButtonShowsOnASmallPhone() throws Exception {
        uprightNoMomentButtonShows();
    }

    /** Moments live in the landscape pane: upright, neither button shows over the playing video. */
    private void uprightNoMomentButtonShows() throws Exception {
        main = VideoPhoneStart.startMain();
        // One second of main-looper time lets delayed startup work run before settling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        VideoTvStart.settle();
        // isShown is false when the view or any ancestor is not visible, so this passes whether
        // the button itself or its pane is hidden.
        assertFalse(main.findViewById(R.id.fab).isShown());
        assertFalse(main.findViewById(R.id.share_moment).isShown());
    }

    @Test
    public void sharingAMomentSendsItsLink() throws Exception {
        // Signed in, so no gate is answered; the button clicked below is the dialog's own, looked
        // up in the dialog's view though it shares the feed button's id.
        ShareMomentFragment shown = tagAndOpenShare(true, 0);
        shown.getView().findViewById(R.id.share_moment).performClick();

        // Sharing starts a chooser; the SEND intent it offers sits in the chooser's EXTRA_INTENT.
        Intent chooser = await(() -> shadowOf(main).getNextStartedActivity());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Finds the first short link in the shared text: http, a run of non-space characters, then
        // /s/ and a code of word characters.
        Matcher link = Pattern.compile("http://\\S+/s/\\w+").matcher(send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), link.find());
        HttpURLConnection open = (HttpURLConnection) new URL(link.group()).openConnection();
        // Redirects are off so the server's redirect reply itself is read; followed, the Location
        // header would come from the final response.
        open.setInstanceFollowRedirects(false);
        String uid = DataProvider.getInstance().getCurrentVideo().getUid();
        String target = open.getHeaderField("Location");
        // The link must lead to this video's watch page in the news channel, ending in a moment id
        // of 36 hex digits and dashes.
        assertTrue(target, target.matches("https://video.example/watch/channel/news/video/" + uid + "/moment/[-0-9a-f]{36}"));

        // The GIF button makes the moment's GIF, then shares it.
        Button gif = shown.getView().findViewById(R.id.create_gif);
        gif.performClick();
        // The button's text turning into the share label marks the GIF as made; await returns the
        // button only then, and this second click shares it.
        await(() -> gif.getText().toString().equals(main.getString(R.string.share_gif)) ? gif : null).performClick();
        Intent gifChooser = await(() -> shadowOf(main).getNextStartedActivity());
        String gifText = ((Intent) gifChooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared GIF link holds the video's uid followed by a dash.
        assertTrue(gifText, gifText.contains("/gifs/" + uid + "-"));
    }

    @Test
    public void aMomentTakesTheTimeTheVideoPlayedTo() throws Exception {
        // 95_000 ms played: the server keeps the marker in whole seconds, 95, and the dialog shows
        // it as minutes and seconds, 1:35.
        ShareMomentFragment shown = tagAndOpenShare(false, 95_000);

        String uid = DataProvider.getInstance().getCurrentVideo().getUid();
        String stored = new String(new URL(main.getString(R.string.endpoint) + "api/moments/" + uid).openStream().readAllBytes());
        // The whole stored entry must match exactly, marker and tag list together.
        assertTrue(stored, stored.contains("{\"timemarker\":95,\"moments\":[\"Great save\"]}"));
        assertEquals(main.getString(R.string.share_time_marker_format, "1:35"), ((TextView) shown.getView().findViewById(R.id.time_marker)).getText().toString());
    }

    /**
     * Drives the shared path: sign in when asked, settle, when playedTo is positive wait for
     * playback, check the tag button, seek to playedTo milliseconds, save the tag, then check and
     * click the share button; anonymous runs pass the parental gate before each dialog.
     */
    private ShareMomentFragment tagAndOpenShare(boolean signIn, long playedTo) throws Exception {
        main = VideoPhoneStart.startMain();
        if (signIn) {
            // The auth screen is built by hand from an intent aimed at it rather than opened
            // through the menu.
            EmailAuthActivity auth = Robolectric.buildActivity(EmailAuthActivity.class, new Intent(main, EmailAuthActivity.class)).setup().get();
            TextView login = auth.findViewById(R.id.have_an_account);
            ((Spanned) login.getText()).getSpans(0, login.length(), ClickableSpan.class)[0].onClick(login);
            // The span's click switches the form to logging in; idling runs that before the fields
            // are filled.
            shadowOf(Looper.getMainLooper()).idle();
            ((TextView) auth.findViewById(R.id.email)).setText("ann@example.com");
            ((TextView) auth.findViewById(R.id.password)).setText("secret1");
            auth.findViewById(R.id.btn_login).performClick();
            // The auth screen finishing marks a successful sign-in.
            await(() -> auth.isFinishing() ? auth : null);
            // A new user restarts the main screen.
            main = (MainActivity) VideoPhoneStart.follow(main);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        VideoTvStart.settle();
        // Both moment dialogs are looked up by tag in the child fragment manager of the fragment
        // in the videos container.
        FragmentManager dialogs = main.getSupportFragmentManager().findFragmentById(R.id.videos).getChildFragmentManager();
        CyteroLocalPlayer player = main.getPlaybackManager().getLocalPlayer();
        if (playedTo > 0) {
            // The player gets ready as its clock runs.
            await(() -> {
                // Each try moves the looper clock 100 ms so the player's clock runs; await alone
                // only idles without moving time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return player.getPlaybackState().isPlaying() ? player : null;
            });
        }
        // Checked before the seek: drawing the screen takes real time, in which the video plays on.
        TextView fab = overThePlayer(R.id.fab, "Tag moment");
        if (playedTo > 0) {
            // Seeks to the target in milliseconds, then a second of looper time lets work posted
            // by the seek run before the tag is taken.
            player.seekTo(playedTo);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        // An anonymous user answers the parental gate before adding and sharing a moment.
        fab.performClick();
        answerGate(signIn);
        // The add dialog is found by tag once shown.
        AddMomentFragment add = await(() -> (AddMomentFragment) dialogs.findFragmentByTag("add_moment"));
        add.getTagText().setText("Great save");
        add.getSaveButton().performClick();
        // Inverted await: returns the fragment once it is no longer added, which means the dialog
        // closed after saving.
        await(() -> add.isAdded() ? null : add);

        // The share-moment button passes the same checks as the tag button before it opens
        // sharing.
        overThePlayer(R.id.share_moment, "Share moment").performClick();
        answerGate(signIn);
        return await(() -> (ShareMomentFragment) dialogs.findFragmentByTag("share_moment"));
    }

    /** The feed's button, which shows its word on one line, readable, over the playing video. */
    private TextView overThePlayer(int id, String word) {
        TextView button = main.findViewById(id);
        assertEquals(word, button.getText().toString());
        Rect shown = VideoPhoneStart.shownWhole(button);
        // The height must be at least 40 dp in pixels, e.g. 80 px at density 2, and the word must
        // fit on one line.
        assertTrue(shown.toString(), shown.height() >= 40 * main.getResources().getDisplayMetrics().density && button.getLineCount() == 1);
        // The button must be drawn over the current player view.
        StandInSession.assertDrawnOver(button, main.getVideosFragment().getCurrentPlayerView());
        // The text's contrast with what lies behind it must be a ratio of at least 4.5.
        assertTrue(StandInSession.contrast(button) >= 4.5);
        return button;
    }

    private void answerGate(boolean signedIn) throws Exception {
        // Only an anonymous user meets the gate; a signed-in run skips it.
        if (!signedIn) {
            VideoTvStart.settle();
            VideoPhoneStart.passParentalGate(main);
        }
    }

    /**
     * Polls for up to 15 s of wall time, idling the main looper and sleeping 50 ms between tries,
     * so roughly 300 tries; a non-null result ends it and a null one at the deadline fails with
     * "timed out".
     */
    private static <T> T await(Supplier<T> found) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        T value;
        while ((value = found.get()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", value != null);
        return value;
    }
}
