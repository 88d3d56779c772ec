package co.cytero.videoapp.util;

import static org.junit.Assert.assertNotNull;

import android.view.View;

import co.cytero.core.BaseCyteroApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * One generated Glide module serves both apps: under the video app's Application the requests are
 * the video app's own GlideRequests (the cast in GlideApp throws otherwise).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlideAppTest.VideoApplication.class)
public class GlideAppTest {

    public static class VideoApplication extends BaseCyteroApplication {
    }

    @Test
    public void videoAppImagesLoadThroughItsOwnRequests() {
        View view = new View(RuntimeEnvironment.getApplication());
        assertNotNull(GlideApp.with(view).load("https://images.example/a.png"));
    }
}
