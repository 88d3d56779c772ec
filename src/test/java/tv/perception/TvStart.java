package tv.perception;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubs.tvbackend.TvBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The TV-streaming app's start, as Android does it: the manifest's Application (App), then the
 * MAIN/LAUNCHER activity with its launch intent, against the backend stand-in (stubs/tvbackend) on a
 * loopback port that the app reaches through its server URL setting. Prints the screen's visible
 * texts and writes target/screens/tv-start.png. Run with: mvn -o test -Dtest=TvStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvStart {

    @Test
    public void start() throws Exception {
        TvBackend backend = StandInSession.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        // Background requests to the stand-in post their results back to the main looper.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Android starts what the launcher started in turn (the login screen without a session).
        Activity shown = controller.get();
        Intent next;
        for (int hop = 0; hop < 3 && (next = shadowOf(shown).getNextStartedActivity()) != null && next.getComponent() != null; hop++) {
            Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(nextClass, next).setup().get();
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        }
        StandInSession.showScreen("TV start", shown, "target/screens/tv-start.png");
        backend.stop();
    }
}
