package co.cytero.videoapp.ui.liveevent.inactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import co.cytero.VideoPhoneStart;
import co.cytero.VideoTvStart;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;
import co.cytero.videoapp.SplashActivity;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.videoapi.VideoApiServer;

/**
 * V13: the app opened on a live event that has not started (the extras a link or a notification
 * gives the launcher) shows the event's page: its title, "Starts in" and the time left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CyteroApplication.class)
public class LiveEventInactiveFragmentTest {

    @Test
    public void upcomingEventShowsItsTitleAndTimeToStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (VideoTvStart.server != null) {
            VideoTvStart.server.stop();
        }
        VideoTvStart.server = new VideoApiServer(VideoApiServer.defaultData(), URI.create(app.getString(R.string.endpoint)).getPort()).start();
        Intent launch = new Intent(Intent.ACTION_MAIN).setClass(app, SplashActivity.class)
                .putExtra("channelId", "events").putExtra("contentType", "live").putExtra("videoId", "le-1");
        MainActivity main = (MainActivity) VideoPhoneStart.follow(Robolectric.buildActivity(SplashActivity.class, launch).setup().get());

        LiveEventInactiveFragment page = (LiveEventInactiveFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertEquals("New Year concert", ((TextView) page.requireView().findViewById(R.id.title)).getText().toString());
        assertEquals("Starts in", ((TextView) page.requireView().findViewById(R.id.event_state)).getText().toString());
        String left = ((TextView) page.requireView().findViewById(R.id.subtitle)).getText().toString();
        assertTrue(left, left.matches("\\d{2,}:\\d{2}:\\d{2}:\\d{2}"));
    }
}
