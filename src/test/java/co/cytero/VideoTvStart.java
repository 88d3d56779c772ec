package co.cytero;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import co.cytero.tvapp.ui.splash.SplashActivity;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.R;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.videoapi.VideoApiServer;
import tv.perception.StandInSession;

import static org.robolectric.Shadows.shadowOf;

/**
 * The video app's TV start, as Android does it: the Application (CyteroApplication), then the
 * leanback launcher (tvapp.ui.splash.SplashActivity) with its launch intent, against the API
 * stand-in (stubs/videoapi) on the loopback port of the app's endpoint setting. Follows the
 * activities the start opens, prints the screen's visible texts and writes
 * target/screens/video-tv-start.png. Run with: mvn -o test -Dtest=VideoTvStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CyteroApplication.class)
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
        String endpoint = RuntimeEnvironment.getApplication().getString(R.string.endpoint);
        if (server != null) {
            server.stop();
        }
        server = new VideoApiServer(VideoApiServer.defaultData(), URI.create(endpoint).getPort()).start();
        Intent launch = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        return VideoPhoneStart.follow(Robolectric.buildActivity(SplashActivity.class, launch).setup().get());
    }

    /** Background requests to the stand-in post their results back to the main looper. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
