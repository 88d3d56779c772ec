package co.cytero;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import co.cytero.videoapp.R;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.ui.SubtitleView;

import java.net.URI;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import stubs.videoapi.VideoApiServer;
import tv.perception.StandInSession;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video app's TV start, as Android does it: its manifest's Application (CyteroApplication,
 * src/video/AndroidManifest.xml), then the MAIN/LEANBACK_LAUNCHER activity
 * (tvapp.ui.splash.SplashActivity) with its launch intent, against the API stand-in (stubs/videoapi)
 * on the loopback port of the app's endpoint setting. Follows the activities the start opens,
 * prints the screen's visible texts and writes target/screens/video-tv-start.png.
 * Run with: mvn -o test -Dtest=VideoTvStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoTvStart {

    /** The API stand-in of the last start. */
    public static VideoApiServer server;

    @Test
    public void start() throws Exception {
        Activity shown = startTv();
        StandInSession.showScreen("Video TV start", shown, "target/screens/video-tv-start.png");
    }

    /**
     * Starts the API stand-in and the TV launcher, and follows the screens it opens; returns the
     * one showing at the end. The stand-in runs until the next start or the JVM's end.
     */
    public static Activity startTv() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        startApi();
        return VideoPhoneStart.follow(VideoPhoneStart.open(context.getPackageManager().getLeanbackLaunchIntentForPackage(context.getPackageName())));
    }

    /**
     * Starts the API stand-in on the endpoint setting's port, in place of the last one. A test that
     * also starts the search stand-in starts it after this, and stops it before the next start:
     * test classes run side by side, and each waits for a port that another holds.
     */
    public static void startApi() throws Exception {
        String endpoint = RuntimeEnvironment.getApplication().getString(R.string.endpoint);
        if (server != null) {
            server.stop();
        }
        server = new VideoApiServer(VideoApiServer.defaultData(), URI.create(endpoint).getPort()).start();
    }

    /** Background requests to the stand-in post their results back to the main looper. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The text of the cues that the subtitle views shown under root draw ("" for none). */
    public static String cues(View root) {
        if (root instanceof SubtitleView && root.isShown() && root.getGlobalVisibleRect(new Rect())) {
            StringBuilder text = new StringBuilder();
            for (Cue cue : ReflectionHelpers.<List<Cue>>getField(root, "cues")) text.append(cue.text);
            return text.toString();
        }
        String text = "";
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) text += cues(((ViewGroup) root).getChildAt(i));
        return text;
    }

    /** Runs the clock 100 ms at a time, up to 4 s, until the subtitles under root show the text. */
    public static void awaitCues(View root, String text) throws InterruptedException {
        for (int i = 0; i < 40 && !cues(root).equals(text); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(text, cues(root));
    }
}
