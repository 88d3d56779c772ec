package co.cytero.videoapp.playback.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import co.cytero.VideoPhoneStart;
import co.cytero.videoapp.InfoActivity;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;
import co.cytero.videoapp.data.DataProvider;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * With background playback on in the remote config, sending the app to the background while
 * the feed's video plays starts AudioService (declared in the manifest), which takes the player
 * and posts its media notification in the foreground; with the settings' switch turned off it
 * does not start.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {

    @After
    public void clearRemoteConfig() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of());
    }

    @Test
    public void backgroundPlaybackPostsTheMediaNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = startFeedWithBackgroundPlayback(app);
        PlayerView view = main.get().getVideosFragment().getCurrentPlayerView();
        assertNotNull(view.getPlayer());

        main.pause().stop();
        assertNull(view.getPlayer());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AudioService.class.getName(), started.getComponent().getClassName());
        assertNotNull(app.getPackageManager().resolveService(started, 0));
        AudioService service = Robolectric.buildService(AudioService.class, started).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(DataProvider.getInstance().getCurrentVideo().getTitle(), notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(AudioServiceHelper.Companion.isActive());

        // back in front, the feed's view gets the player again
        main.restart();
        assertNotNull(view.getPlayer());
    }

    @Test
    public void backgroundPlaybackStartsAgainAfterTheInfoPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = startFeedWithBackgroundPlayback(app);

        // The current video's info button opens the info page over the feed: no audio service
        // for that stop.
        View item = main.get().getVideosFragment().getCurrentPlayerView();
        while (item.getParent() instanceof View && !(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.findViewById(R.id.video_info).performClick();
        assertEquals(InfoActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        main.pause().stop();
        assertNull(shadowOf(app).getNextStartedService());

        // Back from it, then the app goes to the background while the video plays.
        main.restart().resume();
        main.pause().stop();
        assertEquals(AudioService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void backgroundPlaybackSwitchedOffStartsNoService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = startFeedWithBackgroundPlayback(app);
        VideoPhoneStart.openMenu(main.get());
        VideoPhoneStart.tap(main.get().findViewById(R.id.left_menu), "Settings");
        CompoundButton background = main.get().findViewById(R.id.background_playback);
        assertTrue(background.isChecked());

        background.performClick();
        assertTrue(main.get().getPlaybackState().isPlaying());
        main.pause().stop();

        assertNull(shadowOf(app).getNextStartedService());
    }

    /** The phone start's feed, playing, with background playback on in the remote config. */
    private static ActivityController<MainActivity> startFeedWithBackgroundPlayback(Application app) throws Exception {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of(app.getString(R.string.microsite),
                "{\"background_playback_enabled\": {\"android\": true}}"));
        Activity welcome = VideoPhoneStart.startPhone();
        // The parental gate over the welcome screen is skipped with its own button.
        welcome.findViewById(R.id.skipButton).performClick();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
        // The feed's first video plays once the player is ready, as its clock runs.
        for (long end = System.currentTimeMillis() + 15_000; !main.get().getPlaybackState().isPlaying() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return main;
    }
}
