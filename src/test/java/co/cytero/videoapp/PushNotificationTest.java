package co.cytero.videoapp;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.cytero.VideoPhoneStart;
import co.cytero.videoapp.ui.activity.movie.MovieInfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.push.PushService;

/**
 * V23: with no parental gate a push is shown as a notification; opening it starts the app's
 * launcher with the push's custom data, and the app opens the pushed movie's details.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void openingAPushedMovieShowsItsDetails() throws Exception {
        VideoPhoneStart.startPhone();
        Application app = RuntimeEnvironment.getApplication();
        PushService.deliver(app, "New in cinema", "{\"contentType\":\"movie\",\"channelId\":\"cinema\",\"videoId\":\"mv-2\"}");

        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals("mv-2", launch.getStringExtra("videoId"));

        // The merged manifest's launcher is the other app's; the video app's is its splash.
        Activity shown = VideoPhoneStart.follow(Robolectric.buildActivity(SplashActivity.class, launch.setClass(app, SplashActivity.class)).setup().get());
        Fragment details = ((MainActivity) shown).getSupportFragmentManager().findFragmentByTag(MovieInfoFragment.getFRAGMENT_TAG());
        assertEquals("Harbour Lights", ((TextView) details.getView().findViewById(R.id.title)).getText().toString());
    }
}
