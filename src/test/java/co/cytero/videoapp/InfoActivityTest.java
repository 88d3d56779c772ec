package co.cytero.videoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.videoapi.VideoApiServer;

/** Job V11: the video info page shows the title and description of the video the stand-in serves. */
@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    private VideoApiServer server;

    @Before
    public void setUp() throws Exception {
        CyteroApplication app = (CyteroApplication) RuntimeEnvironment.getApplication();
        server = new VideoApiServer(VideoApiServer.defaultData(), URI.create(app.getString(R.string.endpoint)).getPort()).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheVideosTitleAndDescription() {
        CyteroApplication app = (CyteroApplication) RuntimeEnvironment.getApplication();
        // The feed loads the item into the cache; MainRouterMobileImpl.showInfo then passes its uid.
        app.getAppComponent().provideDataRepository().getVideo("n-1").blockingGet();
        Intent intent = new Intent(app, InfoActivity.class)
                .putExtra(InfoActivity.KEY_VIDEO_ITEM_UID, "n-1")
                .putExtra(InfoActivity.KEY_CHANNEL_ID, "news");
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Morning briefing", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.description)).getText().toString().startsWith("Morning briefing"));
    }
}
