package co.cytero.videoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.cytero.VideoPhoneStart;
import co.cytero.VideoTvStart;
import co.cytero.videoapp.data.DataProvider;
import co.cytero.videoapp.ui.activity.movie.MovieInfoFragment;
import co.cytero.videoapp.ui.parental.gate.ParentalGateTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.push.PushService;

/**
 * With the parental gate on, a push is shown as a notification to a signed-in user who
 * allowed notifications (the dialog the profile shows after a sign-up); opening it starts the
 * app's launcher with the push's custom data, and the app opens what was pushed (a movie's
 * details, a video in its channel's feed).
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void openingAPushedMovieShowsItsDetails() throws Exception {
        MainActivity shown = openPush("New in cinema", "{\"contentType\":\"movie\",\"channelId\":\"cinema\",\"videoId\":\"mv-2\"}");

        Fragment details = shown.getSupportFragmentManager().findFragmentByTag(MovieInfoFragment.getFRAGMENT_TAG());
        assertEquals("Harbour Lights", ((TextView) details.getView().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void openingAPushedVideoPlaysItInItsChannel() throws Exception {
        openPush("Breaking", "{\"contentType\":\"video\",\"channelId\":\"news\",\"videoId\":\"n-2\"}");
        String playUrl = "GET /v2/sites/demo/videos/n-2/play-url";
        for (long end = System.currentTimeMillis() + 15_000; !VideoTvStart.server.requests().contains(playUrl) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The feed has come to rest on the pushed video.
        VideoTvStart.settle();

        assertEquals("n-2", DataProvider.getInstance().getCurrentVideo().getUid());
        assertTrue(VideoTvStart.server.requests().contains(playUrl));
    }

    /**
     * Signs up from the welcome screen (past its gate), allows notifications in the dialog the new
     * profile shows and leaves the app; a push then comes and its notification, titled with the app's name, is
     * opened. Returns the screen it opens.
     */
    private static MainActivity openPush(String message, String customData) throws Exception {
        Activity welcome = VideoPhoneStart.startPhone();
        ParentalGateTest.answer(welcome, true);
        welcome.findViewById(R.id.login_email).performClick();
        Intent login = shadowOf(welcome).getNextStartedActivity();
        EmailAuthActivity auth = Robolectric.buildActivity(EmailAuthActivity.class, login).setup().get();
        ((TextView) auth.findViewById(R.id.email)).setText("new@example.com");
        ((TextView) auth.findViewById(R.id.password)).setText("secret9");
        auth.findViewById(R.id.btn_signup).performClick();
        for (int i = 0; i < 400 && !auth.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(welcome).receiveResult(login, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        ActivityController<MainActivity> profile = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
        VideoTvStart.settle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The user leaves the app; the push comes later.
        profile.pause().stop().destroy();

        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // The screens the sign-up started are open already.
        }
        PushService.deliver(app, message, customData);
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(message, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent launch = shadowOf(app).getNextStartedActivity();
        return (MainActivity) VideoPhoneStart.follow(VideoPhoneStart.open(launch));
    }
}
