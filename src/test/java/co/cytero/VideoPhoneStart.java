package co.cytero;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import tv.perception.StandInSession;

import static org.junit.Assert.assertTrue;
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

    /**
     * The start as a first-run user takes it: the parental gate over the welcome screen is skipped
     * with its own button, which opens the main screen; returns it once the left menu has opened
     * its first channel.
     */
    public static MainActivity startMain() throws Exception {
        MainActivity main = skipParentalGate(startPhone());
        waitForTheMenu();
        long end = System.currentTimeMillis() + 15_000;
        while (main.getSupportFragmentManager().findFragmentById(R.id.videos) == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("The menu's first channel did not open");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return main;
    }

    /** Skips the parental gate over the welcome screen with its own button; returns the main screen it opens. */
    public static MainActivity skipParentalGate(Activity welcome) throws Exception {
        welcome.findViewById(R.id.skipButton).performClick();
        return (MainActivity) follow(welcome);
    }

    /** Answers the parental gate shown over the activity with the product it asks for. */
    public static void passParentalGate(Activity activity) throws Exception {
        Matcher m = Pattern.compile("(\\d+) × (\\d+)").matcher(((TextView) activity.findViewById(R.id.challengeText)).getText());
        m.find();
        ((EditText) activity.findViewById(R.id.challengeResult)).setText(String.valueOf(Integer.parseInt(m.group(1)) * Integer.parseInt(m.group(2))));
        activity.findViewById(R.id.nextButton).performClick();
        VideoTvStart.settle();
    }

    /** Opens the main screen's left menu with the action bar's menu button. */
    public static void openMenu(MainActivity main) {
        main.findViewById(R.id.btn_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Recreates the activity as the system does (e.g. on a turn) and returns the new one. */
    public static Activity recreate(Activity activity) throws InterruptedException {
        List<Activity> created = new ArrayList<>();
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle state) { created.add(activity); }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
        activity.recreate();
        VideoTvStart.settle();
        return created.get(created.size() - 1);
    }

    /** Where the view shows: it must show whole, within the screen. */
    public static Rect shownWhole(View view) {
        Rect shown = new Rect();
        // a view given an id at run time (a RadioGroup's button) has none of the resources' ids
        String name = view.getId() == View.NO_ID || view.getId() >>> 24 == 0 ? String.valueOf(view) : view.getResources().getResourceEntryName(view.getId());
        assertTrue(name + " is not whole on the screen", view.isShown() && view.getGlobalVisibleRect(shown)
                && shown.width() == view.getWidth() && shown.height() == view.getHeight());
        return shown;
    }

    /** Taps the shown view under root that shows the text, then waits for what it opens. */
    public static void tap(View root, String text) throws Exception {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("Nothing shows " + text);
        }
        found.performClick();
        waitForTheMenu();
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The left menu tells the screen of a chosen item half a second after the tap. */
    private static void waitForTheMenu() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        VideoTvStart.settle();
    }
}
