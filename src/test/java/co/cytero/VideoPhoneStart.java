package co.cytero;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import tv.perception.StandInSession;

import static org.robolectric.Shadows.shadowOf;

/**
 * The video app's phone start, as Android does it: its manifest's Application (CyteroApplication,
 * src/video/AndroidManifest.xml), then the MAIN/LAUNCHER activity (videoapp.SplashActivity) with
 * its launch intent, against the API stand-in (stubs/videoapi) on the loopback port of the app's
 * endpoint setting. Follows the activities the start opens, prints the screen's visible texts and
 * writes target/screens/video-phone-start.png. Run with: mvn -o test -Dtest=VideoPhoneStart
 */
@RunWith(RobolectricTestRunner.class)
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
        Context context = RuntimeEnvironment.getApplication();
        return startPhone(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** As startPhone(), with the launcher opened by the given intent (e.g. a link's extras). */
    public static Activity startPhone(Intent launch) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        VideoTvStart.startApi();
        launch.setComponent(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent());
        return follow(open(launch));
    }

    /** Builds the activity that the intent names and takes it to the resumed state, as Android does. */
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Follows up to three activities that the shown one starts; returns the last. */
    public static Activity follow(Activity shown) throws Exception {
        VideoTvStart.settle();
        Intent next;
        for (int hop = 0; hop < 3 && (next = shadowOf(shown).getNextStartedActivity()) != null && next.getComponent() != null; hop++) {
            shown = open(next);
            VideoTvStart.settle();
        }
        return shown;
    }
}
