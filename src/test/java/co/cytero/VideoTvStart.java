package co.cytero;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.cytero.tvapp.ui.splash.SplashActivity;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.videoapi.VideoApiServer;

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
        View decor = shown.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        System.out.println("Video TV start, " + shown.getClass().getName() + " shows: " + texts);

        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screens/video-tv-start.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getPath());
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
        Activity shown = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        settle();
        Intent next;
        for (int hop = 0; hop < 3 && (next = shadowOf(shown).getNextStartedActivity()) != null && next.getComponent() != null; hop++) {
            Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(nextClass, next).setup().get();
            settle();
        }
        return shown;
    }

    /** Background requests to the stand-in post their results back to the main looper. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
