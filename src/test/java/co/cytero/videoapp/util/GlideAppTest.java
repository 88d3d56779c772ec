package co.cytero.videoapp.util;

import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * One generated Glide module serves both apps: under the video app's Application the requests are
 * the video app's own GlideRequests (the cast in GlideApp throws otherwise).
 */
@RunWith(RobolectricTestRunner.class)
public class GlideAppTest {

    @Test
    public void videoAppImagesLoadThroughItsOwnRequests() {
        View view = new View(RuntimeEnvironment.getApplication());
        assertNotNull(GlideApp.with(view).load("https://images.example/a.png"));
    }
}
