/*
 * Drives the main screen's share button through the parental gate and checks the chooser that it
 * starts. The first test takes the link out of the ACTION_SEND text and opens it without following
 * redirects. It expects a 302 whose Location is the current video's watch page. The other two
 * recreate the activity between the click and passing the gate, on two screen sizes, and only
 * require that a chooser starts. Each test idles and settles before clicking, then polls the
 * activity for up to 15 seconds.
 */
package co.cytero.videoapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import co.cytero.VideoPhoneStart;
import co.cytero.VideoTvStart;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;
import co.cytero.videoapp.data.DataProvider;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The action bar's share button on a playing channel video opens the share sheet
 * (ACTION_SEND in a chooser) whose text holds the stand-in's short link to the video's page, also
 * when the screen is recreated while the parental gate asks, on both phones.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareUrlHelperTest {

    @Test
    public void sharingAVideoSendsItsShortenedLink() throws Exception {
        Activity main = VideoPhoneStart.startMain();
        // idleFor moves the main looper's clock on by one second and runs the tasks that fall due,
        // so delayed start-up work has run before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        VideoTvStart.settle();

        // Sharing asks the parental gate first.
        main.findViewById(R.id.share_video).performClick();
        VideoTvStart.settle();
        VideoPhoneStart.passParentalGate(main);
        Intent chooser = null;
        // Polls in real time: each pass runs pending main-looper tasks and then takes the next
        // started activity. It stops on the first one, or after 15 seconds with chooser still
        // null.
        for (long end = System.currentTimeMillis() + 15_000; chooser == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(main).getNextStartedActivity();
        }

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Matcher link = Pattern.compile("http://\\S+/s/\\w+").matcher(send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), link.find());
        HttpURLConnection open = (HttpURLConnection) new URL(link.group()).openConnection();
        // With redirects off, the short link's own 302 and its Location header are read instead of
        // the page it points to.
        open.setInstanceFollowRedirects(false);
        assertEquals(302, open.getResponseCode());
        // The expected target is built from the video that DataProvider reports as current, so the
        // link must carry that video's uid.
        assertEquals("https://video.example/watch/channel/news/video/" + DataProvider.getInstance().getCurrentVideo().getUid(),
                open.getHeaderField("Location"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aShareOutlivesARecreatedScreenOnASmallPhone() throws Exception {
        // Both size tests run this same body; only their @Config qualifiers differ.
        aShareOutlivesARecreatedScreen();
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    public void aShareOutlivesARecreatedScreenOnATallPhone() throws Exception {
        aShareOutlivesARecreatedScreen();
    }

    /** The screen is recreated (e.g. by the system) while the gate asks; passing it still shares. */
    private static void aShareOutlivesARecreatedScreen() throws Exception {
        Activity main = VideoPhoneStart.startMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        VideoTvStart.settle();
        main.findViewById(R.id.share_video).performClick();
        VideoTvStart.settle();

        // recreate returns the new instance; the gate is passed on it, and the chooser is taken
        // from it rather than from main.
        Activity again = VideoPhoneStart.recreate(main);
        assertTrue(again instanceof MainActivity);
        VideoPhoneStart.passParentalGate(again);
        Intent chooser = null;
        for (long end = System.currentTimeMillis() + 15_000; chooser == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(again).getNextStartedActivity();
        }
        assertTrue("nothing shared", chooser != null && Intent.ACTION_CHOOSER.equals(chooser.getAction()));
    }
}
