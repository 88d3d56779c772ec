package co.cytero;

import android.app.Activity;
import android.content.Intent;

import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.R;
import co.cytero.videoapp.SplashActivity;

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
 * The video app's phone start, as Android does it: the Application (CyteroApplication), then the
 * launcher (videoapp.SplashActivity) with its launch intent, against the API stand-in
 * (stubs/videoapi) on the loopback port of the app's endpoint setting. Follows the activities the
 * start opens, prints the screen's visible texts and writes target/screens/video-phone-start.png.
 * Run with: mvn -o test -Dtest=VideoPhoneStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CyteroApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoPhoneStart {

    @Test
    public void start() throws Exception {
        Activity shown = startPhone();
        StandInSession.showScreen("Video phone start", shown, "target/screens/video-phone-start.png");
    }

    /**
     * Starts the API stand-in (the one VideoTvStart keeps, so both starts share its port) and the
     * phone launcher, and follows the screens it opens; returns the one showing at the end.
     */
    public static Activity startPhone() throws Exception {
        return startPhone(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** As startPhone(), with the launcher opened by the given intent (e.g. a link's extras). */
    public static Activity startPhone(Intent launch) throws Exception {
        String endpoint = RuntimeEnvironment.getApplication().getString(R.string.endpoint);
        if (VideoTvStart.server != null) {
            VideoTvStart.server.stop();
        }
        VideoTvStart.server = new VideoApiServer(VideoApiServer.defaultData(), URI.create(endpoint).getPort()).start();
        launch.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        return follow(Robolectric.buildActivity(SplashActivity.class, launch).setup().get());
    }

    /** Follows up to three activities that the shown one starts; returns the last. */
    public static Activity follow(Activity shown) throws Exception {
        VideoTvStart.settle();
        Intent next;
        for (int hop = 0; hop < 3 && (next = shadowOf(shown).getNextStartedActivity()) != null && next.getComponent() != null; hop++) {
            Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(nextClass, next).setup().get();
            VideoTvStart.settle();
        }
        return shown;
    }
}
